package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddMessage;

/**
 * Adds and deletes messages.
 */
public interface IApI18nL10NMessageService {

	/**
	 * Adds the message in each of its locales; category, subcategory and locales must exist.
	 */
	void addMessage(ApI18nL10NAddMessage message) throws ApI18nL10NInvalidDataException;

	/**
	 * Deletes the message; a null locale, category or subcategory matches any.
	 */
	void deleteMessage(String messageKey, String locale, String categoryName, String subCategoryName)
			throws ApI18nL10NInvalidDataException;
}
