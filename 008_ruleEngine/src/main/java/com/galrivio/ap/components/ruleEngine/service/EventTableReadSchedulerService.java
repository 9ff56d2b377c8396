package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.ruleEngine.cache.IAttributeValuesCache;
import com.galrivio.ap.components.ruleEngine.cache.IRuleCache;
import com.galrivio.ap.components.ruleEngine.constant.ActionStatus;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.RuleConverter;
import com.galrivio.ap.components.ruleEngine.dto.BaseRuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.ActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.AllSeverityActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.FrequencyEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.IntermediateDataEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineTablePartitionException;
import com.galrivio.ap.components.ruleEngine.processor.EmailAndSmsContent;
import com.galrivio.ap.components.ruleEngine.repository.IActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IAllSeverityHealthActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IIntermediateDataRepository;
import com.galrivio.ap.components.ruleEngine.repository.IRuleRepository;
import com.galrivio.ap.components.ruleEngine.utils.validator.IRuleValidator;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service 
public class EventTableReadSchedulerService implements IEventTableReadSchedulerService {
	
	private static final Logger LOG = LoggerFactory.getLogger(EventTableReadSchedulerService.class);
	/**
	 * Read only by init, so a change after startup does not resize the pool.
	 */
	@Value("${ruleEngineModuleComponent.fixedThreadPoolExecutorSize}")
	private int fixedThreadPoolSize;

	/**
	 * Runs the chunked PROCESSED updates for action_event off the caller's thread.
	 * all_severity_action_event updates run inline instead.
	 */
	private ExecutorService executor;

	@Autowired
	private IApLoginUserProfileRepository userRepository;

	@Autowired
	private EmailAndSmsContent emailAndSmsContent;

	@Autowired
	private IIntermediateDataRepository intermediateDataRepository;

	@Autowired
	private IRuleCache ruleCache;

	@Autowired 
	private IAttributeValuesCache attributeValuesCache;
	
	@Autowired
	private IActionEventRepository actionEventRepository;
	
	@Autowired
	private IAllSeverityHealthActionEventRepository allSeverityActionEventRepo;

	@Autowired
	private IRuleValidator ruleValidator;
	
	@Autowired
	private IRuleRepository ruleRepository;
	
	@Autowired
	private RuleConverter ruleConverter;

	/**
	 * Overwritten at the start of each checkForActionEvents. It is then read, without copying, by
	 * every parallel rule task through saveDataInIntermediateTable.
	 */
	private List<ApLoginUserProfileEntity> userProfileList;
	
	/**
	 * Static, so one lock is shared by all instances. Only health-rule processing takes it, which
	 * means at most one health rule reads and updates its events at a time.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Serialises the UUID generation in getIdForTable, which the parallel recipient streams call
	 * concurrently.
	 */
	private static final Object keyLock = new Object();
	@Autowired
	private IApLoginSettingsService apLoginSettingsService;

	/**
	 * Profiles are loaded once per pass, before any rule runs, so every rule sees the same
	 * recipient snapshot. An exception thrown for one rule escapes the parallel forEach and ends
	 * the pass.
	 */
	@Override
	public void checkForActionEvents() {
		// The original auth provider decides which user profiles can receive notifications.
		String loginSource = apLoginSettingsService.getAuthProvider().getOriginalAuthProvider();

		userProfileList = userRepository.getAllProfiles(loginSource);
		
		List<BaseRuleDTO> baseDTOList=ruleCache.getBaseRuleDTOList();
		
		baseDTOList.parallelStream().forEach(this::checkRuleIdGroupBy);
		
	}

