/*
 * A locale code paired with its display name, as the locale service returns them sorted by code.
 * The two-argument constructor fills both fields; the no-argument constructor leaves them null
 * until set.
 */
package com.galrivio.bip.components.i18nl10n.objects;

/**
 * A locale code and its display name.
 */
public class ApI18nL10NRetrieveLocales {

	private String locale;

	private String localeName;

	public ApI18nL10NRetrieveLocales() {
	}

	public ApI18nL10NRetrieveLocales(String locale, String localeName) {
		this.locale = locale;
		this.localeName = localeName;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocaleName() {
		return localeName;
	}

	public void setLocaleName(String localeName) {
		this.localeName = localeName;
	}

	@Override
	public String toString() {
		return "ApI18nL10NRetrieveLocales [locale=" + locale + ", localeName=" + localeName + "]";
	}

}
