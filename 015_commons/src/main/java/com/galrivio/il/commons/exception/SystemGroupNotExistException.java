/*
 * Direct BaseException subtype for a missing system group. It is separate from the
 * ValidationException-based system group exceptions, so a catch of ValidationException does not
 * catch it.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class SystemGroupNotExistException extends BaseException  {
	
	private static final long serialVersionUID = 2305926096351381364L;

	public SystemGroupNotExistException (String msg) {
		super(msg);
	}
	
	public SystemGroupNotExistException (Throwable cause) {
		super(cause);
	}
	
	public SystemGroupNotExistException (String msg, Throwable cause) {
		super(msg,cause);
	}
	

}
