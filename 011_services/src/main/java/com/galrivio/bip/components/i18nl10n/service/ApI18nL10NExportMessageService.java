/*
 * Builds all export records in memory. It picks the locale columns, then reads every message
 * sorted by category, subcategory and key. Rows sharing a record key are folded into one record;
 * the header comes first. The import service reuses the header constants, so an exported file with
 * categories passes its header check.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NMessageEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Exports messages of the i18n database as CSV records: category, subCategory (when asked for),
 * messageKey, then one column per locale. Without categories, a key held in several categories is
 * written once, with the first value found per locale.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, readOnly = true)
public class ApI18nL10NExportMessageService extends AbstractApI18nL10NService
		implements IApI18nL10NExportMessageService {

	public static final String CATEGORY_HEADER = "category";
	public static final String SUB_CATEGORY_HEADER = "subCategory";
	public static final String MESSAGE_KEY_HEADER = "messageKey";

	@Override
	public List<String[]> exportMessages(List<String> locales, boolean exportWithCategoriesAndSubCategories)
			throws ApI18nL10NInvalidDataException {
		List<String> localeCodes = new ArrayList<>();
		// When no locales are asked for, every stored locale is exported, sorted by code.
		// Otherwise each requested code must exist or the export fails.
		if (locales == null || locales.isEmpty()) {
			localeCodes = localeRepository.findAllByOrderByLocaleCode().stream()
					.map(ApI18nL10NLocaleEntity::getLocaleCode).collect(Collectors.toList());
		} else {
			for (String locale : locales) {
				localeCodes.add(getLocale(locale).getLocaleCode());
			}
		}
		// Counts the columns before the first locale: category, subCategory and messageKey, or
		// messageKey alone.
		int keyColumns = exportWithCategoriesAndSubCategories ? 3 : 1;
		List<String> header = new ArrayList<>();
		if (exportWithCategoriesAndSubCategories) {
			header.add(CATEGORY_HEADER);
			header.add(SUB_CATEGORY_HEADER);
		}
		header.add(MESSAGE_KEY_HEADER);
		header.addAll(localeCodes);

		// A LinkedHashMap keeps the records in the query's sort order.
		Map<String, String[]> rows = new LinkedHashMap<>();
		for (ApI18nL10NMessageEntity message : messageRepository.findMessages(null, null, null, null)) {
			// Messages in locales not being exported are skipped.
			int localeIndex = localeCodes.indexOf(message.getLocale().getLocaleCode());
			if (localeIndex < 0) {
				continue;
			}
			String subCategory = message.getSubCategory() == null ? "" : message.getSubCategory().getSubCategoryName();
			// With categories, the record key joins category, subcategory and key with newlines.
			// Without them, rows of one key from different categories share a record.
			String rowKey = exportWithCategoriesAndSubCategories
					? message.getCategory().getCategoryName() + '\n' + subCategory + '\n' + message.getMessageKey()
					: message.getMessageKey();
			String[] row = rows.computeIfAbsent(rowKey, key -> new String[header.size()]);
			if (exportWithCategoriesAndSubCategories) {
				row[0] = message.getCategory().getCategoryName();
				row[1] = subCategory;
			}
			// keyColumns - 1 is the key column: index 2 with categories, index 0 without.
			row[keyColumns - 1] = message.getMessageKey();
			// Only the first value seen per locale is kept. With keyColumns 3, the second locale's
			// cell is index 4.
			if (row[keyColumns + localeIndex] == null) {
				row[keyColumns + localeIndex] = message.getMessageValue();
			}
		}
		List<String[]> records = new ArrayList<>();
		records.add(header.toArray(new String[0]));
		for (String[] row : rows.values()) {
			// Locales in which a key has no value become empty strings instead of null.
			for (int i = 0; i < row.length; i++) {
				if (row[i] == null) {
					row[i] = "";
				}
			}
			records.add(row);
		}
		return records;
	}

}
