/*
 * Serves rule management under /api/v1: listing rule types and rules, creating, updating, deleting
 * and pre-validating rules, and reloading the rule cache. Each write handler first calls the rule
 * service, which reports failure by throwing one of the declared exceptions. Only after the
 * service returns does the handler build a localized confirmation through the message converter
 * and wrap it with the matching HTTP status. Read handlers return the service result directly with
 * a no-cache header.
 */
package com.galrivio.ap.components.ruleEngine.controller;

import com.galrivio.ap.components.ruleEngine.cache.IRuleCache;
import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;
import com.galrivio.ap.components.ruleEngine.dto.ResponseDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleTypeDTO;
import com.galrivio.ap.components.ruleEngine.exception.RuleAlreadyExistsException;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineParameterValidationException;
import com.galrivio.ap.components.ruleEngine.exception.RuleNotFoundException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.components.ruleEngine.service.IRuleService;

import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/api/v1")
public class RuleController {

	/**
	 * Turns a fixed message key and the request locale into the text placed in a ResponseDTO.
	 */
	@Autowired
	private IRuleLocalizedMessageConverter messageConverter;

	@Autowired
	private IRuleService ruleService;

	/**
	 * Used only by the refresh endpoint, to reload event rules.
	 */
	@Autowired
	private IRuleCache ruleCache;

	/**
	 * Tokens with the thirdPartyAccess scope pass only if the API license feature is present. All
	 * other callers need READ_NOTIFICATION access or the guest rule.
	 */
	@PreAuthorize("(hasLicenseFeature('API/Enabled') AND hasScope('thirdPartyAccess'))"
			+ " OR (!hasScope('thirdPartyAccess') AND hasAnyAccessOrGuest('READ_NOTIFICATION'))")
	@GetMapping(path = "/dummy", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<?> dummyAPI() {
		// ResponseEntity.of with an empty Optional produces 404 Not Found with no body. A caller
		// who passes the security check therefore always gets 404.
		return ResponseEntity.of(Optional.empty());
	}

	@PreAuthorize("(hasLicenseFeature('API/Enabled') AND hasScope('thirdPartyAccess'))"
			+ " OR (!hasScope('thirdPartyAccess') AND hasAnyAccessOrGuest('READ_NOTIFICATION'))")
	@GetMapping(path = "/allruletypes", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<List<RuleTypeDTO>> getAllRules(@RequestHeader("Authorization") String authorization,
			@ApiParam("Locale") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
		// Returns the rule types from the service, localized for the requested locale.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(ruleService.getAllRuleTypesQueries(locale));
	}

	@PreAuthorize("(hasLicenseFeature('NOTIFICATION/ENABLED') AND hasAnyAccess('CREATE_NOTIFICATION'))")
	@PostMapping(path = "/saverule")
	public ResponseEntity<ResponseDTO> saveRule(@RequestHeader("Authorization") String authorization,
			@RequestBody RuleRequestDTO ruleRequestDTO,
			@RequestParam(name = "locale", required = false, defaultValue = "en_US") String locale)
			throws RuleEngineParameterValidationException, RuleProcessorException, RuleAlreadyExistsException {

		// If addRule throws, no message is built and the exception propagates. The 201 below is
		// only reached after the service accepted the rule.
		ruleService.addRule(ruleRequestDTO);
		String localisedString = messageConverter.getRuleLocalizedMessage(locale,
				"Alert Created");

		ResponseDTO res = new ResponseDTO(localisedString, HttpStatus.CREATED.value());
		// The 201 code is carried both inside the ResponseDTO and as the HTTP status.
		return new ResponseEntity(res, HttpStatus.CREATED);
	}

	@PreAuthorize("hasAnyAccessOrGuest('READ_NOTIFICATION')")
	@GetMapping(path = "/getrules")
	public ResponseEntity<Map<Integer, List<RuleDTO>>> getEvents(
			@RequestHeader("Authorization") String authorization,
			@RequestParam(name = "locale", required = false, defaultValue = "en_US") String locale) {
		// The integer-keyed map comes straight from the service; the controller does not reshape
		// it.
		Map<Integer, List<RuleDTO>> ruleEntity = ruleService.getRules(locale);
		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(ruleEntity);
	}

	@PreAuthorize("(hasAnyAccess('DELETE_NOTIFICATION'))")
	@DeleteMapping("/deleterule/{id}")
	public ResponseEntity<ResponseDTO> deleteRule(@RequestHeader("Authorization") String authorization,
			@PathVariable("id") Integer ruleId,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws RuleEngineParameterValidationException, RuleNotFoundException {
		// ObjectUtils.isEmpty is true for an Integer only when it is null. Any numeric id,
		// including 0 or a negative value, goes on to deleteRule.
		if (ObjectUtils.isEmpty(ruleId)) {
			throw new RuleEngineParameterValidationException("invalidRuleIdKey", ruleId);
		}
		// If this throws RuleNotFoundException, the success message is never built.
		ruleService.deleteRule(ruleId);

		String localisedString = messageConverter.getRuleLocalizedMessage(locale,
				"Alert Deleted");

		ResponseDTO res = new ResponseDTO(localisedString, HttpStatus.OK.value());
		return new ResponseEntity(res, HttpStatus.OK);
	}

	@PreAuthorize("(hasAnyAccess('MODIFY_NOTIFICATION'))")
	@PutMapping("/updaterule/{id}")
	public ResponseEntity<ResponseDTO> updateRule(@RequestHeader("Authorization") String authorization,
			@PathVariable("id") Integer ruleId,
			@RequestParam(value = "locale", required = true, defaultValue = "en_US") String locale,
			@RequestBody RuleRequestDTO ruleRequestDTO)
			throws RuleEngineParameterValidationException, RuleNotFoundException, RuleProcessorException, RuleAlreadyExistsException {

		// The rule to update is chosen by the path id, not by the body. Because locale has a
		// default value, Spring treats it as optional even though required = true.
		ruleService.updateRule(ruleId, ruleRequestDTO);
		String localisedString = messageConverter.getRuleLocalizedMessage(locale,
				"Alert Updated");

		ResponseDTO res = new ResponseDTO(localisedString, HttpStatus.OK.value());
		return new ResponseEntity(res, HttpStatus.OK);
	}

	@PostMapping("/validaterule")
	public ResponseEntity<ResponseDTO> checkSum(@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "locale", required = true, defaultValue = "en_US") String locale,
			@RequestBody RuleRequestDTO ruleRequestDTO) throws RuleEngineParameterValidationException, RuleAlreadyExistsException {

		// validate reports problems by throwing. Reaching the next line means the request passed,
		// and the reply then carries the localized EventDoesNotExistKey text with status 200.
		ruleService.validate(ruleRequestDTO);
		String localisedString = messageConverter
				.getRuleLocalizedMessage(locale, "EventDoesNotExistKey");

		ResponseDTO res = new ResponseDTO(localisedString, HttpStatus.OK.value());
		return new ResponseEntity(res, HttpStatus.OK);
	}
	
	@GetMapping("/refresh/rules")
	public void refreshRuleCache() {
		// The void return gives an empty 200 response once the cache reload returns.
		ruleCache.refreshEventRules();
	}
}
