package com.galrivio.ap.components.broker.service;

import com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.global.exception.ParameterValidationException;

import java.net.ConnectException;
import java.util.List;

/**
 * Manages stored login tokens for remote applications. A token is obtained by logging in, then it
 * can be refreshed, tested, listed, or deleted by user name and url.
 */
public interface IRemoteAppTokenService {

	/**
	 * Login to Remote Application and get token.
	 * @param remoteAppTokenDTO
	 * @return
	 */
	public RemoteAppTokenEntity getRemoteAppToken(RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException;

	/**
	 * Get all remote applications which are loggedIn.
	 * 
	 * @return
	 */
	public List<RemoteAppTokenEntity> getRemoteApps();

	/**
	 * generate new token for given credentials
	 * @param remoteAppTokenEntity
	 * @return
	 * @throws ConnectException
	 * @throws ParameterValidationException
	 */
	public RemoteAppTokenEntity remoteAppTokenRefreshAndUpdate(RemoteAppTokenEntity remoteAppTokenEntity) throws ConnectException, ParameterValidationException;

	/**
	 * delete a token with the given url
	 * @param userName
	 * @param url
	 */
	void deleteRemoteAppToken(String userName, String url) ;


	/**
	 * test the credentials of give remote app
	 * @param remoteAppTokenDTO
	 * @return
	 * @throws ConnectException
	 * @throws ParameterValidationException
	 */
	public RemoteAppTokenEntity remoteAppTokenTest(RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException ;

	void saveLicenseAppliedStatus(RemoteAppTokenEntity remoteAppTokenEntity);
}
