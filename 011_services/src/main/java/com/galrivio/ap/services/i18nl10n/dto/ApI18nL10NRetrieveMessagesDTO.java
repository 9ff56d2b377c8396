/*
 * Holds the three filters of a message list lookup as plain strings: locale, category and
 * sub-category, each null until its setter is called.
 */
package com.galrivio.ap.services.i18nl10n.dto;

/**
 * Query parameters of a message list lookup.
 */
public class ApI18nL10NRetrieveMessagesDTO {

	private String locale;

	private String categoryName;

	private String subCategoryName;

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
		// Prints all three filters, so a log line shows which lookup was asked for.
		return "ApI18nL10NRetrieveMessagesDTO [locale=" + locale + ", categoryName=" + categoryName + ", subCategoryName=" + subCategoryName + "]";
	}

}
