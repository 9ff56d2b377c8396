/*
 * Serves read-only endpoints for integrated application servers: the full list, a single server by
 * name, and the subscribed list. All calls go to the integrated app service, which Spring injects
 * through setIntegratedAppServerService. Only the subscribed-list call forwards the locale. Only
 * the by-name call turns an empty result into a ResourceNotFoundException. Each endpoint requires
 * the "READ_CONFIGURATION" access-or-guest expression.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidRequestException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.ilcore.service.config.IIntegratedAppService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = "Configuration")
@RestController
@RequestMapping(value = "/fa/api/v1/config/integrated-app")
public class IntegratedAppServerAPI {

	// Set only by setIntegratedAppServerService; null before Spring's setter injection runs.
	private IIntegratedAppService inegratAppService;

	// Returns integrated app servers despite the method name and Swagger text. The locale
	// parameter is accepted but never passed on, since getAll takes no arguments. The no-cache
	// header forces revalidation on each request.
	@ApiOperation(value = "Get all image servers")
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<List<IntegratedAppServerDTO>> getAllImageServers(
			@RequestParam(value = "locale", required = false) String locale) {

		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(inegratAppService.getAll());
	}

	// Looks the server up by its application name taken from the path. The locale is accepted but
	// unused.
	@ApiOperation(value = "Get integrated application server by id")
	@GetMapping(value = "/{appName}", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<IntegratedAppServerDTO> getIntegratedAppServer(@PathVariable String appName,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
			throws ResourceNotFoundException {
		IntegratedAppServerDTO appServerDTO = inegratAppService.getAppServer(appName);

		// For a DTO, ObjectUtils.isEmpty is true only when the reference is null. A missing server
		// therefore becomes ResourceNotFoundException carrying the key
		// "integratedAppServerNotFound", instead of a 200 with an empty body.
		if (ObjectUtils.isEmpty(appServerDTO)) {
			throw new ResourceNotFoundException("integratedAppServerNotFound");
		}
		return ResponseEntity.ok(appServerDTO);
	}

	// The Authorization header is mandatory: Spring rejects a request without it before this
	// method runs. Its value is not used in the body here, and the service call receives only the
	// locale.
	@GetMapping(value = "/subscribe-list", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<List<IntegratedAppServerDTO>> getSubscribedIntegratedAppServer(
			@RequestHeader("Authorization") String authorization,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
			throws ResourceNotFoundException, ApLoginInvalidRequestException {
		return ResponseEntity.ok().cacheControl(CacheControl.noCache())
				.body(inegratAppService.getSubscribedIntegratedAppServerList(locale));
	}

	// Setter injection for the service field. The parameter name differs from the field name, but
	// the assignment is direct.
	@Autowired
	public void setIntegratedAppServerService(IIntegratedAppService integratedAppServerService) {
		this.inegratAppService = integratedAppServerService;
	}

}
