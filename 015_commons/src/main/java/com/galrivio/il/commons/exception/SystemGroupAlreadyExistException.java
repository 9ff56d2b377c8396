/*
 * Direct BaseException subtype for a system group that already exists. It is not a
 * ValidationException, and its constructors forward only message and cause.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class SystemGroupAlreadyExistException extends BaseException {

	private static final long serialVersionUID = 7160239181110525913L;
	
	public SystemGroupAlreadyExistException (String msg) {
		super(msg);
	}
	
	public SystemGroupAlreadyExistException (Throwable cause) {
		super(cause);
	}
	
	public SystemGroupAlreadyExistException (String msg, Throwable cause) {
		super(msg,cause);
	}
	
}
