/*
 * Has the same fields as MWCServiceException but extends BaseException directly, so catching
 * MWCServiceException does not catch it. It carries an optional sub-category and message
 * arguments.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class MWCServiceValidationException extends BaseException {
	
	private static final long serialVersionUID = 1L;
	
	private Object[] messageArgs;
	private String subCategory;

	public MWCServiceValidationException (String msg) {
		super(msg);
	}
	
	public MWCServiceValidationException (Throwable e) {
		super(e);
	}
	
	public MWCServiceValidationException (String msg, Throwable e) {
		super(msg, e);
	}
	
	/**
	 * Only constructor that sets subCategory and messageArgs. With the other three constructors,
	 * both stay null unless the setters are called later.
	 */
	public MWCServiceValidationException(String msg, String subCategory, Object[] messageArgs){
		super(msg);
		this.subCategory = subCategory;
		this.messageArgs = messageArgs;
	}

	public Object[] getMessageArgs() {
		return messageArgs;
	}

	public void setMessageArgs(Object[] messageArgs) {
		this.messageArgs = messageArgs;
	}
	
	public String getSubCategory() {
		return subCategory;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

}
