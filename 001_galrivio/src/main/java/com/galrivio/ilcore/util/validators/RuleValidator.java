/*
 * Checks that the login groups, system, device and device group named by a rule request or by
 * stored rules exist in the current configuration, then turns notification events that match rules
 * into ActionEvent rows. composeActionEventAndSave filters rules through validateRuleDTO and
 * addRuleDTOToList, sends each rule and event pair through filterEventsForAction to the health,
 * performance or summary builder, and hands the flattened result to a fixed thread pool that saves
 * it in retried batches. The severity, level and timing lookups all read lists from the shared
 * attribute-values cache under the keys "severityKey", "levelKey" and "timingKey". The same
 * component also reads partition names for rule-engine tables and checks notification-type
 * licenses. init must run before composeActionEventAndSave submits work, because the executor is
 * created there.
 */
package com.galrivio.ilcore.util.validators;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.service.IApLoginGroupService;
import com.galrivio.ap.components.ruleEngine.cache.IAttributeValuesCache;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.dto.AttributeValuesCustomObject;
import com.galrivio.ap.components.ruleEngine.dto.AttributeValuesDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.ActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.AllSeverityActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.LevelEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.SeverityEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.TimingEntity;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineTablePartitionException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.components.ruleEngine.repository.IActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IAllSeverityHealthActionEventRepository;
import com.galrivio.ap.components.ruleEngine.utils.validator.IRuleValidator;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.model.NotificationEventDetailsDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.hibernate.partition.IPartitionManagementDao;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.util.CommonUtils;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.ILicenseProductUtil;

import java.sql.BatchUpdateException;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Spring creates one instance of this component by default, so the executor, the lock and the
 * injected services are shared by every caller and every thread.
 */
@Component
public class RuleValidator implements IRuleValidator {

	private static final Logger LOG = LoggerFactory.getLogger(RuleValidator.class);
	/**
	 * Static monitor held only inside getIdForTable, so UUID generation is serialised across all
	 * instances and threads.
	 */
	private static final Object lock = new Object();

	/**
	 * Null until init runs, then reused for every save job, so saves finish after
	 * composeActionEventAndSave has returned and their outcome never reaches its caller.
	 */
	private ExecutorService executor;

	/**
	 * Passed to Executors.newFixedThreadPool in init; a value below 1 makes that call throw
	 * IllegalArgumentException during startup.
	 */
	@Value(value = "${ruleEngineModuleComponent.fixedThreadPoolExecutorSize}")
	private int fixedThreadPoolSize;

	/**
	 * Wraps each batch save in saveEntity; how many attempts are made and which failures are
	 * retried are set on this named bean, not here.
	 */
	@Resource(name = "lockAcquisitionRetry")
	private RetryTemplate lockAcquisitionRetry;

	@Autowired
	private ISystemConfigurationCache systemConfigCache;

	@Autowired
	private IApLoginGroupService loginGroupService;

	@Autowired
	private IFacilityService facilityService;

	@Autowired
	private IActionEventRepository actionEventRepository;

	@Autowired
	private IAllSeverityHealthActionEventRepository allSeverityHealthActionEventRepository;

	/**
	 * Holds raw lists keyed by attribute name; each lookup below casts its list to the entity type
	 * it expects, so a list of another type fails with ClassCastException only when an element is
	 * read.
	 */
	@Autowired
	private IAttributeValuesCache attributeValueCache;

	@Autowired
	private ILocalizedMessagesService localizationService;

	@Autowired
	private IPartitionManagementDao partitionManagementDao;

	@Autowired
	private ILicenseProductUtil licenseService;

	/**
	 * Keyspace passed to partitionManagementDao by both partition methods.
	 */
	@Value(value = "${ruleEngineModuleComponent.database.ruleEngineKeySpace}")
	private String ruleEngineKeySpace;
	
	/**
	 * Used only by notificationTypeLicenseValidation; composeActionEventAndSave checks its feature
	 * through licenseService instead.
	 */
	@Autowired
	private ILicenseService license;

	/**
	 * to validate RuleRequestDTO object
	 * 
	 * @param ruleRequestDTO - RuleRequestDTO
	 * @throws RuleProcessorException - RuleProcessorException
	 */
	@Override
	public void validateRuleRequestDTO(final RuleRequestDTO ruleRequestDTO) throws RuleProcessorException {
		try {
			// The facility id "1" is fixed here, and the returned config supplies the facility id
			// for the system lookup further down.
			FacilityConfigDTO facilityConfigDTO = facilityService.getFacilityDTO("1");
			// Takes the first attribute whose key equals "recipientKey" ignoring case, so any
			// later duplicates are ignored; an attribute with a null key throws
			// NullPointerException, which the catch below rewraps.
			Optional<AttributeValuesDTO> groupAttribute = ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto -> ruleDto.getAttributeKey().equalsIgnoreCase("recipientKey"))
					.findFirst();
			// Only a missing recipient attribute produces groupAttributeNotPresentKey; a present
			// one goes on to the group check.
			if (groupAttribute.isPresent()) {
				if (groupAttribute.isEmpty())
					throw new RuleProcessorException("groupAttributeNotPresentKey", null);
			} else {
				throw new RuleProcessorException("groupAttributeNotPresentKey", null);
			}
			// Every id in valuesId must match a login group id compared as a string; for valuesId
			// [3, 7] and groups {3, 5} the check throws userGrpNotFound for 7, and an empty group
			// list throws userGrpReturnEmptyInDB before any id is compared.
			checkLoginGroupExist(groupAttribute.get().getValuesId(), getGroupIDSet(loginGroupService.getGroups()));

			Optional<AttributeValuesDTO> systemAttribute = ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto -> ruleDto.getAttributeKey().equalsIgnoreCase("systemKey"))
					.findFirst();
			if (systemAttribute.isPresent()) {
				if (systemAttribute.isEmpty())
					throw new RuleProcessorException("systemAttributeNotPresentKey", null);
			} else {
				throw new RuleProcessorException("systemAttributeNotPresentKey", null);
			}

