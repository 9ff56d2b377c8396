/*
 * Rule-engine error carrying a message argument and detail object, like its sibling exception
 * types.
 */
package com.galrivio.ap.components.ruleEngine.exception;

public class RuleEngineTablePartitionException extends RuleEngineBaseException {

	private static final long serialVersionUID = 1L;

	public RuleEngineTablePartitionException(String msgArg, Object objArg) {
		super(msgArg, objArg);
	}

}
