/*
 * Service exception for a failed bridge update. It inherits subCategory and messageArgs from
 * MWCServiceException, but none of its constructors sets them.
 */
package com.galrivio.il.commons.exception;

public class BridgeUpdateFailureException extends MWCServiceException {
	private static final long serialVersionUID = -1013347324114592679L;

	public BridgeUpdateFailureException(String msg) {
		super(msg);
	}
	
	public BridgeUpdateFailureException (String msg, Throwable e) {
		super(msg,e);
	}
	
	public BridgeUpdateFailureException (Throwable e) {
		super(e);
	}
}
