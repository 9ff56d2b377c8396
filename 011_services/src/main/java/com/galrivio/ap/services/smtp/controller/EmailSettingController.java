/*
 * Serves the SMTP settings endpoints under /api/v1/email/setting for create or update, read,
 * enable or disable, and verify, each guarded by the MODIFY_SMTPSETTING access check. Incoming
 * MailSettingsDTO bodies become MailSetting objects through EmailSettingDTOConverter and are
 * passed to IEmailSettingService, and read results are converted back the other way. Saving runs
 * verification first and stores nothing unless it passes. Message-key responses are localized for
 * the optional locale query parameter, but the read endpoint returns the settings DTO without
 * localizing it.
 */
package com.galrivio.ap.services.smtp.controller;

import com.galrivio.ap.services.response.dto.ApResponseDTO;
import com.galrivio.ap.services.smtp.controller.service.EmailSettingDTOConverter;
import com.galrivio.ap.services.smtp.controller.service.IEmailSettingService;
import com.galrivio.ap.services.smtp.dto.MailSettingsDTO;
import com.galrivio.ap.services.util.BaseResponseConverter;
import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.object.MailSetting;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @implNote this controller is used to get, save and verify setting details of smtp.
 *
 */
@Api(tags = { "Mail Service Setting"})
@RestController
@RequestMapping(value = "/api/v1/email/setting")
public class EmailSettingController extends BaseResponseConverter{

	// Converts settings between MailSettingsDTO and MailSetting in both directions. The boolean
	// passed with a DTO is false for verify and true for save.
	@Autowired
	private EmailSettingDTOConverter convertorService;
	// Reads, stores, enables or disables, and verifies the SMTP setting.
	@Autowired
	private IEmailSettingService iEmailSettingService;
	
	/**
	 * @implNote This api is used to save SMTP  setting
	 * @param authorization
	 * @param mailSettingDto 
	 * @param locale
	 * @return
	 * @throws InvalidAttributeValueException
	 * @throws IOException
	 * @throws BipSMTPInvalidAttributeValueException
	 */
	@ApiOperation(value = "Create a new SMTP setting", notes = "Allows creation of new SMTP  setting.")
	@PostMapping(value = "", consumes = { "application/json" }, produces = { "application/json" })
	@PreAuthorize("hasAnyAccess('MODIFY_SMTPSETTING')")
	public ResponseEntity<ApResponseDTO> createSMTPSettings(@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "SMTP details", required = true) @RequestBody MailSettingsDTO mailSettingDto,
			@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, IOException, BipSMTPInvalidAttributeValueException {

		// Verification calls the verify endpoint method directly with the same arguments, so the
		// save acts on the same result a client would get from /verify.
		ResponseEntity<ApResponseDTO> verifySMTPSettingsResponse = verifySMTPSettings(authorization, mailSettingDto, locale);
		
		// Only a 400 stops the save, and that response, already localized with
		// SMTP_VALIDATION_FAIL, is returned to the client unchanged.
		if(HttpStatus.BAD_REQUEST.equals(verifySMTPSettingsResponse.getStatusCode())) {
			return verifySMTPSettingsResponse;
		}
		
		// The DTO is converted a second time, now with true instead of the false used for
		// verification, and only this object is stored.
		MailSetting bipSMTPSettingObject = convertorService.convertMailSettingDTOToMailSettingObject(mailSettingDto,true);

		// Exceptions from storing propagate, so SMTP_SETTING_UPDATED is sent only after the
		// service returns normally.
		iEmailSettingService.createOrUpdateSMTPSetting(bipSMTPSettingObject);		

		ApResponseDTO responseDto = new ApResponseDTO(null,"SMTP_SETTING_UPDATED",HttpStatus.OK);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<ApResponseDTO>(responseDto, HttpStatus.OK);
	}

