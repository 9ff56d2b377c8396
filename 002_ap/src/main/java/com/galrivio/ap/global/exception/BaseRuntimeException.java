/*
 * Unchecked exception base, since it extends RuntimeException; each constructor passes a message,
 * a cause, or both unchanged to the parent.
 */
package com.galrivio.ap.global.exception;

public class BaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -713446613440028007L;

	public BaseRuntimeException(String errorMsg) {
		super(errorMsg);

	}

	public BaseRuntimeException(Throwable throwable) {
		super(throwable);
	}

	public BaseRuntimeException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}
}
