package com.galrivio.ap.services.loginmodule.controller.service;

import com.galrivio.ap.components.license.configuration.IProductCodeProperties;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.services.i18nl10n.controller.service.IApI18nL10NSickI18NRetrieveService;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NMessageResource;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.WebRequest;

/**
 * LocalizedMessageConverter service class to handle conversion of messages to required locale
 *
 */
@Service
public class LocalizedMessageConverter implements ILocalizedMessageConverter {

	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(LocalizedMessageConverter.class);

	/** The sub category name. */
	private String subCategoryName = "bip-services";

	/** The product codes properties map. */
	@Autowired
	IProductCodeProperties productCodesPropertiesMap;

	/** The ap i18n L10 N sick i 18 N retrieve service. */
	@Autowired
	IApI18nL10NSickI18NRetrieveService apI18nL10NSickI18NRetrieveService;

	/** The license service. */
	@Autowired
	private ILicenseService licenseService;

	/** The default product category name. */
	@Value("${default.product.category:}")
	private String defaultProductCategoryName;

	/**
	 * Instantiates a new localized message converter.
	 */
	public LocalizedMessageConverter() {

	}

	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter#getLocalizedMessage(org.springframework.web.context.request.WebRequest, java.lang.String, java.lang.String, java.lang.Object[])
	 */
	@Override
	public String getLocalizedMessage(WebRequest request, String messageKey, String subCategory,
			Object... messageArgs) {

		// Without a locale parameter, en_US is used. Hyphens become underscores, so "de-DE" is
		// looked up as "de_DE".
		String locale = "en_US";

		if (StringUtils.isNotBlank(request.getParameter("locale"))) {
			locale = request.getParameter("locale").replaceAll("-", "_");
		}

		return getLocalizedMessageBySubCategory(locale, messageKey, subCategory, messageArgs);

	}

	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter#getLocalizedMessage(java.lang.String, java.lang.String, java.lang.Object[])
	 */
	@Override
	public String getLocalizedMessage(String locale, String messageKey, Object... messageArgs) {

		String requestedLocale = "en_US";

		if (StringUtils.isNotBlank(locale)) {
			requestedLocale = locale.replaceAll("-", "_");
		}

		// This overload always uses the fixed sub category "bip-services". A blank locale falls
		// back to en_US.
		return getLocalizedMessageBySubCategory(requestedLocale, messageKey, subCategoryName, messageArgs);

	}

	/**
	 * Gets the localized message by sub category.
	 *
	 * @param locale the locale
	 * @param messageKey the message key
	 * @param subCategory the sub category
	 * @param messageArgs the message args
	 * @return the localized message by sub category
	 */
	private String getLocalizedMessageBySubCategory(String locale, String messageKey, String subCategory,
			Object... messageArgs) {

		// A null or empty sub category falls back to "bip-services".
		String requestedSubCategoryName = !StringUtils.isEmpty(subCategory) ? subCategory : subCategoryName;

		// The category comes from the first licensed product name, mapped through the product code
		// properties.
		String categoryName = getCategoryNameFromLicenseInfo();

		// If the license gives no category, the configured default is used. The untranslated key
		// is returned here only when that property value is null.
		if (null == categoryName || categoryName.isEmpty()) {
			if (defaultProductCategoryName == null)
				return messageKey;
			else
				categoryName = defaultProductCategoryName;
		}

		Object[] args = null;
		ApI18nL10NMessageResource messagesResources = getLocalizedMessageFromI18nDB(locale, categoryName,
				requestedSubCategoryName, messageKey, args);
		// A missing resource or an empty message value returns the message key itself, so callers
		// still get displayable text.
		if (messagesResources != null && !messagesResources.getMessageValue().isEmpty()) {
			return getMessageValueReplaceWithArgs(messagesResources.getMessageValue(), messageArgs);
		}

		return messageKey;
	}

	/**
	 * Gets the category name from license info.
	 *
	 * @return the category name from license info
	 */
	private String getCategoryNameFromLicenseInfo() {

		String categoryName = null;

		// Without a license service the result is null, and the configured default category
		// applies.
		if (licenseService == null)
			LOG.error("No License infomation found. Returning validity of license as invalid/false");
		else {
			// Get category name from the licensed product names
			String[] productNames = licenseService.getLicenseInstance().getProductNames();
			@SuppressWarnings("unchecked")
			Map<String, String> productCodes = productCodesPropertiesMap.getCode();

			if (productCodes != null && !productCodes.isEmpty()) {
				// Only the first licensed product name is mapped and any further names are
				// ignored. An empty array or an unmapped name gives null.
				if (productNames.length > 0) {
					categoryName = productCodes.get(productNames[0]);
				}
			}
		}

		return categoryName;
	}

	/**
	 * Gets the localized message from i 18 N DB.
	 *
	 * @param locale the locale
	 * @param categoryName the category name
	 * @param subCategoryName the sub category name
	 * @param messageKey the message key
	 * @param args the args
	 * @return the localized message from i 18 N DB
	 */
	private ApI18nL10NMessageResource getLocalizedMessageFromI18nDB(String locale, String categoryName,
			String subCategoryName, String messageKey, Object[] args) {

		ApI18nL10NMessageResource messagesResources = null;
		// Any lookup failure is logged and turned into null, so the caller falls back to returning
		// the message key instead of throwing.
		try {
			messagesResources = apI18nL10NSickI18NRetrieveService.retrieveMessage(messageKey, locale, categoryName,
					subCategoryName, args);
		} catch (Exception ex) {
			LOG.error("message value not found for: " + messageKey + ", " + locale + ", " + categoryName + ", "
					+ subCategoryName);
			LOG.trace(ex.getMessage(), ex);
		}

		return messagesResources;

	}

	/**
	 * Gets the message value replace with args.
	 *
	 * @param messageValue the message value
	 * @param messageArgs the message args
	 * @return the message value replace with args
	 */
	private String getMessageValueReplaceWithArgs(String messageValue, Object... messageArgs) {

		// Placeholders are replaced by position, every occurrence of each. For example, "User {0}
		// has {1} roles" with ("admin", 3) gives "User admin has 3 roles". Each argument must be
		// non-null, and placeholders beyond the argument count stay as literal text.
		if (messageArgs != null && messageArgs.length > 0) {
			for (int i = 0; i < messageArgs.length; i++) {
				messageValue = messageValue.replace("{" + i + "}", messageArgs[i].toString());
			}
		}

		return messageValue;
	}
}
