/*
 * BaseException subtype that can carry a sub-category and message arguments besides the message.
 * BridgeUpdateFailureException extends it, so a catch of this type also catches that one.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.BaseException;

public class MWCServiceException extends BaseException {
	
	private static final long serialVersionUID = -1935690765032074518L;
	
	private Object[] messageArgs;
	private String subCategory;

	public MWCServiceException (String msg) {
		super(msg);
	}
	
	public MWCServiceException (Throwable e) {
		super(e);
	}
	
	public MWCServiceException (String msg, Throwable e) {
		super(msg, e);
	}
	
	/**
	 * Only this constructor fills subCategory and messageArgs; the other constructors leave both
	 * null until the setters are called. The array reference is stored as given, so later changes
	 * to it by the caller show through.
	 */
	public MWCServiceException(String msg, String subCategory, Object[] messageArgs){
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
