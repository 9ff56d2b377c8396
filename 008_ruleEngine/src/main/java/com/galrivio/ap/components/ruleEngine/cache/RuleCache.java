package com.galrivio.ap.components.ruleEngine.cache;

import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.RuleConverter;
import com.galrivio.ap.components.ruleEngine.dto.BaseRuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.repository.IRuleRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * This is the implementation class for the rule cache interface. This cache is
 * loaded with the set of rules configured in the systems and placed against
 * the rule type id of the event.This cache should be used to read the rules
 * value related to events, instead of reading the details for each of the
 * events reported
 */
@Component
public class RuleCache implements IRuleCache {
	private static final Logger LOG = LoggerFactory.getLogger(RuleCache.class);
	
	@Autowired
	private IRuleRepository ruleRepository;

	@Autowired
	private RuleConverter ruleConverter;

	/**
	 * Static, so all instances share it. Writes to the outer and inner maps happen under the
	 * static lock. Reads do not take it.
	 */
	private static ConcurrentHashMap<Integer, Map<Integer, RuleDTO>> eventRuleCacheMap = new ConcurrentHashMap<>();

	private final static Object lock = new Object();

	/**
	 * This API loads the rules the rule cache map, this can be called from
	 * other APIs to manipulate the existing cache values. It follows a clear +
	 * add approach to update the cache.
	 */
	@Override
	public void refreshEventRules() {
		/*
		 * clear the rules for the health event
		 */
		clearEventRules(RuleConstants.HEALTH_EVENT_ID);

		/*
		 * clear the rules for the performance event
		 */
		clearEventRules(RuleConstants.PERFORMANCE_EVENT_ID);

		/*
		 * clear the rules for the summary event
		 */
		clearEventRules(RuleConstants.SUMMARY_EVENT_ID);

		/*
		 * clear the rules for the deviceDiscovery event
		 */
		clearEventRules(RuleConstants.DD_EVENT_ID);

		/*
		 * load the rules for the health event
		 */
		loadEventWithRules(RuleConstants.HEALTH_EVENT_ID);

		/*
		 * load the rules for the performance event
		 */
		loadEventWithRules(RuleConstants.PERFORMANCE_EVENT_ID);

		/*
		 * load the rules for the summary event
		 */
		loadEventWithRules(RuleConstants.SUMMARY_EVENT_ID);

		/*
		 * load the rules for the deviceDiscovery event
		 */
		loadEventWithRules(RuleConstants.DD_EVENT_ID);

	}

	@Override
	public Map<Integer, List<RuleDTO>> getEventsWithRules() {
		Map<Integer, List<RuleDTO>> eventRuleMap = new HashMap<>();

		// An empty cache only logs a warning. The caller still gets an empty map.
		if (eventRuleCacheMap.isEmpty() && LOG.isWarnEnabled()) {
			LOG.warn("The Rule cache is empty");
		}

		for (Map.Entry<Integer, Map<Integer, RuleDTO>> entry : eventRuleCacheMap.entrySet()) {
			// A new list is built on each call, but the RuleDTO objects in it are the same
			// instances held in the cache.
			eventRuleMap.put(entry.getKey(), entry.getValue().entrySet().stream().map(m -> m.getValue()).collect(Collectors.toList()));
		}

		return eventRuleMap;
	}

	@Override
	public void addNewRule(RuleEntity ruleEntity) {

		// A rule whose rule type id has no entry in the cache is skipped without notice. Only the
		// four event types loaded in refreshEventRules have entries.
		if (eventRuleCacheMap.containsKey(ruleEntity.getRuleTypeId())) {
			synchronized (lock) {
				if (eventRuleCacheMap.containsKey(ruleEntity.getRuleTypeId())) {
					addNewRuleToCache(ruleEntity);
				}
			}

		}

	}

	@Override
	public void updatedRule(RuleEntity ruleEntity) {
		/*
		 * Check whether the event type already exists in the Hashmap.
		 */
		if (eventRuleCacheMap.containsKey(ruleEntity.getRuleTypeId())) {
			// Only a rule id that is already cached is replaced. An unknown id is not added.
			synchronized (lock) {
				if (eventRuleCacheMap.containsKey(ruleEntity.getRuleTypeId())) {
					/*
					 * replace the particular rule rather than removing the
					 * whole event from the cache.
					 */
					updateRuleInCache(ruleEntity);
				}
			}

		}

	}

	@Override
	public void deleteRule(RuleEntity ruleEntity) {
		if (eventRuleCacheMap.containsKey(ruleEntity.getRuleTypeId())) {
			synchronized (lock) {
				if (eventRuleCacheMap.containsKey(ruleEntity.getRuleTypeId())) {
					deleteRuleFromCache(ruleEntity);
				}
			}

		}

	}

