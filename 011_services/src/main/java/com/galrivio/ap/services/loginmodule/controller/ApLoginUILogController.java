/*
 * Accepts a free-text error message from the UI at POST /api/v1/log and passes it unchanged to
 * logsService. It always answers OK with a DTO whose message starts as "SUCCESS". The inherited
 * localizeResponse may then replace that message with localized text for the optional locale.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.components.loginmodule.service.IApLoginUILogService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The UI logs controller to write logs received for errors from UI.
 *
 */
@Api(tags = "User Reported Error Logging")
@RestController
@RequestMapping("/api/v1/log")
public class ApLoginUILogController extends BaseApLoginController {

	/**
	 * Receives every message posted to this endpoint.
	 */
	@Autowired
	private IApLoginUILogService logsService;
	
	/**
	 * Write UI error logs.
	 *
	 * @param logMessage The log message.
	 * @param locale The locale name.
	 * @return ResponseEntity<ApLoginResponseDTO> - Response DTO with status message.
	 */
	@ApiOperation(value = "Posts UI logs into the log file. ", tags = "User Reported Error Logging",
			notes = "Writes user reported error into the log file."
					+ "This is an unauthenticated API")
	@RequestMapping(value = "", method = RequestMethod.POST, produces = "application/json")
	public ResponseEntity<ApLoginResponseDTO> writeLogs(
			@RequestBody(required = true) @ApiParam(value = "User reported error log", required = true) String logMessage,
			@RequestParam(name = "locale", required = false) String locale) {
		// The whole raw request body is logged as one string, without parsing.
		logsService.log(logMessage);
		// "SUCCESS" is both the default reply text and the key used for localization.
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "SUCCESS", HttpStatus.OK);
		// If the converter returns null or an empty string for this locale, which may itself be
		// null, the message stays "SUCCESS".
		localizeResponse(responseDto, locale);
		// The status is OK no matter how localization turns out.
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}
}
