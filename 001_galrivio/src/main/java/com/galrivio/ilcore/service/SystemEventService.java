/*
 * Fetches per-shift performance events for one system from the remote AAP service and turns each
 * kept event into an AggregatedSystemEventDTO with localized text. getSystemEvents builds the
 * request, filters the returned events by condition level, and hands each kept event to
 * generateEvent. generateEvent fills the DTO and calls generateDescription, which looks the system
 * up in the configuration cache and then appends three parts: the statistic name, the scope
 * (system, device or device group) and the event-type phrase. All localized strings come from one
 * "system-status" label map, fetched once per call and passed down, and each missing key falls
 * back to fixed English text. resetSystemEvents posts a reset to the same performance endpoint.
 * REST failures in both public methods are logged and swallowed, so the caller sees an empty list
 * or a silent return.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.AggregatedSystemEventDTO;
import com.galrivio.as.models.enterprise.v1.SeverityDTO;
import com.galrivio.il.commons.dao.entity.IShiftLevelPerformanceEvents;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.enums.EventTypeEnum;
import com.galrivio.il.commons.model.global.enums.SystemEventEnum;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.model.ShiftLevelSystemPerformanceEvents;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The Class SystemEventService.
 */
@Service
public class SystemEventService implements ISystemEventService {
	private static final Logger LOG = LoggerFactory.getLogger(SystemEventService.class);

	@Autowired
	private RestOperations restOperations;

	@Autowired
	private IServicesProperties config;

	@Autowired
	private ILocalizedMessagesService localizedMessagesService;

	/**
	 * Filled by the setter-injected setConvertorUtility below rather than by field injection;
	 * generateEvent uses it to build the first and last occurrence date DTOs.
	 */
	private IConvertorUtility convertorUtility;

	@Autowired
	private ISystemConfigurationCache systemConfigCache;

	@Autowired
	private ILicenseService licenseService;

	/**
	 * This prefix is appended to the configured AAP base URL to form every endpoint path in this
	 * class.
	 */
	private static final String API_V1_PATH = "/fa/api/v1";

