/*
 * Signals a missing rule; the controller advice turns it into HTTP 404.
 */
package com.galrivio.ap.components.ruleEngine.exception;

public class RuleNotFoundException extends RuleEngineBaseException {

	private static final long serialVersionUID = 6990945466968217133L;

	public RuleNotFoundException(String msgArg, Object objArg) {
		super(msgArg, objArg);
	}

	/**
	 * Leaves objArg null.
	 */
	public RuleNotFoundException(String msgArg) {
		super(msgArg, null);
	}
}
