package com.galrivio.ap.components.ruleEngine.cache;

import com.galrivio.ap.components.ruleEngine.dto.BaseRuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is interface class for the rule chache.This cache is needed to load the
 * set of rules configured in the system to evaluate the rules for the events
 * received.
 */
public interface IRuleCache {

	/**
	 * This methods initializes the loadings of the event rules to the cache
	 * dedicated for this cache
	 */
	void refreshEventRules();

	/**
	 * @return the cached rules as a list per rule type id
	 */
	Map<Integer, List<RuleDTO>> getEventsWithRules();

	/**
	 * Loads the rule cache with the new Rule
	 * 
	 * @param ruleEntity
	 *            - Rule entity, for which the rule is fetched
	 */
	void addNewRule(RuleEntity ruleEntity);

	/**
	 * This API is used to update existing Rule in the cache
	 * 
	 * @param ruleEntity
	 *            - Rule entity, for which the rule is updated
	 */
	void updatedRule(RuleEntity ruleEntity);

	/**
	 * This API is used to delete a Rule from the cache
	 * 
	 * @param ruleEntity
	 *            - Rule entity, for which the rule is deleted
	 */
	void deleteRule(RuleEntity ruleEntity);

	/**
	 * One entry per cached rule across all rule types, holding only the id and the rule type id.
	 */
	List<BaseRuleDTO> getBaseRuleDTOList();

	/**
	 * RuleCache returns its live map, keyed by rule type id and then by rule id. Changes to it act
	 * on the cache itself.
	 */
	ConcurrentHashMap<Integer, Map<Integer, RuleDTO>> getRuleCacheData();

}
