/*
 * Plain holder of one error answer: the param it concerns and the message, both set and read
 * through accessors.
 */
package com.galrivio.ap.components.reporting.model;

/**
 * Error answer of the report API.
 */
public class ReportErrorDTO {

	private String param;

	private String message;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
