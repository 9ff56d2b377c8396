package com.galrivio.ap.components.webservice.rest.exception.custom;

/**
 * Unchecked failure to access the data store.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = -3914565406417232174L;

	/**
	 * Only a message is kept; no cause can be attached through this constructor.
	 */
	public DataAccessException(String errorMsg) {
		super(errorMsg);
	}
}
