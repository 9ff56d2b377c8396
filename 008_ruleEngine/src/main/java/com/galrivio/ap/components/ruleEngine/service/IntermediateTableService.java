package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.ruleEngine.cache.IAttributeValuesCache;
import com.galrivio.ap.components.ruleEngine.constant.ActionStatus;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseCustomValuesEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.IntermediateDataEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.LastMessageSentEntity;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineTablePartitionException;
import com.galrivio.ap.components.ruleEngine.processor.SendEmailAndSMS;
import com.galrivio.ap.components.ruleEngine.repository.IActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IFrequencyRepository;
import com.galrivio.ap.components.ruleEngine.repository.IIntermediateDataRepository;
import com.galrivio.ap.components.ruleEngine.repository.ILastMessageSentRepository;
import com.galrivio.ap.components.ruleEngine.utils.validator.IRuleValidator;

import java.io.IOException;
import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

@Service
public class IntermediateTableService implements IIntermediateTableService {

	private final static Logger LOGGER = LoggerFactory.getLogger(IntermediateTableService.class);

	/**
	 * Class-wide monitor held by getIdForTable while it creates each record id.
	 */
	private static final Object lock = new Object();

	/**
	 * Read from configuration and used only once, in init, to size the pool, so later changes do
	 * not resize an existing executor.
	 */
	@Value("${ruleEngineModuleComponent.fixedThreadPoolExecutorSize}")
	private int fixedThreadPoolSize;
	
	/**
	 * Runs processNotifications batches off the calling thread; composeAndSendEmailSms submits
	 * them and returns without waiting for them to finish.
	 */
	private ExecutorService executor;

	@Autowired
	private IIntermediateDataRepository intermediateDataRepository;

	@Autowired
	private IActionEventRepository actionEventRepository;

	@Autowired
	private ILastMessageSentRepository lastMessageSentRepository;


	@Autowired
	private SendEmailAndSMS sendEmailAndSms;

	@Autowired
	private IFrequencyRepository frequencyRepository;

	@Autowired
	private IRuleLocalizedMessageConverter messageConverter;

	@Autowired
	private IAttributeValuesCache attributeValuesCache;

	@Autowired
	private IRuleValidator ruleValidator;

	/**
	 * Last send time per frequency in minutes; an empty Optional means no send time is known yet,
	 * and a missing key is seeded on first use during selection.
	 */
	private ConcurrentHashMap<Integer, Optional<Instant>> frequencyMap = new ConcurrentHashMap<Integer, Optional<Instant>>();

	/**
	 * Frequencies that had at least one batch submitted in the current pass; synchronized because
	 * the per-user work runs in a parallel stream.
	 */
	private Set<Integer> frequencySet = Collections.synchronizedSet(new HashSet<Integer>());

	private static boolean flag = false;

	/*
	 * (non-Javadoc) This method will compose Email and SMS Body, send it and
	 * update the corresponding Action Status in database.
	 * 
	 * @see
	 * com.galrivio.ap.components.ruleEngine.service.IIntermediateTableService#
	 * composeAndSendEmailSms()
	 */
	@Override
	@Transactional
	public void composeAndSendEmailSms() {
		List<IntermediateDataEntity> allUserList = null;
		List<Integer> partitionKey = new ArrayList<Integer>();
		// If the partition lookup fails, partitionKey stays an empty list and the whole send block
		// below is skipped.
		try {
			partitionKey = ruleValidator
					.getRequiredPartitionsForTable("intermediate_data");
		} catch (RuleEngineTablePartitionException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("RULE-ENGINE::Could not get partition for Table:{}",
						"intermediate_data");
			}
		}

