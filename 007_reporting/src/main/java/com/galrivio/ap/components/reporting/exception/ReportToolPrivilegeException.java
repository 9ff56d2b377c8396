/*
 * Raised when the license lacks reporting or the user holds no reporting privilege; each
 * constructor hands its message or cause to BaseException unchanged.
 */
package com.galrivio.ap.components.reporting.exception;

import com.galrivio.ap.global.exception.BaseException;

public class ReportToolPrivilegeException extends BaseException {

	private static final long serialVersionUID = -5622166054821609084L;

	public ReportToolPrivilegeException(String errorMsg) {
		super(errorMsg);
	}

	public ReportToolPrivilegeException(Throwable throwable) {
		super(throwable);
	}

	public ReportToolPrivilegeException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

}
