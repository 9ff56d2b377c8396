/*
 * Provides two GET endpoints that switch the native access password of the fixed user "run"
 * between two hard-coded values. Each endpoint builds an MWCNativeAccessDTO holding a current and
 * a new password. The pair in setdefault is the reverse of the pair in resetpwd, so calling one
 * after the other restores the starting password. Both endpoints delegate to setNativeAccessPwd,
 * which calls the connect service and turns a REST client failure into a validation error that
 * carries a message key.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.exception.MWCServiceException;
import com.galrivio.il.commons.exception.ServiceInputValidationException;
import com.galrivio.il.commons.model.global.maxwell.MWCNativeAccessDTO;
import com.galrivio.ilcore.service.config.IMaxwellConnectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;

@ApiResponses(value = { 
		@ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"),
		@ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = { "Native Access APIs" })
@RestController
@RequestMapping(value = { "/fa/api/v1/config/mwc/native/access" })
public class MWCNativeAccessAPI {

	private static final Logger LOG = LoggerFactory.getLogger(MWCNativeAccessAPI.class);

	@Autowired
	private IMaxwellConnectService service;

	// Answers 401 for a null or empty Authorization value before any DTO is built.
	@ApiOperation(value = "Get All Parameters from the Controller")
	@GetMapping(value = { "/resetpwd" }, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('BRIDGE_ACCESS')")
	public ResponseEntity<ResponseDTO> reSetNativeAccessPwd(
			@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader(value = "Authorization", required = true) String authorization) throws BaseException {

		ResponseEntity<ResponseDTO> response = null;
		if (StringUtils.isEmpty(authorization)) {
			response = new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
		} else {
			// The value set as the current password here is the new password in
			// setDefaultNativeAccessPwd, and the reverse also holds, so the two endpoints undo
			// each other.
			MWCNativeAccessDTO userDTO = new MWCNativeAccessDTO();
			userDTO.setUser("run");
			userDTO.setPassword("<DEFAULT_PASSWORD>");
			userDTO.setNewPassword("<SERVICE_PASSWORD>");
			response = setNativeAccessPwd(authorization,userDTO, locale);

		}

		return response;
	}

	@ApiOperation(value = "Get All Parameters from the Controller")
	@GetMapping(value = { "/setdefault" }, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('BRIDGE_ACCESS')")
	public ResponseEntity<ResponseDTO> setDefaultNativeAccessPwd(
			@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader(value = "Authorization", required = true) String authorization) throws BaseException {

		ResponseEntity<ResponseDTO> response = null;
		if (StringUtils.isEmpty(authorization)) {
			response = new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
		} else {
			// Mirrors reSetNativeAccessPwd with the password pair reversed, which moves the
			// account back to the value that endpoint replaces.
			MWCNativeAccessDTO userDTO = new MWCNativeAccessDTO();
			userDTO.setUser("run");
			userDTO.setPassword("<SERVICE_PASSWORD>");
			userDTO.setNewPassword("<DEFAULT_PASSWORD>");
			response = setNativeAccessPwd(authorization,userDTO, locale);

		}

		return response;
	}

	// Shared by both endpoints: the locale reaches only the service call, while the success text
	// below is a fixed English string.
	private ResponseEntity<ResponseDTO> setNativeAccessPwd(String authorization, MWCNativeAccessDTO userDTO,
			String locale) throws BaseException {

		ResponseEntity<ResponseDTO> response = null;
		// Both callers already return 401 for an empty header, so this branch is reached only if
		// another caller passes null or "".
		if (StringUtils.isEmpty(authorization)) {
			response = new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
		} else {

			ResponseDTO responseDTO = new ResponseDTO();
			try {
				service.resetNativeAccessPassword(authorization,userDTO, locale);
			} catch (RestClientException e) {
				// A RestClientException is logged and replaced by a
				// ServiceInputValidationException with key MWC_NATIVE_ACCESS_PASSWORD_RESET_ERROR
				// in bundle msc-parameters. The original exception is not passed on, so its
				// details exist only in these logs.
				LOG.error("Exception from Maxwell Connect on Native Access password reset : {} ", e.getMessage());
				LOG.trace(e.getMessage(), e);
				throw new ServiceInputValidationException("MWC_NATIVE_ACCESS_PASSWORD_RESET_ERROR",
						"msc-parameters", null);

			} catch (MWCServiceException mwcEx) {
				// Errors the service has already typed are rethrown unchanged after logging.
				LOG.error(mwcEx.getMessage());
				LOG.trace(mwcEx.getMessage(), mwcEx);
				throw mwcEx;
			}
			// Reached only when the service call returned without throwing.
			response = responseDTO.send(HttpStatus.OK, "Native Access Password updated successfully");
		}
		return response;
	}

}
