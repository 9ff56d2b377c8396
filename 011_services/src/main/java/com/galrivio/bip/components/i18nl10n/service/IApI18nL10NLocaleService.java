package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveLocales;

import java.util.List;

/**
 * Adds, deletes and lists the locales messages can be kept in.
 */
public interface IApI18nL10NLocaleService {

	/**
	 * Adds a locale that messages can then be kept in.
	 */
	void addLocale(String localeCode) throws ApI18nL10NInvalidDataException;

	/**
	 * Deletes the locale together with its messages.
	 */
	void deleteLocale(String localeCode) throws ApI18nL10NInvalidDataException;

	/**
	 * Lists the locales known now, each as one entry.
	 */
	List<ApI18nL10NRetrieveLocales> retrieveLocales();
}
