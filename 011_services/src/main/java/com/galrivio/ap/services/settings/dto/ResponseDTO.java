package com.galrivio.ap.services.settings.dto;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Plain response body: the status code as text, a message and, for creations, the new id.
 */
public class ResponseDTO {

	private String code;

	private String message;

	private Long id;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getId() {
		return id;
	}

	/**
	 * It takes a primitive, so id stays null only until this is called.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets the code from the status and the message, and wraps this body in a response with that
	 * status.
	 */
	public ResponseEntity<ResponseDTO> send(HttpStatus status, String message) {
		// The code is the numeric status as text, for example "404" for NOT_FOUND.
		this.code = String.valueOf(status.value());
		this.message = message;
		// The response holds this object itself, so later changes to it still show in the body.
		return new ResponseEntity<>(this, status);
	}

	@Override
	public String toString() {
		return "ResponseDTO [code=" + code + ", message=" + message + ", id=" + id + "]";
	}

}
