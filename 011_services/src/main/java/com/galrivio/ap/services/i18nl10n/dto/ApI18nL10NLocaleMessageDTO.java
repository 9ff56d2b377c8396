/*
 * Pairs a locale code with the message text for that locale; it is the element type of the
 * per-locale list in ApI18nL10NAddMessageDTO.
 */
package com.galrivio.ap.services.i18nl10n.dto;

/**
 * A message value in one locale.
 */
public class ApI18nL10NLocaleMessageDTO {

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
		return "ApI18nL10NLocaleMessageDTO [localeCode=" + localeCode + ", messageValue=" + messageValue + "]";
	}

}
