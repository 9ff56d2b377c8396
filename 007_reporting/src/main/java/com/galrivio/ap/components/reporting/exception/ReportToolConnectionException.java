/*
 * Signals a failed connection to a reporting tool, built on the global BaseException. Only the
 * three-argument constructor records a param string, so param stays null for the others.
 * ReportService throws it when no tool bean matches the report type.
 */
package com.galrivio.ap.components.reporting.exception;

import com.galrivio.ap.global.exception.BaseException;

public class ReportToolConnectionException extends BaseException {

	private static final long serialVersionUID = -5700772453808478405L;

	private String param;

	public ReportToolConnectionException(String errorMsg) {
		super(errorMsg);
	}

	public ReportToolConnectionException(Throwable throwable) {
		super(throwable);
	}

	public ReportToolConnectionException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

	public ReportToolConnectionException(String param, String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
		setParam(param);
	}

	/**
	 * @return the param
	 */
	public String getParam() {
		return param;
	}

	/**
	 * @param param the param to set
	 */
	public void setParam(String param) {
		this.param = param;
	}

}
