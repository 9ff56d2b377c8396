package com.galrivio.ap.components.license.dto;

/**
 * Answer of a license change: a status code and a (localized) message.
 */
public class LicenseResponseDTO {

	/**
	 * Both fields stay null until set.
	 */
	private String responseCode;

	private String responseMsg;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

}
