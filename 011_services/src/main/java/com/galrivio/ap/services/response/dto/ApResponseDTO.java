/*
 * Mutable holder of a payload, a message and an HTTP status. It has a no-argument constructor with
 * setters, and a constructor that fills all three fields at once.
 */
package com.galrivio.ap.services.response.dto;

import org.springframework.http.HttpStatus;

/**
 * Common response body: the payload, a message (a key until localized) and the status.
 */
public class ApResponseDTO {

	private Object data;

	private String message;

	private HttpStatus status;

	public ApResponseDTO() {
	}

	public ApResponseDTO(Object data, String message, HttpStatus status) {
		this.data = data;
		this.message = message;
		this.status = status;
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

	public HttpStatus getStatus() {
		return status;
	}

	public void setStatus(HttpStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// The payload is rendered through its own toString, and a null field prints as null.
		return "ApResponseDTO [data=" + data + ", message=" + message + ", status=" + status + "]";
	}

}
