package com.galrivio.ap.components.ruleEngine.converter.message;

import org.springframework.web.context.request.WebRequest;

/**
 * This class provides method for the i18n localization for rule UI.
 *
 */
public interface IRuleLocalizedMessageConverter {

	/**
	 * This method retrieves the message for a message key by using the i18n API.
	 * 
	 * @param locale
	 * @param messageKey
	 * @param messageArgs
	 * @return
	 * 
	 */
	String getRuleLocalizedMessage(String locale, String messageKey, Object... messageArgs);
	
	/**
	 * This method clear cached localized message for provided locale
	 * 
	 * @param locale
	 */
	void clearRuleLocalizedMessageMap(String locale);
	
	/**
	 * This method retrieves the message for a message key, using the locale taken from the request.
	 * 
	 * @param request
	 * @param messageKey
	 * @param messageArgs
	 * @return
	 */
	String getLocalizedMessage(WebRequest request, String messageKey, Object... messageArgs);
}
