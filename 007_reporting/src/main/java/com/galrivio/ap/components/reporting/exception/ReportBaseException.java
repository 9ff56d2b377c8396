/*
 * Abstract checked exception that passes a message, a cause, or both straight to Exception;
 * subclasses add only their type.
 */
package com.galrivio.ap.components.reporting.exception;

public abstract class ReportBaseException extends Exception {

	private static final long serialVersionUID = 2382928466906025466L;

	public ReportBaseException(String errorMsg) {
		super(errorMsg);
	}

	public ReportBaseException(Throwable throwable) {
		super(throwable);
	}

	public ReportBaseException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

}
