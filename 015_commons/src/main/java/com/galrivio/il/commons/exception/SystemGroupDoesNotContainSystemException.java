package com.galrivio.il.commons.exception;

/**
 * Signals that a system is NOT element of a system group.
 * 
 */
public class SystemGroupDoesNotContainSystemException extends SystemGroupValidationException {

	/**
	 * A SystemGroupValidationException, so handlers for invalid system group input also catch it.
	 */
	private static final long serialVersionUID = -3165916139728987468L;
	
	/**
	 * Sets no subCategory or message arguments; use the parent's varargs constructor when they are
	 * needed.
	 */
	public SystemGroupDoesNotContainSystemException(String message) {
		super(message);
	}
	
	public SystemGroupDoesNotContainSystemException(Throwable rootCause) {
		super(rootCause);
	}
	
	public SystemGroupDoesNotContainSystemException(String message, Throwable rootCause) {
		super(message,rootCause);
	}

}
