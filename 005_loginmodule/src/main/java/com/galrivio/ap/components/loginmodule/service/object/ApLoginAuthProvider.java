/*
 * Plain holder for an auth provider name plus an alert message and its arguments, each set and
 * read through paired accessors. Nothing here checks or links the three values.
 */
package com.galrivio.ap.components.loginmodule.service.object;

import java.util.Arrays;

public class ApLoginAuthProvider {

	private String originalAuthProvider;
	private String alertMessage;
	private Object[]  msgArgs;




	public String getOriginalAuthProvider() {
		return originalAuthProvider;
	}

	public void setOriginalAuthProvider(String originalAuthProvider) {
		this.originalAuthProvider = originalAuthProvider;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public Object[] getMsgArgs() {
		return msgArgs;
	}

	/**
	 * Because this is varargs, a call with no arguments stores an empty array. An explicit null
	 * stores null, which toString prints as "null".
	 */
	public void setMsgArgs(Object... msgArgs) {
		this.msgArgs = msgArgs;
	}

	@Override
	public String toString() {
		return "ApLoginAuthProvider [originalAuthProvider=" + originalAuthProvider + ", alertMessage=" + alertMessage
				+ ", msgArgs=" + Arrays.toString(msgArgs) + "]";
	}




}
