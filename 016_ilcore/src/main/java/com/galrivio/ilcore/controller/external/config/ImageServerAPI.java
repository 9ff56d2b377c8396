/*
 * Provides read-only endpoints to list all image servers or fetch one by id. Both delegate to the
 * image server service, which Spring sets through setService. Both are gated by the
 * "READ_CONFIGURATION" access-or-guest expression. The caller's optional locale is passed through
 * to the service and may be null.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.service.config.IImageServerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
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
@RequestMapping(value = "/fa/api/v1/config/image-server")
public class ImageServerAPI {

	// Null until Spring calls setService after construction, so the handlers rely on setter
	// injection having run.
	private IImageServerService service;

	// The no-cache header makes clients revalidate before reusing the list, so changes to the
	// image servers show up on the next request.
	@ApiOperation(value = "Get all image servers")
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<Set<ImageServerDTO>> getAllImageServers(
			@RequestParam(value = "locale", required = false) String locale) {

		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(service.getAll(locale));
	}

	// Unlike the list endpoint, this sets no cache header. Whatever the service returns is wrapped
	// in 200, so a null result gives a 200 with an empty body rather than a 404.
	@ApiOperation(value = "Get image server by id")
	@GetMapping(value = "/{imageServerId}", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<ImageServerDTO> getImageServer(@PathVariable String imageServerId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale) {
		return ResponseEntity.ok(service.getImageServer(imageServerId, locale));
	}

	// Setter injection, the only path by which the service field is populated.
	@Autowired
	public void setService(IImageServerService service) {
		this.service = service;
	}

}
