/*
 * Subtype of BaseException taking a message, optionally with an underlying cause passed through to
 * the parent.
 */
package com.galrivio.ap.global.exception;

public class URLEncodeException extends BaseException {

	private static final long serialVersionUID = 7169286879855348776L;

	public URLEncodeException(String errorMsg) {
		super(errorMsg);
		
	}

	public URLEncodeException(String errorMsg, Throwable ex) {
		super(errorMsg, ex);
	}
	
}
