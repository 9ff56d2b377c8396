/*
 * Passes a message, with or without a cause, straight to BaseException. No constructor takes only
 * a cause.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Export exception for exports of any kind.
 * 
 */
public class ExportException extends BaseException {

	private static final long serialVersionUID = -4283249839909751104L;

	public ExportException(String msg) {
		super(msg);
	}

	public ExportException(String msg, Throwable e) {
		super(msg,e);
	}
}
