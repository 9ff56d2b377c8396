/*
 * Subtype of BaseException whose three constructors pass a message, a cause, or both unchanged to
 * the parent.
 */
package com.galrivio.ap.global.exception;

public class DataStoreException extends BaseException {

	private static final long serialVersionUID = 1260043414206083280L;

	public DataStoreException(String errorMsg, Throwable ex) {
		super(errorMsg, ex);

	}

	public DataStoreException(String errMsg) {
		super(errMsg);
	}

	public DataStoreException(Throwable ex) {
		super(ex);
	}

}
