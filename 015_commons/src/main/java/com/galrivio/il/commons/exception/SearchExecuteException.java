/*
 * Direct BaseException subtype for search execution failures. It is not a parent of
 * SearchExecuteEmptyResultException, and its constructors only forward message and cause.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class SearchExecuteException extends BaseException {

	private static final long serialVersionUID = 1856170807422445709L;

	public SearchExecuteException(String msg) {
		super(msg);
	}

	public SearchExecuteException(Throwable cause) {
		super(cause);
	}

	public SearchExecuteException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
}
