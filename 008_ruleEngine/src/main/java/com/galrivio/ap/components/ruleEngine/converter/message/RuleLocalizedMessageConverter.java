/*
 * Resolves i18n message keys for the rule engine, caching every message of a locale in a static
 * map shared by all instances and guarded by one lock. On a lookup, the locale is normalized and
 * the category is derived from the first licensed product name. The locale's messages are loaded
 * from the i18n service once, and the value is returned with `{n}` placeholders filled. When no
 * category can be derived, the message is missing, or the service throws, the key itself is
 * returned. `clearRuleLocalizedMessageMap` drops a locale so its next lookup reloads it.
 */
package com.galrivio.ap.components.ruleEngine.converter.message;

import com.galrivio.ap.components.license.APLicense;
import com.galrivio.ap.components.license.License;
import com.galrivio.ap.components.ruleEngine.config.IRuleProductCodeProperties;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveMessageResponse;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NRetrieveMessageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.WebRequest;

@Component
public class RuleLocalizedMessageConverter implements IRuleLocalizedMessageConverter {

	public static final String LOCALE = "locale";
	public static final Logger LOG = LoggerFactory.getLogger(RuleLocalizedMessageConverter.class);

	@Autowired
	private APLicense apLicense;

	@Autowired
	private IRuleProductCodeProperties productCodesPropertiesMap;

	@Autowired
	private IApI18nL10NRetrieveMessageService apI18nL10NRetrieveMessageService;

	/**
	 * Outer key is the normalized locale and the inner map goes from message key to value; being
	 * static, it is shared across instances and calls.
	 */
	private static final Map<String, Map<String, String>> msgKeyValMap = new ConcurrentHashMap<>();

	private static final Object lock = new Object();

	/**
	 * Used only when the first product name maps to an empty or missing code; without the property
	 * it is SLDA.
	 */
	@Value("${default.product.category:SLDA}")
	private String DEFAULT_PRODUCT_CODE;

	@Override
	public void clearRuleLocalizedMessageMap(String locale) {
		// Double-checked removal: the unlocked check skips the lock when there is nothing to
		// remove.
		String requestedLocale = getLocale(locale);
		if (msgKeyValMap.containsKey(requestedLocale)) {
			synchronized (lock) {
				if (msgKeyValMap.containsKey(requestedLocale)) {
					msgKeyValMap.remove(requestedLocale);
				}
			}
		}
	}

	@Override
	public String getRuleLocalizedMessage(String locale, String messageKey, Object... messageArgs) {

		String requestedLocale = getLocale(locale);

		String categoryName = getCategoryNameFromLicenseInfo();
		// No license or no product code mapping gives a null category, so keys are returned
		// untranslated and nothing is cached.
		if (categoryName == null || categoryName.isEmpty())
			return messageKey;

		if (!msgKeyValMap.containsKey(requestedLocale)) {

			try {
				// A failure leaves no entry for the locale, so the message falls back to its key
				// and the next call tries the load again.
				populateRuleLocalizedMessageMap(requestedLocale, categoryName,"bip-rule-engine");
			} catch (ApI18nL10NInvalidDataException e) {
				
				if (LOG.isErrorEnabled()) {
					LOG.error("No localized message label in i18n module for category {} , subcategory {} , and message key {} ",categoryName,"bip-rule-engine",messageKey);
				}
				LOG.debug(e.getMessage(), e);
				
			}
		}

		return getMessageValueReplaceWithArgs(getLocalizedMessageFromInnerMap(requestedLocale, messageKey),
				messageArgs);
	}

	@Override
	public String getLocalizedMessage(WebRequest request, String messageKey, Object... messageArgs) {
		
		// Used when the request has no non-blank `locale` parameter.
		String locale = "en_US";
		
		if (StringUtils.isNotBlank(request.getParameter(LOCALE))) {
			locale = request.getParameter(LOCALE);
		} 
		return getRuleLocalizedMessage(locale, messageKey, messageArgs);
	}

	private String getLocale(String locale) {

		String requestedLocale = "en_US";
		if (StringUtils.isNotBlank(locale)) {
			// For example "fr-CA" becomes "fr_CA"; a null or blank locale becomes "en_US".
			requestedLocale = locale.replaceAll("-", "_");

		}
		return requestedLocale;
	}

	private String getCategoryNameFromLicenseInfo() {

		String categoryName = null;
		License license = null;
		if (apLicense != null) {
			license = apLicense.getLicense();
		}
		if (license != null) {
			String[] productNames = license.getProductNames();

			Map<String, String> productCodes = productCodesPropertiesMap.getCode();

			// Only the first product name is used to choose the category.
			if (productCodes != null && !productCodes.isEmpty() && productNames.length>0) {

				categoryName = productCodes.get(productNames[0]);

				if (StringUtils.isEmpty(categoryName)) {
					return DEFAULT_PRODUCT_CODE;
				}
			}

		} else {
			LOG.error("No License infomation found. Returning validity of license as invalid/false");
		}
		return categoryName;
	}

	private void populateRuleLocalizedMessageMap(String locale, String category, String subCategory)
			throws ApI18nL10NInvalidDataException {
		if (!msgKeyValMap.containsKey(locale)) {
			synchronized (lock) {
				// Rechecked under the lock so that concurrent first lookups load a locale only
				// once.
				if (!msgKeyValMap.containsKey(getLocale(locale))) {
					msgKeyValMap.put(locale, getAllLocalizedMessageForLocale(locale, category, subCategory));
				}
			}
		}
	}

	private Map<String, String> getAllLocalizedMessageForLocale(String locale, String category, String subCategory)
			throws ApI18nL10NInvalidDataException {

		List<ApI18nL10NRetrieveMessageResponse> retrieveMessagelist = apI18nL10NRetrieveMessageService
				.retrieveMessages(locale, category, subCategory);

		Map<String, String> retrieveMessageResponse = new HashMap<>();

		if (retrieveMessagelist != null) {

			for (ApI18nL10NRetrieveMessageResponse retrieveMessage : retrieveMessagelist) {
				// A key returned twice keeps its last value.
				retrieveMessageResponse.put(retrieveMessage.getMessageKey(), retrieveMessage.getMessageValue());
			}
		}

		return retrieveMessageResponse;
	}

	private String getLocalizedMessageFromInnerMap(String locale, String messageKey) {

		String message = null;
		if (msgKeyValMap.containsKey(getLocale(locale))) {
			synchronized (lock) {
				if (msgKeyValMap.containsKey(locale)) {
					message = msgKeyValMap.get(locale).get(messageKey);
				}
			}
		}
		// An empty or missing value falls back to the key itself.
		if (StringUtils.isEmpty(message)) {
			return messageKey;
		}
		return message;
	}

	private String getMessageValueReplaceWithArgs(String messageValue, Object... messageArgs) {

		if (messageArgs != null && messageArgs.length > 0) {
			for (int i = 0; i < messageArgs.length; i++) {
				// Argument i replaces every "{i}"; for example "Max {0}" with argument 5 gives
				// "Max 5".
				messageValue = messageValue.replace("{" + i + "}", messageArgs[i].toString());
			}
		}
		return messageValue;
	}
}
