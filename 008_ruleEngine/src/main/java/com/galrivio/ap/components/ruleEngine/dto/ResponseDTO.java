/*
 * Simple reply holding a message and an int status. The no-argument constructor leaves message
 * null and status 0, the other constructor sets both, and the setters can change either one later.
 */
package com.galrivio.ap.components.ruleEngine.dto;

public class ResponseDTO {

	private String message;
	private int status;

	public ResponseDTO() {
		super();
	}

	public ResponseDTO(String message, int status) {
		super();
		this.message = message;
		this.status = status;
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
		return "ResponseDTO [message=" + message + ", status=" + status + "]";
	}
}
