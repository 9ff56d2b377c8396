package com.galrivio.ap.components.reporting.model;

import java.util.Map;

/**
 * What the client needs to open the reporting tool: the session cookies to set, their path, and
 * the url to go to.
 */
public class ReportConnectionDTO {

	/**
	 * Cookie name to cookie value.
	 */
	private Map<String, String> cookieMap;

	/**
	 * May be null, e.g. when MetabaseReportingService finds no cookie path setting.
	 */
	private String cookiePath;

	/**
	 * The client goes here after setting the cookies.
	 */
	private String redirectUrl;

	public Map<String, String> getCookieMap() {
		return cookieMap;
	}

	public void setCookieMap(Map<String, String> cookieMap) {
		this.cookieMap = cookieMap;
	}

	public String getCookiePath() {
		return cookiePath;
	}

	public void setCookiePath(String cookiePath) {
		this.cookiePath = cookiePath;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

}
