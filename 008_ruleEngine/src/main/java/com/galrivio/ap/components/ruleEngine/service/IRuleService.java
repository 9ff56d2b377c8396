/*
 * Declares rule operations that list rule types and rules by login source, validate, add, update,
 * delete and save rules. Adding and updating declare the same validation and duplicate exceptions
 * as validate, plus processor failures. Updating and deleting also declare RuleNotFoundException
 * for the given rule id.
 */
package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleTypeDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.exception.RuleAlreadyExistsException;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineParameterValidationException;
import com.galrivio.ap.components.ruleEngine.exception.RuleNotFoundException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;

import java.util.List;
import java.util.Map;

public interface IRuleService {

	public List<RuleTypeDTO> getAllRuleTypesQueries(String loginSource);

	public void addRule(RuleRequestDTO ruleRequest)
			throws RuleEngineParameterValidationException, RuleProcessorException, RuleAlreadyExistsException;

	/**
	 * Returns rule DTO lists keyed by Integer, the same map shape that INotificationService
	 * returns.
	 */
	public Map<Integer, List<RuleDTO>> getRules(String loginSource);

	/**
	 * Returns a RuleEntity rather than void and signals an unknown id through the checked
	 * RuleNotFoundException.
	 */
	public RuleEntity deleteRule(Integer ruleId) throws RuleNotFoundException;

	public void updateRule(Integer ruleId, RuleRequestDTO ruleRequest) throws RuleEngineParameterValidationException,
			RuleNotFoundException, RuleProcessorException, RuleAlreadyExistsException;

	public void validate(RuleRequestDTO ruleRequest)
			throws RuleEngineParameterValidationException, RuleAlreadyExistsException;

	/**
	 * Takes an entity rather than a request DTO and declares no checked exceptions, unlike addRule
	 * and updateRule.
	 */
	public void saveRule(RuleEntity rule);

}
