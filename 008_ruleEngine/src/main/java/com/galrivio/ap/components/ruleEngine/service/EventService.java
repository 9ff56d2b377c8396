/*
 * Picks cached rules for an event type whose comma-separated system list holds the given system,
 * then passes them with the incoming event details to the rule validator on the
 * "eventTaskExecutor" pool, but only while the license check passes. The two compose methods share
 * the rule-cache lookup and the system-id match, and both log an error when the pool's backlog
 * grows past 100. Separately, it pages through stored notification records in COMPLETE or FAILED
 * status and maps each one to a localized log row, returning the rows with the total match count.
 */
package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.ruleEngine.cache.IRuleCache;
import com.galrivio.ap.components.ruleEngine.constant.ActionStatus;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.RuleConverter;
import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;
import com.galrivio.ap.components.ruleEngine.dto.NotificationCountDTO;
import com.galrivio.ap.components.ruleEngine.dto.NotificationLogDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.ActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.IntermediateDataEntity;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineTablePartitionException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.components.ruleEngine.repository.IActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IIntermediateDataRepository;
import com.galrivio.ap.components.ruleEngine.repository.IRuleRepository;
import com.galrivio.ap.components.ruleEngine.utils.validator.IRuleValidator;
import com.galrivio.ap.global.model.NotificationEventDetailsDTO;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class EventService implements IEventService {
  private static final Logger LOG = LoggerFactory.getLogger(EventService.class);

  @Autowired
  private IRuleCache ruleCache;

  @Autowired
  private IRuleRepository ruleRepository;

  @Autowired
  private RuleConverter ruleConverter;

  @Autowired
  private IRuleValidator ruleValidator;

  @Autowired
  private IActionEventRepository actionEventRepository;

  @Autowired
  private IIntermediateDataRepository intermediateDataRepository;

  @Autowired
  private IRuleLocalizedMessageConverter messageConverter;

  @Autowired
  private ILicenseService licenseService;

  @Autowired
  @Qualifier("eventTaskExecutor")
  private Executor executor;

  /**
   * Shared by every conversion call, which works because DateTimeFormatter is immutable and
   * thread-safe; it prints a 24-hour clock to the second with no zone text.
   */
  DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  /**
   * Counts tasks waiting in the pool's queue, not the ones running. The qualified bean must be a
   * ThreadPoolTaskExecutor, or the cast throws ClassCastException.
   */
  private int getQueueSize() {
    ThreadPoolTaskExecutor localExecutor = (ThreadPoolTaskExecutor)executor;
    return localExecutor.getThreadPoolExecutor().getQueue().size();
  }

  /**
   * Runs on the event pool, so the caller returns at once. Under Spring's rules for void async
   * methods, an exception thrown here goes to the async uncaught-exception handler, not to the
   * caller.
   */
  @Override
  @Async("eventTaskExecutor")
  public void composeActionEventAndSave(Integer facilityId, Integer systemId, Integer eventId,
      List<NotificationEventDetailsDTO> events)
      throws RuleProcessorException {
    if (licenseService.isValid()) {
      // The queue is read twice, so the logged size can differ from the one tested. A backlog of
      // 101 logs the warning; a backlog of 100 does not.
      if (LOG.isErrorEnabled() && (getQueueSize() > 100)) {
        LOG.error("CRITICAL WARNING: Rule Engine queue size is {} above 100.", getQueueSize());
      }
      ruleValidator.composeActionEventAndSave(getAllRulesByEvent(facilityId, systemId, eventId), events,
          eventId, systemId);
    } else {
      LOG.debug("License is not valid");
    }
  }

  /**
   * Follows the same flow as the method above, except that the rule lookup takes only the system
   * id.
   */
  @Override
  @Async("eventTaskExecutor")
  public void composeDDActionEventAndSave(Integer systemId, Integer DDEventId,
      List<NotificationEventDetailsDTO> DDEvents) throws RuleProcessorException {
    if (licenseService.isValid()) {
      if (LOG.isErrorEnabled() && (getQueueSize() > 100)) {
        LOG.error("CRITICAL WARNING: Rule Engine queue size is {} above 100.", getQueueSize());
      }
      ruleValidator.composeActionEventAndSave(getAllDDRulesByEvent(systemId, DDEventId), DDEvents, DDEventId, systemId);
    } else {
      LOG.debug("License is not valid");
    }

  }

  /**
   * If the cache map has no entry for the event type, get returns null and the stream call throws
   * NullPointerException, so every type that is looked up needs an entry, even an empty list.
   */
  private List<RuleDTO> getAllDDRulesByEvent(Integer systemId, Integer ruleTypeId) {
    return ruleCache.getEventsWithRules().get(ruleTypeId).stream()
        .filter(ruleList -> checkSystemInSystemString(ruleList.getSystemIds(), systemId)).collect(Collectors.toList());
  }

  private List<RuleDTO> getAllRulesByEvent(Integer facilityId, Integer systemId,
      Integer ruleTypeId) {
    return ruleCache.getEventsWithRules().get(ruleTypeId).stream()
        .filter(ruleList -> checkSystemInSystemString(ruleList.getSystemIds(), systemId)).collect(Collectors.toList());
  }

  /**
   * Matches whole tokens only. For "3,12,7" and system 12 the split gives [3, 12, 7] and the
   * result is true. For "312" it is false. Tokens are not trimmed, so "3, 12" does not match 12,
   * and a null string throws.
   */
  private boolean checkSystemInSystemString(String systemString, Integer systemId) {
    List<String> systemIds = Arrays.asList(systemString.split(","));
    return systemIds.contains(systemId.toString());
  }

  @Override
  public NotificationCountDTO getAllNotificationLogs(String locale, Integer pageNumber, Integer pageSize)
      throws RuleEngineTablePartitionException {
    // Page numbers start at zero. PageRequest.of rejects a negative page or a size below 1 with
    // IllegalArgumentException, and a null argument fails on unboxing.
    Pageable actionEventElements = PageRequest.of(pageNumber, pageSize);
    List<String> data = List.of(ActionStatus.COMPLETE.name(), ActionStatus.FAILED.name());
    Page<IntermediateDataEntity> intermediateDataList = intermediateDataRepository.getAllEventNotification(data,
        actionEventElements);
    // The row count is the query's total across all pages, not the size of this page, so callers
    // can work out how many pages there are.
    return convertActionEventToNotificationLog(intermediateDataList.getContent(),
        intermediateDataList.getTotalElements(), locale);
  }

  private NotificationCountDTO convertActionEventToNotificationLog(List<IntermediateDataEntity> intermediateDataList,
      Long size, String locale) {
    List<NotificationLogDTO> notificationLogDTOList = new ArrayList<>();
    NotificationCountDTO notificationRows = new NotificationCountDTO();
    intermediateDataList.forEach(intermediateData -> {
      NotificationLogDTO notificationLogDTO = new NotificationLogDTO();

      //Set EventType
      if (intermediateData.getEventTypeId() == RuleConstants.HEALTH_EVENT_ID) {
        notificationLogDTO.setEventType(messageConverter.getRuleLocalizedMessage(locale, "healthEventKey"));
        notificationLogDTO.setSeverity(messageConverter.getRuleLocalizedMessage(locale, intermediateData.getHealthRuleSeverityTypeKey()));
      } else if (intermediateData.getEventTypeId() == RuleConstants.PERFORMANCE_EVENT_ID) {
        notificationLogDTO.setEventType(messageConverter.getRuleLocalizedMessage(locale, "performanceEventKey"));
      } else if (intermediateData.getEventTypeId() == RuleConstants.SUMMARY_EVENT_ID) {
        notificationLogDTO.setEventType(messageConverter.getRuleLocalizedMessage(locale, "summaryEventKey"));
      } else if (intermediateData.getEventTypeId() == RuleConstants.DD_EVENT_ID) {
        notificationLogDTO.setEventType(messageConverter.getRuleLocalizedMessage(locale, "ddEventKey"));
      }

      //Set System
      notificationLogDTO.setSystem(intermediateData.getSystemLabel());

      //Set Notification Type
      notificationLogDTO.setNotificationType(
          messageConverter.getRuleLocalizedMessage(locale, intermediateData.getNotificationTypeKey()));

      //Set Notification Title
      notificationLogDTO.setNotificationTitle(intermediateData.getNotificationTitle());

      //Set Recipient
      notificationLogDTO.setRecipient(intermediateData.getRecipientValue());

      //Set Status
      if(intermediateData.getActionStatus() != null){
        // The client gets the enum's position, not its name, so reordering ActionStatus changes
        // the numbers shown. An unrecognised stored name makes valueOf throw, which aborts the
        // whole page.
        notificationLogDTO.setStatus(ActionStatus.valueOf(intermediateData.getActionStatus()).ordinal());
      }

      //Set Sent Time
      if(intermediateData.getSentTime()!=null) {
        Instant sentTime = intermediateData.getSentTime();
        // The time is rendered in the JVM's default zone, so the same record reads differently on
        // servers set to different zones.
        String timeString = sentTime.atZone(ZoneId.systemDefault()).format(formatter);
        notificationLogDTO.setSentTime(timeString);
      }
      notificationLogDTOList.add(notificationLogDTO);
    });
    notificationRows.setNotificationCountdto(notificationLogDTOList);
    // intValue wraps silently if the total ever exceeds Integer.MAX_VALUE.
    notificationRows.setRowCount(size.intValue());
    return notificationRows;
  }

  /**
   * The ids are handed straight to findAllById, so they are matched against the ActionEvent rows'
   * own keys.
   */
  public List<ActionEvent> findAllActionsByRuleId(List<Integer> ids) {
    return actionEventRepository.findAllById(ids);
  }
}
