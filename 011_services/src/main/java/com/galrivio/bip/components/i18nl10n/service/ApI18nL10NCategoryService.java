/*
 * Adds category and subcategory names in one transaction and skips names already stored. If any
 * exception escapes, every addition is rolled back.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddCatAndSubcat;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Message categories and subcategories in the i18n database.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, rollbackFor = Exception.class)
public class ApI18nL10NCategoryService extends AbstractApI18nL10NService implements IApI18nL10NCategoryService {

	@Override
	public void addMsgCategoriesAndSubcategories(List<ApI18nL10NAddCatAndSubcat> categoriesAndSubcategories)
			throws ApI18nL10NInvalidDataException {
		// An empty or null request is rejected rather than treated as nothing to do.
		if (categoriesAndSubcategories == null || categoriesAndSubcategories.isEmpty()) {
			throw new ApI18nL10NInvalidDataException("Request can not be empty");
		}
		for (ApI18nL10NAddCatAndSubcat categoriesAndSubcategory : categoriesAndSubcategories) {
			if (categoriesAndSubcategory.getCategories() != null) {
				for (String category : categoriesAndSubcategory.getCategories()) {
					// Blank and null names are skipped. Because names are trimmed first, ' Sales'
					// and 'Sales' map to one row.
					if (StringUtils.isNotBlank(category)) {
						getOrAddCategory(category.trim());
					}
				}
			}
			if (categoriesAndSubcategory.getSubcategories() != null) {
				for (String subCategory : categoriesAndSubcategory.getSubcategories()) {
					// No blank check is needed here: StringUtils.trim keeps null, and
					// getOrAddSubCategory returns null for blank names without saving anything.
					getOrAddSubCategory(StringUtils.trim(subCategory));
				}
			}
		}
	}

}
