/*
 * Direct BaseException subtype for search option errors. It carries a message, a cause, or both,
 * each passed unchanged to the parent.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class SearchOptionsException extends BaseException {

	private static final long serialVersionUID = -5579462018759815643L;

	public SearchOptionsException(String msg) {
		super(msg);
	}

	public SearchOptionsException(Throwable cause) {
		super(cause);
	}

	public SearchOptionsException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
}
