/*
 * Single no-argument operation with no result and no checked exception.
 */
package com.galrivio.ap.components.ruleEngine.service;

public interface IIntermediateTableService {

	void composeAndSendEmailSms();

}
