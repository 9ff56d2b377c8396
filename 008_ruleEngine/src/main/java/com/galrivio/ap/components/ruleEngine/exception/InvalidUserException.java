/*
 * Rule-engine error for an invalid user; the controller advice answers it with 403.
 */
package com.galrivio.ap.components.ruleEngine.exception;

public class InvalidUserException extends RuleEngineBaseException {

	private static final long serialVersionUID = 1L;

	public InvalidUserException(String msgArg, Object objArg) {
		super(msgArg, objArg);
	}

}
