/*
 * Subtype of BaseException with constructors for a message, a cause, or both, each passed
 * unchanged to the parent constructor.
 */
package com.galrivio.ap.global.exception;

public class UndoNotEnabledException extends BaseException {

	private static final long serialVersionUID = -8401688081818835785L;

	public UndoNotEnabledException(String errorMsg) {
		super(errorMsg);

	}

	public UndoNotEnabledException(Throwable throwable) {
		super(throwable);
	}

	public UndoNotEnabledException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}
}
