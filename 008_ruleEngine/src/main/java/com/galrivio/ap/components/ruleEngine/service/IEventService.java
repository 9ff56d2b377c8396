/*
 * Declares operations that take a rule id and type with notification event details, or a login
 * source with health and event type ids for a count. Failures surface as checked rule-processor or
 * partition exceptions.
 */
package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.ruleEngine.dto.NotificationCountDTO;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineTablePartitionException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.global.model.NotificationEventDetailsDTO;

import java.util.List;

public interface IEventService {

	void composeActionEventAndSave(Integer ruleId, Integer ruleTypeId, Integer frequencyId,
			List<NotificationEventDetailsDTO> notificationDetails) throws RuleProcessorException;

	NotificationCountDTO getAllNotificationLogs(String loginSource, Integer healthTypeId, Integer eventTypeId)
			throws RuleEngineTablePartitionException;

	/**
	 * Same inputs as composeActionEventAndSave, but without a frequency id.
	 */
	void composeDDActionEventAndSave(Integer ruleId, Integer ruleTypeId,
			List<NotificationEventDetailsDTO> notificationDetails) throws RuleProcessorException;

}
