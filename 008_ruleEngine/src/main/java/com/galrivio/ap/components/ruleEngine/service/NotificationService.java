/*
 * Builds the notification rules visible to the logged-in user, grouped by rule type.
 * getAllNotification finds the user's group ids and reads every rule's comma-separated group
 * column into a map from rule id to group ids. It keeps the ids of rules that share a group with
 * the user, reloads those rules and converts them to DTOs. processData then sorts the DTOs into
 * four rule-type lists and passes the map to the localizing converter. The user lookup must
 * succeed before any rule is read; the rule converter is set through setter injection and the
 * other collaborators through field injection.
 */
package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginGroupsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.LocalizedRuleConvertor;
import com.galrivio.ap.components.ruleEngine.converter.RuleConverter;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.exception.InvalidUserException;
import com.galrivio.ap.components.ruleEngine.repository.IRuleRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class NotificationService implements INotificationService {

	@Autowired
	private IApLoginUserProfileRepository userProfileRepository;
	
	@Autowired
	private IApLoginCustomUserDetailsService userService;

	@Autowired
	private IRuleRepository ruleRepository;

	@Autowired
	private LocalizedRuleConvertor localizedRuleConvertor;

	@Autowired
	private IApLoginGroupsRepository apLoginGroupsRepository;

	private RuleConverter convertor;

	private static final Logger LOGGER = LoggerFactory.getLogger(NotificationService.class);

	@Override
	public Map<Integer, List<RuleDTO>> getAllNotification(String locale) throws InvalidUserException {

		// Maps each rule id to the group ids parsed from its groups column; only rules with a
		// non-empty column get an entry.
		Map<Integer, List<Long>> ruleMap = new HashMap<>();

		Long userId= userService.getLoggedInUserId();
		// A null logged-in id ends the call with InvalidUserException before any repository is
		// queried.
		if (ObjectUtils.isEmpty(userId)) {
			if(LOGGER.isErrorEnabled()){
			LOGGER.error("Throwing InvalidUserException");
			}
			throw new InvalidUserException("invalidUserKey", userId);
		}

		// Optional.get throws NoSuchElementException when no profile exists for the id, so a
		// logged-in id without a stored profile fails here instead of returning no rules.
		ApLoginUserProfileEntity loginUserEntity = userProfileRepository.findById(userId).get();
		Set<ApLoginGroupsEntity> groups = loginUserEntity.getGroups();
        List<Long> groupIdList = new ArrayList<Long>();
        // Collects the ids of all groups the user belongs to; these are matched against each
        // rule's parsed group ids below.
        groups.stream().forEach(group -> groupIdList.add(group.getId()));

		List<RuleEntity> rules = ruleRepository.findAll();
		rules.forEach(ruleEntity -> {
			// The groups column is a comma-separated list of group ids, e.g. "3,7" becomes [3, 7].
			// Blank entries or spaces make Long.parseLong throw; a null or empty column names no
			// group, so the rule is skipped.
			if (ObjectUtils.isEmpty(ruleEntity.getGroups())) {
				return;
			}
			String[] splitGroups = ruleEntity.getGroups().split(",");
			List<Long> list = Arrays.asList(splitGroups).stream().map(Long::parseLong).collect(Collectors.toList());
			ruleMap.put(ruleEntity.getId(), list);
		});

        List<Integer> idList = new ArrayList<>();
        // A rule id is added once for each user group it matches, so a user in groups 3 and 7 and
        // a rule whose column is "3,7" put that rule id into the list twice; the list is not
        // deduplicated here.
        groupIdList.forEach( groupId ->
                idList.addAll(
                ruleMap.entrySet().stream().filter(entry -> entry.getValue().contains(groupId))
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toList())
                )
        );

        // The matching rules are loaded a second time by id instead of being reused from the
        // findAll result above.
        List<RuleEntity> ruleEntities = ruleRepository.findAllById(idList);
        List<RuleDTO> dtos = ruleEntities.stream().map( rule -> convertor.convertRuleEntityToRuleDTO(rule))
                .collect(Collectors.toList());

        return processData(dtos,locale);


	}

    /**
     * The returned map always holds all four rule-type keys, with an empty list where no rule
     * matches; rules whose type id is none of the four are dropped.
     */
    private Map<Integer, List<RuleDTO>> processData(List<RuleDTO> ruleDTOlist, String locale) {
        List<RuleDTO> healthList = ruleDTOlist.stream()
                .filter(rule -> rule.getRuleTypeId() == RuleConstants.HEALTH_EVENT_ID)
                .collect(Collectors.toList());

        List<RuleDTO> performaceList = ruleDTOlist.stream()
                .filter(rule -> rule.getRuleTypeId() == RuleConstants.PERFORMANCE_EVENT_ID)
                .collect(Collectors.toList());

        List<RuleDTO> summaryList = ruleDTOlist.stream()
                .filter(rule -> rule.getRuleTypeId() == RuleConstants.SUMMARY_EVENT_ID)
                .collect(Collectors.toList());

        List<RuleDTO> ddList = ruleDTOlist.stream()
                .filter(rule -> rule.getRuleTypeId() == RuleConstants.DD_EVENT_ID)
                .collect(Collectors.toList());

        Map<Integer, List<RuleDTO>> rulesMap = new HashMap<>();
        rulesMap.put(RuleConstants.HEALTH_EVENT_ID, healthList);
        rulesMap.put(RuleConstants.PERFORMANCE_EVENT_ID, performaceList);
        rulesMap.put(RuleConstants.SUMMARY_EVENT_ID, summaryList);
        rulesMap.put(RuleConstants.DD_EVENT_ID, ddList);

        return localizedRuleConvertor.localizedRuleResponse(rulesMap, locale);
    }

    /**
     * Setter injection fills convertor, which getAllNotification uses for every matched rule, so
     * the service needs this setter called before it can convert rules.
     */
    @Autowired
    public void setRuleConverter(RuleConverter ruleConvertor) {
        this.convertor = ruleConvertor;
    }

    /**
     * Replaces the field-injected localizer that processData uses.
     */
    public void setLocalizedRuleConvertor(LocalizedRuleConvertor localizedRuleConvertor) {
        this.localizedRuleConvertor = localizedRuleConvertor;
    }

}
