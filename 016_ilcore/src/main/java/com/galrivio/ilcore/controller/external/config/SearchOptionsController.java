/*
 * Serves the search options and the export options from one options service, which is called with
 * a flag that is false for search and true for export. A null result, and for export also an empty
 * search-type collection, yields 204 No Content. For export, the byDate search type is changed in
 * the returned DTO so that two of its parameters are marked as required.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.ISearchOptionsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collections;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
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
public class SearchOptionsController {

	// Null until setService is called by Spring.
	private ISearchOptionsService service;

	// Unlike some other endpoints, the locale defaults to en_US at binding time, so the service
	// never receives null. Only a null options object gives 204; an empty one still returns 200.
	@ApiOperation(value = "Get options data")
	@GetMapping(value = "/fa/api/v1/search/options", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_SEARCH')")
	public ResponseEntity<SearchOptionsDTO> getOptions(@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		SearchOptionsDTO options = service.getOptions(locale, false);
		if (options != null) {
			return new ResponseEntity<>(options, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	// Gated by a license-feature expression rather than an access expression.
	@ApiOperation(value = "Get export options data")
	@GetMapping(value = "/fa/api/v1/export/options", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('DATA_EXPORT/ENABLED')")
	public ResponseEntity<SearchOptionsDTO> getExportOptions(@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		SearchOptionsDTO options = service.getOptions(locale, true);
		// ObjectUtils.isEmpty covers both a null and an empty search-type collection, so either
		// case short-circuits to 204 before the loop.
		if (options != null && !ObjectUtils.isEmpty(options.getSearchTypes())) {
			// Only the first type whose code equals "byDate", ignoring case, is changed; the break
			// stops the scan there. Any later byDate entries are left as they are.
			for (SearchTypeDTO dto : options.getSearchTypes()) {
				if ("byDate".equalsIgnoreCase(dto.getCode())) {
					// Export by date requires system group and system name
					int systemGroupIdIndex = 1;
					int systemNameIndex = 2;
					String keyToUpdate = "required";
					// One immutable singleton set is stored for both params. put replaces any
					// "required" entry already present, and the change is made on the DTO object
					// that the service returned.
					Set<String> valueSet = Collections.singleton("true");
					dto.getParams().get(systemGroupIdIndex).getValidations().put(keyToUpdate, valueSet);
					dto.getParams().get(systemNameIndex).getValidations().put(keyToUpdate, valueSet);
					break;
				}

			}
			return new ResponseEntity<>(options, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	@Autowired
	public void setService(ISearchOptionsService service) {
		this.service = service;
	}

}
