/*
 * One message value with the locale code it belongs to. Services look the code up exactly as given
 * and reject a blank or unknown one.
 */
package com.galrivio.bip.components.i18nl10n.objects;

/**
 * A message value in one locale.
 */
public class ApI18nL10NLocaleMessage {

	private String localeCode;

	private String messageValue;

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public String getMessageValue() {
		return messageValue;
	}

	public void setMessageValue(String messageValue) {
		this.messageValue = messageValue;
	}

	@Override
	public String toString() {
		return "ApI18nL10NLocaleMessage [localeCode=" + localeCode + ", messageValue=" + messageValue + "]";
	}

}
