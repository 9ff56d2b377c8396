/*
 * Holds the key, locale, category and subcategory of one message lookup, plus args, with accessors
 * only and no toString.
 */
package com.galrivio.ap.services.i18nl10n.dto;

/**
 * Query parameters of a single message lookup.
 */
public class ApI18nL10NRetrieveMessageDTO {

	private String messageKey;

	private String locale;

	private String categoryName;

	private String subCategoryName;

	/**
	 * The array is stored and returned by reference, so a change made on either side is seen by
	 * both.
	 */
	private Object[] args;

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

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

}
