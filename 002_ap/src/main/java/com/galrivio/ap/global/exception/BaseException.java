package com.galrivio.ap.global.exception;

/**
 * Checked base exception that most of the project's exceptions extend.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 3457902216381749052L;

	public BaseException(String errorMsg) {
		super(errorMsg);

	}

	/**
	 * The message becomes the cause's toString, or null when the cause is null.
	 */
	public BaseException(Throwable throwable) {
		super(throwable);
	}

	public BaseException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}
}
