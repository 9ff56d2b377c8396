package com.galrivio.ap.services.loginmodule.controller.service;

import org.springframework.web.context.request.WebRequest;

/**
 * ILocalizedMessageConverter interface for converting message to requested locale
 *
 */
public interface ILocalizedMessageConverter {

	/**
	 * Gets the localized message converts the message to required locale using webRequest and subCategory and messageArgs .
	 *
	 * @param request the request
	 * @param messageKey the message key
	 * @param subCategory the sub category
	 * @param messageArgs the message args 
	 * @return the localized message
	 */
	String getLocalizedMessage(WebRequest request, String messageKey, String subCategory, Object... messageArgs);

	/**
	 * Gets the localized message converts the message to required locale using required locale and messageArgs.
	 *
	 * @param locale the locale
	 * @param messageKey the message key
	 * @param messageArgs the message args
	 * @return the localized message
	 */
	String getLocalizedMessage(String locale, String messageKey, Object... messageArgs);

}
