package com.galrivio.ap.global.exception;

/**
 * Failed validation. The message is usually a message key; subCategory and messageArgs are what
 * the catcher needs to localize it.
 */
public class ValidationException extends BaseRuntimeException {

	private static final long serialVersionUID = -2674416981130262307L;

	private String subCategory;

	private Object[] messageArgs;

	/**
	 * subCategory and messageArgs stay null with this and the next two constructors.
	 */
	public ValidationException(String errorMsg) {
		super(errorMsg);

	}

	public ValidationException(Throwable throwable) {
		super(throwable);
	}

	public ValidationException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

	/**
	 * Called with no arguments, messageArgs is an empty array, not null.
	 */
	public ValidationException(String errorMsg, String subCategory, Object... messageArgs) {
		super(errorMsg);
		this.subCategory = subCategory;
		this.messageArgs = messageArgs;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public Object[] getMessageArgs() {
		return messageArgs;
	}

}
