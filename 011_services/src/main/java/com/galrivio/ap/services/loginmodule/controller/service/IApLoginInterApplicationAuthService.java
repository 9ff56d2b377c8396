package com.galrivio.ap.services.loginmodule.controller.service;

import com.galrivio.ap.components.loginmodule.service.object.ApLoginTrustedApplicationToken;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;

/**
 * IApLoginInterApplicationAuthService interface for providing additional services to handle inter application 
 * authorization form trusted application
 *
 */
public interface IApLoginInterApplicationAuthService {

	/**
	 * Gets the encrypted request object and returns the encrypted request object with encryption of secureId.
	 *
	 * @param request the request
	 * @param clientId the client id
	 * @return the encrypted request object
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	ApLoginTrustedApplicationToken getEncryptedRequestObject(final HttpServletRequest request,final String clientId) throws InvalidAttributeValueException;
	
	/**
	 * Gets the decrypted request object and return the decrypted request object with decryption of secureId.
	 *
	 * @param tokenRequestObject the token request object
	 * @return the decrypted request object
	 */
	ApLoginTrustedApplicationToken getDecryptedRequestObject(final ApLoginTrustedApplicationToken tokenRequestObject);
}
