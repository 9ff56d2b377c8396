/*
 * Builds a trusted-application token for a client id with its secure key encrypted under the
 * platform key, and reverses that for a received token by decrypting its secure id. The encrypt
 * path takes the deployment id from a request attribute, fetches the client's secure key, encrypts
 * it, and passes all three to the trusted application service to build the token. The decrypt path
 * changes the given token and returns that same object.
 */
package com.galrivio.ap.services.loginmodule.controller.service;

import com.galrivio.ap.components.loginmodule.service.object.ApLoginTrustedApplicationToken;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginTrustedApplicationService;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.ap.services.encryption.service.IEncryptionService;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ApLoginInterApplicationAuthService class providing additional services for handling user inter application authorization request via trusted application
 *
 */
@Service
public class ApLoginInterApplicationAuthService implements IApLoginInterApplicationAuthService {

	@Autowired
	private ApLoginTrustedApplicationService trustedApplicationService;
	
	@Autowired
	private IEncryptionService encryptor;
	
	@Autowired
	private IDecryptionService decryptor;
	
	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IApLoginInterApplicationAuthService#getEncryptedRequestObject(javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	public ApLoginTrustedApplicationToken getEncryptedRequestObject(
			HttpServletRequest request, String clientId) throws InvalidAttributeValueException {
		
		// Read from a request attribute, not a request parameter; when the attribute is absent
		// this is null and is passed on as is.
		String deploymentId = (String) request.getAttribute("deployment-id");
		String secureKey = trustedApplicationService.getSecureKey(clientId);
        // Only the encrypted form of the key is handed to the token builder.
        String encryptedSecureKey = encryptor.encryptTextUsingPlatformKey(secureKey);
		return trustedApplicationService.buildRequestObject(clientId, deploymentId, encryptedSecureKey);
	}

	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IApLoginInterApplicationAuthService#getDecryptedRequestObject(com.galrivio.ap.components.loginmodule.service.object.ApLoginTrustedApplicationToken)
	 */
	public ApLoginTrustedApplicationToken getDecryptedRequestObject(
			ApLoginTrustedApplicationToken tokenRequestObject) {
		
		String decryptedSecureId = decryptor.decryptTextUsingPlatformKeys(tokenRequestObject.getSecureId());
		// The token is changed in place, so the caller's reference also holds the decrypted value
		// after this call.
		tokenRequestObject.setSecureId(decryptedSecureId);
		return tokenRequestObject;
	}
	
}