	/**
	 * This nests a second synchronized block on the same lock taken in deleteRule. Java monitors
	 * are reentrant, so the thread does not block itself.
	 */
	private void deleteRuleFromCache(RuleEntity ruleEntity) {

		if (eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).containsKey(ruleEntity.getId())) {
			synchronized (lock) {
				if (eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).containsKey(ruleEntity.getId())) {
					eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).remove(ruleEntity.getId());
				}
			}

		}
	}

	private void updateRuleInCache(RuleEntity ruleEntity) {
		if (eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).containsKey(ruleEntity.getId())) {
			synchronized (lock) {
				if (eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).containsKey(ruleEntity.getId())) {
					eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).remove(ruleEntity.getId());
					eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).put(ruleEntity.getId(), ruleConverter.convertRuleEntityToRuleDTO(ruleEntity));
				}
			}

		}

	}

	private void addNewRuleToCache(RuleEntity ruleEntity) {
		// An id that is already cached is left unchanged. Replacing a rule goes through
		// updatedRule instead.
		if (!eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).containsKey(ruleEntity.getId())) {
			synchronized (lock) {
				if (!eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).containsKey(ruleEntity.getId())) {
					eventRuleCacheMap.get(ruleEntity.getRuleTypeId()).put(ruleEntity.getId(), ruleConverter.convertRuleEntityToRuleDTO(ruleEntity));
				}
			}
		}

	}

	/**
	 * Loads only when the type is absent. This is why refreshEventRules clears all four types
	 * first: without the clear, the old rules would stay.
	 */
	private void loadEventWithRules(Integer ruleTypeId) {
		if (!eventRuleCacheMap.containsKey(ruleTypeId)) {
			synchronized (lock) {
				if (!eventRuleCacheMap.containsKey(ruleTypeId)) {
					eventRuleCacheMap.put(ruleTypeId, getRulesForEvent(ruleTypeId));
				}
			}
		}

	}

	private Map<Integer, RuleDTO> getRulesForEvent(Integer ruleTypeId) {

		// An event type with no rules still gets an empty map, so addNewRule can add rules to that
		// type later.
		Map<Integer, RuleDTO> ruleMap = new ConcurrentHashMap<>();

		List<RuleEntity> ruleEntityList = ruleRepository.getAllRulesByEvent(ruleTypeId);

		if (!ObjectUtils.isEmpty(ruleEntityList)) {

			// Collectors.toMap throws IllegalStateException on two rules with the same id, and
			// NullPointerException on a null DTO.
			ruleMap = new ConcurrentHashMap<>(ruleEntityList.stream().map(ruleEntity -> ruleConverter.convertRuleEntityToRuleDTO(ruleEntity)).collect(Collectors.toMap(RuleDTO::getId, ruleDTO -> ruleDTO)));

		}

		return ruleMap;

	}

	private void clearEventRules(Integer ruleTypeId) {

		if (eventRuleCacheMap.containsKey(ruleTypeId)) {
			synchronized (lock) {
				if (eventRuleCacheMap.containsKey(ruleTypeId)) {
					eventRuleCacheMap.remove(ruleTypeId);
				}
			}
		}
	}

	/**
	 * This method is used to get the base rules details (id and rule type id)
	 * from the rule Cache. This can be used by other modules to read the base
	 * rules details without reading them from the database.
	 */
	@Override
	public List<BaseRuleDTO> getBaseRuleDTOList() {

		// Goes through getEventsWithRules, so an empty cache logs a warning and returns an empty
		// list.
		List<RuleDTO> allRulesData = getEventsWithRules().values().stream().flatMap(Collection::stream).collect(Collectors.toList());

		List<BaseRuleDTO> baseDtoList = new ArrayList<>();
		baseDtoList = allRulesData.stream().map(rule -> {

			BaseRuleDTO baseRuleDTO = new BaseRuleDTO();
			baseRuleDTO.setId(rule.getId());
			baseRuleDTO.setRuleTypeId(rule.getRuleTypeId());

			return baseRuleDTO;
		}).collect(Collectors.toList());

		return baseDtoList;
	}

	@Override
	public ConcurrentHashMap<Integer, Map<Integer, RuleDTO>> getRuleCacheData() {
		return eventRuleCacheMap;
	}

	/**
	 * This is the post construct method which loads the rules cache when the
	 * {@link RuleCache} bean is initialized.
	 */
	@PostConstruct
	public void loadRuleCache() {

		// Runs at bean initialization, so the rule repository must be reachable at startup.
		refreshEventRules();
	}

}
