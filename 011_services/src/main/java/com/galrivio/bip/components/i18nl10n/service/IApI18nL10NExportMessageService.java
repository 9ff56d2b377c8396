package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.util.List;

/**
 * Exports messages as CSV records.
 */
public interface IApI18nL10NExportMessageService {

	/**
	 * @return a header record then one record per message key: category and subcategory (when
	 *         asked for), the key and its value in each locale (all locales when none are given)
	 */
	List<String[]> exportMessages(List<String> locales, boolean exportWithCategoriesAndSubCategories)
			throws ApI18nL10NInvalidDataException;
}
