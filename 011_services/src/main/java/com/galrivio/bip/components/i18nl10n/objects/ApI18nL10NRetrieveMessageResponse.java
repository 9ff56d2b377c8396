/*
 * Plain holder pairing a message key with its value. The constructors and setters store the
 * strings as given without checks, and toString prints both, so logging an instance logs the
 * message text.
 */
package com.galrivio.bip.components.i18nl10n.objects;

/**
 * A message key and its value.
 */
public class ApI18nL10NRetrieveMessageResponse {

	private String messageKey;

	private String messageValue;

	public ApI18nL10NRetrieveMessageResponse() {
	}

	public ApI18nL10NRetrieveMessageResponse(String messageKey, String messageValue) {
		this.messageKey = messageKey;
		this.messageValue = messageValue;
	}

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

	@Override
	public String toString() {
		return "ApI18nL10NRetrieveMessageResponse [messageKey=" + messageKey + ", messageValue=" + messageValue + "]";
	}

}
