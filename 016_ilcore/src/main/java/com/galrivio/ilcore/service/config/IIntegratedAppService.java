package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidRequestException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;

import java.net.ConnectException;
import java.util.List;

/**
 * This is a interface for defining IntegratedApp features
 * 
 **/
public interface IIntegratedAppService {

    /**
     * Load the list of Integrated apps from the database.
     * 
     * @return A list of ExternalAppservers
     */
    List<IntegratedAppServerDTO> getAll();

    /**
     * Save an Integrated App Server in the persistence
     * 
     * @param appServerDTO data for save
     */
    void saveAppServer(IntegratedAppServerDTO appServerDTO);

    /**
     * Retrieve an Integrated AppServer .
     * 
     * @param appserverID Application index
     * @return An appServer, if found by the index-
     */
    IntegratedAppServerDTO getAppServer(String appserverID);

    /**
     * Update an Integrated App Server in the persistence .
     *
     * @param serverDTO An appServer, if found by the index.
     * @param userName user name
     * @return A boolean value according to operation fulfillment
     * @throws BaseException throws base exception
     */
    boolean updateAppServer(IntegratedAppServerDTO serverDTO, String userName) throws BaseException;

    /**
     * Delete a Integrated AppServer by the index
     *
     * @param appserverID Application index
     */
    void deleteAppServer(String appserverID);

    /**
     * To send ADD registration request to selected integrated app server along with
     * selected subscribed and master facility details
     * 
     * @param appserverID appserver ID
     * @return response to addregister
     * @throws ConnectException
     * @throws ParameterValidationException
     */
    RemoteAppTokenEntity getIntegratedAppServiceToken(String appserverID)
            throws ConnectException, ParameterValidationException;

    /**
     * Returns the integrated app servers subscribed for the given license.
     * 
     * @param licenseId license id
     * @return subscribed integrated app servers
     * @throws ApLoginInvalidRequestException
     */
    List<IntegratedAppServerDTO> getSubscribedIntegratedAppServerList(String licenseId)
            throws ApLoginInvalidRequestException;

    /**
     * This method will apply trusted license to all the existing external app
     * server if we update Overwritten value to true.
     */
    void applyTrustedLicenseToAllIntegratedAppServer();

}
