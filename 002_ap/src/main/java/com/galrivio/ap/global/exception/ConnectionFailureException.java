/*
 * Subtype of BaseException built from a message alone, with no cause constructor.
 */
package com.galrivio.ap.global.exception;

public class ConnectionFailureException extends BaseException {

	private static final long serialVersionUID = -8028422363081863132L;

	public ConnectionFailureException(String errorMsg) {
		super(errorMsg);

	}

}
