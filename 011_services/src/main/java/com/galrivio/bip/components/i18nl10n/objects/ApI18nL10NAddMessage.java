/*
 * Request for adding one message key in several locales. Each entry of msgValuesWithLocale becomes
 * its own stored message under the same key, category and subcategory. The message service
 * requires a non-blank key, a non-empty value list and an existing category, and a blank
 * subcategory name means none.
 */
package com.galrivio.bip.components.i18nl10n.objects;

import java.util.List;

/**
 * A message key with its per-locale values, in a category and subcategory.
 */
public class ApI18nL10NAddMessage {

	private String messageKey;

	/**
	 * If any entry names a locale that already has this key in the category and subcategory, the
	 * whole add fails.
	 */
	private List<ApI18nL10NLocaleMessage> msgValuesWithLocale;

	private String categoryName;

	private String subCategoryName;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public List<ApI18nL10NLocaleMessage> getMsgValuesWithLocale() {
		return msgValuesWithLocale;
	}

	public void setMsgValuesWithLocale(List<ApI18nL10NLocaleMessage> msgValuesWithLocale) {
		this.msgValuesWithLocale = msgValuesWithLocale;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	@Override
	public String toString() {
		return "ApI18nL10NAddMessage [messageKey=" + messageKey + ", msgValuesWithLocale=" + msgValuesWithLocale + ", categoryName=" + categoryName + ", subCategoryName=" + subCategoryName + "]";
	}

}
