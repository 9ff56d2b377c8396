/*
 * Signals a rule that already exists; the controller advice maps it to HTTP 409 Conflict.
 */
package com.galrivio.ap.components.ruleEngine.exception;

public class RuleAlreadyExistsException extends RuleEngineBaseException {
	
	private static final long serialVersionUID = 1L;
	
	public RuleAlreadyExistsException(String msgArg, Object objArg) {
		super(msgArg, objArg);

	}
}
