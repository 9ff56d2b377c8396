/*
 * Validates the whole file before writing anything. The header yields the locale codes, then every
 * non-empty row is checked and all row errors are reported together. Only after that are locales
 * fetched or created in header order. Each row's category, subcategory and key are then resolved
 * and its non-empty cells inserted or updated one at a time, inside a transaction that rolls back
 * on any exception.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NCategoryEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NMessageEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NSubCategoryEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Imports CSV records into the i18n database. The header is category, subCategory, messageKey and
 * then locale codes (unknown locales are added); each row adds or replaces the values of a message,
 * adding its category and subcategory when unknown. Empty values are skipped. Nothing is stored
 * when a row is invalid.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, rollbackFor = Exception.class)
public class ApI18nL10NImportMessageService extends AbstractApI18nL10NService
		implements IApI18nL10NImportMessageService {

	/**
	 * A byte order mark may prefix the first header cell; it is removed before matching.
	 */
	private static final String UTF_8_BOM = "\uFEFF";
	private static final int KEY_COLUMNS = 3;

	@Override
	public boolean importMessage(List<String[]> records)
			throws ApI18nL10NCsvDataValidationException, ApI18nL10NHeaderValidationException {
		List<String> localeCodes = validateHeader(records);
		// Each row must have exactly as many cells as the header: two locale codes give 5 columns.
		validateRows(records, localeCodes.size() + KEY_COLUMNS);

		List<ApI18nL10NLocaleEntity> locales = new ArrayList<>();
		for (String localeCode : localeCodes) {
			ApI18nL10NLocaleEntity locale = localeRepository.findByLocaleCode(localeCode);
			// An unknown locale is stored with its code also used as its display name.
			locales.add(locale != null ? locale : localeRepository.save(new ApI18nL10NLocaleEntity(localeCode, localeCode)));
		}
		// Skips the header row. Rows were already validated, so row[0] and row[2] are non-blank
		// here.
		for (String[] row : records.subList(1, records.size())) {
			if (isEmptyRow(row)) {
				continue;
			}
			ApI18nL10NCategoryEntity category = getOrAddCategory(row[0].trim());
			ApI18nL10NSubCategoryEntity subCategory = getOrAddSubCategory(StringUtils.trim(row[1]));
			String messageKey = row[2].trim();
			for (int i = 0; i < locales.size(); i++) {
				// Cell i + 3 belongs to locale i, matching the header order kept in locales.
				String value = row[KEY_COLUMNS + i];
				// An empty cell leaves any existing value untouched. A cell of spaces is not empty
				// and is stored untrimmed.
				if (StringUtils.isEmpty(value)) {
					continue;
				}
				// The exact lookup by key, locale, category and subcategory decides between
				// inserting a new row and updating the stored one.
				ApI18nL10NMessageEntity message = messageRepository
						.findByMessageKeyAndLocaleAndCategoryAndSubCategory(messageKey, locales.get(i), category, subCategory);
				if (message == null) {
					message = new ApI18nL10NMessageEntity(messageKey, value, locales.get(i), category, subCategory);
				} else {
					message.setMessageValue(value);
				}
				messageRepository.save(message);
			}
		}
		// Always true when no exception is thrown.
		return true;
	}

	/**
	 * @return the locale codes of the header
	 */
	private static List<String> validateHeader(List<String[]> records) throws ApI18nL10NHeaderValidationException {
		// Null or empty input fails as a header error rather than a row error.
		if (records == null || records.isEmpty()) {
			throw new ApI18nL10NHeaderValidationException("File is empty");
		}
		String[] header = records.get(0);
		// At least one locale column is required. Names match ignoring case and surrounding
		// spaces, so ' Category ' is accepted.
		if (header.length <= KEY_COLUMNS
				|| !ApI18nL10NExportMessageService.CATEGORY_HEADER
						.equalsIgnoreCase(StringUtils.removeStart(StringUtils.trim(header[0]), UTF_8_BOM))
				|| !ApI18nL10NExportMessageService.SUB_CATEGORY_HEADER.equalsIgnoreCase(StringUtils.trim(header[1]))
				|| !ApI18nL10NExportMessageService.MESSAGE_KEY_HEADER.equalsIgnoreCase(StringUtils.trim(header[2]))) {
			throw new ApI18nL10NHeaderValidationException(
					"Header must be category,subCategory,messageKey followed by at least one locale code");
		}
		List<String> localeCodes = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (int i = KEY_COLUMNS; i < header.length; i++) {
			String localeCode = StringUtils.trim(header[i]);
			// Blank or repeated codes fail. Columns are counted from 1, so the first locale column
			// is reported as column 4.
			if (StringUtils.isEmpty(localeCode) || !seen.add(localeCode)) {
				throw new ApI18nL10NHeaderValidationException("Invalid or repeated locale code in header column " + (i + 1));
			}
			localeCodes.add(localeCode);
		}
		return localeCodes;
	}

	private static void validateRows(List<String[]> records, int columns) throws ApI18nL10NCsvDataValidationException {
		List<String> errors = new ArrayList<>();
		for (int line = 2; line <= records.size(); line++) {
			String[] row = records.get(line - 1);
			if (isEmptyRow(row)) {
				continue;
			}
			// At most one error is recorded per row: the first check that fails.
			if (row.length != columns) {
				errors.add("Line " + line + ": " + columns + " columns expected, " + row.length + " found");
			} else if (StringUtils.isBlank(row[0]) || StringUtils.isBlank(row[2])) {
				errors.add("Line " + line + ": category and messageKey can not be empty");
			} else if (row[0].trim().length() > 100 || StringUtils.trimToEmpty(row[1]).length() > 100) {
				errors.add("Line " + line + ": category and subCategory names can be at most 100 characters");
			}
		}
		// Collecting the errors first means one exception reports every bad line.
		if (!errors.isEmpty()) {
			throw new ApI18nL10NCsvDataValidationException(String.join("|", errors));
		}
	}

	private static boolean isEmptyRow(String[] row) {
		// A row counts as empty when it is null, has no cells, or has a single blank cell.
		return row == null || (row.length == 1 && StringUtils.isBlank(row[0])) || row.length == 0;
	}

}
