/*
 * SearchParamException subtype whose constructors leave messageArgs and subCategory unset. Callers
 * can fill them afterwards through the inherited setters.
 */
package com.galrivio.il.commons.exception;

public class SearchParamDoesNotContainException extends SearchParamException {

	private static final long serialVersionUID = 8612679261651032119L;

	public SearchParamDoesNotContainException(String msg) {
		super(msg);
	}
	
	public SearchParamDoesNotContainException(Throwable cause) {
		super(cause);
	}
	
	public SearchParamDoesNotContainException(String msg, Throwable cause) {
		super(msg,cause);
	}
}
