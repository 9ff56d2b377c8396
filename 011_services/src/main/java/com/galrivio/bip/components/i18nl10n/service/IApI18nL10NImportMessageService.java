package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;

import java.util.List;

/**
 * Imports messages from CSV records in the layout the export writes with categories.
 */
public interface IApI18nL10NImportMessageService {

	/**
	 * @return true once every record is stored
	 */
	boolean importMessage(List<String[]> records)
			throws ApI18nL10NCsvDataValidationException, ApI18nL10NHeaderValidationException;
}
