package com.galrivio.ap.services.exception;

/**
 * Checked exception with message, cause and message-plus-cause forms, so a wrapped failure keeps
 * its stack trace.
 */
public class SearchExecuteEmptyResultException  extends Exception {

	private static final long serialVersionUID = 7398957530405822275L;

	/**
	 * Constructor method.
	 *
	 * @param errorMsg
	 * 		message.
	 */
	public SearchExecuteEmptyResultException(String errorMsg) {
		super(errorMsg);
	}

	/**
	 * Constructor method.
	 *
	 * @param throwable
	 * 		throwable
	 */
	public SearchExecuteEmptyResultException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructor method.
	 *
	 * @param errorMsg
	 * 		message.
	 * @param throwable
	 * 		throwable.
	 */
	public SearchExecuteEmptyResultException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

}
