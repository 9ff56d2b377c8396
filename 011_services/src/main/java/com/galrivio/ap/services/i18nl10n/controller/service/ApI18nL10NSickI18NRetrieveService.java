package com.galrivio.ap.services.i18nl10n.controller.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NMessageResource;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveMessageResponse;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NRetrieveMessageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Class for service to retrieve message.
 */
@Service
public class ApI18nL10NSickI18NRetrieveService implements IApI18nL10NSickI18NRetrieveService {

	@Autowired
	private IApI18nL10NRetrieveMessageService apI18nL10NRetrieveMessageService;

	/**
	 * Method to retrieve the value of the message for given key and locale.
	 * 
	 * @param messageKey    key of the message to be retrieved
	 * @param locale	    locale of the message to be retrieved
	 * @param categoryName  name of the category
	 * @param subCategoryName name of the sub-category
	 * @param args List of object array
	 * @return Message value for the given key
	 */
	@Override
	public ApI18nL10NMessageResource retrieveMessage(String messageKey, String locale,String categoryName,String subCategoryName,Object[] args) throws ApI18nL10NInvalidDataException {

		// All arguments, including args, are passed to the message service unchanged. Its
		// exceptions propagate to the caller.
		return apI18nL10NRetrieveMessageService.retrieveMessage(messageKey, locale,categoryName,subCategoryName,args);
	}

	/**
	 * Method to retrieve all the messages for particular category,sub-category for
	 * given locale
	 * 
	 * @param locale locale of the resource type
	 * @param categoryName name of the category
	 * @param subCategoryName name of the sub-category
	 * @return Map containing values of the message
	 */
	@Override
	public Map<String, String> retrieveMessages(String locale,String categoryName,String subCategoryName)
	 throws ApI18nL10NInvalidDataException {
		// A null list from the message service produces an empty map.
		List<ApI18nL10NRetrieveMessageResponse> retrieveMessagelist=apI18nL10NRetrieveMessageService.retrieveMessages(locale,categoryName,subCategoryName);
		Map<String, String> retrieveMessageResponse =new HashMap<>();
		if(retrieveMessagelist!=null) {
		for(ApI18nL10NRetrieveMessageResponse retrieveMessage:retrieveMessagelist) {
			// A repeated message key overwrites the earlier value, so only the last value for each
			// key is kept. The map order is undefined.
			retrieveMessageResponse.put(retrieveMessage.getMessageKey(), retrieveMessage.getMessageValue());
		}
		}
		return retrieveMessageResponse;
	}

}