			// Only the first system id is checked; an empty valuesId list throws
			// IndexOutOfBoundsException, which the catch below turns into a
			// RuleProcessorException.
			ISystemConfig systemConfig = checkSystemExist(facilityConfigDTO.getFacilityId(),
					systemAttribute.get().getValuesId().get(0));
			// checkSystemExist converts only cache exceptions, so a null config returned by the
			// cache is caught here as systemNotFound.
			if (ObjectUtils.isEmpty(systemConfig))
				throw new RuleProcessorException("systemNotFound",
						systemAttribute.get().getValuesId().get(0));

			// The device attribute is optional; when present, its first id must be a key of the
			// system's device map, and a null or empty map fails with deviceEmptyInCache.
			Optional<AttributeValuesDTO> deviceAttribute = ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto -> ruleDto.getAttributeKey().equalsIgnoreCase("deviceKey"))
					.findFirst();
			if (deviceAttribute.isPresent()) {
				if (!deviceAttribute.isEmpty())
					checkDeviceExist(deviceAttribute.get().getValuesId().get(0),
							systemConfig.getDevices() != null ? systemConfig.getDevices().keySet() : null);
			}

			// Device groups follow the same rule as devices, checked against the system's
			// device-group map.
			Optional<AttributeValuesDTO> deviceGrpAttribute = ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto -> ruleDto.getAttributeKey().equalsIgnoreCase("deviceGroupKey"))
					.findFirst();
			if (deviceGrpAttribute.isPresent()) {
				if (!deviceGrpAttribute.isEmpty())
					checkDeviceGroupExist(deviceGrpAttribute.get().getValuesId().get(0),
							systemConfig.getDeviceGroups() != null ? systemConfig.getDeviceGroups().keySet() : null);
			}

		} catch (Exception e) {
			// Every failure, including the RuleProcessorExceptions thrown above, is rethrown with
			// the caught message and a null argument, so the id attached to the original exception
			// is not passed on.
			LOG.trace(e.getMessage(), e);
			throw new RuleProcessorException(e.getMessage(), null);
		}
	}

	/**
	 * The filtering and the health, performance and summary matching run on the calling thread and
	 * the common fork-join pool; only the batch save of ActionEvents runs later on the executor.
	 */
	@Override
	public void composeActionEventAndSave(final List<RuleDTO> ruleDTOList,
			final List<NotificationEventDetailsDTO> eventList, final Integer eventId, final Integer systemId)
			throws RuleProcessorException {

		// Without the CONFIG_NOTIFICATION feature nothing is matched and nothing is saved.
		if (!licenseService.hasFeature("CONFIG_NOTIFICATION")) {
			return;
		}

		// Rules that reference a group, system, device or device group that no longer exists are
		// logged and dropped here rather than thrown.
		List<RuleDTO> filteredRuleList = validateRuleDTO(ruleDTOList);

		if (ObjectUtils.isEmpty(filteredRuleList)) {
			LOG.debug("No matching rules for systemId {}", systemId);
			return;
		}

		// Yields one inner list per surviving rule; a null from filterEventsForAction means no
		// match and is removed, so an inner list can be empty. All-severity health rules save
		// their rows during this step, and their inner lists stay empty.
		List<List<ActionEvent>> listOfActionEventLists = filteredRuleList.parallelStream().map(
				(rule) -> eventList.parallelStream().map((event) -> filterEventsForAction(rule, event, eventId))
						.filter(obj -> !ObjectUtils.isEmpty(obj)).collect(Collectors.toList()))
				.collect(Collectors.toList());

		if (ObjectUtils.isEmpty(listOfActionEventLists)) {
			LOG.debug("No matching rules for systemId {}", systemId);
			return;
		}

		executor.submit(() -> {
			// The inner lists can all be empty even when the outer list is not, so the emptiness
			// check on the flattened list is what stops an empty save.
			List<ActionEvent> actionEventList = listOfActionEventLists.stream().flatMap(Collection::stream)
					.collect(Collectors.toList());
			if (!ObjectUtils.isEmpty(actionEventList))
				saveEntity(actionEventList);

			if (LOG.isDebugEnabled())
				LOG.debug("Events added for {} for {}", eventId, systemId);
		});
	}

	/**
	 * Saves in chunks of RuleConstants.ACTION_EVENT_LISTSIZE; with 250 events and a chunk size of
	 * 100 the ranges are 0–99, 100–199 and 200–249, the last cut short by Math.min.
	 */
	private void saveEntity(final List<ActionEvent> actionEventList) {
		for (int i = 0; i < actionEventList.size(); i = i + RuleConstants.ACTION_EVENT_LISTSIZE) {
			// Copying the subList gives the batch its own list instead of a view backed by the
			// full list.
			final List<ActionEvent> tempList = new ArrayList<>(actionEventList.subList(i,
					Math.min(i + RuleConstants.ACTION_EVENT_LISTSIZE, actionEventList.size())));
			try {
				// Each batch is retried on its own; a batch that still fails is logged and skipped
				// while later batches are still attempted, so a call can save only part of the
				// rows.
				lockAcquisitionRetry.execute(new RetryCallback<Void, BatchUpdateException>() {
					@Override
					public Void doWithRetry(final RetryContext context) throws BatchUpdateException {
						actionEventRepository.saveAll(tempList);
						return null;
					}
				});
			} catch (BatchUpdateException | RuntimeException e) {
				LOG.error("Error while saving Action Event entity {}", e.getMessage());
			}
		}
	}

	/**
	 * validates RuleDto object
	 * 
	 * @param ruleDTOList - List(RuleDto)
	 * @throws RuleProcessorException - RuleProcessorException
	 */
	private List<RuleDTO> validateRuleDTO(final List<RuleDTO> ruleDTOList) throws RuleProcessorException {
		// A rule survives only when addRuleDTOToList accepts its attribute map; the order of the
		// input list is kept.
		List<RuleDTO> filteredRuleList = new ArrayList<>();
		try {
			FacilityConfigDTO facilityConfigDTO = facilityService.getFacilityDTO("1");
			for (RuleDTO ruleDTO : ruleDTOList) {
				boolean addFlag = addRuleDTOToList(ruleDTO.getAttributeData(), facilityConfigDTO.getFacilityId());
				if (addFlag)
					filteredRuleList.add(ruleDTO);
			}
		} catch (BaseException e) {
			LOG.trace(e.getMessage(), e);
			// addRuleDTOToList catches its own exceptions, so a BaseException here comes from the
			// facility lookup and becomes facilityNotPresentKey.
			throw new RuleProcessorException("facilityNotPresentKey", null);
		}
		return filteredRuleList;
	}

	private ActionEvent filterEventsForAction(final RuleDTO rule, final NotificationEventDetailsDTO event,
			final Integer eventId) {
		ActionEvent actionEvent = null;
		// eventId selects the builder; any other id leaves the result null, and
		// composeActionEventAndSave drops it.
		if (eventId == RuleConstants.HEALTH_EVENT_ID)
			actionEvent = getHealthActionEvent(rule, event, eventId);
		else if (eventId == RuleConstants.PERFORMANCE_EVENT_ID)
			actionEvent = getPerformanceActionEvent(rule, event, eventId);
		else if (eventId == RuleConstants.SUMMARY_EVENT_ID)
			actionEvent = getSummaryActionEvent(rule, event, eventId);

		return actionEvent;
	}

	/**
	 * to get Health Action Event; for an all-severity rule the event is saved
	 * directly and null is returned
	 * 
	 * @param rule    - RuleDTO obj
	 * @param event   - NotificationEventDetailsDTO obj
	 * @param eventId - Integer
	 * @return - ActionEvent obj
	 */
	private ActionEvent getHealthActionEvent(final RuleDTO rule, final NotificationEventDetailsDTO event,
			final Integer eventId) {
		// The rule's severity is the first id of its severityKey attribute; when it equals the
		// cached id for "allSeverity", the event is saved straight to the all-severity repository
		// and null is returned, so it never reaches the batch save.
		ActionEvent actionEvent = null;
		if ((rule.getAttributeData().get("severityKey").getIds().get(0)
				.intValue() == getIdForSeverity("allSeverity"))) {
			createHealthEventAllSeverityActionEvent(rule, event, eventId);
		} else {
			// Otherwise the event matches only when its severity text maps to the same id; a
			// severity the cache does not know gives null here, and intValue then throws
			// NullPointerException out of the stream in composeActionEventAndSave.
			if (getIdForSeverity(event.getSeverity())
					.intValue() == rule.getAttributeData().get("severityKey")
							.getIds().get(0).intValue()) {
				actionEvent = createActionEvent(rule, event, eventId);

				// The actual key is looked up from the event's severity text, the rule key from
				// the rule's severity id.
				actionEvent.setActualSeverityTypeKey(getKeyForSeverity(event.getSeverity()));

				actionEvent.setHealthRuleSeverityTypeKey(getKeyForSeverityId(
						rule.getAttributeData().get("severityKey").getIds()
								.get(0).intValue()));
			}
		}
		return actionEvent;
	}

	/**
	 * to get key for severity
	 * 
	 * @param severityConstant - severityEntity's severity
	 * @return - String
	 */
	private String getKeyForSeverity(String severityConstant) {
		// Spaces are removed from the input before a case-insensitive compare, so "Very High"
		// matches a constant "VERYHIGH"; the first match wins, no match returns null, and a null
		// input throws NullPointerException.
		String key = null;
		List<SeverityEntity> severityEntityList = (List<SeverityEntity>) attributeValueCache.getAttributeValues()
				.get("severityKey");
		Optional<SeverityEntity> severityObj = severityEntityList.stream().filter(severityEntity -> severityEntity
				.getSeverityConstant().equalsIgnoreCase((severityConstant.replaceAll(" ", "")))).findFirst();
		if (!severityObj.isEmpty() && severityObj.isPresent()) {
			key = severityObj.get().getKey();
		}
		return key;
	}

	/**
	 * to get integer value for severity
	 * 
	 * @param severityConstant - severityEntity's severity
	 * @return - Integer
	 */
	private Integer getIdForSeverity(String severityConstant) {
		// Same lookup as getKeyForSeverity, returning the entity id instead of its key.
		Integer id = null;
		List<SeverityEntity> severityEntityList = (List<SeverityEntity>) attributeValueCache.getAttributeValues()
				.get("severityKey");
		Optional<SeverityEntity> severityObj = severityEntityList.stream().filter(severityEntity -> severityEntity
				.getSeverityConstant().equalsIgnoreCase((severityConstant.replaceAll(" ", "")))).findFirst();
		if (!severityObj.isEmpty() && severityObj.isPresent()) {
			id = severityObj.get().getId();
		}
		return id;
	}

	/**
	 * to get String value of severity id
	 * 
	 * @param severityId - severityEntity's id
	 * @return - String
	 */
	private String getKeyForSeverityId(Integer severityId) {
		// Finds the first severity entity by id rather than by name and returns its key, or null
		// when none matches.
		String key = null;
		List<SeverityEntity> severityEntityList = (List<SeverityEntity>) attributeValueCache.getAttributeValues()
				.get("severityKey");
		Optional<SeverityEntity> severityObj = severityEntityList.stream()
				.filter(severityEntity -> severityEntity.getId() == severityId).findFirst();
		if (!severityObj.isEmpty() && severityObj.isPresent()) {
			key = severityObj.get().getKey();
		}
		return key;
	}

	/**
	 * to get PerformanceActionEvent obj
	 * 
	 * @param rule    - RuleDTO obj
	 * @param event   - NotificationEventDetailsDTO obj
	 * @param eventId - Integer
	 * @return - ActionEvent obj
	 */
	private ActionEvent getPerformanceActionEvent(final RuleDTO rule, final NotificationEventDetailsDTO event,
			final Integer eventId) {
		// A rule without a levelKey attribute gets a null level, which
		// getLevelBasedPerformanceActionEvent treats as no match.
		String level = rule.getAttributeData().containsKey("levelKey")
				? getEventLevelTypeValue(
						rule.getAttributeData().get("levelKey").getIds()
								.get(0).intValue())
				: null;
		return getLevelBasedPerformanceActionEvent(level, rule, event, eventId);
	}

	/**
	 * to return level type obj based on the level id
	 * 
	 * @param id - integer
	 * @return - string
	 */
	private String getEventLevelTypeValue(Integer id) {
		// Returns the label with spaces removed and upper-cased, so "Device Group" becomes
		// "DEVICEGROUP", the form the switch in getLevelBasedPerformanceActionEvent expects; an
		// unknown id returns null.
		String levelValue = null;
		List<LevelEntity> levelEntityList = (List<LevelEntity>) attributeValueCache.getAttributeValues()
				.get("levelKey");
		Optional<LevelEntity> levelObj = levelEntityList.stream()
				.filter(levelEntity -> levelEntity.getId() == id.intValue()).findFirst();
		if (!levelObj.isEmpty() && levelObj.isPresent()) {
			levelValue = levelObj.get().getLabel().replaceAll(" ", "").toUpperCase();
		}
		return levelValue;
	}

	/**
	 * to get PerformanceActionEvent obj bsed on the given level (System, Device, or
	 * Device Group)
	 * 
	 * @param level   - String
	 * @param rule    - RuleDTO obj
	 * @param event   - NotificationEventDetailsDTO obj
	 * @param eventId - Integer
	 * @return - ActionEvent obj
	 */
	private ActionEvent getLevelBasedPerformanceActionEvent(final String level, final RuleDTO rule,
			final NotificationEventDetailsDTO event, final Integer eventId) {
		ActionEvent actionEvent = null;
		// Each case needs the event type to equal the level ignoring case and the rule's id for
		// that level to equal the event's id parsed from text; for level "DEVICE", event type
		// "device", rule deviceKey id 12 and event id "12", the pair matches. A non-numeric event
		// id throws NumberFormatException.
		if (!StringUtils.isEmpty(level)) {
			switch (level) {
			case "SYSTEM":
				if (event.getType().equalsIgnoreCase(level)
						&& (rule.getAttributeData().get("systemKey")
								.getIds().get(0).intValue() == Integer.valueOf(event.getSystemOrDeviceOrDeviceGroupId())
										.intValue()))
					actionEvent = getTypeBasedPerformanceActionEvent(rule, event, eventId, "systemKey");
				break;
			case "DEVICE":
				if (event.getType().equalsIgnoreCase(level)
						&& (rule.getAttributeData().get("deviceKey")
								.getIds().get(0).intValue() == Integer.valueOf(event.getSystemOrDeviceOrDeviceGroupId())
										.intValue()))
					actionEvent = getTypeBasedPerformanceActionEvent(rule, event, eventId, "deviceKey");
				break;
			case "DEVICEGROUP":
				if (event.getType().equalsIgnoreCase(level)
						&& (rule.getAttributeData().get("deviceGroupKey")
								.getIds().get(0).intValue() == Integer.valueOf(event.getSystemOrDeviceOrDeviceGroupId())
										.intValue()))
					actionEvent = getTypeBasedPerformanceActionEvent(rule, event, eventId,
							"deviceGroupKey");
				break;
			default:
				// Invalid performance level
			}
		}
		return actionEvent;
	}

	/**
	 * to get PerformanceActionEvent obj when the rule's type matches the event's
	 * type
	 * 
	 * @param rule         - RuleDTO obj
	 * @param event        - NotificationEventDetailsDTO obj
	 * @param eventId      - Integer
	 * @param levelTypeKey - String
	 * @return - ActionEvent obj
	 */
	private ActionEvent getTypeBasedPerformanceActionEvent(final RuleDTO rule, final NotificationEventDetailsDTO event,
			final Integer eventId, final String levelTypeKey) {
		// A rule without typeKey never matches; otherwise its first type id must equal the event's
		// typeEnumId parsed as an integer.
		ActionEvent actionEvent = null;
		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("typeKey"))
				&& (rule.getAttributeData().get("typeKey").getIds().get(0)
						.intValue() == Integer.valueOf(event.getTypeEnumId()).intValue())) {
			actionEvent = createActionEvent(rule, event, eventId);
			actionEvent.setTypeValue(rule.getAttributeData().get("typeKey")
					.getValues().get(0));

			// Records which attribute key ("systemKey", "deviceKey" or "deviceGroupKey") the match
			// came from.
			actionEvent.setLevelTypeKey(levelTypeKey);
		}
		return actionEvent;
	}

	/**
	 * to get Summary Action Event
	 * 
	 * @param rule    - RuleDTO obj
	 * @param event   - NotificationEventDetailsDTO obj
	 * @param eventId - Integer
	 * @return - ActionEvent obj
	 */
	private ActionEvent getSummaryActionEvent(final RuleDTO rule, final NotificationEventDetailsDTO event,
			final Integer eventId) {
		ActionEvent actionEvent = null;
		// Maps the event's summary type to a timing id; an unknown type gives null and no event,
		// and the rule's first timingKey id must equal that id.
		Integer id = getIdForSummaryType(event.getSummayType());
		if (!ObjectUtils.isEmpty(id) && rule.getAttributeData().get("timingKey")
				.getIds().get(0).intValue() == id.intValue()) {
			actionEvent = createActionEvent(rule, event, eventId);
			actionEvent.setSummaryTypeKey(rule.getAttributeData()
					.get("timingKey").getValues().get(0));

			actionEvent.setSummaryStartTime(event.getStartTime());
			actionEvent.setSummaryEndTime(event.getEndTime());
			actionEvent.setSummaryVolume(event.getVolume());
			// Holds the formatted per-statistic text built by getSummaryEventStatistics.
			actionEvent.setSummaryStatistic(getSummaryEventStatistics(event));
		}

		return actionEvent;
	}

	/**
	 * to get Summary Statistic Details string
	 * 
	 * @param event - NotificationEventDetailsDTO obj
	 * @return string
	 */
	private String getSummaryEventStatistics(final NotificationEventDetailsDTO event) {
		// Builds one HTML fragment per statistic, such as "<name label>Reads(Low-2)<BR/><rate
		// label>80<BR/><BR/>", with an expected-rate line only when that value is non-empty.
		StringBuilder msg = new StringBuilder();
		event.getStatisticSummaryList().stream().forEach(streamObj -> {
			try {
				msg.append(
						localizationService.getLocalizedMessage("StatisticNameKey", "bip-rule-engine", null))
						.append(streamObj.getStatisticName()).append("(")
						.append(streamObj.getConditionName()).append("-")
						.append(streamObj.getConditionLevel()).append(")")
						.append("<BR/>")
						.append(localizationService.getLocalizedMessage("ReadRateKey", "bip-rule-engine",
								null))
						.append(streamObj.getReadRate()).append("<BR/>");
				if (!StringUtils.isEmpty(streamObj.getExpectedReadRate())) {
					msg.append(localizationService.getLocalizedMessage("ExpectedReadRateKey",
							"bip-rule-engine", null)).append(streamObj.getExpectedReadRate())
							.append("<BR/>");
				}
				msg.append("<BR/>");
			} catch (BaseException e) {
				LOG.error("Exception occured when localizing Summary Event Details in Email Content");
				LOG.trace(e.getMessage(), e);
			}
		});

		return msg.toString();
	}

	/**
	 * to get integer value for summary type
	 * 
	 * @param summaryType - string
	 * @return - integer
	 */
	private Integer getIdForSummaryType(String summaryType) {
		// Removes spaces from the summary type and compares it to each timing entity's type
		// ignoring case, returning the first matching id or null; a null summary type throws
		// NullPointerException.
		Integer id = null;
		List<TimingEntity> timingEntityList = (List<TimingEntity>) attributeValueCache.getAttributeValues()
				.get("timingKey");
		Optional<TimingEntity> timingObj = timingEntityList.stream()
				.filter(timingEntity -> timingEntity.getType().equalsIgnoreCase((summaryType.replaceAll(" ", ""))))
				.findFirst();
		if (!timingObj.isEmpty() && timingObj.isPresent()) {
			id = timingObj.get().getId();
		}
		return id;
	}

	/**
	 * to save AllSeverityActionEvent obj into DB
	 * 
	 * @param rule    - RuleDTO obj
	 * @param event   - NotificationEventDetailsDTO obj
	 * @param eventId - Integer
	 */
	private void createHealthEventAllSeverityActionEvent(final RuleDTO rule, final NotificationEventDetailsDTO event,
			final Integer eventId) {
		// Fills the same common fields as createActionEvent plus both severity keys, but saves at
		// once through its own repository, outside the batching and retry used for ActionEvent.
		AllSeverityActionEvent actionEvent = new AllSeverityActionEvent();
		actionEvent.setRuleId(rule.getId());
		actionEvent.setGroups(rule.getGroups());
		// systemIds must be a numeric string; anything else throws NumberFormatException out of
		// the matching stream.
		actionEvent.setSystemId(Integer.valueOf(rule.getSystemIds()));
		actionEvent.setSystemName(event.getSystemName());
		actionEvent.setEventTypeId(eventId);
		actionEvent.setSystemLabel(event.getSystemLabel());
		actionEvent.setNotificationTitle(rule.getAttributeData()
				.get("notificationTitleKey").getDisplayValue());
		actionEvent.setNotificationTypeKey(rule.getAttributeData()
				.get("notificationTypeKey").getValues().get(0));
		actionEvent.setRecipientValue(getRecipientAsString(
				rule.getAttributeData().get("recipientKey").getValues()));
		if (!ObjectUtils.isEmpty(rule.getFrequencyId())) {
			actionEvent.setFrequencyId(rule.getFrequencyId());
		}
		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("systemKey"))
				&& !ObjectUtils.isEmpty(
						rule.getAttributeData().get("systemKey").getIds())
				&& !ObjectUtils
						.isEmpty(rule.getAttributeData().get("systemKey")
								.getIds().get(0))) {
			// Only the system id is copied here; device and device-group ids are never set on this
			// entity.
			actionEvent.setSystemDeviceDeviceGroupId(
					rule.getAttributeData().get("systemKey").getIds()
							.get(0));
		}
		
		actionEvent.setActualSeverityTypeKey(getKeyForSeverity(event.getSeverity()));

		actionEvent.setHealthRuleSeverityTypeKey(getKeyForSeverityId(
				rule.getAttributeData().get("severityKey").getIds()
						.get(0).intValue()));
		
		// The capture time must be set before the partition key, because the key is derived from
		// it as an hourly bucket of that UTC instant.
		actionEvent.getPrimaryKey().setCaptureTime(Clock.systemUTC().instant());
		actionEvent.getPrimaryKey().setPartitionKey(generateHourlyPartitionKey(actionEvent.getPrimaryKey().getCaptureTime()));
		// Each row gets a new random UUID string as its id, so saving the same event twice creates
		// two rows.
		actionEvent.getPrimaryKey().setId(getIdForTable());
		allSeverityHealthActionEventRepository.save(actionEvent);
	}

	/**
	 * to create ActionEvent obj and return
	 * 
	 * @param rule    - RuleDTO obj
	 * @param event   - NotificationEventDetailsDTO obj
	 * @param eventId - Integer
	 * @return - ActionEvent obj
	 */
	private ActionEvent createActionEvent(final RuleDTO rule, final NotificationEventDetailsDTO event, final Integer eventId) {
		// Rules must carry notificationTitleKey, notificationTypeKey and recipientKey attributes;
		// if any of them is missing, a NullPointerException is thrown while the fields are filled.
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.setRuleId(rule.getId());
		actionEvent.setGroups(rule.getGroups());
		actionEvent.setSystemId(Integer.valueOf(rule.getSystemIds()));
		actionEvent.setSystemName(event.getSystemName());
		actionEvent.setEventTypeId(eventId);
		actionEvent.setSystemLabel(event.getSystemLabel());
		actionEvent.setNotificationTitle(rule.getAttributeData()
				.get("notificationTitleKey").getDisplayValue());
		actionEvent.setNotificationTypeKey(rule.getAttributeData()
				.get("notificationTypeKey").getValues().get(0));
		actionEvent.setRecipientValue(getRecipientAsString(
				rule.getAttributeData().get("recipientKey").getValues()));
		actionEvent.getPrimaryKey().setCaptureTime(Clock.systemUTC().instant());
		actionEvent.getPrimaryKey().setPartitionKey(generateHourlyPartitionKey(actionEvent.getPrimaryKey().getCaptureTime()));
		actionEvent.getPrimaryKey().setId(getIdForTable());

		// Timing rules first get RuleConstants.SUMMARY_EVENT_FREQUENCY, but a non-empty rule
		// frequency set just below overwrites it.
		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("timingKey"))) {
			actionEvent.setTimingTypeId(
					rule.getAttributeData().get("timingKey")
							.getIds().get(0));
			actionEvent.setFrequencyId(RuleConstants.SUMMARY_EVENT_FREQUENCY);
		}

		if (!ObjectUtils.isEmpty(rule.getFrequencyId())) {
			actionEvent.setFrequencyId(rule.getFrequencyId());
		}

		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("levelKey"))
				&& !ObjectUtils.isEmpty(
						rule.getAttributeData().get("levelKey").getIds())
				&& !ObjectUtils.isEmpty(
						rule.getAttributeData().get("levelKey").getIds()
								.get(0))) {
			actionEvent.setLevelTypeId(
					rule.getAttributeData().get("levelKey").getIds()
							.get(0));
		}

		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("typeKey"))
				&& !ObjectUtils.isEmpty(
						rule.getAttributeData().get("typeKey").getIds())
				&& !ObjectUtils
						.isEmpty(rule.getAttributeData().get("typeKey")
								.getIds().get(0))) {
			actionEvent.setTypeId(
					rule.getAttributeData().get("typeKey").getIds()
							.get(0));
		}

		// The system, device and device-group checks run in that order and each overwrites the
		// last, so a rule with systemKey 4 and deviceKey 9 stores 9, and a device-group id wins
		// over both.
		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("systemKey"))
				&& !ObjectUtils.isEmpty(
						rule.getAttributeData().get("systemKey").getIds())
				&& !ObjectUtils
						.isEmpty(rule.getAttributeData().get("systemKey")
								.getIds().get(0))) {
			actionEvent.setSystemDeviceDeviceGroupId(
					rule.getAttributeData().get("systemKey").getIds()
							.get(0));
		}

		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("deviceKey"))
				&& !ObjectUtils.isEmpty(
						rule.getAttributeData().get("deviceKey").getIds())
				&& !ObjectUtils
						.isEmpty(rule.getAttributeData().get("deviceKey")
								.getIds().get(0))) {
			actionEvent.setSystemDeviceDeviceGroupId(
					rule.getAttributeData().get("deviceKey").getIds()
							.get(0));
		}

		if (!ObjectUtils.isEmpty(rule.getAttributeData().get("deviceGroupKey"))
				&& !ObjectUtils.isEmpty(rule.getAttributeData().get("deviceGroupKey")
						.getIds())
				&& !ObjectUtils
						.isEmpty(rule.getAttributeData().get("deviceGroupKey")
								.getIds().get(0))) {
			actionEvent.setSystemDeviceDeviceGroupId(
					rule.getAttributeData().get("deviceGroupKey").getIds()
							.get(0));
		}

		return actionEvent;
	}

	/**
	 * Returns a new random UUID string; every call holds the shared static lock while it runs.
	 */
	private static String getIdForTable() {
		String s;
		synchronized (lock) {
			s = UUID.randomUUID().toString();
		}
		return s;
	}

	/**
	 * return RecipientId Array as String object
	 * 
	 * @param recipientArray - list of recipient ids
	 * @return - comma separated recipients without surrounding brackets
	 */
	private static String getRecipientAsString(List<String> recipientArray) {
		// List.toString gives "[a, b]", and cutting the first and last characters leaves "a, b"
		// with comma-space separators; an empty list gives "" and a null list throws
		// NullPointerException.
		String recipientStr = recipientArray.toString();
		StringBuilder recipients = new StringBuilder(recipientStr);
		return recipients.substring(1, recipientStr.length() - 1);
	}

	/**
	 * Returns true only when each reference present in the map exists; keys that are absent are
	 * not checked. Each kind of failure is logged with its own message and returns false instead
	 * of throwing.
	 */
	private boolean addRuleDTOToList(final Map<String, AttributeValuesCustomObject> attributeDataMap,
			final String facilityId) {
		boolean flag = false;
		try {
			if (attributeDataMap.containsKey("recipientKey")) {
				try {
					checkLoginGroupExist(attributeDataMap.get("recipientKey").getIds(),
							getGroupIDSet(loginGroupService.getGroups()));
				} catch (RuleProcessorException ex) {
					if (LOG.isErrorEnabled())
						LOG.error("User Group {} not found.", ex.getObjArg());
					LOG.trace(ex.getMessage(), ex);
					return flag;
				}
			}
			if (attributeDataMap.containsKey("systemKey")) {
				try {
					// A null config from the cache passes here; if the rule also has a deviceKey,
					// reading its devices throws NullPointerException, and the outer catch turns
					// that into false.
					ISystemConfig systemConfig = checkSystemExist(facilityId,
							attributeDataMap.get("systemKey").getIds().get(0));
					try {
						if (attributeDataMap.containsKey("deviceKey")) {
							checkDeviceExist(attributeDataMap.get("deviceKey").getIds().get(0),
									systemConfig.getDevices() != null ? systemConfig.getDevices().keySet() : null);
						}
					} catch (RuleProcessorException ex) {
						if (LOG.isErrorEnabled())
							LOG.error("Device {} not found.", ex.getObjArg());
						LOG.trace(ex.getMessage(), ex);
						return flag;
					}
					try {
						if (attributeDataMap.containsKey("deviceGroupKey")) {
							checkDeviceGroupExist(attributeDataMap.get("deviceGroupKey").getIds().get(0),
									systemConfig.getDeviceGroups() != null ? systemConfig.getDeviceGroups().keySet()
											: null);
						}
					} catch (RuleProcessorException ex) {
						if (LOG.isErrorEnabled())
							LOG.error("Device Group {} not found.", ex.getObjArg());
						LOG.trace(ex.getMessage(), ex);
						return flag;
					}
				} catch (RuleProcessorException ex) {
					if (LOG.isErrorEnabled())
						LOG.error("System {} not found.", ex.getObjArg());
					LOG.trace(ex.getMessage(), ex);
					return flag;
				}
			}
		} catch (Exception ex) {
			LOG.warn("Exception occured while validating RuleDTO. {}", ex.getMessage());
			LOG.trace(ex.getMessage(), ex);
			return flag;
		}
		flag = true;
		return flag;
	}

	/**
	 * Group ids are turned into strings so they can be compared with the Integer ids through
	 * toString; a null or empty group list throws userGrpReturnEmptyInDB.
	 */
	private static Set<String> getGroupIDSet(final List<ApLoginGroupsEntity> groupList) throws RuleProcessorException {
		Set<String> loginGroupIdSet = new HashSet<>();
		if (ObjectUtils.isEmpty(groupList))
			throw new RuleProcessorException("userGrpReturnEmptyInDB", null);

		groupList.stream().forEach(loginGroup -> {
			loginGroupIdSet.add(loginGroup.getId().toString());
		});
		return loginGroupIdSet;
	}

	/**
	 * A null or empty id list passes without any check.
	 */
	private static void checkLoginGroupExist(final List<Integer> loginGroupIdList, final Set<String> loginGroupIdInSet)
			throws RuleProcessorException {
		if (!ObjectUtils.isEmpty(loginGroupIdList)) {
			for (Integer loginGrpId : loginGroupIdList) {
				if (!loginGroupIdInSet.contains(loginGrpId.toString()))
					throw new RuleProcessorException("userGrpNotFound", loginGrpId);
			}
		}
	}

	/**
	 * Only a BaseException from the cache is turned into systemNotPresentKey; a null config is
	 * returned to the caller to handle.
	 */
	private ISystemConfig checkSystemExist(final String facilityId, final Integer systemId)
			throws RuleProcessorException {
		ISystemConfig systemConfig = null;
		try {
			systemConfig = systemConfigCache.getSystemById(facilityId, systemId.toString());
		} catch (BaseException e) {
			LOG.trace(e.getMessage(), e);
			throw new RuleProcessorException("systemNotPresentKey", systemId);
		}
		return systemConfig;
	}

	/**
	 * A null or empty device set fails with deviceEmptyInCache before the id is looked at;
	 * otherwise the id's string form must be in the set.
	 */
	private static void checkDeviceExist(final Integer deviceId, final Set<String> deviceIdInSet)
			throws RuleProcessorException {
		if (!ObjectUtils.isEmpty(deviceIdInSet)) {
			if (!deviceIdInSet.contains(deviceId.toString()))
				throw new RuleProcessorException("deviceNotFound", deviceId);
		} else
			throw new RuleProcessorException("deviceEmptyInCache", null);

	}

	/**
	 * Same rule as checkDeviceExist, using the device-group messages.
	 */
	private static void checkDeviceGroupExist(final Integer deviceGrpId, final Set<String> deviceGrpIdInSet)
			throws RuleProcessorException {
		if (!ObjectUtils.isEmpty(deviceGrpIdInSet)) {
			if (!deviceGrpIdInSet.contains(deviceGrpId.toString()))
				throw new RuleProcessorException("deviceGrpNotFound", deviceGrpId);
		} else
			throw new RuleProcessorException("deviceGrpEmptyInCache", null);
	}

	@Override
	public Integer generateHourlyPartitionKey(final Instant captureTime) {
		// The same hourly key is used for the ActionEvent partition keys built above.
		return CommonUtils.generateHourlyPartitionKey(captureTime);
	}

	@Override
	public List<Integer> getRequiredPartitionsForTable(String tableName) throws RuleEngineTablePartitionException {
		// Get list of all Partitions for the given keyspace & table
		List<String> partitionList = partitionManagementDao.getAllPartitionsForTable(ruleEngineKeySpace, tableName);

		// Reverse the partition order
		Collections.reverse(partitionList);

		// Collections.reverse reorders the list from the DAO in place; the first two entries are
		// then kept, so ["P100", "P101", "P102"] becomes [102, 101], and a single partition is
		// returned alone.
		List<String> tempList = partitionList.size() > 1 ? partitionList.subList(0, 2) : partitionList;
		// An empty partition list is reported as partitionNotFound.
		if (ObjectUtils.isEmpty(tempList))
			throw new RuleEngineTablePartitionException("partitionNotFound", null);
		List<Integer> intPartitionList = new ArrayList<Integer>();
		// Every "P" in a name is removed before parsing, and a name that is still not numeric
		// throws NumberFormatException.
		tempList.stream().forEach(action -> intPartitionList.add(Integer.valueOf(action.replace("P", ""))));
		return intPartitionList;
	}

	@Override
	public List<Integer> getAllPartitionNamesForTable(String tableName) throws RuleEngineTablePartitionException {
		// Get list of all Partitions for the given keyspace & table
		List<String> partitionList = partitionManagementDao.getAllPartitionsForTable(ruleEngineKeySpace, tableName);
		// Unlike getRequiredPartitionsForTable, all partitions are returned in the order the DAO
		// gives, with the same "P" stripping and parsing.
		if (ObjectUtils.isEmpty(partitionList))
			throw new RuleEngineTablePartitionException("partitionNotFound", null);

		List<Integer> intPartitionList = new ArrayList<Integer>();
		partitionList.stream().forEach(action -> intPartitionList.add(Integer.valueOf(action.replace("P", ""))));
		return intPartitionList;
	}

	@PostConstruct
	public void init() {
		// Threads in this pool are not set as daemons, and nothing in the code shown shuts the
		// pool down.
		executor = Executors.newFixedThreadPool(this.fixedThreadPoolSize);
	}
	
	@Override
	public boolean notificationTypeLicenseValidation(String type) {
		// When both SMS and EMAIL are licensed every type passes; if only SMS is licensed,
		// "smsKey" passes while "emailKey" and "bothKey" fail, and any other type passes. A null
		// type throws only when a sub-feature is missing.
		boolean licenseFlag = true;
		if ((!license.hasSubFeature("NOTIFICATION", "SMS"))
				|| (!license.hasSubFeature("NOTIFICATION", "EMAIL"))) {
			if (!license.hasSubFeature("NOTIFICATION", "SMS")
					&& type.equalsIgnoreCase("smsKey"))
				licenseFlag = false;
			else if (!license.hasSubFeature("NOTIFICATION", "EMAIL")
					&& type.equalsIgnoreCase("emailKey"))
				licenseFlag = false;
			else if (type.equalsIgnoreCase("bothKey"))
				licenseFlag = false;
		}
		return licenseFlag;
	}

}
