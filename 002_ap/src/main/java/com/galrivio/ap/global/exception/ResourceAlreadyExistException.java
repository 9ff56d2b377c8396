package com.galrivio.ap.global.exception;

/**
 * Signals that a resource to be created already exists; the message may be a key with arguments.
 */
public class ResourceAlreadyExistException extends BaseException {

	private static final long serialVersionUID = 4310931925018263554L;

	private Object[] messageArgs;

	/**
	 * messageArgs stays null here, so readers of getMessageArgs must allow null.
	 */
	public ResourceAlreadyExistException(String errorMsg) {
		super(errorMsg);

	}

	public ResourceAlreadyExistException(String errorMsg, Object[] messageArgs) {
		super(errorMsg);
		this.messageArgs = messageArgs;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public Object[] getMessageArgs() {
		return messageArgs;
	}

}
