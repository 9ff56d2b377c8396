/*
 * Base exception for search parameter errors, extended by the does-not-contain and not-exist
 * variants. Besides message and cause, it holds message arguments and a sub-category.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class SearchParamException extends BaseException {

	
	private static final long serialVersionUID = 6306099441782181375L;
	private Object[] messageArgs;
	private String subCategory;
	
	public SearchParamException(String msg) {
		super(msg);
	}
	
	public SearchParamException(Throwable e) {
		super(e);
	}
	
	public SearchParamException(String message,Throwable rootCause) {
		super(message,rootCause);
	}
	
	/**
	 * Only constructor that sets messageArgs. No constructor sets subCategory, so it stays null
	 * until setSubCategory is called.
	 */
	public SearchParamException(String msg, Object[] messageArgs) {
		super(msg);
		this.messageArgs = messageArgs;
	}
	
	public Object[] getMessageArgs() {
		return messageArgs;
	}
	

	/**
	 * Varargs setter: setMessageArgs("a", 1) stores a two-element array, and a call with no
	 * arguments stores an empty array.
	 */
	public void setMessageArgs(Object... messageArgs) {
		this.messageArgs = messageArgs;
	}
	
	public String getSubCategory() {
		return subCategory;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
}
