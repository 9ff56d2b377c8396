/*
 * ValidationException subtype, so a handler for ValidationException also catches it. Its
 * constructors forward a message, a root cause, or both, and it adds no state.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.ValidationException;

/**
 * Signals that a system group is not valid.
 * 
 */
public class SystemGroupConverterException extends ValidationException {

	private static final long serialVersionUID = -641128831008823692L;
	
	public SystemGroupConverterException(String message) {
		super(message);
	}
	
	public SystemGroupConverterException(Throwable rootCause) {
		super(rootCause);
	}
	
	public SystemGroupConverterException(String message, Throwable rootCause) {
		super(message, rootCause);
	}

}
