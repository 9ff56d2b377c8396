/*
 * Subtype of SearchParamException, so catching that type also catches it. No constructor here sets
 * the inherited messageArgs or subCategory.
 */
package com.galrivio.il.commons.exception;

/**
 * Unknown search parameter reference.
 * 
 */
public class SearchParamNotExistException extends SearchParamException {

	private static final long serialVersionUID = -1438795932085774543L;

	public SearchParamNotExistException(String msg) {
		super(msg);
	}
	
	public SearchParamNotExistException(Throwable cause) {
		super(cause);
	}
	
	public SearchParamNotExistException(String msg, Throwable cause) {
		super(msg,cause);
	}
}