	/**
	 * Picks the event table and the locking for one rule. Health rules whose first severityKey
	 * value is allSeverityKey use all_severity_action_event. Other health rules use action_event
	 * under the same lock. Every other rule type uses action_event with no lock.
	 */
	private void checkRuleIdGroupBy(BaseRuleDTO baseDTO) {
		if(baseDTO.getRuleTypeId() == RuleConstants.HEALTH_EVENT_ID) {
			// The rule must be in the rule cache under its type id with a severityKey attribute
			// that holds at least one value; otherwise this chain throws.
			String severityKeyName=ruleCache.getRuleCacheData().get(baseDTO.getRuleTypeId()).get(baseDTO.getId()).getAttributeData().get("severityKey").getValues().get(0);
			if(severityKeyName.equals("allSeverityKey")) {
				synchronized (lock) {
					List<Integer> partitionKey = new ArrayList<>();
					try {
						// If the partition lookup fails, the error is logged and the list stays
						// empty, so this rule is skipped until the next pass.
						partitionKey = ruleValidator.getRequiredPartitionsForTable("all_severity_action_event");
					} catch (RuleEngineTablePartitionException e) {
						if (LOG.isErrorEnabled()) {
							LOG.error("RULE-ENGINE::Could not get partition for Table:{}",
									"all_severity_action_event");
						}
					}
					if (!ObjectUtils.isEmpty(partitionKey)) {
						// The repository orders results by id descending, so get(0) is the event
						// with the highest id.
						List<AllSeverityActionEvent> allSeverityActionEventList=allSeverityActionEventRepo.findByRuleIdAndActionStatusOrderByIdDesc(baseDTO.getId(),
						ActionStatus.TODO.name(), partitionKey);
						if (!ObjectUtils.isEmpty(allSeverityActionEventList) && !ObjectUtils.isEmpty(allSeverityActionEventList.get(0))) {
							saveDataInIntermediateTable(allSeverityActionEventList.get(0), partitionKey);	
							allSeverityActionEventList = (List<AllSeverityActionEvent>) updateActionEventStatus(allSeverityActionEventList);
							try {
								allSeverityActionEventRepo.saveAll(allSeverityActionEventList);
							} catch (Exception e) {
								if (LOG.isErrorEnabled()) {
									LOG.error("RULE-ENGINE::Could not perform Update operation on Table:{}",
											"all_severity_action_event");
								}
							}
						}
					}
				}
			}else {
				synchronized (lock) {
					updateActionEvents(baseDTO.getId());
				}
			}
		}else {
			updateActionEvents(baseDTO.getId());
		}
	}

