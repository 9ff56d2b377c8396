package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddCatAndSubcat;

import java.util.List;

/**
 * Adds the message categories and subcategories.
 */
public interface IApI18nL10NCategoryService {

	/**
	 * Adds every category and subcategory not yet known; known ones are left as they are.
	 */
	void addMsgCategoriesAndSubcategories(List<ApI18nL10NAddCatAndSubcat> categoriesAndSubcategories)
			throws ApI18nL10NInvalidDataException;
}
