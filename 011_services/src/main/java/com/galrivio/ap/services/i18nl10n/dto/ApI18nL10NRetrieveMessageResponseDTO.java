/*
 * Carries the outcome of looking up one message: a response code and response message about the
 * lookup itself, plus the key that was asked for and the value found for it. Every field is a
 * plain string that stays null until its setter is called.
 */
package com.galrivio.ap.services.i18nl10n.dto;

/**
 * Response of a single message lookup.
 */
public class ApI18nL10NRetrieveMessageResponseDTO {

	private String responseCode;

	private String responseMessage;

	private String messageKey;

	private String messageValue;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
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
		// Prints every field, writing unset ones as null, so a log line shows both the lookup
		// status and the message text.
		return "ApI18nL10NRetrieveMessageResponseDTO [responseCode=" + responseCode + ", responseMessage=" + responseMessage + ", messageKey=" + messageKey + ", messageValue=" + messageValue + "]";
	}

}
