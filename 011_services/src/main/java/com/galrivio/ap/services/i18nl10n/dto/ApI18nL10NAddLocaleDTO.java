/*
 * Request body holding the single locale code to add, with accessors and toString.
 */
package com.galrivio.ap.services.i18nl10n.dto;

/**
 * Locale to add.
 */
public class ApI18nL10NAddLocaleDTO {

	private String localeCode;

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	@Override
	public String toString() {
		return "ApI18nL10NAddLocaleDTO [localeCode=" + localeCode + "]";
	}

}
