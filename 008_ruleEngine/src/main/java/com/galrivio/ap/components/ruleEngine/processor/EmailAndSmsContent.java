package com.galrivio.ap.components.ruleEngine.processor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.ruleEngine.constant.ActionStatus;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.RuleConverter;
import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.repository.IActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IAllSeverityHealthActionEventRepository;
import com.galrivio.ap.components.ruleEngine.repository.IRuleRepository;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;

import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring component whose fields are set only by injection, so no method here writes shared state.
 */
@Component
public class EmailAndSmsContent {
	/**
	 * Logger generation
	 */
	private static final Logger LOG = LoggerFactory.getLogger(EmailAndSmsContent.class);
	/**
	 * DateTimeFormatter is used to set datetime formatter as 'yyyy-MM-dd HH:mm:ss'
	 */
	private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Repository used for counting pending action events
	 */
 
	@Autowired
	private IActionEventRepository actionEventRepository;
	/**
	 * Used only by getCountAllSeverityActionEvent, the second source for the all-severity health
	 * count.
	 */
	@Autowired
	private IAllSeverityHealthActionEventRepository allSeverityHealthActionEventRepository;
	/**
	 * Resolves message keys to text; every call in this class passes null as the first argument.
	 */
	@Autowired
	private IRuleLocalizedMessageConverter messageConverter;
	/**
	 * This and ruleConverter are used only for DD events, to load the rule that supplies the name
	 * and message text.
	 */
	@Autowired
	private IRuleRepository ruleRepository;
	@Autowired
	private RuleConverter ruleConverter;
	
	/**
	 * Chooses which of the two external URLs below getExternalUrl returns.
	 */
	@Value("${http.enabled}")
	private boolean httpEnabled;

	@Value("${http.externalUrl}")
	private String httpExternalUrl;

