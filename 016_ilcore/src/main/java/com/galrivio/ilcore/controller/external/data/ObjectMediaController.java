/*
 * Serves camera media for one device of a scanned object, either by file type alone or as one
 * indexed image of that type. Both endpoints pass their path and query values, plus the caller's
 * Authentication, to IMediaService.getMedia; they differ only in the imageIndex argument. A
 * BaseException or IllegalArgumentException from the service is logged and turned into an empty
 * ObjectMediaDTO, so callers get a normal response rather than an error status. The service
 * arrives through setter injection, and a binder hook registers MediaFileType conversion for this
 * controller.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.components.mediaserver.dto.ObjectMediaDTO;
import com.galrivio.ap.components.mediaserver.util.MediaFileType;
import com.galrivio.ap.components.mediaserver.util.MediaFileTypeConverter;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.service.media.IMediaService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZonedDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * All routes nest under facility, system, object id and device id. Only facilityId uses the :.*
 * pattern; the other segments use Spring's default path-variable matching.
 */
@ApiResponses({@ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"), @ApiResponse(code = 500, message = "Internal server error")})
@Api(tags = "Data-Object")
@RestController
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/object/{id}/device/{deviceId}/media")
public class ObjectMediaController {

	// Set by setMediaService during startup and read by both endpoints. It is not final because it
	// is injected after construction.
	private IMediaService mediaService;
	
	private static final Logger LOG = LoggerFactory.getLogger(ObjectMediaController.class);


	// mode is marked required but also has a defaultValue, and in Spring a defaultValue makes the
	// parameter optional. So a request without mode is served as "base64", and a missing locale
	// likewise becomes "en_US". Spring Security supplies the Authentication from the current
	// request.
	@ApiOperation(value = "Get media img sm data")
	@GetMapping(value = "/{fileType}")
	@PreAuthorize("(hasLicenseFeature('OBJECT_DETAILS_CAMERA') AND hasAnyAccessOrGuest('READ_CONFIGURATION'))")
	public ObjectMediaDTO getMediaImgSm(@PathVariable("facilityId") final String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") final String systemId,
			@ApiParam(value = "The id of Object", required = true) @PathVariable("id") final String objectId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable("deviceId") final String deviceId,
			@ApiParam(value = "File Type", required = true) @PathVariable("fileType") final String fileType,
			@ApiParam(value = "ObjectScanTime", required = true) @RequestParam(value = "objectScanTime", required = true) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) ZonedDateTime scanTime,
			@ApiParam(value = "Mode", defaultValue = "base64") @RequestParam(value = "mode", required = true, defaultValue = "base64") final String mode,
			final Authentication auth, @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") final String locale) {

		// Built up front so a caught exception still yields a non-null, empty DTO; it is replaced
		// only when getMedia returns.
		ObjectMediaDTO result = new ObjectMediaDTO();
		try {
			// Calls the overload without an image index, passing the literal false in the same
			// position that getMediaImgMd uses.
			result = mediaService.getMedia(facilityId, systemId, objectId, deviceId, fileType, scanTime, mode, auth, false, locale);
		}		
		catch (BaseException | IllegalArgumentException e){
			// The error line carries only the file type and the message. The full stack trace is
			// logged at trace level below it, so it appears only when trace is enabled for this
			// logger.
			LOG.error("Unable to get media data in ObjectMediaController with file type {}. Message: {} ",fileType, e.getMessage());
			LOG.trace(e.getMessage(), e);
			
		}
		
		return result;
	}

	// Same contract as getMediaImgSm, but selects one image by imageIndex. The index stays a
	// String and is handed to the service without parsing, so any segment value reaches getMedia.
	@ApiOperation(value = "Get media img md data")
	@GetMapping(value = "/{fileType}/{imageIndex}")
	@PreAuthorize("(hasLicenseFeature('OBJECT_DETAILS_CAMERA') AND hasAnyAccessOrGuest('READ_CONFIGURATION'))")
	public ObjectMediaDTO getMediaImgMd(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") final String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") final String systemId,
			@ApiParam(value = "The id of Id", required = true) @PathVariable("id") final String objectId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable("deviceId") final String deviceId,
			@ApiParam(value = "FileType", required = true) @PathVariable("fileType") final String fileType,
			@ApiParam(value = "ImageIndex", required = true) @PathVariable("imageIndex") final String imageIndex,
			@ApiParam(value = "ObjectScanTime", required = true) @RequestParam(value = "objectScanTime", required = true) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) ZonedDateTime scanTime,
			@ApiParam(value = "Mode", defaultValue = "base64") @RequestParam(value = "mode", required = true, defaultValue = "base64") final String mode,
			final Authentication auth, @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") final String locale) {
		// Defaults to an empty DTO for the same reason as in getMediaImgSm: a caught failure still
		// returns a body.
		ObjectMediaDTO result = new ObjectMediaDTO();
		
		try {
			result = mediaService.getMedia(facilityId, systemId, objectId, deviceId, fileType, scanTime,imageIndex, mode, auth, false, locale);
		}		
		catch (BaseException | IllegalArgumentException e){
			// This message omits the file type, so log readers tell the two endpoints apart by the
			// method name in the text.
			LOG.error("Unable to get media data in ObjectMediaController method getMediaImgMd. Message: {}", e.getMessage());
			LOG.trace(e.getMessage(), e);
		}

		return result;
	}
	
	
	// Setter injection: the field stays null until Spring, or any other caller, invokes this, and
	// both endpoints depend on it being set first.
	@Autowired
	public void setMediaService(final IMediaService mediaService) {
		this.mediaService = mediaService;
	}

	
	// Registers MediaFileTypeConverter as the property editor for MediaFileType in this
	// controller's data binding, so request text bound to that type goes through the converter.
	// String parameters such as fileType are not affected.
	@InitBinder
	public void initBinder(WebDataBinder dataBinder) {
	    dataBinder.registerCustomEditor(MediaFileType.class, new MediaFileTypeConverter());
	}
}
