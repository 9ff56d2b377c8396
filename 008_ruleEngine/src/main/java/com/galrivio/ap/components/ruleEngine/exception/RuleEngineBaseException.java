package com.galrivio.ap.components.ruleEngine.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Carries a message key and an optional parameter object, both copied into the error response by
 * the handler.
 */
public abstract class RuleEngineBaseException extends BaseException {
	private static final long serialVersionUID = -713446613440028007L;

	private String msgArg;
	private Object objArg;

	/**
	 * @return the objArg
	 */
	public Object getObjArg() {
		return objArg;
	}

	/**
	 * @param objArg the objArg to set
	 */
	public void setObjArg(Object objArg) {
		this.objArg = objArg;
	}

	/**
	 * @return the msgArg
	 */
	public String getMsgArg() {
		return msgArg;
	}

	/**
	 * @param msgArg the msgArg to set
	 */
	public void setMsgArg(String msgArg) {
		this.msgArg = msgArg;
	}

	public RuleEngineBaseException(String msgArg, Object objArg) {
		// The key also becomes getMessage(), so logs show the key rather than the localized text.
		super(msgArg);
		this.msgArg = msgArg;
		this.objArg = objArg;
	}

	@Override
	public String toString() {
		// Always prints "BaseException", whatever the subclass.
		return "BaseException [msgArg=" + msgArg + ", objArg=" + objArg + "]";
	}
}
