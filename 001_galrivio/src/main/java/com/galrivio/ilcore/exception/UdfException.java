/*
 * Exception type extending BaseException that carries a message and, optionally, the cause that
 * triggered it.
 */
package com.galrivio.ilcore.exception;

import com.galrivio.ap.global.exception.BaseException;

public class UdfException extends BaseException {
	private static final long serialVersionUID = 204284364701020015L;

	public UdfException(String errorMsg) {
		super(errorMsg);
	}

	public UdfException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

}
