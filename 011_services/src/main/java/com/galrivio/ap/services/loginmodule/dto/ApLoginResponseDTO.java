/*
 * Bundles a response payload of any type with a message and a numeric status, built either empty
 * or in one step from an HttpStatus.
 */
package com.galrivio.ap.services.loginmodule.dto;

import org.springframework.http.HttpStatus;

/**
 * Body of the login REST responses: the data, the (localized) message and the HTTP status code.
 */
public class ApLoginResponseDTO {

	private Object data;
	private String message;
	/**
	 * Stored as the numeric code, so setStatus accepts any int, including codes with no HttpStatus
	 * constant.
	 */
	private int status;

	/**
	 * Leaves data and message null and status 0.
	 */
	public ApLoginResponseDTO() {
		super();
	}

	public ApLoginResponseDTO(Object data, String message, HttpStatus status) {
		super();
		this.data = data;
		this.message = message;
		// Calls value() on the given status, so a null status throws NullPointerException.
		this.status = status.value();
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ApLoginResponseDTO [data=" + data + ", message=" + message + ", status=" + status + "]";
	}
}
