/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.galrivio.ap.services.exception;

public class ResourceNotFoundException  extends Exception{

	/** serialVersionUID. */
	private static final long serialVersionUID = -5271431182245446536L;

	/**
	 * Constructor method.
	 *
	 * @param errorMsg
	 * 		message.
	 */
	public ResourceNotFoundException(String errorMsg) {
		super(errorMsg);
	}
}
