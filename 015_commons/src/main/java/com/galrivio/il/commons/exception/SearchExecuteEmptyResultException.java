/*
 * Extends SavedQueryException, not SearchExecuteException, so a catch of SearchExecuteException
 * does not catch it. The constructors forward message and cause unchanged.
 */
package com.galrivio.il.commons.exception;

/**
 * Signals that a client search execution returned no results.
 * 
 */
public class SearchExecuteEmptyResultException extends SavedQueryException {

	private static final long serialVersionUID = 7398957530405822275L;


	public SearchExecuteEmptyResultException(String msg) {
		super(msg);
	}
	
	public SearchExecuteEmptyResultException(Throwable cause) {
		super(cause);
	}
	
	public SearchExecuteEmptyResultException(String msg, Throwable cause) {
		super(msg,cause);
	}
}
