/*
 * BaseException subtype for saved-query failures. It is the parent of
 * SearchExecuteEmptyResultException, so catching this type also catches the empty-result case.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class SavedQueryException extends BaseException {

	private static final long serialVersionUID = 5704118810973450897L;
	
	public SavedQueryException (String msg) {
		super(msg);
	}
	
	public SavedQueryException (Throwable cause) {
		super(cause);
	}
	
	public SavedQueryException (String msg, Throwable cause) {
		super(msg,cause);
	}
	
}