	/**
	 * @implNote This api is used to get SMTP  setting
	 * @param authorization
	 * @param locale Locale id for localization
	 * @return
	 * @throws InvalidAttributeValueException
	 * @throws IOException
	 */
	@ApiOperation(value = "SMTP setting", response = MailSettingsDTO.class)
	@GetMapping(value = "", produces = { "application/json" })
	@PreAuthorize("hasAnyAccess('MODIFY_SMTPSETTING')")
	public ResponseEntity<MailSettingsDTO> getSmtpSetting(@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestParam(name = "locale", required = false) String locale)
			throws InvalidAttributeValueException, IOException {
		MailSetting mailSetting = iEmailSettingService.getBipSMTPSetting();
		MailSettingsDTO mailSettingDTO=	convertorService.convertMailSettingObjectToMailSettingDTO(mailSetting);
		// Returns the DTO with HTTP 200. The locale parameter is accepted, but no localization is
		// applied to this response.
		return new ResponseEntity<MailSettingsDTO>(mailSettingDTO, HttpStatus.OK);
	}
	/**
	 * @implNote This api is used to Set SMTP  Enable/Disable setting
	 * @param authorization
	 * @param isEmailEnabled
	 * @param locale Locale id for localization
	 * @return
	 * @throws InvalidAttributeValueException
	 * @throws IOException
	 */
	@ApiOperation(value = "Change a Email Enable setting", notes = "Allows change in Email Enable/Disable setting.")
	@PutMapping(value = "enable_or_disable", produces = { "application/json" })
	@PreAuthorize("hasAnyAccess('MODIFY_SMTPSETTING')")
	public ResponseEntity<ApResponseDTO> saveSMSEnabledSetting(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "Email Enable value", required = true) @RequestParam( defaultValue = "true") boolean isEmailEnabled,
			@RequestParam(name = "locale", required = false) String locale)
			throws InvalidAttributeValueException, IOException {
		// The setting is saved before the response is built, and an IOException from saving
		// propagates instead of a success message.
		iEmailSettingService.saveEmailEnableSetting(isEmailEnabled);
		
		ApResponseDTO responseDto;
		// A missing isEmailEnabled parameter defaults to true, so a bare PUT enables email and
		// answers SMTP_FEATURE_ENABLED.
		if(isEmailEnabled) {
			 responseDto = new ApResponseDTO(null, "SMTP_FEATURE_ENABLED", HttpStatus.OK);
		}
		else {
			 responseDto = new ApResponseDTO(null, "SMTP_FEATURE_DISABLED", HttpStatus.OK);
		}
		localizeResponse(responseDto, locale);
		return new ResponseEntity<ApResponseDTO>(responseDto,HttpStatus.OK);
	}


	/**
	 * @implNote This api is used to verify SMTP  setting
	 * @param mailSettingDto 
	 * @param locale Locale id for localization
	 * @return
	 * @throws BipSMTPInvalidAttributeValueException 
	 * @throws InvalidAttributeValueException  
	 */
	@ApiOperation(value = "Verify the SMTP setting", notes = "Allows verification of SMTP  setting.")
	@PostMapping(value = "/verify", produces = { "application/json" })
	@PreAuthorize("hasAnyAccess('MODIFY_SMTPSETTING')")
	public ResponseEntity<ApResponseDTO> verifySMTPSettings(@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "SMTP details", required = true) @RequestBody MailSettingsDTO mailSettingDto,
			@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException {
		// The DTO is converted with false and only checked. This endpoint never stores anything.
		MailSetting mailSetting = convertorService.convertMailSettingDTOToMailSettingObject(mailSettingDto,false);
		boolean isValidSmtpSettings = iEmailSettingService.verifySmtpSettings(mailSetting);
		String validaitonMessage="SMTP_VALIDATION_SUCCESS";
		ApResponseDTO responseDto = null;
		// A failed check answers HTTP 400 with SMTP_VALIDATION_FAIL, set both in the body status
		// and in the response status. createSMTPSettings relies on that status code to abort the
		// save.
		if (!isValidSmtpSettings) {
			validaitonMessage="SMTP_VALIDATION_FAIL";
			 responseDto = new ApResponseDTO(null, validaitonMessage, HttpStatus.BAD_REQUEST);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<ApResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
		}
		// Success keeps the initial SMTP_VALIDATION_SUCCESS key and answers HTTP 200.
		responseDto = new ApResponseDTO(null, validaitonMessage, HttpStatus.OK);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<ApResponseDTO>(responseDto, HttpStatus.OK);
	}

}
