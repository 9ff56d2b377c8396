/*
 * Functional interface, so a lambda or method reference can implement ruleProcessor.
 */
package com.galrivio.ap.global.model;

import org.springframework.stereotype.Component;

@FunctionalInterface
@Component
public interface IRuleEnginePostProcessor {

	public void ruleProcessor(long ruleId, String message);
}
