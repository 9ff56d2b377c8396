package com.galrivio.ap.services.i18nl10n.controller.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NMessageResource;

import java.util.Map;

/**
 * Interface to retrieve message interface.
 */
public interface IApI18nL10NSickI18NRetrieveService {

	/**
	 * Method to retrieve the value of the message for given key, locale and object array.
	 * 
	 * @param messageKey    key of the message to be retrieved
	 * @param locale	    locale of the message to be retrieved
	 * @param categoryName  name of the category
	 * @param subCategoryName name of the sub-category
	 * @param args List of object array
	 * @return Message containing data in particular locale
	 */
	ApI18nL10NMessageResource retrieveMessage(String messageKey, String locale, String categoryName,
			String subCategoryName, Object[] args) throws ApI18nL10NInvalidDataException;

	/**
	 * Method to retrieve all the messages for particular category,sub-category for
	 * given locale
	 * 
	 * @param locale locale of the resource type
	 * @param categoryName name of the category
	 * @param subCategoryName name of the sub-category
	 * @return Message containing data in particular locale
	 */
	Map<String, String> retrieveMessages(String locale, String categoryName, String subCategoryName)
			throws ApI18nL10NInvalidDataException;

}
