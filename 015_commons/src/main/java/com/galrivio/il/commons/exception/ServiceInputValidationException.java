/*
 * ValidationException subtype for rejected service input, with no fields of its own. When a
 * sub-category and argument array are given, they go to the ValidationException constructor
 * unchanged.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.ValidationException;

public class ServiceInputValidationException extends ValidationException {

	private static final long serialVersionUID = -1324216093719058236L;


	public ServiceInputValidationException(String msg) {
		super(msg);
	}

	public ServiceInputValidationException(String msg, String subCategory, Object[] args) {
		super(msg, subCategory, args);
	}

	public ServiceInputValidationException(Throwable e) {
		super(e);
	}
	
	public ServiceInputValidationException(String message,Throwable rootCause) {
		super(message,rootCause);
	}
	
	
}
