package com.galrivio.ap.services.loginmodule.controller.service;

import com.auth0.jwk.JwkException;

import java.io.IOException;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.springframework.security.oauth2.common.OAuth2AccessToken;

/**
 * IApLoginOpenIdAuthService interface for providing additional services to handle user
 * open id authorization
 *
 */
public interface IApLoginOpenIdAuthService {
	/**
	 * Validate cookie data and return true if all below data exists, the open id refresh token aside,
	 * other wise return false.
	 *
	 * @param openIdRefreshToken the open id refresh token
	 * @param openIdIdentityToken the open id identity token
	 * @param openIdAccessTokenExpiryTime the open id access token expiry time
	 * @param apiRefreshToken the api refresh token
	 * @param apiAccessTokenExpiryTime the api access token expiry time
	 * @param userName the user name
	 * @return true, if successful
	 */
	boolean validateCookieData(final String openIdRefreshToken, final String openIdIdentityToken, final int openIdAccessTokenExpiryTime, final String apiRefreshToken, final int apiAccessTokenExpiryTime, final String userName );
	
	/**
	 * Sets the cookies for front end for keeping the user session.
	 *
	 * @param request the request
	 * @param response the response
	 * @param cookieData the cookie data
	 */
	void setCookiesForFrondEnd(final HttpServletRequest request, final HttpServletResponse response, final Map<String, String> cookieData);
	
	/**
	 * Gets the user info data.
	 *
	 * @param openIdAccessToken the open id access token
	 * @return the user info data
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 * @throws ConfigurationException the configuration exception
	 * @throws JwkException the jwk exception
	 */
	Map<String, String> getUserInfoData(final OAuth2AccessToken openIdAccessToken) throws IOException, InvalidAttributeValueException, ConfigurationException, JwkException;
}