	/**
	 * Returns an empty list when the service answers with null or an empty array, or when the call
	 * throws RestClientException. A BaseException raised while converting an event still
	 * propagates to the caller.
	 */
	@Override
	public List<AggregatedSystemEventDTO> getSystemEvents(String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, String locale)
					throws BaseException {
		List<AggregatedSystemEventDTO> events = new ArrayList<>();

		// The two timestamps are URI template variables expanded after encode(), so Spring encodes
		// their reserved characters strictly. A '+' in a zone offset is therefore percent-encoded
		// instead of reaching the server as a space.
		URI uri = UriComponentsBuilder
				.fromUriString(config.getAapUrl() + API_V1_PATH + "/facility/" + facilityId
						+ "/system/" + systemId + "/status/performance")
				.queryParam("startTime", "{startTime}")
				.queryParam("endTime", "{endTime}")
				.encode().buildAndExpand(startTime, endTime).toUri();
		try {
			IShiftLevelPerformanceEvents[] result = restOperations.getForObject(uri,
					ShiftLevelSystemPerformanceEvents[].class);
			// TODO: handle error and waringn the caller?
			if (result != null && result.length != 0) {

				// The label map is fetched only when there is at least one event to convert, and
				// it is shared by every event in the loop.
				Map<String, String> messages = localizedMessagesService
						.getLocalizedLabelsMap("system-status", locale);
				// Because && binds tighter than ||, OLC events are always kept, BLC events are
				// kept only while the BARCODE feature is licensed, and events at any other level
				// are dropped.
				for (IShiftLevelPerformanceEvents event : result) {
					// OLC, BLC Errors
					if (event.getConditionLevel().equals(EvaluationConditionLevel.OLC.name()) ||
							licenseService.hasFeature("BARCODE")
									&& event.getConditionLevel()
											.equals(EvaluationConditionLevel.BLC.name())) {
						events.add(generateEvent(event, locale, messages));
					}
				}
			}
		} catch (RestClientException e) { // NOSONAR
			if (LOG.isErrorEnabled()) {
				LOG.error("Couldn't get system's events for systemId {}, Error: {}",
						systemId, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}

		return events;
	}

	/**
	 * Copies counts, id and type value from the event, formats both occurrence times with the
	 * requested locale, and fills the label, the severity and the description.
	 */
	private AggregatedSystemEventDTO generateEvent(IShiftLevelPerformanceEvents event, String locale,
			Map<String, String> messages) throws BaseException {
		AggregatedSystemEventDTO result = new AggregatedSystemEventDTO();

		result.setCurrentTotal(event.getShiftLevelCount());
		result.setErrorDescription(generateDescription(event, messages));
		result.setEventId(event.getEventId());

		// The label reads "<shift start> TO <shift end>" using LocalDateTime.toString(). If either
		// shift bound is missing, the label is empty instead.
		if (event.getShiftStartTime() != null && event.getShiftEndTime() != null) {
			result.setLabel(
					APDateTimeConvertor.convertToLocalDateTime(event.getShiftStartTime()).toString()
							+ " TO " +
							APDateTimeConvertor.convertToLocalDateTime(event.getShiftEndTime())
									.toString());

		} else {
			result.setLabel("");
		}
		result.setFirstOccurrence(
				convertorUtility.createDateDTO(event.getFirstOccurrenceTime(), true, true, locale));
		result.setLastOccurrence(
				convertorUtility.createDateDTO(event.getLastOccurrenceTime(), true, true, locale));
		result.setSeverityLevel(new SeverityDTO(event.getSeverity()));
		// When the label map has no entry for the severity, the label shows the key wrapped in
		// markers. For example, a severity "HIGH" with no entry becomes
		// "!!!system-status:HIGH!!!".
		if (messages.containsKey(event.getSeverity())) {
			result.getSeverityLevel().setLabel(messages.get(event.getSeverity()));
		} else {
			result.getSeverityLevel().setLabel("!!!system-status:" + event.getSeverity() + "!!!");
		}
		result.setTotal(event.getTotalCount());
		result.setTypeValue(event.getTypeValue());
		return result;

	}

	/**
	 * Returns "" for a null event or a system missing from the cache. Otherwise the result reads
	 * like "<statistic> of system <name> fell below expected read rate", with each phrase replaced
	 * by its localized label when the map has one.
	 */
	private String generateDescription(IShiftLevelPerformanceEvents event,
			Map<String, String> messages) throws BaseException {

		if (null == event) {
			return "";
		}
		ISystemConfig system = systemConfigCache.getSystemById(event.getFacilityId(),
				event.getSystemId());
		// TODO: Is it even possible?
		if (null == system) {

			return "";
		}
		StringBuilder builder = new StringBuilder();

		builder.append(generateStatisticName(system, event));

		// Switching on a String throws NullPointerException if the event type is null. An
		// unrecognized type still yields a description, using the unknown-level phrase.
		switch (event.getType()) {
			case "SYSTEM": {
				builder.append(
						messages.containsKey("SYSTEM")
								? " " + messages.get("SYSTEM") + " "
								: " of system ");
				builder.append(system.getSystemName());
				break;
			}

			case "DEVICE": {
				builder.append(
						messages.containsKey("DEVICE")
								? " " + messages.get("DEVICE") + " "
								: " of device ");
				IDeviceConfig device = null;

				try {
					// A null or empty type value skips the lookup. Otherwise the stripped value is
					// used as the device key, and ResourceNotFoundException is only logged, so the
					// description falls back to the raw type value.
					if (!StringUtils.isEmpty(event.getTypeValue())) {
						device = system.getDevice(event.getTypeValue().strip());
					}
				} catch (ResourceNotFoundException resourceEx) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Could not find the device {} details for the system {}",
								event.getTypeValue(), event.getSystemId());
					}
				}

				if (null != device) {
					builder.append(device.getDeviceName());
				} else {
					builder.append(event.getTypeValue());
				}
				break;
			}

			case "DEVICEGROUP": {

				builder.append(
						messages.containsKey("DEVICEGROUP")
								? " " + messages.get("DEVICEGROUP") + " "
								: " of device group ");

				// The group is looked up by type id, not by type value. If the system has no group
				// map or no matching group, the event's "device_group_name" property is used
				// instead.
				String deviceGroupName = null != system.getDeviceGroups()
						? system.getDeviceGroups().get(event.getTypeId()) != null
								? system.getDeviceGroups().get(event.getTypeId())
										.getDeviceGroupName()
								: null
						: null;
				builder.append(deviceGroupName != null ? deviceGroupName
						: event.getProperties()
								.get("device_group_name"));
				break;

			}

			default: {
				builder.append(
						messages.containsKey("unknownEventLevel")
								? " " + messages.get("unknownEventLevel") + " "
								: " of unknown event level ");
				break;

			}

		}

