/*
 * Receives batches of notification events by POST and passes them to the event service, after
 * turning the {type} path segment into an event id. Both handlers skip the service call when the
 * body list is null or empty. An empty batch still gets a 200 response but nothing is saved.
 */
package com.galrivio.ap.components.ruleEngine.controller;

import com.galrivio.ap.components.ruleEngine.constant.EventType;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.components.ruleEngine.service.IEventService;
import com.galrivio.ap.global.model.NotificationEventDetailsDTO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/event/{type}")
public class EventController {

	@Autowired
	private IEventService eventService;

	/**
	 * Accepts JSON, with or without a UTF-8 charset. facilityId and systemId are required query
	 * parameters, so Spring rejects a request missing either one before this method runs.
	 */
	@PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8" })
	@ResponseStatus(HttpStatus.OK)
	public String saveHealthEvents(@RequestParam Integer facilityId, @RequestParam Integer systemId,
			@PathVariable("type") String type, @RequestBody List<NotificationEventDetailsDTO> events)
			throws RuleProcessorException {
		if (!ObjectUtils.isEmpty(events)) {
			// The path value is upper-cased to match enum constant names, so "abc" is looked up as
			// ABC. A name with no matching constant makes Enum.valueOf throw
			// IllegalArgumentException.
			EventType eventType = Enum.valueOf(EventType.class, type.toUpperCase());
			eventService.composeActionEventAndSave(facilityId, systemId, eventType.getEventId(), events);
		}
		// The same fixed text is returned whether or not any events were saved.
		return "return from Health Event Controller";
	}

	@PostMapping(path = "/ddevent/{type}")
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<String> saveDDEvents(@RequestParam Integer systemId,
			@PathVariable("type") String type, @RequestBody List<NotificationEventDetailsDTO> events)
			throws RuleProcessorException {
		// Stays null when the list is empty, so the 200 response then has no body.
		String message = null;
		if (!ObjectUtils.isEmpty(events)) {
			EventType eventType = Enum.valueOf(EventType.class, type.toUpperCase());
			// Unlike the handler above, this one passes no facility id to the service.
			eventService.composeDDActionEventAndSave(systemId, eventType.getEventId(), events);
			message = "return from DD Event Controller";
		}
		return ResponseEntity.ok(message);
	}
}
