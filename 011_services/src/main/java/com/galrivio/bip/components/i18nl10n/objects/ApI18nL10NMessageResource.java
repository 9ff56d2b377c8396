/*
 * Flat view of one stored message. It holds the key, value, locale and the category and
 * subcategory names as plain strings, and no setter checks or normalises them.
 */
package com.galrivio.bip.components.i18nl10n.objects;

/**
 * A resolved message.
 */
public class ApI18nL10NMessageResource {

	private String messageKey;

	private String messageValue;

	private String locale;

	private String categoryName;

	private String subCategoryName;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public String getMessageValue() {
		return messageValue;
	}

	public void setMessageValue(String messageValue) {
		this.messageValue = messageValue;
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
		// Prints every field including the message value, so logging an instance logs the message
		// text.
		return "ApI18nL10NMessageResource [messageKey=" + messageKey + ", messageValue=" + messageValue + ", locale=" + locale + ", categoryName=" + categoryName + ", subCategoryName=" + subCategoryName + "]";
	}

}