		// The event id must parse as an integer, or NumberFormatException escapes this method
		// unchecked. The parsed id selects the enum entry whose event type picks the closing
		// phrase.
		EventTypeEnum type = SystemEventEnum
				.getEventById(Integer.parseInt(event.getEventId())).getEventType();

		eventTypeErrorMessage(type, builder, messages);

		return builder.toString();

	}

	/**
	 * Looks in the barcode-level statistics before the object-level ones, each keyed first by
	 * condition id and then by statistic id. Both maps are consulted only when getStatistics() is
	 * non-null; otherwise the event's "statistic name" property is returned.
	 */
	private static String generateStatisticName(ISystemConfig systemConfig,
			IShiftLevelPerformanceEvents event) {

		if (systemConfig.getStatistics() != null) {
			if (systemConfig.getBarcodeLevelStatistics() != null
					&& systemConfig.getBarcodeLevelStatistics().get(event.getConditionId()) != null
					&& systemConfig.getBarcodeLevelStatistics().get(event.getConditionId())
							.containsKey(event.getStatisticId())) {
				return systemConfig.getBarcodeLevelStatistics().get(event.getConditionId())
						.get(event.getStatisticId()).getName();
			} else if (systemConfig.getObjectLevelStatistics() != null
					&& systemConfig.getObjectLevelStatistics().get(event.getConditionId()) != null
					&& systemConfig.getObjectLevelStatistics().get(event.getConditionId())
							.containsKey(event.getStatisticId())) {

				return systemConfig.getObjectLevelStatistics().get(event.getConditionId())
						.get(event.getStatisticId()).getName();
			}
		}
		return event.getProperties().get("statistic name");
	}

	/**
	 * Localized phrases get a leading space added here. Only the unknown-type label also gets a
	 * trailing space.
	 */
	private static void eventTypeErrorMessage(EventTypeEnum type, StringBuilder builder,
			Map<String, String> messages) {

		switch (type) {
			case STAT_FELL_BELOW_EXPECTED: {
				builder.append(messages.containsKey("STAT_FELL_BELOW_EXPECTED")
						? " " + messages.get("STAT_FELL_BELOW_EXPECTED")
						: " fell below expected read rate");
				break;
			}
			case CONSECUTIVE_NO_READ_LIMIT_EXCEEDED:

			{
				builder.append(messages.containsKey("CONSECUTIVE_NO_READ_LIMIT_EXCEEDED")
						? " " + messages.get("CONSECUTIVE_NO_READ_LIMIT_EXCEEDED")
						: " exceeded consecutive no read limit.");
				break;
			}
			case MOVING_AVG_READ_RATE_DEVIATION: {
				builder.append(messages.containsKey("MOVING_AVG_READ_RATE_DEVIATION")
						? " " + messages.get("MOVING_AVG_READ_RATE_DEVIATION")
						: " exceeded read rate moving average read rate deviation.");
				break;
			}

			default: {
				builder.append(
						messages.containsKey("unknownEventType")
								? " " + messages.get("unknownEventType") + " "
								: " of unknown event type");
				break;
			}
		}

	}

	@Autowired
	public void setConvertorUtility(IConvertorUtility convertorUtility) {
		this.convertorUtility = convertorUtility;
	}

	/**
	 * Sends a POST with no body to ".../status/performance/reset" and ignores any response. A
	 * RestClientException is only logged, so the caller cannot tell whether the reset happened.
	 */
	@Override
	public void resetSystemEvents(String facilityId, String systemId, String locale)
			throws BaseException {
		URI uri = UriComponentsBuilder
				.fromUriString(config.getAapUrl() + API_V1_PATH + "/facility/" + facilityId
						+ "/system/" + systemId + "/status/performance" + "/reset")
				.build().toUri();
		try {
			restOperations.postForObject(uri, null, Void.class);
			// TODO: handle error and waringn the caller?
		} catch (RestClientException e) { // NOSONAR
			if (LOG.isErrorEnabled()) {
				LOG.error("Couldn't reset system's events for systemId {}, Error: {}",
						systemId, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
	}

}
