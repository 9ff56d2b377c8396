/*
 * Mutable bean holding a list of recipient numbers and one message text, with a toString showing
 * both.
 */
package com.galrivio.ap.services.sms.dto;

import java.util.List;

/**
 * SMS to send: recipient numbers and text.
 */
public class BipServiceSmsDTO {

	/**
	 * Several numbers may be given; the same text applies to each.
	 */
	private List<String> mobile;

	private String message;

	public List<String> getMobile() {
		return mobile;
	}

	public void setMobile(List<String> mobile) {
		this.mobile = mobile;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "BipServiceSmsDTO [mobile=" + mobile + ", message=" + message + "]";
	}

}