		if (!ObjectUtils.isEmpty(partitionKey)) {

			// A failure to load either property file is only logged; the pass still goes on to
			// select and send.
			try {
				sendEmailAndSms.loadSmsPropertyFile();
				sendEmailAndSms.loadPropertyFile();
			} catch (InvalidAttributeValueException | IOException e) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("Failed to load Email/SMS property file", e);
				}
			}
			// Cleared before users are processed so that the stamping step below sees only
			// frequencies used in this pass.
			frequencySet.clear();
			allUserList = intermediateDataRepository.getListOfAllUsers(ActionStatus.TODO.name(), partitionKey);
			if (!ObjectUtils.isEmpty(allUserList)) {
				// partitionKey is reassigned above, so the lambda needs this separate, effectively
				// final reference.
				List<Integer> tempPartitionKey = partitionKey;
				// One start time shared by every row processed in this pass; it is written onto
				// each saved row.
				Instant processStartTime = Clock.systemUTC().instant().truncatedTo(ChronoUnit.SECONDS);
				allUserList.parallelStream()
						.forEach(user -> composeAndSendEmailSmsForEachUser(user, processStartTime, tempPartitionKey));
			}
		}

		// Also runs when no partitions were found. Every frequency still present in frequencyMap
		// gets the same time and a new persisted last-sent record. This happens right after the
		// batches are queued, not after they are sent.
		Instant updationTime = Clock.systemUTC().instant().truncatedTo(ChronoUnit.SECONDS);
		frequencySet.stream().forEach(obj -> {
			if (frequencyMap.containsKey(obj)) {
				frequencyMap.put(obj, Optional.of(updationTime));
				updateLastSentMessage(updationTime, obj);
			}
		});

	}

	private void composeAndSendEmailSmsForEachUser(IntermediateDataEntity user, Instant processStartTime,
			List<Integer> partitionKey) {
		List<IntermediateDataEntity> allRowsForUser = getAllRecordsByUser(user.getEmailAddress(), partitionKey);

		if (!ObjectUtils.isEmpty(allRowsForUser)) {

			List<IntermediateDataEntity> filteredList = new ArrayList<>();
			for (IntermediateDataEntity obj : allRowsForUser) {
				// Spring's ObjectUtils.isEmpty is true for both a missing key (null) and an empty
				// Optional, so the first use of a frequency seeds its last send time to one minute
				// ago. For a 1-minute frequency seeded at 10:00:30, the last time is 09:59:30, the
				// next is 10:00:30, and the row is due at once.
				if (ObjectUtils.isEmpty(frequencyMap.get(obj.getFrequencyInMinutes()))) {
					frequencyMap.put(obj.getFrequencyInMinutes(), Optional
							.of(Clock.systemUTC().instant().minus(1, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS)));
				}
				Optional<Instant> optionalSentTime = frequencyMap.get(obj.getFrequencyInMinutes());
				Instant lastMailSentTime = !optionalSentTime.isEmpty()
						? optionalSentTime.get().truncatedTo(ChronoUnit.SECONDS)
						: Clock.systemUTC().instant().truncatedTo(ChronoUnit.SECONDS);

				// Next due time is last send plus the row's frequency: last 10:00:00 with
				// frequency 5 gives 10:05:00.
				Instant nextMailSentTime = lastMailSentTime
						.plus((obj.getFrequencyInMinutes()).intValue(), ChronoUnit.MINUTES)
						.truncatedTo(ChronoUnit.SECONDS);

				Instant now = Clock.systemUTC().instant().truncatedTo(ChronoUnit.SECONDS);
				if (now.isBefore(nextMailSentTime)) {
					continue;
				}
				LOGGER.debug("Capture Time: {}", obj.getPrimaryKey().getCaptureTime());
				LOGGER.debug("lastMailSentTime: {}", lastMailSentTime);
				LOGGER.debug("nextMailSentTime: {}", nextMailSentTime);

				// Grouped as (captured after last send AND capture minute not later than the
				// current minute) OR capture minute equals the last-send minute OR capture minute
				// equals the next-due minute. Example: last 10:00:00, now 10:05:10; a row captured
				// at 10:03:20 matches the first group.
				if (obj.getPrimaryKey().getCaptureTime().isAfter(lastMailSentTime)
						&& (obj.getPrimaryKey().getCaptureTime().truncatedTo(ChronoUnit.MINUTES)
								.isBefore(now.truncatedTo(ChronoUnit.MINUTES))
						|| obj.getPrimaryKey().getCaptureTime().truncatedTo(ChronoUnit.MINUTES)
								.equals(now.truncatedTo(ChronoUnit.MINUTES)))
						|| obj.getPrimaryKey().getCaptureTime().truncatedTo(ChronoUnit.MINUTES)
								.equals(lastMailSentTime.truncatedTo(ChronoUnit.MINUTES))
						|| obj.getPrimaryKey().getCaptureTime().truncatedTo(ChronoUnit.MINUTES)
								.equals(nextMailSentTime.truncatedTo(ChronoUnit.MINUTES))) {
					filteredList.add(obj);
				}
			}
			if (!ObjectUtils.isEmpty(filteredList)) {
				// Sending happens asynchronously; the frequencies are recorded right away so the
				// pass can stamp them.
				executor.execute(() -> processNotifications(filteredList, processStartTime));
				frequencySet.addAll(filteredList.stream().map(IntermediateDataEntity::getFrequencyInMinutes)
						.collect(Collectors.toSet()));
			}

		}
	}

	/**
	 * The sent time is taken after sending returns, and every row in the batch gets the same
	 * COMPLETE or FAILED status.
	 */
	private void processNotifications(List<IntermediateDataEntity> filteredList, Instant processStartTime) {
		boolean status = sendEmailSmsForEachUser(filteredList);
		/* update values once done processing */
		Instant messageSentTime = Clock.systemUTC().instant();
		saveEntity(filteredList, getActionStatus(status), processStartTime, messageSentTime);
	}

	/**
	 * Returns false, which leads to FAILED, when neither SMS nor email is enabled. Recipient
	 * address and phone come from the first row; all rows were loaded by that user's email
	 * address.
	 */
	private boolean sendEmailSmsForEachUser(List<IntermediateDataEntity> filteredList) {

		boolean status = false;
		if (sendEmailAndSms.isSMSEnabled() || sendEmailAndSms.isEmailEnabled()) {
			StringBuilder sbEmailBody = new StringBuilder();
			StringBuilder sbSmsBody = new StringBuilder();
			String userEmailAddress = null;
			String userPhoneNumber = null;
			String emailSubject = null;
			Set<Integer> ruleId = new HashSet<>();

			Set<String> notificationSet = new HashSet<String>();
			boolean ddFlag = false;
			userEmailAddress = filteredList.get(0).getEmailAddress();
			userPhoneNumber = filteredList.get(0).getPhoneNumber();
			// With several rows, the bodies are concatenated per row and the subject depends on
			// the type of the last row.
			if (filteredList.size() > 1) {
				Integer totalEventCountForSms = 0;
				Integer alertCount = 0;
				for (IntermediateDataEntity row : filteredList) {
					// alertCount counts distinct rules whose first row in the list is a DD event
					// with a key other than smsKey. Two DD rows with the same rule id give 1.
					if (ruleId.add(row.getRuleId())) {
						if (row.getEventTypeId() == RuleConstants.DD_EVENT_ID
								&& !row.getNotificationTypeKey().equalsIgnoreCase("smsKey")) {
							alertCount++;
						}
					}
					String notificationType = getNotificationTypeValue(row.getNotificationTypeKey());
					prepareEmailMessageContent(sbEmailBody, notificationType, row);
					prepareSmsMessageContent(sbSmsBody, notificationType, row);
					notificationSet.add(notificationType);
					// The SMS event count sums notification counts of non-summary rows delivered
					// by SMS or BOTH.
					if (row.getEventTypeId() != RuleConstants.SUMMARY_EVENT_ID
							&& (notificationType.equals("SMS")
									|| notificationType.equals("BOTH"))) {
						totalEventCountForSms += row.getNotificationCount();
					}
					// For DD rows the SMS body is replaced by the login text once it already holds
					// that text or exceeds 140 characters. ddFlag ends up reflecting only the last
					// row.
					if (row.getEventTypeId() == RuleConstants.DD_EVENT_ID) {
						ddFlag = true;
						if (sbSmsBody.toString().contains("Login to the FA application for more details")
								|| sbSmsBody.length() > 140) {
							sbSmsBody.setLength(0);
							sbSmsBody = new StringBuilder("Login to the FA application for more details");
						}
					} else {
						ddFlag = false;
					}
				}
				// If the last row is not DD, the SMS gets the aggregated count and text and the
				// subject is localized; otherwise the subject is "[Field Analytics] N Alerts" with
				// N = alertCount.
				if (!ddFlag) {
					prepareAggregatedSMSContent(totalEventCountForSms, sbSmsBody);
					emailSubject = messageConverter.getRuleLocalizedMessage(null,
							"EmailnotificationTitleKey");
				} else {
					emailSubject = "[Field Analytics] " + alertCount + " Alerts";
				}
			} else {
				String notificationType = getNotificationTypeValue(filteredList.get(0).getNotificationTypeKey());
				notificationSet.add(notificationType);
				if (filteredList.get(0).getEventTypeId() == RuleConstants.DD_EVENT_ID) {
					emailSubject = "[Field Analytics] " + filteredList.size() + " Alerts";
				} else {
					emailSubject = filteredList.get(0).getNotificationTitle();
				}
				prepareMessageContent(sbEmailBody, sbSmsBody, notificationType, filteredList.get(0).getEmailDetails(),
						filteredList.get(0).getSmsDetails());
			}
			status = getMessageSentStatus(sbEmailBody, sbSmsBody, userEmailAddress, userPhoneNumber, notificationSet,
					emailSubject);
		}

		return status;
	}

	/**
	 * For BOTH, or a mix of EMAIL and SMS, both sends are attempted and success needs both: email
	 * true with SMS false gives false. Any type outside EMAIL, SMS or BOTH yields false.
	 */
	private boolean getMessageSentStatus(StringBuilder sbEmailBody, StringBuilder sbSmsBody, String userEmailAddress,
			String userPhoneNumber, Set<String> notificationSet, String emailSubject) {
		boolean status = false;
		if (notificationSet.contains("BOTH") || (notificationSet.contains("EMAIL")
				&& notificationSet.contains("SMS"))) {
			boolean emailStatus = sendEmailAndSms.sendEmail(userEmailAddress, emailSubject, sbEmailBody.toString());
			boolean smsStatus = sendEmailAndSms.sendSMS(userPhoneNumber, sbSmsBody.toString());
			status = (emailStatus && smsStatus);
		} else if (notificationSet.contains("EMAIL")) {
			status = sendEmailAndSms.sendEmail(userEmailAddress, emailSubject, sbEmailBody.toString());

		} else if (notificationSet.contains("SMS")) {
			status = sendEmailAndSms.sendSMS(userPhoneNumber, sbSmsBody.toString());
		}
		return status;
	}

	/**
	 * Maps a notification key to the upper-cased label of the first cached attribute value with
	 * that key, falling back to "EMAIL" when none matches or the label is empty.
	 */
	private String getNotificationTypeValue(String notificationTypeKey) {
		Optional<? extends BaseCustomValuesEntity> object = attributeValuesCache.getAttributeValues()
				.get("notificationTypeKey").stream()
				.filter(key -> key.getKey().equals(notificationTypeKey)).findFirst();
		return (object.isPresent() && !StringUtils.isEmpty(object.get().getLabel())) ? object.get().getLabel().toUpperCase() : "EMAIL";
	}

	private ActionStatus getActionStatus(boolean status) {
		return status ? ActionStatus.COMPLETE : ActionStatus.FAILED;
	}

	private List<IntermediateDataEntity> getAllRecordsByUser(String userEmail, List<Integer> partitionKey) {
		return intermediateDataRepository.getAllRecordsByUserName(userEmail, ActionStatus.TODO.name(), partitionKey);
	}

	/**
	 * EMAIL and BOTH fall through into default, whose break is the only exit; other types add
	 * nothing to the email.
	 */
	private void prepareEmailMessageContent(StringBuilder sbEmailBody, String notificationType,
			IntermediateDataEntity row) {
		switch (notificationType) {
		case "EMAIL":
		case "BOTH":
			composeEmail(sbEmailBody, row.getEmailDetails());
		default:
			break;
		}
	}

	/**
	 * SMS and BOTH append this row's SMS text; other types add nothing.
	 */
	private void prepareSmsMessageContent(StringBuilder sbSmsBody, String notificationType, IntermediateDataEntity row) {
		switch (notificationType) {
		case "SMS":
		case "BOTH":
			composeSms(sbSmsBody, row.getSmsDetails());
		default:
			break;
		}
	}

	/**
	 * Used for a single row; an unknown type is logged and leaves both bodies empty.
	 */
	private void prepareMessageContent(StringBuilder sbEmailBody, StringBuilder sbSmsBody, String notificationType,
			String emailMessage, String smsMessage) {
		switch (notificationType) {
		case "EMAIL":
			composeEmail(sbEmailBody, emailMessage);
			break;
		case "SMS":
			composeSms(sbSmsBody, smsMessage);
			break;
		case "BOTH":
			composeEmail(sbEmailBody, emailMessage);
			composeSms(sbSmsBody, smsMessage);
			break;
		default:
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("Invalid delivery notification type");
			}
			break;
		}
	}

	/**
	 * Email parts are separated by an HTML line break.
	 */
	private void composeEmail(StringBuilder sbEmailBody, String emailMessage) {
		sbEmailBody.append(emailMessage).append("<BR/>");
	}

	/**
	 * SMS parts are separated by a single space, which counts toward the 140-character check.
	 */
	private void composeSms(StringBuilder sbSmsBody, String smsMessage) {
		sbSmsBody.append(smsMessage).append(" ");
	}

	/**
	 * A count of 3 appends "3 " before the localized aggregated text; a count of 0 appends the
	 * text alone.
	 */
	private void prepareAggregatedSMSContent(Integer totalEventCountForSms, StringBuilder sbSmsBody) {
		if (totalEventCountForSms != 0) {
			sbSmsBody.append(totalEventCountForSms).append(" ");
		}
		sbSmsBody.append(messageConverter.getRuleLocalizedMessage(null, "aggregatedSmsBody"));
	}

	/**
	 * Sets the status and times directly on the given rows and returns them in a new list.
	 */
	private List<IntermediateDataEntity> updateActionStatusProcessStartTimeAndSentTime(
			List<IntermediateDataEntity> filteredList, ActionStatus actionStatus, Instant processStartTime,
			Instant messageSentTime) {
		return filteredList.parallelStream().map(row -> {
			row.setSentTime(messageSentTime);
			row.setActionStatus(actionStatus.name());
			row.setProcessStartTime(processStartTime);
			return row;
		}).collect(Collectors.toList());
	}

	/**
	 * Saves in chunks of 10: 23 rows give slices 0–9, 10–19 and 20–22. A failing chunk is logged
	 * and the loop continues with the next one.
	 */
	private void saveEntity(final List<IntermediateDataEntity> dataEntityList, ActionStatus actionStatus,
			Instant processStartTime, Instant messageSentTime) {

		List<IntermediateDataEntity> tempList = null;
		for (int i = 0; i < dataEntityList.size(); i += 10) {
			tempList = new ArrayList<>();
			tempList.addAll(dataEntityList.subList(i, Math.min(i + 10, dataEntityList.size())));
			tempList = updateActionStatusProcessStartTimeAndSentTime(tempList, actionStatus, processStartTime,
					messageSentTime);
			try {
				intermediateDataRepository.saveAll(tempList);
			} catch (Exception e) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("RULE-ENGINE::Could not perform Update operation on Table:{}",
							"intermediate_data");
				}
			}
		}

	}

	/**
	 * Persists one last-sent record for a frequency. Its sent time falls back to the current time
	 * when none is given, and its partition key is the hourly key derived from the capture time.
	 */
	private void updateLastSentMessage(Instant messageSentTime, Integer frequency) {
		Instant captureTime = Clock.systemUTC().instant().truncatedTo(ChronoUnit.SECONDS);
		LastMessageSentEntity lastMsgSent = new LastMessageSentEntity();
		lastMsgSent.getPrimaryKey().setId(getIdForTable());
		lastMsgSent.setFrequency(frequency);
		lastMsgSent.setSentTime(!ObjectUtils.isEmpty(messageSentTime) ? messageSentTime : captureTime);
		lastMsgSent.getPrimaryKey().setCaptureTime(captureTime);
		lastMsgSent.getPrimaryKey().setPartitionKey(ruleValidator.generateHourlyPartitionKey(captureTime));
		lastMessageSentRepository.save(lastMsgSent);
	}

	/**
	 * Random UUID string, generated while holding the class-wide lock.
	 */
	private String getIdForTable() {
		synchronized (lock) {
			return UUID.randomUUID().toString();
		}
	}

	/**
	 * Takes effect only if called before init, because the pool is created there.
	 */
	public void setFixedThreadPoolSize(int fixedThreadPoolSize) {
		this.fixedThreadPoolSize = fixedThreadPoolSize;
	}
	
	/**
	 * Order matters: getLastMessageSentMap replaces frequencyMap, and the dynamic step then adds
	 * to it, so reversing the calls would drop the dynamic entries.
	 */
	@PostConstruct
	public void init() {
		executor = Executors.newFixedThreadPool(fixedThreadPoolSize);
		getLastMessageSentMap();
		getLastMessageSentMapForDynamicFrequency();
	}

	/**
	 * Rebuilds frequencyMap from the configured frequencies and, where a stored last-sent record
	 * exists, fills in its sent time.
	 */
	private ConcurrentHashMap<Integer, Optional<Instant>> getLastMessageSentMap() {

		frequencyMap = getMapOfFrequencyValueInMinutes();

		List<Integer> frequencyList = getListOfFrequencyValueInMinutes();

		frequencyList.stream().forEach(obj -> {
			LastMessageSentEntity messageSentEntity = lastMessageSentRepository.getLastSentTimeForFrequency(obj);
			if (!ObjectUtils.isEmpty(messageSentEntity)) {
				frequencyMap.put(obj, Optional.of(messageSentEntity.getSentTime()));
			}
		});

		return frequencyMap;

	}

	/**
	 * Each configured frequency maps to an empty Optional; frequencies equal in minutes collapse
	 * into one key.
	 */
	private ConcurrentHashMap<Integer, Optional<Instant>> getMapOfFrequencyValueInMinutes() {

		ConcurrentHashMap<Integer, Optional<Instant>> map = new ConcurrentHashMap<Integer, Optional<Instant>>();

		for (Integer obj : getListOfFrequencyValueInMinutes()) {
			map.put(obj, Optional.empty());
		}

		return map;

	}

	/**
	 * putAll resets every dynamic frequency to empty, including one equal to a configured
	 * frequency. The loop then restores its stored sent time, or leaves it empty when no record
	 * exists.
	 */
	private ConcurrentHashMap<Integer, Optional<Instant>> getLastMessageSentMapForDynamicFrequency() {

		frequencyMap.putAll(getMapOfDynamicFrequencyValueInMinutes());

		List<Integer> frequencyList = getListOfDynamicFrequencyValueInMinutes();

		frequencyList.stream().forEach(obj -> {
			LastMessageSentEntity messageSentEntity = lastMessageSentRepository.getLastSentTimeForFrequency(obj);
			if (!ObjectUtils.isEmpty(messageSentEntity)) {
				frequencyMap.put(obj, Optional.of(messageSentEntity.getSentTime()));
			} else {
				frequencyMap.put(obj, Optional.empty());
			}
		});

		return frequencyMap;

	}

	/**
	 * Each dynamic frequency, in minutes, maps to an empty Optional.
	 */
	private ConcurrentHashMap<Integer, Optional<Instant>> getMapOfDynamicFrequencyValueInMinutes() {

		ConcurrentHashMap<Integer, Optional<Instant>> map = new ConcurrentHashMap<Integer, Optional<Instant>>();

		for (Integer obj : getListOfDynamicFrequencyValueInMinutes()) {
			map.put(obj, Optional.empty());
		}

		return map;

	}

	/**
	 * Converts every dynamic frequency string returned by the repository into minutes, keeping
	 * duplicates and order.
	 */
	private List<Integer> getListOfDynamicFrequencyValueInMinutes() {

		List<String> dynamicFrequnecyValueList = actionEventRepository.findDynamicFrequencyValuesByEventType();

		List<Integer> frequencyList = new ArrayList<>();

		for (String dynamicFrequencyValue : dynamicFrequnecyValueList) {

			Integer obj = getDynamicFrequencyValueInMinutes(dynamicFrequencyValue);
			frequencyList.add(obj);
		}
		return frequencyList;

	}

	/**
	 * Expects "hours:minutes": "01:30" gives 90. A value without a colon throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	private Integer getDynamicFrequencyValueInMinutes(String dynamicFrequencyValue) {

		String[] components = dynamicFrequencyValue.split(":");
		Integer hours = Integer.parseInt(components[0]);
		Integer minutes = Integer.parseInt(components[1]);

		Integer totalMinutes = (hours * 60) + minutes;

		return totalMinutes;
	}

	/**
	 * Keeps frequencies with a positive id and converts seconds to minutes by integer division, so
	 * 90 seconds becomes 1 and 30 seconds becomes 0.
	 */
	private List<Integer> getListOfFrequencyValueInMinutes() {

		return frequencyRepository.findAll().stream().filter(obj -> obj.getId() > 0)
				.map(freqObj -> freqObj.getFrequencyValueInSec() / 60).collect(Collectors.toList());

	}

}
