/*
 * Declares CSV message import and two views of the supported locales: a list of codes and a
 * code-to-name map. The locale request filter uses the list.
 */
package com.galrivio.ap.services.i18nl10n.controller.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;

import java.util.List;
import java.util.Map;

public interface IAPI18nL10nBIPService {

	boolean importMessage(List<String[]> apParsedCsvFile)
			throws ApI18nL10NCsvDataValidationException, ApI18nL10NHeaderValidationException;

	List<String> retrieveLocales();
	
	Map<String,String> retrieveLocaleMap();

}
