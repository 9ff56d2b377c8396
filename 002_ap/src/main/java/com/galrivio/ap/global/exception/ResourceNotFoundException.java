/*
 * Subtype of BaseException built from a message alone, with no cause constructor.
 */
package com.galrivio.ap.global.exception;

public class ResourceNotFoundException extends BaseException {

	private static final long serialVersionUID = -5271431182245446536L;

	public ResourceNotFoundException(String errorMsg) {
		super(errorMsg);

	}

}
