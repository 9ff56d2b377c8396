/*
 * Plain error body made of an int status, an error name, a message, a parameter of any type and a
 * url. Each part is set on its own through setters.
 */
package com.galrivio.ap.components.ruleEngine.exception;

/**
 * Body of the error responses of the rule engine.
 */
public class ErrorResponse {

	private int status;
	private String error;
	private String message;
	/**
	 * Typed as Object, so any value, list or map can go here; its printed form depends on that
	 * value's toString.
	 */
	private Object param;
	private String url;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ErrorResponse [status=" + status + ", error=" + error + ", message=" + message
				+ ", param=" + param + ", url=" + url + "]";
	}
}