	@Value("${https.externalUrl}")
	private String httpsExternalUrl;
	/**
	 * Method to get the Email message body
	 * 
	 * @param eventId     - event id
	 * @param actionEvent - action event
	 * @param rowCount    - number of occurrences
	 * @return - message body
	 */
	public String getEmailMessageBody(final Integer eventId, final BaseActionEvent actionEvent,final Integer rowCount) {
		StringBuilder msg = new StringBuilder();
		// A health event reads as "<count> <severity text> <occurred text> <label>", followed by a
		// details prompt and a status link. The label is the system label, or the system name when
		// the label is empty.
		if (eventId == RuleConstants.HEALTH_EVENT_ID) {
			msg.append(rowCount).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getHealthRuleSeverityTypeKey()))
			.append(" ").append(messageConverter.getRuleLocalizedMessage(null, "healthEventOccuredKey"))
			.append(" ").append(escapeHtml(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? 
					actionEvent.getSystemName() : actionEvent.getSystemLabel()))
			.append("<BR/>").append(messageConverter.getRuleLocalizedMessage(null, "viewAdditionalDetailKey"))
			.append("<BR/>").append(getSystemStatusUrl(actionEvent.getSystemName()));

		} else if (eventId == RuleConstants.PERFORMANCE_EVENT_ID) {
			// A performance event works like the health event, but it localizes both the level
			// type key and the type value.
			msg.append(rowCount).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getLevelTypeKey())).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getTypeValue())).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, "performanceEventOccuredKey"))
			.append(" ").append(escapeHtml(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? 
					actionEvent.getSystemName() : actionEvent.getSystemLabel()))
			.append("<BR/>").append(messageConverter.getRuleLocalizedMessage(null, "viewAdditionalDetailKey"))
			.append("<BR/>").append(getSystemStatusUrl(actionEvent.getSystemName()));

		} else if (eventId == RuleConstants.SUMMARY_EVENT_ID) {
			// A summary event gives system, start, end, volume and the raw statistic on separate
			// lines. The times are converted to local date-time and formatted as yyyy-MM-dd
			// HH:mm:ss. There is no count here, so rowCount is ignored.
			msg.append(messageConverter.getRuleLocalizedMessage(null, "EndOfKey")).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getSummaryTypeKey())).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, "SummaryKey")).append(",").append("<BR/>")
			.append(messageConverter.getRuleLocalizedMessage(null, "systemKey")).append(":").append(" ")
			.append(escapeHtml(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? 
					actionEvent.getSystemName() : actionEvent.getSystemLabel())).append(",")
			.append("<BR/>").append(messageConverter.getRuleLocalizedMessage(null, "StartKey"))
			.append(APDateTimeConvertor.convertToLocalDateTime(actionEvent.getSummaryStartTime()).format(formatter))
			.append(",").append("<BR/>")
			.append(messageConverter.getRuleLocalizedMessage(null, "EndKey"))
			.append(APDateTimeConvertor.convertToLocalDateTime(actionEvent.getSummaryEndTime()).format(formatter))
			.append(",").append("<BR/>")
			.append(messageConverter.getRuleLocalizedMessage(null, "VolumeKey"))
			.append(actionEvent.getSummaryVolume()).append(",").append("<BR/>").append("<BR/>")
			.append(messageConverter.getRuleLocalizedMessage(null, "StatisticSummaryKey")).append("<BR/>")
			.append(actionEvent.getSummaryStatistic());

		}else if (eventId == RuleConstants.DD_EVENT_ID) {
			Integer ruleId = actionEvent.getRuleId();
			Optional<RuleEntity> ruleEntity = ruleRepository.findById(ruleId);
			// A missing rule throws out of this method, so no body is returned for that event.
			RuleEntity entity = ruleEntity.orElseThrow(() -> new RuntimeException("Rule not found"));
			// Only the first value of the rule's "ruleName" and "message" attributes is read from
			// the DTO.
			RuleDTO ruleDTO = ruleConverter.convertRuleEntityToRuleDTO(entity);
			
			// ObjectUtils.isEmpty is true for a null or "" statistic, which selects the plain
			// trigger message instead of the JSON breakdown.
			if(ObjectUtils.isEmpty(actionEvent.getSummaryStatistic())) {
				//Rule Triggered: Rule Name
				//This rule was triggered X times
				//Message defined in the rule
				msg.append("Rule Triggered")
					.append(":").append(" ").append(escapeHtml(ruleDTO.getAttributeData().get("ruleName").getValues().get(0)))
					.append("<BR/>")
					.append("This rule was triggered").append(" ").append(rowCount).append(" ").append("times").
					append("<BR/>").append(escapeHtml(ruleDTO.getAttributeData().get("message").getValues().get(0)))
					.append("<BR/>").append("--------------------------------------------");

			}
			else {
			String JsonData = actionEvent.getSummaryStatistic();	
	
			ObjectMapper objectMapper = new ObjectMapper();
		        // Starts as an empty map, so a parse failure leaves the loop below with nothing to
		        // print and only the header line is written.
		        Map<String, Object> result = new LinkedHashMap<>();
		        try {
		            // The statistic is expected to be a JSON object; its fields become the
		            // key/value lines of the email.
		            result = objectMapper.readValue(JsonData, Map.class);
		        } catch (JsonMappingException e) {
		             LOG.error("Error in mapping of Json data", e);
		        } catch (JsonProcessingException e) {
		        	LOG.error("Error in processing of Json data", e);
		        }
	      // Square brackets are removed only from a non-empty label, so "[Alpha]" prints as Alpha;
	      // a system name that is used instead is left as it is.
	      msg.append(escapeHtml(ruleDTO.getAttributeData().get("ruleName").getValues().get(0))).append(" ")
	      .append("failed due to connectivity problems with the").append(" ")
	      .append(escapeHtml(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? actionEvent.getSystemName()
	    		  : actionEvent.getSystemLabel().replace("[", "").replace("]", ""))).append(".")
	      .append("<BR/>");
	      
	        for (Map.Entry<String, Object> entry: result.entrySet()) {
	        	// Keys and values are both escaped. For example, {"host":"x"} adds " host: x
	        	// <BR/>".
	        	msg.append(" ").append(escapeHtml(entry.getKey())).append(":").append(" ").append(escapeHtml(entry.getValue())).append(" ") .append("<BR/>");
	            
	        }
	      }	
		}
	
		 return msg.toString();
	}

	/**
	 * Mirrors getEmailMessageBody for the same four event IDs, but as plain text: values are not
	 * HTML-escaped, fields are joined with "-" and ",", and there is no link.
	 */
	public String getSmsMessageBody(final Integer eventId, final BaseActionEvent actionEvent,final Integer rowCount) {
		StringBuilder msg = new StringBuilder();
		if (eventId == RuleConstants.HEALTH_EVENT_ID) {
			// For example, title "T" with count 3 gives "T-3 <severity text> <occurred text>
			// <label>".
			msg.append(actionEvent.getNotificationTitle()).append("-").append(rowCount).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getHealthRuleSeverityTypeKey()))
			.append(" ").append(messageConverter.getRuleLocalizedMessage(null, "healthEventOccuredKey"))
			.append(" ").append(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? 
					actionEvent.getSystemName() : actionEvent.getSystemLabel());
		} else if (eventId == RuleConstants.PERFORMANCE_EVENT_ID) {
			msg.append(actionEvent.getNotificationTitle()).append("-").append(rowCount).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getLevelTypeKey())).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getTypeValue())).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, "performanceEventOccuredKey"))
			.append(" ").append(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? 
					actionEvent.getSystemName() : actionEvent.getSystemLabel());
		} else if (eventId == RuleConstants.SUMMARY_EVENT_ID) {
			// Unlike the email, the SMS summary stops after the volume and leaves out the
			// statistic.
			msg.append(actionEvent.getNotificationTitle()).append("-")
			.append(messageConverter.getRuleLocalizedMessage(null, actionEvent.getSummaryTypeKey())).append(" ")
			.append(messageConverter.getRuleLocalizedMessage(null, "SummaryKey")).append("-")
			.append(messageConverter.getRuleLocalizedMessage(null, "systemKey")).append(":")
			.append(StringUtils.isEmpty(actionEvent.getSystemLabel()) ? 
					actionEvent.getSystemName() : actionEvent.getSystemLabel()).append(",").append(messageConverter.getRuleLocalizedMessage(null, "StartKey"))
			.append(APDateTimeConvertor.convertToLocalDateTime(actionEvent.getSummaryStartTime()).format(formatter))
			.append(",").append(messageConverter.getRuleLocalizedMessage(null, "EndKey"))
			.append(APDateTimeConvertor.convertToLocalDateTime(actionEvent.getSummaryEndTime()).format(formatter))
			.append(",").append(messageConverter.getRuleLocalizedMessage(null, "VolumeKey"))
			.append(actionEvent.getSummaryVolume());
		} else if (eventId == RuleConstants.DD_EVENT_ID) {
			Integer ruleId = actionEvent.getRuleId();
			Optional<RuleEntity> ruleEntity = ruleRepository.findById(ruleId);
			RuleEntity entity = ruleEntity.orElseThrow(() -> new RuntimeException("Rule not found"));
			RuleDTO ruleDTO = ruleConverter.convertRuleEntityToRuleDTO(entity);
			
			// With no statistic, the SMS carries the notification title, the trigger count and the
			// rule's message, but not the rule name.
			if(ObjectUtils.isEmpty(actionEvent.getSummaryStatistic())) {
				//Rule Triggered: Notification title, trigger count, message defined in the rule
				msg.append("Rule Triggered")
					.append(":").append(" ").append(actionEvent.getNotificationTitle()).append(",").append(" ")
					.append("This rule was triggered").append(" ").append(rowCount).append(" ").append("times").
					append(",").append(" ").append(ruleDTO.getAttributeData().get("message").getValues().get(0)).append(" ");
			}
			else {
			String JsonData = actionEvent.getSummaryStatistic();	
			
			ObjectMapper objectMapper = new ObjectMapper();
		        Map<String, Object> result = new LinkedHashMap<>();
		        try {
		            result = objectMapper.readValue(JsonData, Map.class);
		        } catch (JsonMappingException e) {
		             LOG.error("Error in mapping of Json data", e);
		        } catch (JsonProcessingException e) {
		        	LOG.error("Error in processing of Json data", e);
		        }
	      // On a parse failure the SMS is just the title followed by "-".
	      msg.append(actionEvent.getNotificationTitle()).append("-");
	      
	        for (Map.Entry<String, Object> entry: result.entrySet()) {
	        	// Each field becomes " key: value ,". For example, {"a":1} with title T gives "T-
	        	// a: 1 ,".
	        	msg.append(" ").append(entry.getKey()).append(":").append(" ").append(entry.getValue()).append(" ") .append(",");
	            
	        }
	      }	
		}
		return msg.toString();
	}
	/**
	 * Method to get Health event count
	 * 
	 * @param actionEvent  - action event
	 * @param partitionKey - partition keys
	 * @return - health action event count, at least one
	 */
	public Integer getHealthActionEventCount(final BaseActionEvent actionEvent, final List<Integer> partitionKey) {
		// These start at zero so that any failure below still ends in the floor of 1 at the
		// return.
		Integer actionEventCount = 0;
		Integer allSeverityActionEventCount = 0;
		Integer totalCount = 0;
		try {
			// A null severity key throws inside the try, is caught, and leads to a returned 1.
			if (actionEvent.getHealthRuleSeverityTypeKey().equals("allSeverityKey")) {
				// For all severities, this count is filtered by system and frequency only, not by
				// rule.
				actionEventCount = actionEventRepository.getCountHealthActionEventsBySystemIdAndFrequency(RuleConstants.HEALTH_EVENT_ID,
						actionEvent.getSystemId(), actionEvent.getFrequencyId(),ActionStatus.TODO.name(), partitionKey);
				// The second count comes from the all-severity repository and is also filtered by
				// rule.
				allSeverityActionEventCount = getCountAllSeverityActionEvent(actionEvent, partitionKey);
				// Takes the larger of the two counts, or the all-severity count when the first is
				// 0. For example, 2 and 5 give 5, 4 and 1 give 4, and 0 and 3 give 3.
				totalCount = actionEventCount.intValue() == 0 ? allSeverityActionEventCount
						: allSeverityActionEventCount > actionEventCount ? allSeverityActionEventCount : actionEventCount;
			} else {
				// A specific severity is counted by rule, system, frequency and that severity key
				// together.
				totalCount = actionEventRepository.getCountHealthActionEventsByRuleIdSystemIdFrequencyAndActualSeverityKey(RuleConstants.HEALTH_EVENT_ID,
						actionEvent.getRuleId(), actionEvent.getSystemId(), actionEvent.getFrequencyId(),actionEvent.getHealthRuleSeverityTypeKey(),
						ActionStatus.TODO.name(), partitionKey);
			}
		} catch (Exception e) {
			// Only a fixed message is logged, not the exception, and the count falls back to the
			// floor below.
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception occured when retrieving health action event count");
			}
		}
		// Floors the result at 1, so an empty result or a failed query still reports one
		// occurrence for the message text.
		return totalCount == RuleConstants.ZERO ? totalCount + 1 : totalCount;
	}

	private Integer getCountAllSeverityActionEvent(final BaseActionEvent actionEvent, final List<Integer> partitionKey) {
		
		return allSeverityHealthActionEventRepository.getCountHealthActionEventsByRuleIdSystemIdAndFrequency(RuleConstants.HEALTH_EVENT_ID,
				actionEvent.getRuleId(), actionEvent.getSystemId(), actionEvent.getFrequencyId(), ActionStatus.TODO.name(), partitionKey);
	}
	
	/**
	 * Method to get the DD event count
	 * 
	 * @param actionEvent  - action event
	 * @param partitionKey - partition keys
	 * @return - DD action event count, at least one
	 */
	public Integer getDDActionEventCount(final BaseActionEvent actionEvent, final List<Integer> partitionKey) {
		Integer actionEventCount = 0;
		try {
			// DD events are matched by rule and dynamic frequency value rather than by system.
			actionEventCount = actionEventRepository.getCountDDActionEventsByRuleIdByDynamicFrequencyValue(RuleConstants.DD_EVENT_ID,
				actionEvent.getRuleId(),actionEvent.getDynamicFrequencyValue(), ActionStatus.TODO.name(), partitionKey);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception occured when retrieving dd action event count");
			}
		}
		
		return actionEventCount == RuleConstants.ZERO ? actionEventCount + 1 : actionEventCount;
	}

	/**
	 * Method to get the performance action event count
	 * 
	 * @param actionEvent  - action event
	 * @param partitionKey - partition keys
	 * @return - performance action event count, at least one
	 */
	public Integer getPerformanceActionEventCount(final BaseActionEvent actionEvent, final List<Integer> partitionKey) {
		Integer actionEventCount = 0;
		try {
			// Performance events also match on level type, type and the system/device/group ID.
			actionEventCount = actionEventRepository.getCountPerformanceActionEventsByRuleIdSystemIdFrequencyAndType(RuleConstants.PERFORMANCE_EVENT_ID,
				actionEvent.getRuleId(), actionEvent.getSystemId(), actionEvent.getFrequencyId(), actionEvent.getLevelTypeId(), actionEvent.getTypeId(),
				actionEvent.getSystemDeviceDeviceGroupId(),ActionStatus.TODO.name(), partitionKey);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception occured when retrieving performance action event count");
			}
		}
		// Floors the result at 1 in the same way as the other counts.
		return actionEventCount == RuleConstants.ZERO ? actionEventCount + 1 : actionEventCount;
	}

	/**
	 * Helper method to get the system status link with the system name as a parameter
	 * 
	 * @param systemName - system name
	 * @return - HTML link to the system status page
	 */
	private String getSystemStatusUrl(String systemName) {
		String url = getExternalUrl();
		StringBuilder msg = new StringBuilder();
		// The whole URL, including the unencoded system name, is escaped once and then used as
		// both the href and the visible link text.
		String link = escapeHtml(url + "/system-status?systemName=" + systemName);
		msg.append("<a href=\"").append(link).append("\" ")
		.append("target=\"_blank\">").append(link).append("</a>");
		return msg.toString();
	}

	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null", so a null value appears in the email as
		// that word.
		return StringEscapeUtils.escapeHtml4(String.valueOf(value));
	}

	private String getExternalUrl() {
		// When http is enabled, the http URL is used; otherwise the https URL.
		return httpEnabled ? httpExternalUrl : httpsExternalUrl;
	}
	

}
