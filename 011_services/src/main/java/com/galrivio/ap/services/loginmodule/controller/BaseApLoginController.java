package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Base class for all api controllers
 * 
 *
 */
public abstract class BaseApLoginController {
	
	@Autowired
	private ILocalizedMessageConverter messageConvertor;
	

	/**
	 * Sets the localized string as response message of the response object
	 * 
	 * @param response
	 * @param locale
	 * @param messageArgs
	 */
	void localizeResponse(ApLoginResponseDTO response, String locale, Object... messageArgs) {
		// The response's current message is used as the lookup key.
		String localizedMessage = getLocalizedMessage(locale, response.getMessage(), messageArgs);
		// A null or empty result keeps the original message, so an untranslated key is returned as
		// is.
		if(!StringUtils.isEmpty(localizedMessage)) {
			response.setMessage(localizedMessage);
		}
	}
	
	/**
	 * Gets the localized message.
	 * 
	 * @param locale The locale for which message is to be fetched.
	 * @param msgKey The message key
	 * @param messageArgs The message arguments.
	 * @return String - Localized message.
	 */
	String getLocalizedMessage(String locale, String msgKey, Object... messageArgs) {
		
		return messageConvertor.getLocalizedMessage(locale, msgKey, messageArgs);
	}
}
