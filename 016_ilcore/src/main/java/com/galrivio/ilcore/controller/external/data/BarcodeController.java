/*
 * Returns the barcode records for one object of a system in a facility, as seen at a given scan
 * time. The handler passes the path ids, the parsed scan time and the optional locale to the
 * barcode service, then maps the answer to a status. A non-empty list comes back with 200, while a
 * null or empty one becomes 404 with no body. Requests need READ_CONFIGURATION or guest access
 * plus the BARCODE licence feature, both checked before the handler runs.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;
import com.galrivio.ilcore.service.IBarcodeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZonedDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*
 * Class to handle barcode operations
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"), //
		@ApiResponse(code = 401, message = "Unauthorized"), //
		@ApiResponse(code = 200, message = "Success"), //
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"), //
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"), //
		@ApiResponse(code = 417, message = "Unexpected error"), //
		@ApiResponse(code = 500, message = "Internal server error") })

@RestController
@Api(tags = { "Data-Object" })
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/object/{id}")
public class BarcodeController {

	// Set by Spring through the setter below. It stays null on an instance built without that
	// call, and the handler then fails when it uses the service.
	private IBarcodeService barcodeService;

	@ApiOperation(value = "Get barcode data depends on object id and additional Params")
	@GetMapping(value = "/barcodes", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize(value = "hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('BARCODE')")
	public ResponseEntity<List<ObjectBarcodeDTO>> getBarcodeData(
			@ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System") @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Object Required", required = true) @PathVariable("id") String objectId,
			@ApiParam(value = "Object Scan Time", required = true) @RequestParam("objectScanTime") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) ZonedDateTime scanTime,
			@ApiParam(value = "locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
			throws BaseException {

		// scanTime has already been parsed from an ISO date-time string. A missing or malformed
		// objectScanTime makes Spring reject the request before this line runs, and locale arrives
		// as null when it is omitted.
		List<ObjectBarcodeDTO> result = barcodeService.getBarcodeData(facilityId, systemId, objectId, scanTime, locale);

		// ObjectUtils.isEmpty is true for both null and an empty list, so either result from the
		// service falls through to the 404 below.
		if (!ObjectUtils.isEmpty(result)) {
			// Only a list holding at least one barcode reaches this status.
			return new ResponseEntity<>(result, HttpStatus.OK);
		}
		// The 404 carries no body, so callers get no detail on why no barcode data came back.
		return new ResponseEntity<>(HttpStatus.NOT_FOUND);

	}

	// Setter injection lets a caller outside Spring, such as a test, supply its own
	// IBarcodeService before the handler is used.
	@Autowired
	public void setBarcodeService(IBarcodeService barcodeService) {
		this.barcodeService = barcodeService;
	}

}
