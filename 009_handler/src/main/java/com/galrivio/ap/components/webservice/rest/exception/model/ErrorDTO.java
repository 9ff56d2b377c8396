/*
 * Plain mutable holder for an error response body, filled through the three-argument constructor
 * or the setters; the getters return the stored fields as they are.
 */
package com.galrivio.ap.components.webservice.rest.exception.model;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * Body of an error response: status, message, error text, request URL and a list of detail lines.
 */
public class ErrorDTO {

	private HttpStatus status;

	private String message;

	private String error;

	private String url;

	/**
	 * Starts as an empty list, so detail lines can be added through getErrors() without calling
	 * setErrors first; setErrors replaces the list object itself rather than its contents.
	 */
	private List<String> errors = new ArrayList<>();

	public ErrorDTO() {

	}

	public ErrorDTO(HttpStatus status, String message, String error) {
		this.status = status;
		this.message = message;
		this.error = error;
	}

	public HttpStatus getStatus() {
		return status;
	}

	public void setStatus(HttpStatus status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
}
