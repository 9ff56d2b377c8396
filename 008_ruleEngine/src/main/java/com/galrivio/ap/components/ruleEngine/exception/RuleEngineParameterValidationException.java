/*
 * Rule-engine input validation error, returned by the controller advice as HTTP 412.
 */
package com.galrivio.ap.components.ruleEngine.exception;

public class RuleEngineParameterValidationException extends RuleEngineBaseException {
	private static final long serialVersionUID = -4278262112264031205L;

	public RuleEngineParameterValidationException(String msgArg, Object objArg) {
		super(msgArg, objArg);
	}

	/**
	 * Without a detail object, the error response's param stays null.
	 */
	public RuleEngineParameterValidationException(String msgArg) {
		super(msgArg, null);
	}
}
