/*
 * Base class for the i18n services, holding the four repositories Spring injects into each of them
 * and the name lookups they share. The get methods turn a name into an entity or throw an invalid
 * data error. The getOrAdd methods save a new category or subcategory when the name is missing.
 * Subclasses run these inside their own transactions, naming the manager through
 * TRANSACTION_MANAGER.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NCategoryEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NSubCategoryEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.repository.IApI18nL10NCategoryRepository;
import com.galrivio.bip.components.i18nl10n.repository.IApI18nL10NLocaleRepository;
import com.galrivio.bip.components.i18nl10n.repository.IApI18nL10NMessageRepository;
import com.galrivio.bip.components.i18nl10n.repository.IApI18nL10NSubCategoryRepository;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Repositories and lookups the i18n services share. Names are looked up as given.
 */
public abstract class AbstractApI18nL10NService {

	public static final String TRANSACTION_MANAGER = "i18nl10nTransactionManager";

	/**
	 * Prefix for not-found errors; callers append the key.
	 */
	public static final String MESSAGE_NOT_FOUND = "Message not found with key ";

	@Autowired
	protected IApI18nL10NLocaleRepository localeRepository;

	@Autowired
	protected IApI18nL10NCategoryRepository categoryRepository;

	@Autowired
	protected IApI18nL10NSubCategoryRepository subCategoryRepository;

	@Autowired
	protected IApI18nL10NMessageRepository messageRepository;

	protected ApI18nL10NLocaleEntity getLocale(String localeCode) throws ApI18nL10NInvalidDataException {
		// A blank code skips the query and falls into the same not-found error as an unknown code.
		ApI18nL10NLocaleEntity locale = StringUtils.isBlank(localeCode) ? null
				: localeRepository.findByLocaleCode(localeCode);
		if (locale == null) {
			throw new ApI18nL10NInvalidDataException("Locale not found: " + localeCode);
		}
		return locale;
	}

	/**
	 * Unlike getSubCategory, a blank name is an error here rather than null.
	 */
	protected ApI18nL10NCategoryEntity getCategory(String categoryName) throws ApI18nL10NInvalidDataException {
		ApI18nL10NCategoryEntity category = StringUtils.isBlank(categoryName) ? null
				: categoryRepository.findByCategoryName(categoryName);
		if (category == null) {
			throw new ApI18nL10NInvalidDataException("Category not found: " + categoryName);
		}
		return category;
	}

	/**
	 * @return the subcategory, or null for a blank name
	 */
	protected ApI18nL10NSubCategoryEntity getSubCategory(String subCategoryName)
			throws ApI18nL10NInvalidDataException {
		// Returning null instead of failing lets callers store a message with no subcategory.
		if (StringUtils.isBlank(subCategoryName)) {
			return null;
		}
		ApI18nL10NSubCategoryEntity subCategory = subCategoryRepository.findBySubCategoryName(subCategoryName);
		if (subCategory == null) {
			throw new ApI18nL10NInvalidDataException("Sub category not found: " + subCategoryName);
		}
		return subCategory;
	}

	/**
	 * Has no blank check, so callers pass a trimmed, non-blank name, as the category and import
	 * services do. Returns the new entity as saved.
	 */
	protected ApI18nL10NCategoryEntity getOrAddCategory(String categoryName) {
		ApI18nL10NCategoryEntity category = categoryRepository.findByCategoryName(categoryName);
		return category != null ? category : categoryRepository.save(new ApI18nL10NCategoryEntity(categoryName));
	}

	/**
	 * A blank name gives null, meaning no subcategory, and no empty-named row is saved.
	 */
	protected ApI18nL10NSubCategoryEntity getOrAddSubCategory(String subCategoryName) {
		if (StringUtils.isBlank(subCategoryName)) {
			return null;
		}
		ApI18nL10NSubCategoryEntity subCategory = subCategoryRepository.findBySubCategoryName(subCategoryName);
		return subCategory != null ? subCategory
				: subCategoryRepository.save(new ApI18nL10NSubCategoryEntity(subCategoryName));
	}

	/**
	 * Turns blank filter values into null so that findMessages treats them as matching anything.
	 */
	protected static String emptyToNull(String value) {
		return StringUtils.isBlank(value) ? null : value;
	}

}
