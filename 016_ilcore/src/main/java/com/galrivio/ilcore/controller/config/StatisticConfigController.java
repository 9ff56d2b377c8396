package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.ilcore.service.config.IStatisticsConfigService;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * 
 * Controller to facilitate REST calls for managing the statistic configurations.
 * 
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = { "Statistic Config API" })
@RestController
@RequestMapping(path = "/fa/api/v1/config/facility/{facilityId:.*}/system/{systemId}")
public class StatisticConfigController {

	@Autowired
	private IStatisticsConfigService service;

	// Defaults to false when the property is absent. It controls both halves of undo: whether
	// edits save snapshots, and whether the undo endpoints run. Both must read the same flag, or
	// an undo could run against a snapshot that was never saved.
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;

	@Autowired
	ISystemConfigurationService systemConfigService;

	/**
	 * Api to get statistics of system
	 *
	 * @param facilityId
	 * @param systemId
	 * @param locale
	 * @return
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get system statistics data")
	@GetMapping(path = "/statistics", produces = { "application/json", "application/json;charset=UTF-8" })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public Set<StatisticDTO> getSystemStatistics(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
			throws BaseException {
		// The locale is optional and is passed on as null when absent. The "en_US" default is only
		// shown in the API documentation and is not applied here.
		return service.getSystemStatistics(facilityId, systemId, locale);
	}

	/**
	 * API to add system statistic.
	 * 
	 * @param facilityId    facility name
	 * @param systemId      system name
	 * @param auth          authorizationToken
	 * @param stat          the statistic to add.
	 * @param localeCode    the locale to return messages for.
	 * @return ResponseEntity containing the http 201 Created response.
	 * @throws BaseException BaseException.
	 */
	@PostMapping(path = "/statistic", consumes = { "application/json", "application/json;charset=UTF-8" })
	@PreAuthorize("(hasLicenseFeature('CONFIG_FACILITY') AND hasAnyAccess('CREATE_CONFIGURATION'))")
	public ResponseEntity<Void> addStatistic(@PathVariable("facilityId") String facilityId,
			@PathVariable("systemId") String systemId, @RequestHeader("Authorization") String auth,
			@RequestBody StatisticDTO stat, @RequestParam(value = "locale", required = false) String localeCode)
			throws BaseException {
		// The snapshot must come before the change, so an undo restores the state from before this
		// add. With undo disabled no snapshot is taken, and the undo endpoints refuse instead.
		if (undoEnabled)
			service.savePreviousStatistic(facilityId, systemId);
		// The Authorization header is required by the mapping, so a request without it is rejected
		// before this method runs.
		service.addStatistic(facilityId, systemId, stat, localeCode);

		// 201 Created with an empty body. The caller gets no stored representation back and must
		// read it through the GET endpoint.
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	/**
	 * API to update system statistic.
	 * 
	 * @param facilityId           facility name
	 * @param systemId             system name
	 * @param origstatisticName   current statistic name.
	 * @param auth                 authorizationToken
	 * @param updatedStatistic  the updated statistic object.
	 * @param localeCode           the locale to return messages for.
	 * @throws BaseException BaseException.
	 */
	@PutMapping(path = "/statistic/{statisticName:.+}", consumes = { "application/json",
			"application/json;charset=UTF-8" })
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public void updateStatistic(@PathVariable("facilityId") String facilityId,
			@PathVariable("systemId") String systemId, @PathVariable("statisticName") String origstatisticName,
			@RequestHeader("Authorization") String auth, @RequestBody StatisticDTO updatedStatistic,
			@RequestParam(value = "locale", required = false) String localeCode) throws BaseException {
		// Same snapshot-first order as add. The whole system's statistics are saved, not only the
		// one being renamed or changed, so an undo can restore the previous name too.
		if (undoEnabled)
			service.savePreviousStatistic(facilityId, systemId);
		// The name arrives through a ".+" path pattern, so a name containing dots reaches the
		// service whole. It identifies the stored statistic, while updatedStatistic may carry a
		// different name.
		service.updateStatistic(facilityId, systemId, origstatisticName, updatedStatistic, localeCode);
	}

	 /**
	 * API to delete system statistic.
	 * 
	 * @param facilityId          facility name
	 * @param systemId            system name
	 * @param statisticName       name.
	 * @param auth                authorizationToken
	 * @throws BaseException BaseException.
	 */
	@DeleteMapping(path = "/statistic/{statisticName:.+}")
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public void deleteStatistic(@PathVariable("facilityId") String facilityId, @PathVariable("systemId") String systemId,
			@PathVariable("statisticName") String statisticName, @RequestHeader("Authorization") String auth)
			throws BaseException {
		// The snapshot is taken while the statistic still exists. Without it, undoDelete would
		// have nothing to restore it from.
		if (undoEnabled)
			service.savePreviousStatistic(facilityId, systemId);
		service.deleteStatistic(facilityId, systemId, statisticName);
	}

	/**
	 * API to undo update statistic.
	 * 
	 * @param facilityId   facility name
	 * @param systemId   safe system name
	 * @param statId
	 * @param auth        authorization Token
	 * @param localeCode  localeCode
	 * @return ResponseEntity containing the http 200 OK response.
	 * @throws BaseException BaseException
	 */
	@PutMapping(path = "/statistic/{statisticId:.+}/update/undo")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<Void> undoUpdateStatistic(@PathVariable("facilityId") String facilityId,
			@PathVariable("systemId") String systemId, @PathVariable("statisticId") String statId,
			@RequestHeader("Authorization") String auth,
			@RequestParam(value = "locale", required = false) String localeCode) throws BaseException {
		// With undo off, no snapshots were ever saved, so this fails with UndoNotEnabledException
		// rather than returning 200 for an undo that did nothing.
		if (undoEnabled) {
			service.undoUpdate(facilityId, systemId, statId, localeCode);
			return new ResponseEntity<Void>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
	}
	
	/**
	 * API to undo delete statistic.
	 * 
	 * @param facilityId   facility name
	 * @param systemId   safe system name
	 * @param statId  statistic name.
	 * @param auth    authorization Token
	 * @return ResponseEntity containing the http 200 OK response.
	 * @throws BaseException BaseException
	 */
	@PutMapping("/statistic/{statisticId:.+}/delete/undo")
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<Void> undoDeleteStatistic(@PathVariable("facilityId") String facilityId,
			@PathVariable("systemId") String systemId, @PathVariable("statisticId") String statId,
			@RequestHeader("Authorization") String auth) throws BaseException {
		// Guarded by DELETE_CONFIGURATION, the same authority as delete, so whoever may delete may
		// also restore.
		if (undoEnabled) {
			service.undoDelete(facilityId, systemId, statId);
			return new ResponseEntity<Void>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
	}
	
	/**
	 * API to undo add statistic.
	 * 
	 * @param facilityId    facility name
	 * @param systemId     safe system name
	 * @param statisticName statistic name.
	 * @param auth          authorization Token
	 * @return ResponseEntity containing the http 200 OK response.
	 * @throws BaseException BaseException
	 */
	@PutMapping(path = "/statistic/{statisticName:.+}/add/undo")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoAddStatistic(@PathVariable("facilityId") String facilityId,
			@PathVariable("systemId") String systemId, @PathVariable("statisticName") String statisticName,
			@RequestHeader("Authorization") String auth) throws BaseException {
		// Keyed by statistic name, while the update and delete undos take the path variable
		// statisticId. Guarded by CREATE_CONFIGURATION, matching add, but without the
		// CONFIG_FACILITY license check that add requires.
		if (undoEnabled) {
			service.undoAddStatistics(facilityId, systemId, statisticName);
			return new ResponseEntity<Void>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
	}
}
