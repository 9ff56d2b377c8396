package com.galrivio.ilcore.exception;

/**
 * Data access Exception
 *
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept apart from the exception message: no constructor sets it, so it stays null until
	 * setErrorMsg is called, and getMessage never returns it.
	 */
	private String errorMsg;

	/**
	 * The Constructor
	 *
	 * @param errorMsg the error message
	 */
	public DataAccessException(String errorMsg) {
		super(errorMsg);
	}

	/**
	 * The Constructor
	 *
	 * @param throwable throwable
	 */
	public DataAccessException(Throwable throwable) {
		// With only a cause, getMessage returns the cause's toString().
		super(throwable);
	}
	
	/**
	 * The Constructor
	 *
	 * @param errorMsg the error message
	 * @param throwable throwable
	 */
	public DataAccessException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @param errorMsg the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
