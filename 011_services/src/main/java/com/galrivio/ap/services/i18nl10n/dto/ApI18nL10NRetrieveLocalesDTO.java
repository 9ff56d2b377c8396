/*
 * Wraps a locale lookup result as a response code string, a response text and a list of locale
 * objects. It has plain accessors and no validation.
 */
package com.galrivio.ap.services.i18nl10n.dto;

import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveLocales;

import java.util.List;

public class ApI18nL10NRetrieveLocalesDTO {

	private String responseCode;
	private String responseString;
	private List<ApI18nL10NRetrieveLocales> locales;

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public ApI18nL10NRetrieveLocalesDTO() {

	}

	/**
	 * Stores the three values as given, including the caller's list reference.
	 */
	public ApI18nL10NRetrieveLocalesDTO(String responseCode, String responseString,
			List<ApI18nL10NRetrieveLocales> locales) {
		this.responseCode = responseCode;
		this.responseString = responseString;
		this.locales = locales;
	}

	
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

	
	public List<ApI18nL10NRetrieveLocales> getLocales() {
		return locales;
	}

	
	public void setLocales(List<ApI18nL10NRetrieveLocales> locales) {
		this.locales = locales;
	}

	@Override
	public String toString() {
		return "ApI18nL10NRetrieveLocalesDTO [responseCode=" + responseCode + ", responseString=" + responseString
				+ ", locales=" + locales + "]";
	}

}
