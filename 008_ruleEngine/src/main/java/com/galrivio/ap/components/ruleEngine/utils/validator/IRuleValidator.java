/*
 * Defines the contract for validating rule requests, saving action events built from matched rules
 * and event details, and working out partition keys and partition lists for event tables. Only the
 * licence check has a default body.
 */
package com.galrivio.ap.components.ruleEngine.utils.validator;

import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineTablePartitionException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.global.model.NotificationEventDetailsDTO;

import java.time.Instant;
import java.util.List;

public interface IRuleValidator {

    void validateRuleRequestDTO(RuleRequestDTO ruleRequestDTO) throws RuleProcessorException;

     void composeActionEventAndSave(List<RuleDTO> rules, List<NotificationEventDetailsDTO> eventDetails, Integer ruleTypeID, final Integer partitionKey) throws RuleProcessorException ;

     /**
      * Accepts every module key unless an implementation overrides it, so by default no
      * notification type is blocked.
      */
     default boolean notificationTypeLicenseValidation(String moduleKey) {
            return true;
    }

    Integer generateHourlyPartitionKey(Instant instant);

    List<Integer> getRequiredPartitionsForTable(String eventTableName) throws RuleEngineTablePartitionException ;

    List<Integer> getAllPartitionNamesForTable(String eventTableName) throws RuleEngineTablePartitionException;
}
