/*
 * Request body naming the message to delete by key, locale, category and subcategory, with
 * accessors and toString only.
 */
package com.galrivio.ap.services.i18nl10n.dto;

/**
 * Identifies the message to delete.
 */
public class ApI18nL10NDeleteMessageDTO {

	private String messageKey;

	/**
	 * The locale is held as a string code, not as a Locale object.
	 */
	private String locale;

	private String categoryName;

	private String subCategoryName;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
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
		return "ApI18nL10NDeleteMessageDTO [messageKey=" + messageKey + ", locale=" + locale + ", categoryName=" + categoryName + ", subCategoryName=" + subCategoryName + "]";
	}

}
