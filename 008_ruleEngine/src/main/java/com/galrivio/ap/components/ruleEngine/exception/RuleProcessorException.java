/*
 * Failure while processing rules; the controller advice reports it as HTTP 412.
 */
package com.galrivio.ap.components.ruleEngine.exception;

public class RuleProcessorException extends RuleEngineBaseException {
	private static final long serialVersionUID = 1L;

	public RuleProcessorException(String msgArg, Object objArg) {
		super(msgArg, objArg);
	}
}
