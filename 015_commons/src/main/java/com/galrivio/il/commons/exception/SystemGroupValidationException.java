/*
 * ValidationException subtype that SystemGroupDoesNotContainSystemException extends. A catch of
 * this type therefore also catches the does-not-contain case.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.ValidationException;

/**
 * The system group input data are corrupted.
 * 
 */
public class SystemGroupValidationException extends ValidationException {

	private static final long serialVersionUID = -641128831008823692L;

	public SystemGroupValidationException(String msg) {
		super(msg);
	}

	/**
	 * Varargs form: passing (msg, cat, "a", "b") hands a two-element array to the parent, and
	 * passing no trailing arguments hands it an empty array.
	 */
	public SystemGroupValidationException(String msg, String subCategory, Object... args) {
		super(msg, subCategory, args);
	}

	public SystemGroupValidationException(Throwable e) {
		super(e);
	}
	
	public SystemGroupValidationException(String message,Throwable rootCause) {
		super(message,rootCause);
	}
	
	
}
