/*
 * Adapts two BIP component services for this module. CSV import is handed straight to the import
 * service. Locale lookups turn the locale service's records into either a plain list of codes or a
 * code-to-name map. Both services arrive by setter injection, the import one lazily. Each locale
 * call queries the locale service again, and these methods keep no copy of the results between
 * calls.
 */
package com.galrivio.ap.services.i18nl10n.controller.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveLocales;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NImportMessageService;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NLocaleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 *Service method to import messages and retrieve list of locales.
 */
@Service
public class API18nL10nBIPService implements IAPI18nL10nBIPService {

	private static final Logger LOGGER = LoggerFactory.getLogger(API18nL10nBIPService.class);
		
	@Autowired
	Environment env;

	IApI18nL10NImportMessageService apI18nL10NImportMessageService;
	private IApI18nL10NLocaleService apI18nL10NLocaleService;

	/**
	 * Method to import messages.
	 * @param apParsedCsvFile List of parsed CSV rows to be imported.
	 */
	@Override
	public boolean importMessage(List<String[]> apParsedCsvFile)
			throws ApI18nL10NCsvDataValidationException, ApI18nL10NHeaderValidationException {
		// Returns whatever the import service reports and lets its CSV data and header validation
		// exceptions pass through unchanged.
		return apI18nL10NImportMessageService.importMessage(apParsedCsvFile);
	}

	/**
	 * Method to retrieve all the locales supported by the application.
	 * @return list of locale codes
	 */
	@Override
	public List<String> retrieveLocales() {
		// Codes keep the order in which the locale service returns them, and duplicates are kept.
		// An empty source gives an empty list.
		List<String> locales=new ArrayList<>();
		List<ApI18nL10NRetrieveLocales> localList = apI18nL10NLocaleService.retrieveLocales();
		localList.forEach(apI18nL10NRetrieveLocales-> locales.add(apI18nL10NRetrieveLocales.getLocale()));
		return locales	;
	}

	@Override
	public Map<String,String> retrieveLocaleMap() {

		// HashMap keyed by locale code, so a duplicate code keeps the last name seen, and
		// iteration order does not follow the source order. For example, records (en_US, English)
		// and (en_US, US English) leave one entry mapped to US English.
		Map<String,String> localeMap =new HashMap<>();
		List<ApI18nL10NRetrieveLocales> localList = apI18nL10NLocaleService.retrieveLocales();
		localList.forEach(apI18nL10NRetrieveLocales-> localeMap.put(apI18nL10NRetrieveLocales.getLocale(),apI18nL10NRetrieveLocales.getLocaleName()));
		return localeMap	;
	}
	
	
	
	/**
	 * 
	 * @return IApI18nL10NImportMessageService
	 */
	public IApI18nL10NImportMessageService getApI18nL10NImportMessageService() {
		return apI18nL10NImportMessageService;
	}

	/**
	 * 
	 * @param apI18nL10NImportMessageService Import Message Service object
	 */
	@Autowired
	@Lazy
	public void setApI18nL10NImportMessageService(IApI18nL10NImportMessageService apI18nL10NImportMessageService) {
		// Because of @Lazy on this setter, a proxy arrives here, and the real import service is
		// resolved on the first importMessage call.
		this.apI18nL10NImportMessageService = apI18nL10NImportMessageService;
	}

	/**
	 * 
	 * @return IApI18nL10NLocaleService Locale service object
	 */
	public IApI18nL10NLocaleService getApI18nL10NLocaleService() {
		return apI18nL10NLocaleService;
	}

	/**
	 * 
	 * @param apI18nL10NLocaleService locale service object
	 */
	@Autowired
	public void setApI18nL10NLocaleService(IApI18nL10NLocaleService apI18nL10NLocaleService) {
		this.apI18nL10NLocaleService = apI18nL10NLocaleService;
	}
	
	

}