	private void updateActionEvents(Integer ruleId) {
		
		List<Integer> partitionKey = new ArrayList<>();
		try {
			partitionKey = ruleValidator.getRequiredPartitionsForTable("action_event");
		} catch (RuleEngineTablePartitionException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("RULE-ENGINE::Could not get partition for Table:{}",
						"action_event");
			}
		}
		if (!ObjectUtils.isEmpty(partitionKey)) {
			List<ActionEvent> actionEventList = actionEventRepository.findByRuleIdAndActionStatusOrderByIdDesc(
					ruleId, ActionStatus.TODO.name(), partitionKey);
			// Re-sorts by capture time, newest first, so get(0) is the latest captured event
			// rather than the highest id.
			List<ActionEvent> sortedActionEventList = actionEventList.stream()
					.sorted((obj1, obj2) -> obj2.getPrimaryKey().getCaptureTime()
							.compareTo(obj1.getPrimaryKey().getCaptureTime()))
					.collect(Collectors.toList());
			
			if (!ObjectUtils.isEmpty(sortedActionEventList) && !ObjectUtils.isEmpty(sortedActionEventList.get(0))) {
				saveDataInIntermediateTable(sortedActionEventList.get(0), partitionKey);
				executor.submit(() -> {
						updateActionEventList(sortedActionEventList);
				});
			}
		}
	}

	private void updateActionEventList(final List<ActionEvent> actionEventList) {
		List<ActionEvent> tempList = null;
		for (int i = 0; i < actionEventList.size(); i += RuleConstants.ACTION_EVENT_LISTSIZE) {
			tempList = new ArrayList<>();
			tempList.addAll(actionEventList.subList(i, Math.min(i + RuleConstants.ACTION_EVENT_LISTSIZE, actionEventList.size())));
			tempList = (List<ActionEvent>) updateActionEventStatus(tempList);
			try {
				actionEventRepository.saveAll(tempList);
			} catch (Exception e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("RULE-ENGINE::Could not perform Update operation on Table:{}",
							"action_event");
				}
			}
		}
	}

	/**
	 * Builds the notification text once from this event, picks recipient profiles by group ids
	 * (and, for DD events, by recipient names), adds external email rows for DD rules, and saves
	 * one intermediate row per recipient.
	 */
	private void saveDataInIntermediateTable(BaseActionEvent baseActionEvent,
			List<Integer> partitionKey) {
		// groups is a comma-separated list of numeric ids with duplicates dropped, e.g. "3,5,3"
		// gives [3, 5]. A non-numeric entry throws NumberFormatException; a null or empty column
		// names no group.
		List<Long> groupIds = ObjectUtils.isEmpty(baseActionEvent.getGroups()) ? new ArrayList<>()
				: Arrays.asList(baseActionEvent.getGroups().split(",")).stream().distinct().map(Long::valueOf)
				.collect(Collectors.toList());
		StringBuilder sbEmailBody = new StringBuilder();
		StringBuilder sbSmsBody = new StringBuilder();
		
		Integer ruleId = baseActionEvent.getRuleId();
		// The rule is read from the repository rather than the cache. Optional.get throws
		// NoSuchElementException if the id no longer exists.
		RuleEntity ruleEntity = ruleRepository.findById(ruleId).get();
		RuleDTO ruleDTO = ruleConverter.convertRuleEntityToRuleDTO(ruleEntity);
		// The rule must carry a recipientKey attribute. Its values are matched against group
		// display names and, for DD events, usernames.
		List<String> recipientName=ruleDTO.getAttributeData().get("recipientKey").getValues();
		
		// The event type id is passed as the rule type, and the bodies are built once and copied
		// into every recipient's row.
		buildNotificationData(sbEmailBody, sbSmsBody, baseActionEvent, baseActionEvent.getEventTypeId(), partitionKey);
		// When no profiles were loaded, nothing is saved for this event, including the external
		// userEmailKey rows inside this block.
		if (!ObjectUtils.isEmpty(userProfileList)) {
			Set<ApLoginUserProfileEntity> userList = null;
				// For a DD event, a user qualifies through a group that is both in the event's
				// groups and named in recipientKey. Any user whose username is in recipientKey is
				// also added, with or without a group match.
				if (baseActionEvent.getEventTypeId() == RuleConstants.DD_EVENT_ID) {
					userList = userProfileList.stream().filter(user -> user.getGroups().stream()
							.anyMatch(group -> groupIds.contains(group.getId()) &&
									recipientName.contains(group.getDisplayName()))).collect(Collectors.toSet());
					
					Set<ApLoginUserProfileEntity> filteredUserList = userProfileList.stream()
					   .filter(user -> 
					   	recipientName.stream().anyMatch(recipient -> 
					   	recipient.equals(user.getUsername()))).collect(Collectors.toSet());
					userList.addAll(filteredUserList);
			} else {
					// For other event types, any shared group id qualifies, and recipientKey is
					// ignored. An empty groups column selects nobody.
					userList = userProfileList.stream().filter(user ->
					user.getGroups().stream().anyMatch(group -> groupIds.contains(group.getId())))
							.collect(Collectors.toSet());
			}
			
			List<IntermediateDataEntity> dataEntityList = userList.parallelStream()
					.map(userProfile -> convertBaseActionEventToIntermediateDataEntity(baseActionEvent, userProfile,
							sbEmailBody, sbSmsBody))
					.collect(Collectors.toList());
					// DD rules with a userEmailKey attribute get one extra row per listed email,
					// with no phone number and no profile lookup.
					if (baseActionEvent.getEventTypeId() == RuleConstants.DD_EVENT_ID && !ObjectUtils.isEmpty(ruleDTO.getAttributeData().get("userEmailKey"))) {
						List<String> additionalUsersEmail = ruleDTO.getAttributeData().
								get("userEmailKey").getValues();
						for (String email : additionalUsersEmail) {
							dataEntityList.add(convertBaseActionEventToIntermediateDataEntityForExternalUser(baseActionEvent,
								 email, sbEmailBody, sbSmsBody));
						}
					}
			if (!ObjectUtils.isEmpty(dataEntityList)) {
				saveEntity(dataEntityList);
			}
		}
	}

	/**
	 * Saves in chunks of 10; a failed chunk is logged and rethrown, so the events stay TODO.
	 */
	private void saveEntity(final List<IntermediateDataEntity> dataEntityList) {
		List<IntermediateDataEntity> tempList = null;
		// For example, 25 rows go out as 10, 10 and 5. Chunks saved before a failing one are not
		// rolled back here.
		for (int i = 0; i < dataEntityList.size(); i += 10) {
			tempList = new ArrayList<>();
			tempList.addAll(dataEntityList.subList(i, Math.min(i + 10, dataEntityList.size())));
			try {
				intermediateDataRepository.saveAll(tempList);
			} catch (Exception e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("RULE-ENGINE::Could not perform Save operation on Table:{}",
							"intermediate_data");
				}
				throw e;
			}
		}
	}

	/**
	 * Fetches the row count for health, performance or DD types; any other type keeps 0. The count
	 * and the event drive both message bodies.
	 */
	private void buildNotificationData(StringBuilder sbEmailBody, StringBuilder sbSmsBody, BaseActionEvent actionEvent,
			Integer ruleTypeId, List<Integer> partitionKey) {
		
		Integer rowCount = 0;
		if (ruleTypeId == RuleConstants.HEALTH_EVENT_ID) {
			rowCount = emailAndSmsContent.getHealthActionEventCount(actionEvent, partitionKey);
		} else if (ruleTypeId == RuleConstants.PERFORMANCE_EVENT_ID) {
			rowCount = emailAndSmsContent.getPerformanceActionEventCount(actionEvent, partitionKey);
		}else if (ruleTypeId == RuleConstants.DD_EVENT_ID) {
			rowCount = emailAndSmsContent.getDDActionEventCount(actionEvent, partitionKey);
		}
		 // Stored on the event so that every converted intermediate row copies the same count.
		 actionEvent.setNotificationCount(rowCount);
		sbEmailBody.append(emailAndSmsContent.getEmailMessageBody(ruleTypeId, actionEvent, rowCount));
		sbSmsBody.append(emailAndSmsContent.getSmsMessageBody(ruleTypeId, actionEvent, rowCount));
	}

	/**
	 * Builds a row for an address that has no profile. The phone number is left unset, and the
	 * frequency always comes from the dynamic "h:m" value whatever the event type.
	 */
	private IntermediateDataEntity convertBaseActionEventToIntermediateDataEntityForExternalUser(BaseActionEvent baseActionEvent,
			 String email, StringBuilder sbEmailBody,
			StringBuilder sbSmsBody) {
		IntermediateDataEntity dataEntity = new IntermediateDataEntity();
		dataEntity.setEmailDetails(sbEmailBody.toString());
		dataEntity.setSmsDetails(sbSmsBody.toString());
		dataEntity.setRuleId(baseActionEvent.getRuleId());
		dataEntity.setEmailAddress(email);
		dataEntity.setFrequency(getDynamicFrequencyValueInSeconds(baseActionEvent.getDynamicFrequencyValue()));
		dataEntity.setEventTypeId(baseActionEvent.getEventTypeId());
		dataEntity.setNotificationTitle(baseActionEvent.getNotificationTitle());
		dataEntity.setRecipientValue(baseActionEvent.getRecipientValue());
		dataEntity.setSystemLabel(StringUtils.isEmpty(baseActionEvent.getSystemLabel())
				? baseActionEvent.getSystemName()
				: baseActionEvent.getSystemLabel());
		dataEntity.setNotificationTypeKey(baseActionEvent.getNotificationTypeKey());
		dataEntity.setHealthRuleSeverityTypeKey(baseActionEvent.getHealthRuleSeverityTypeKey());
		dataEntity.setNotificationCount(baseActionEvent.getNotificationCount());
		// The capture time is the current UTC instant, and the hourly partition key is derived
		// from it, so rows land in the partition of the hour they were written.
		dataEntity.getPrimaryKey().setCaptureTime(Clock.systemUTC().instant());
		dataEntity.getPrimaryKey().setPartitionKey(
				ruleValidator.generateHourlyPartitionKey(dataEntity.getPrimaryKey().getCaptureTime()));
		dataEntity.getPrimaryKey().setId(getIdForTable());
		return dataEntity;
	}
	/**
	 * Builds one row per profile. Email and phone come from the profile, and frequency is chosen
	 * by event type.
	 */
	private IntermediateDataEntity convertBaseActionEventToIntermediateDataEntity(BaseActionEvent baseActionEvent,
			ApLoginUserProfileEntity userProfile, StringBuilder sbEmailBody,
			StringBuilder sbSmsBody) {
		IntermediateDataEntity dataEntity = new IntermediateDataEntity();
		dataEntity.setEmailDetails(sbEmailBody.toString());
		// DD SMS text longer than 140 characters is replaced with a fixed pointer message. The
		// email keeps the full body.
		if (baseActionEvent.getEventTypeId() == RuleConstants.DD_EVENT_ID && sbSmsBody.toString().length()> 140) {
			dataEntity.setSmsDetails("Login to the FA application for more details");
		} else {
			dataEntity.setSmsDetails(sbSmsBody.toString());
		}
		dataEntity.setRuleId(baseActionEvent.getRuleId());
		dataEntity.setEmailAddress(userProfile.getEmail());
		dataEntity.setPhoneNumber(userProfile.getPhone());
		// DD events take their frequency from the "h:m" dynamic value; the others look up the
		// frequency id in the attribute cache.
		if (baseActionEvent.getEventTypeId() == RuleConstants.DD_EVENT_ID) {
			dataEntity.setFrequency(getDynamicFrequencyValueInSeconds(baseActionEvent.getDynamicFrequencyValue()));
		} else {
			dataEntity.setFrequency(getFrequencyValueInSeconds(baseActionEvent.getFrequencyId()));
		}
		dataEntity.setEventTypeId(baseActionEvent.getEventTypeId());
		dataEntity.setNotificationTitle(baseActionEvent.getNotificationTitle());
		dataEntity.setRecipientValue(baseActionEvent.getRecipientValue());
		dataEntity.setSystemLabel(StringUtils.isEmpty(baseActionEvent.getSystemLabel())
				? baseActionEvent.getSystemName()
				: baseActionEvent.getSystemLabel());
		dataEntity.setNotificationTypeKey(baseActionEvent.getNotificationTypeKey());
		dataEntity.setHealthRuleSeverityTypeKey(baseActionEvent.getHealthRuleSeverityTypeKey());
		dataEntity.setNotificationCount(baseActionEvent.getNotificationCount());
		dataEntity.getPrimaryKey().setCaptureTime(Clock.systemUTC().instant());
		dataEntity.getPrimaryKey().setPartitionKey(
				ruleValidator.generateHourlyPartitionKey(dataEntity.getPrimaryKey().getCaptureTime()));
		dataEntity.getPrimaryKey().setId(getIdForTable());
		return dataEntity;
	}
	
	/**
	 * Returns a new random UUID string per row for the primary key id.
	 */
	private String getIdForTable() {
		synchronized (keyLock) {
			return UUID.randomUUID().toString();
		}
	}

	/**
	 * Searches the cached frequencyKey attribute values for the given id and returns its seconds
	 * value. It returns 0 when nothing matches or the value is empty.
	 */
	private Integer getFrequencyValueInSeconds(Integer frequencyId) {
		Optional<FrequencyEntity> frequencyEntity = (Optional<FrequencyEntity>) attributeValuesCache.getAttributeValues()
				.get("frequencyKey").stream()
				.filter(frequencyObj -> frequencyObj.getId() == frequencyId).findFirst();
		return frequencyEntity.isPresent() && !ObjectUtils.isEmpty(frequencyEntity.get().getFrequencyValueInSec())
				? frequencyEntity.get().getFrequencyValueInSec().intValue()
				: 0;
	}

	// Converts a frequency given as "hours:minutes" into seconds
	private Integer getDynamicFrequencyValueInSeconds(String frequencyValue) {
		String[] components = frequencyValue.split(":");

		// For example, "01:30" gives 1 * 3600 + 30 * 60 = 5400. Parts after the second are
		// ignored. A value without a colon throws ArrayIndexOutOfBoundsException, and a non-number
		// throws NumberFormatException.
		int hours = Integer.parseInt(components[0]);
		int minutes = Integer.parseInt(components[1]);

		int totalSeconds = hours * 3600 + minutes * 60;
		return totalSeconds;	
		}

	

	/**
	 * Sets PROCESSED on the same event objects in place and returns them in a new list, which
	 * callers cast back to the concrete event type.
	 */
	private List<? extends BaseActionEvent> updateActionEventStatus(List<? extends BaseActionEvent> actionEventList) {
		return actionEventList.parallelStream().map(actionEvent -> {
			actionEvent.setActionStatus(ActionStatus.PROCESSED.name());
			return actionEvent;
		}).collect(Collectors.toList());
	}

	/**
	 * Only takes effect if called before init creates the pool.
	 */
	public void setFixedThreadPoolSize(int fixedThreadPoolSize) {
		this.fixedThreadPoolSize = fixedThreadPoolSize;
	}
	/**
	 * Runs once after injection. The pool's size is fixed from fixedThreadPoolSize at this point.
	 */
	@PostConstruct
	public void init() {
		executor = Executors.newFixedThreadPool(fixedThreadPoolSize);
	}
}
