package com.galrivio.bip.components.sms.object;

import java.util.List;

/**
 * SMS to send: recipient numbers and text.
 */
public class BipSmsObject {

	/**
	 * Blank entries are skipped when sending; every other number is trimmed and gets its own
	 * request.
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
		return "BipSmsObject [mobile=" + mobile + ", message=" + message + "]";
	}

}
