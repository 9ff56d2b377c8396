/*
 * Exception for a rejected JSON file. Its three constructors pass a message, a cause, or both
 * straight to BaseException and add no state.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class InvalidJsonFileException extends BaseException {


	private static final long serialVersionUID = 6306099441782181375L;

	public InvalidJsonFileException(String msg) {
		super(msg);
	}
	
	public InvalidJsonFileException(Throwable e) {
		super(e);
	}
	
	public InvalidJsonFileException(String message,Throwable rootCause) {
		super(message,rootCause);
	}
	
}
