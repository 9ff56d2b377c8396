/*
 * Exposes REST endpoints under /config/license that read, validate, reload, add, undo and switch
 * the license through ILicenseService. The read endpoints first fetch the current license instance
 * and return no content, or false, when the service field or the instance is null. The write
 * endpoints require CREATE_CONFIGURATION access and return a LicenseResponseDTO whose code string
 * and localized message accompany the HTTP status. Undo also depends on the undo.enabled property.
 * All user-facing text goes through getLocalizedMessage and the injected converter.
 */
package com.galrivio.ap.services.license.controller;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.dto.LicenseResponseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.ap.services.license.constants.RestResponseConstant;
import com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = "/config/license")
@Api(tags = "License")
public class LicenseController {

	@Autowired
	private ILicenseService licenseService;

	/**
	 * Comes from undo.enabled. When the property is absent the value is false, and
	 * undoLicenseChanges rejects every call before touching the service.
	 */
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;

	@Autowired
	private ILocalizedMessageConverter messageConvertor;

	/**
	 * Answers 200 with the license instance. It answers 204 with no body when the service field or
	 * the instance it returns is null.
	 */
	@ApiOperation(value = "Get License Info")
	@GetMapping(value = "/info", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8" })
	public ResponseEntity<LicenseDTO> getLicenseInfo() {
		LicenseDTO licenseDTO = null;
		if (licenseService != null) {
			licenseDTO = licenseService.getLicenseInstance();
			if (licenseDTO != null) {
				return new ResponseEntity<>(licenseDTO, new HttpHeaders(), HttpStatus.OK);
			}
		}
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
	}

	/**
	 * Answers 200 with the instance's validity flag, or false with 404 when no instance exists. A
	 * caller can tell "no license" from "invalid license" only by the status.
	 */
	@ApiOperation(value = "Validate licese")
	@GetMapping(value = "/valid")
	public ResponseEntity<Boolean> isValidLicense() {
		LicenseDTO licenseDTO = null;
		if (licenseService != null) {
			licenseDTO = licenseService.getLicenseInstance();
			if (licenseDTO != null) {
				return new ResponseEntity<>(licenseDTO.isValid(), new HttpHeaders(), HttpStatus.OK);
			}
		}
		return new ResponseEntity<>(Boolean.FALSE, new HttpHeaders(), HttpStatus.NOT_FOUND);
	}

	/**
	 * Calls refreshApLicnese only when an instance already exists and passes its boolean back with
	 * 200. Otherwise it answers false with 404 and no refresh is attempted.
	 */
	@ApiOperation(value = "Reload licese")
	@GetMapping(value = "/reload")
	public ResponseEntity<Boolean> reloadAndRefreshLicenseInfo() {
		LicenseDTO licenseDTO = null;
		if (licenseService != null) {
			licenseDTO = licenseService.getLicenseInstance();
			if (licenseDTO != null) {
				return new ResponseEntity<>(licenseService.refreshApLicnese(), new HttpHeaders(), HttpStatus.OK);
			}
		}
		return new ResponseEntity<>(Boolean.FALSE, new HttpHeaders(), HttpStatus.NOT_FOUND);
	}

	/**
	 * Hands the raw request body and the optional, possibly null locale to addNewLicense. A
	 * BaseException from the service propagates, so the 201 response with code "201" and the
	 * success message is built only after the add returns normally. The Authorization header is
	 * required by the mapping but not read here.
	 */
	@ApiOperation(value = "Add license info")
	@PostMapping
	@PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<LicenseResponseDTO> addLicenseInfo(@RequestHeader("Authorization") final String authorization,
			@RequestBody String encodedLicenseString, 
			@RequestParam(value = "locale", required = false) final String locale)throws BaseException {
		
		LicenseResponseDTO response = null;
		response = new LicenseResponseDTO();
		licenseService.addNewLicense(encodedLicenseString, locale);
		response.setResponseCode(RestResponseConstant.CREATE);
		response.setResponseMsg(this.getLocalizedMessage(locale, RestResponseConstant.LICENSE_SUCCESS_MSG));
		return new ResponseEntity<>(response, HttpStatus.CREATED);
	}

	@ApiOperation(value = "Undo license changes")
	@PutMapping("/undo")
	@PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<LicenseResponseDTO> undoLicenseChanges(
			@RequestHeader("Authorization") final String authorization,
			@RequestParam(value = "locale", required = false) final String locale)
			throws BaseException {
		// The flag is checked before anything else, so with undo disabled the request fails with
		// UndoNotEnabledException even when no license exists.
		if (!undoEnabled) {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
		LicenseResponseDTO response = null;
		// getLicenseInstance serves only as an existence check here. When it returns null the
		// answer is 404 with the undo-failed message, and undoLicenseChanges is not called.
		if (licenseService == null || licenseService.getLicenseInstance() == null) {
			response = new LicenseResponseDTO();
			response.setResponseCode(RestResponseConstant.NOT_FOUND);
			response.setResponseMsg(this.getLocalizedMessage(locale, RestResponseConstant.LICENSE_UNDO_FAILED_MSG));
			return new ResponseEntity<>(response, HttpStatus.NOT_FOUND);
		}
		licenseService.undoLicenseChanges();
		response = new LicenseResponseDTO();
		// A successful undo reports code "201" with HTTP 201, the same as addLicenseInfo, not 200.
		response.setResponseCode(RestResponseConstant.CREATE);
		response.setResponseMsg(this.getLocalizedMessage(locale, RestResponseConstant.LICENSE_UNDO_SUCCESS_MSG));
		return new ResponseEntity<>(response, HttpStatus.CREATED);
	}

	/**
	 * isWibuEnabled is mandatory, so Spring rejects a request without it before the method runs.
	 * Locale defaults to en_US here, unlike the other endpoints. The service's boolean chooses
	 * between 200 with code "200" and 400 with code "400". An IOException from the service
	 * propagates.
	 */
	@ApiOperation(value = "Switch licenses between traditional and Wibu")
	@PutMapping("/toggle-license")
	@PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<LicenseResponseDTO> toggleLicenseService(
			@RequestHeader("Authorization") final String authorization,
			@RequestParam(value = "isWibuEnabled", required = true) final boolean isWibuEnabled,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") final String locale)
			throws IOException {

		LicenseResponseDTO response = null;
		if (licenseService.toggleLicenseService(isWibuEnabled)) {
			response = new LicenseResponseDTO();
			response.setResponseCode(RestResponseConstant.OK);
			response.setResponseMsg(this.getLocalizedMessage(locale, RestResponseConstant.LICENSE_SWITCH_SUCCESS_MSG));
			return new ResponseEntity<>(response, HttpStatus.OK);
		} else {
			response = new LicenseResponseDTO();
			response.setResponseCode(RestResponseConstant.BAD_REQUEST);
			response.setResponseMsg(this.getLocalizedMessage(locale, RestResponseConstant.LICENSE_SWITCH_FAILED_MSG));
			return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
		}

	}
	/**
	 * Forwards locale, key and optional arguments to the injected converter. Every call in this
	 * class passes no arguments, and a null locale is forwarded unchanged.
	 */
	String getLocalizedMessage(final String locale, final String messageKey, final Object... messageArgs) {
		return messageConvertor.getLocalizedMessage(locale, messageKey, messageArgs);
	}
}
