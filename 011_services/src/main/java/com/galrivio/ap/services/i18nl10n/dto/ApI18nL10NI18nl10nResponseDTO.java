/*
 * Result holder with a code, a single text and a list of texts. It has no logic, and any field may
 * stay null.
 */
package com.galrivio.ap.services.i18nl10n.dto;

import java.util.List;

/**
 * Response of the add, edit, delete, import and export requests.
 */
public class ApI18nL10NI18nl10nResponseDTO {

	private String responseCode;

	private String responseString;

	/**
	 * Stored by reference as given, not copied.
	 */
	private List<String> responseStringList;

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

	public List<String> getResponseStringList() {
		return responseStringList;
	}

	public void setResponseStringList(List<String> responseStringList) {
		this.responseStringList = responseStringList;
	}

	@Override
	public String toString() {
		return "ApI18nL10NI18nl10nResponseDTO [responseCode=" + responseCode + ", responseString=" + responseString + ", responseStringList=" + responseStringList + "]";
	}

}
