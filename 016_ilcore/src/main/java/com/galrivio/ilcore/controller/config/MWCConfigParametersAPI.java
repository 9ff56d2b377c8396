/*
 * Exposes REST endpoints that read and update the parameters of one controller system in a
 * facility, and hands both operations to the injected connect service. Each handler first answers
 * 401 when the Authorization value is null or empty. Otherwise it passes the facility id, system
 * id, raw token and optional locale to the service. Service validation and service errors are
 * logged and rethrown unchanged, so the reply status for them is decided outside this class. A
 * successful read returns the service's DTO with caching turned off, and a successful update
 * returns a localized confirmation message.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.exception.MWCServiceException;
import com.galrivio.il.commons.exception.ServiceInputValidationException;
import com.galrivio.il.commons.model.global.maxwell.ParametersDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IMaxwellConnectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * These codes only describe possible replies in the generated API description; they do not change
 * how requests are handled.
 */
@ApiResponses(value = { 
		@ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"),
		@ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = { "Controller Device Parameters" })
@RestController
@RequestMapping(value = { "/fa/api/v1/config/params/facility/{facilityId:.*}/system" })
public class MWCConfigParametersAPI {

	/** The LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(MWCConfigParametersAPI.class);

	// Carries out both the read and the update, and each call receives the caller's Authorization
	// value exactly as given.
	@Autowired
	private IMaxwellConnectService service;
	
	// Resolves the confirmation text returned by updateParameters.
	@Autowired
	private ILocalizedMessagesService localizationService;

	// The .* patterns on facilityId and systemId let the path ids keep any dots they contain.
	@ApiOperation(value = "Get All Parameters from the Controller")
	@GetMapping(value = { "/{systemId:.*}" }, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAllAccess('BRIDGE_ACCESS', 'READ_PARAMETERS')")
	public ResponseEntity<ParametersDTO> getAllParameters(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
			@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader(value = "Authorization", required = true) String authorization)
			throws BaseException {

		ParametersDTO result = null;
		ResponseEntity<ParametersDTO> response = null;

		// StringUtils.isEmpty is true only for null or "", so a header made of spaces passes this
		// check and reaches the service.
		if (StringUtils.isEmpty(authorization)) {
			response = new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
		} else {
			
			try {
				// The locale is null when the query parameter is absent and is passed through
				// untouched.
				result = service.getAllVariables(facilityId, systemId, authorization, locale);
			} catch (ServiceInputValidationException se) {
				// The message is logged at error and the full stack trace only at trace level,
				// then the same exception is rethrown so that its type still decides the reply.
				LOG.error(se.getMessage());
				LOG.trace(se.getMessage(), se);
				throw se;
			} catch (MWCServiceException mwcEx) {
				LOG.error(mwcEx.getMessage());
				LOG.trace(mwcEx.getMessage(), mwcEx);
				throw mwcEx;
			}
			// Complete the built response.
			response = ResponseEntity.ok().cacheControl(CacheControl.noCache()).contentType(MediaType.APPLICATION_JSON).body(result);
		}
		// Exceptions not caught above, such as other BaseException types or runtime errors, leave
		// the method before this line.
		return response;
	}

	// The body is taken as a raw JSON string and handed to the service unparsed, so this method
	// does not check its shape.
	@ApiOperation(value = "Update Application Parameters for the Controller")
	@PutMapping(value = { "/{systemId:.*}" }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAllAccess('BRIDGE_ACCESS', 'MODIFY_PARAMETERS')")
	public ResponseEntity<ResponseDTO> updateParameters(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
			@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestBody String appParamsJson)
			throws BaseException {

		ResponseEntity<ResponseDTO> response = null;

		if (StringUtils.isEmpty(authorization)) {
			response = new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
		} else {	
			try {
				// A null or empty body skips the service call and still reaches the success reply
				// below with status 200.
				if(!StringUtils.isEmpty(appParamsJson)) {
					service.updateApplicationParameters(facilityId, systemId, appParamsJson, authorization, locale);
				}
			} catch (ServiceInputValidationException se) {
				LOG.error(se.getMessage());
				LOG.trace(se.getMessage(), se);
				throw se;
			} catch (MWCServiceException mwcEx) {
				LOG.error(mwcEx.getMessage());
				LOG.trace(mwcEx.getMessage(), mwcEx);
				throw mwcEx;
			}
			// Complete the built response.
			String localizeMessage = localizationService.getLocalizedMessage("PARAMETERS_UPDATE_SUCCESS_MSG", "msc-parameters",locale);
			// Wraps the confirmation, looked up from key PARAMETERS_UPDATE_SUCCESS_MSG in bundle
			// msc-parameters for the request locale, in a 200 reply.
			response = new ResponseDTO().send(HttpStatus.OK, localizeMessage);
		}
		return response;
	}
}
