package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NMessageResource;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveMessageResponse;

import java.util.List;

/**
 * Looks messages up. A null category or subcategory matches any.
 */
public interface IApI18nL10NRetrieveMessageService {

	/**
	 * @return the message with its placeholders ({0}, {1}, ...) filled from args
	 */
	ApI18nL10NMessageResource retrieveMessage(String messageKey, String locale, String categoryName,
			String subCategoryName, Object[] args) throws ApI18nL10NInvalidDataException;

	/**
	 * Lists the messages of the locale; a null category or subcategory matches any. Unlike
	 * retrieveMessage, this takes no placeholder arguments.
	 */
	List<ApI18nL10NRetrieveMessageResponse> retrieveMessages(String locale, String categoryName,
			String subCategoryName) throws ApI18nL10NInvalidDataException;
}
