/*
 * REST endpoints under /api/v1/sms/setting for reading, creating or updating, enabling or
 * disabling, and verifying SMS settings, and for listing provider names. Each endpoint is guarded
 * by the same MODIFY_SMSSETTING access expression and requires an Authorization header. Write
 * requests pass the DTO through SmsSettingDTOConverter into an SmsSetting and hand it to
 * ISickSmsSettingService. They then wrap a message key in an ApResponseDTO, localized by the
 * inherited localizeResponse. The read and provider endpoints return their data directly.
 */
package com.galrivio.ap.services.sms.controller;

import com.galrivio.ap.services.response.dto.ApResponseDTO;
import com.galrivio.ap.services.sms.controller.service.ISickSmsSettingService;
import com.galrivio.ap.services.sms.controller.service.SmsSettingDTOConverter;
import com.galrivio.ap.services.sms.dto.SmsSettingsDTO;
import com.galrivio.ap.services.util.BaseResponseConverter;
import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.SmsSetting;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.Set;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "SMS Setting Services")
@RestController
@RequestMapping("/api/v1/sms/setting")
public class SmsSettingController extends BaseResponseConverter {

	@Autowired
	private SmsSettingDTOConverter convertorService;

	@Autowired
	private ISickSmsSettingService iBipSickSettingService;
	

	@ApiOperation(value = "SMS setting", response = SmsSettingsDTO.class)
	@GetMapping(value = "", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_SMSSETTING')")
	public ResponseEntity<SmsSettingsDTO> getSmsSetting(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestHeader(value = "Timezone", required = false) String timezone,
			@RequestParam(name = "locale", required = false) String locale)
			throws InvalidAttributeValueException, IOException {

		ApResponseDTO responseDto = null;

		// Reads the stored setting from the service and converts it into the DTO that is sent as
		// the response body.
		SmsSetting smsSetting = iBipSickSettingService.getBipSMSSetting();

		SmsSettingsDTO smsSettingsDTO = convertorService.convertSMSSettingObjectoSmsSettingDTO(smsSetting);

		responseDto = new ApResponseDTO(smsSettingsDTO, "", HttpStatus.OK);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(smsSettingsDTO, HttpStatus.OK);
	}

	@ApiOperation(value = "Create a new SMS setting", notes = "Allows creation of new SMTP  setting.")
	@PostMapping(value = "", consumes = "application/json", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_SMSSETTING')")
	public ResponseEntity<ApResponseDTO> createSMSSettings(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "SMS details", required = true) @Valid @RequestBody SmsSettingsDTO smsSettingsDTO,
			@RequestParam(name = "locale", required = false) String locale, BindingResult errors)
			throws InvalidAttributeValueException, IOException, BipSmsInvalidAttributeValueException {

		// Converts with true, whereas verify passes false. The service then handles both creating
		// and updating. A BipSmsInvalidAttributeValueException on this path propagates to the
		// caller.
		SmsSetting smsSetting = convertorService.convertSmsSettingDTOToSmsSettingObject(smsSettingsDTO, true);

		iBipSickSettingService.createOrUpdateSMSSetting(smsSetting);

		// Success always reports SMS_SETTING_UPDATED, for a new setting as well as a changed one.
		ApResponseDTO responseDto = new ApResponseDTO(null, "SMS_SETTING_UPDATED", HttpStatus.OK);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);

	}

	@ApiOperation(value = "SMS Providers", response = Set.class)
	@GetMapping(value = "/providers", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_SMSSETTING')")
	public ResponseEntity<Set<String>> getSmsProviders(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestHeader(value = "Timezone", required = false) String timezone,
			@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {
		// The provider set is returned as it is, without localization; the timezone and locale
		// parameters are accepted but not used.
		return new ResponseEntity<>(iBipSickSettingService.getSmsProviders(), HttpStatus.OK);
	}
	
	
	@ApiOperation(value = "Change SMS Enable Disable setting", notes = "Allows changing of SMS Enable setting.")
	@PutMapping(value = "/enable_or_disable", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_SMSSETTING')")
	public ResponseEntity<ApResponseDTO> saveSMSEnabledSetting(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "SMS Enable value", required = true) @RequestParam(defaultValue = "true") boolean isSmsEnabled,
			@RequestParam(name = "locale", required = false) String locale)
			throws InvalidAttributeValueException, IOException {

		// The flag is saved before the message is chosen, so an exception from saving propagates
		// and no response DTO is built.
		iBipSickSettingService.saveSmsEnableSetting(isSmsEnabled);
		ApResponseDTO responseDto;
		// The message key follows the requested value: isSmsEnabled=false gives
		// SMS_FEATURE_DISABLED. The status is 200 in both cases.
		if(isSmsEnabled) {
			responseDto = new ApResponseDTO(null, "SMS_FEATURE_ENABLED", HttpStatus.OK);
		}else {
			responseDto = new ApResponseDTO(null, "SMS_FEATURE_DISABLED", HttpStatus.OK);
		}
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);

	}


	@ApiOperation(value = "Verify SNS credentials", notes = "Allows verification of SMS setting credentials.")
	@PostMapping(value = "/verify", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_SMSSETTING')")
	public ResponseEntity<ApResponseDTO> verifySMSSetting(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "SMS setting details", required = true) @RequestBody SmsSettingsDTO smsSettingsDTO,
			@RequestParam(name = "locale", required = false) String locale) throws IOException {

	
		// Unlike create, this body is not annotated @Valid and is converted with false. The
		// controller only passes the result to verifySMSSetting and does not call the create or
		// update path.
		SmsSetting smsSetting = convertorService.convertSmsSettingDTOToSmsSettingObject(smsSettingsDTO,false);
		boolean isValidTwilioCredential = iBipSickSettingService.verifySMSSetting(smsSetting);

		String validaitonMessage = "SMS_VALIDATION_SUCCESS";

		// A false result answers 400 with SMS_VALIDATION_FAIL; true keeps the default
		// SMS_VALIDATION_SUCCESS and answers 200.
		if (!isValidTwilioCredential) {
			validaitonMessage = "SMS_VALIDATION_FAIL";
			ApResponseDTO responseDto = new ApResponseDTO(null, validaitonMessage, HttpStatus.BAD_REQUEST);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
		} else {
			ApResponseDTO responseDto = new ApResponseDTO(null, validaitonMessage, HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}

	}


}
