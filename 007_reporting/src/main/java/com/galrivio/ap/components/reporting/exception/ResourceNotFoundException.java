/*
 * Reporting-module not-found exception on BaseException that accepts only a message.
 */
package com.galrivio.ap.components.reporting.exception;

import com.galrivio.ap.global.exception.BaseException;

public class ResourceNotFoundException extends BaseException {

	private static final long serialVersionUID = 3503537212242094436L;

	public ResourceNotFoundException(String errorMsg) {
		super(errorMsg);
	}

}
