/*
 * Carries the result of a message list lookup: a response code, a response string, and the list of
 * single-message results. It is a mutable bean, so the list and status can be filled in separate
 * steps.
 */
package com.galrivio.ap.services.i18nl10n.dto;

import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveMessageResponse;
import java.util.List;

/**
 * Response of a message list lookup.
 */
public class ApI18nL10NRetrieveMessagesResponseDTO {

	private String responseCode;

	/**
	 * Named responseString here, while the single-message DTO uses responseMessage, so a mapper
	 * between them must use each class's own accessor.
	 */
	private String responseString;

	/**
	 * Elements are the component-level ApI18nL10NRetrieveMessageResponse type, not this package's
	 * ApI18nL10NRetrieveMessageResponseDTO.
	 */
	private List<ApI18nL10NRetrieveMessageResponse> retrieveMessageResponses;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public List<ApI18nL10NRetrieveMessageResponse> getRetrieveMessageResponses() {
		return retrieveMessageResponses;
	}

	/**
	 * Keeps the given list reference itself, so later changes the caller makes to that list show
	 * through the getter.
	 */
	public void setRetrieveMessageResponses(List<ApI18nL10NRetrieveMessageResponse> retrieveMessageResponses) {
		this.retrieveMessageResponses = retrieveMessageResponses;
	}

	@Override
	public String toString() {
		return "ApI18nL10NRetrieveMessagesResponseDTO [responseCode=" + responseCode + ", responseString=" + responseString + ", retrieveMessageResponses=" + retrieveMessageResponses + "]";
	}

}
