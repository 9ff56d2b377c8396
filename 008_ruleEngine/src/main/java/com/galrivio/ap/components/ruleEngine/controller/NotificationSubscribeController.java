/*
 * Exposes two read-only endpoints under /api/v1 for notification data. One returns rules grouped
 * by an integer key from the notification service. The other returns a paged notification log from
 * the event service. Each endpoint is guarded by a Spring Security expression built from the
 * constants below. Each response is marked no-cache, so clients must revalidate before reusing it.
 */
package com.galrivio.ap.components.ruleEngine.controller;

import com.galrivio.ap.components.ruleEngine.dto.NotificationCountDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.service.IEventService;
import com.galrivio.ap.components.ruleEngine.service.INotificationService;
import com.galrivio.ap.global.exception.BaseException;

import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/api/v1")
public class NotificationSubscribeController {

	private static final String READ_NOTIFICATIONLOGS = "READ_NOTIFICATIONLOGS";
	private static final String READ_SUBSCRIBENOTIFICATION = "READ_SUBSCRIBENOTIFICATION";
	private static final String NOTIFICATION_LOGS = "NOTIFICATION_LOGS";
	@Autowired
	private IEventService eventService;

	@Autowired
	private INotificationService service;

	/**
	 * Spring requires the Authorization header to be present, but the method body never reads it.
	 * The locale falls back to en_US.
	 */
	@PreAuthorize("hasAnyAccess('" + READ_SUBSCRIBENOTIFICATION + "')")
	@GetMapping(path = "/subscribenotification", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Map<Integer, List<RuleDTO>>> getNotification(
			@RequestHeader("Authorization") String authorization,
			@RequestParam(name = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(
				service.getAllNotification(locale));
	}

	/**
	 * The permission check and the license-feature check are joined with AND, so both must pass.
	 */
	@PreAuthorize("hasAnyAccess('" + READ_NOTIFICATIONLOGS + "') AND hasLicenseFeature('" + NOTIFICATION_LOGS + "')")
	@GetMapping(path = "/notificationlogs", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<NotificationCountDTO> getNotificationLogs(
			@RequestHeader("Authorization") String authorization,
			@ApiParam("Locale") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale,
			@RequestParam(value = "pageNumber", required = true, defaultValue = "0") Integer pageNumber,
			@RequestParam(value = "pageSize", required = true, defaultValue = "100") Integer pageSize)
			throws BaseException {
		// Because a defaultValue is set, Spring treats pageNumber and pageSize as optional despite
		// required = true. A call without them asks for page 0 with size 100.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(eventService.getAllNotificationLogs(locale, pageNumber, pageSize));
	}
}
