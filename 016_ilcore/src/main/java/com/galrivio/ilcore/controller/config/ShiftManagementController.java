/*
 * Handles REST requests that add, change, delete and push the shifts of a facility. Each one
 * delegates to the shift service, or to the media server shifts service for the push. The
 * undo.enabled property, false by default, controls undo. When it is on, single update and delete
 * first save the shift's current state, bulk delete passes the flag to the service, and the four
 * undo endpoints call matching service methods. When it is off, every undo endpoint throws
 * UndoNotEnabledException. Every handler except postShiftsToMediaServer requires an Authorization
 * header but does not use it in its body.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.ilcore.service.IShiftService;
import com.galrivio.ilcore.service.media.IMediaServerShiftsService;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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
 * Manages the shift related resources.
 */
@RestController
@RequestMapping(value = { "/fa/api/v1/config/facility" })
public class ShiftManagementController {

	/** Shift Service releated logic will be implemented here. */
	@Autowired
	@Lazy
	private IShiftService shiftService;

	// @Lazy injects a proxy, so the media server shifts bean is resolved on its first call rather
	// than when this controller is created.
	@Autowired
	@Lazy
	private IMediaServerShiftsService msShiftsService;

	// Set when the bean is created, from undo.enabled; when the property is missing the value is
	// false and every undo endpoint refuses the request.
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;

	// FOR POSTING Shifts done by operator to Media Server

	@GetMapping(value = { "/{facilityId:.*}/postshifts" })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION', 'MODIFY_CONFIGURATION', 'DELETE_CONFIGURATION')")
	public void postShiftsToMediaServer(
			@PathVariable String facilityId,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {
		// The push is left entirely to the media server shifts service; with a void return and no
		// exception, Spring answers 200 with an empty body.
		msShiftsService.pushShiftsToAllMediaServers(facilityId, locale);
	}

	/**
	 * API for adding shift.
	 * 
	 * @throws BaseException
	 */
	@PostMapping(value = { "/{facilityId:.*}/shift" }, consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> addShift(@PathVariable String facilityId,
			@RequestHeader("Authorization") String authorization, @RequestBody Set<ShiftDTO> shifts,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {

		// The whole set goes to the service in one call, and because the body is a Set, entries
		// equal under ShiftDTO's equals are merged before this point.
		shiftService.addShift(facilityId, shifts, locale);
		// Answers 201 Created with no body.
		return new ResponseEntity<>(HttpStatus.CREATED);
	}

	/**
	 * Edits the shift details.
	 * 
	 * @throws BaseException
	 */
	@PutMapping(value = { "/{facilityId:.*}/shift/{shiftId:.*}" }, consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public void updateShift(@PathVariable String facilityId, @PathVariable String shiftId,
			@RequestHeader("Authorization") String authorization, @RequestBody ShiftDTO shift,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {

		// The snapshot must be taken before updateShift runs, otherwise the saved copy would
		// already hold the new values.
		if (undoEnabled) {
			shiftService.savePreviousShift(facilityId, shiftId, locale);
		}
		shiftService.updateShift(facilityId, shiftId, shift, locale);
	}

	/**
	 * Deletes the shift using the shiftId.
	 * 
	 * @throws BaseException
	 */
	@DeleteMapping(value = { "/{facilityId:.*}/shift/{shiftId:.*}" })
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public void deletShift(@PathVariable String facilityId, @PathVariable String shiftId,
			@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {

		// Saved before deletion, because once deleteShift has run there is no shift left to copy.
		if (undoEnabled) {
			shiftService.savePreviousShift(facilityId, shiftId, locale);
		}
		shiftService.deleteShift(facilityId, shiftId, locale);
	}

	/**
	 * Deletes all shifts or selected shifts using the shiftIds.
	 * 
	 * @throws BaseException
	 */
	@DeleteMapping(value = { "/{facilityId:.*}/shift" })
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public void deletAllOrSelecetedShift(@PathVariable String facilityId,
			@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale,
			@RequestBody(required = true) List<String> shiftIds) throws BaseException {
		// Validation runs first, so a failure throws before any shift in the list is deleted.
		shiftService.validateShift(facilityId, shiftIds, locale);
		// Here the undo flag goes to the service instead of a savePreviousShift call in this
		// class, so any snapshot for the bulk delete is the service's job.
		shiftService.deleteShifts(facilityId, shiftIds, undoEnabled, locale);

	}

	/**
	 * This operation is used to undo the newly added shift.
	 * 
	 * @param facilityId
	 * @param shifts
	 */
	@PutMapping(value = { "/{facilityId:.*}/shift/add/undo" }, consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoAddShift(@PathVariable String facilityId,
			@RequestHeader("Authorization") String authorization, @RequestBody Set<ShiftDTO> shifts,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException {
		// Takes the same Set<ShiftDTO> body as addShift, but unlike addShift it passes no locale
		// to the service.
		if (undoEnabled) {
			shiftService.undoAddShift(facilityId, shifts);
			return new ResponseEntity<>(HttpStatus.OK);
		}
		throw new UndoNotEnabledException("Undo service is not enabled");
	}

	/**
	 * Undoes the last update of a shift.
	 * 
	 * @param facilityId
	 * @param shiftId
	 */
	@PutMapping(value = { "/{facilityId:.*}/shift/{shiftId:.*}/update/undo" })
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<Void> undoUpdateShift(@PathVariable String facilityId, @PathVariable String shiftId,
			@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException, IOException {
		// Returns 200 with no body on success; when the flag is off, the request ends in
		// UndoNotEnabledException instead.
		if (undoEnabled) {
			shiftService.undoUpdateShift(facilityId, shiftId, locale);
			return new ResponseEntity<>(HttpStatus.OK);
		}
		throw new UndoNotEnabledException("Undo service is not enabled");
	}

	/**
	 * Undo single shift delete options.
	 * 
	 * @param shiftId
	 * @throws BaseException
	 */
	@PutMapping(value = { "/{facilityId:.*}/shift/{shiftId:.*}/delete/undo" })
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<Void> undoDeleteShift(@PathVariable String facilityId, @PathVariable String shiftId,
			@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException, IOException {
		// Only the facility and shift ids reach the service; the locale is accepted but not
		// forwarded.
		if (undoEnabled) {
			shiftService.undoDeleteShift(facilityId, shiftId);
			return new ResponseEntity<>(HttpStatus.OK);
		}
		throw new UndoNotEnabledException("Undo service is not enabled");
	}

	/**
	 * Undo multi shift delete options.
	 * 
	 * @param shiftIds
	 * @throws BaseException
	 */
	@PutMapping(value = { "/{facilityId:.*}/shift/delete/undo" })
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<Void> undoDeleteSelectedShift(@PathVariable String facilityId,
			@RequestBody(required = true) Set<String> shiftIds,
			@RequestHeader("Authorization") String authorization,
			@RequestParam(value = "locale", required = false) String locale) throws BaseException, IOException {
		// The Set body drops duplicate ids before the service sees them, so each id is passed
		// once.
		if (undoEnabled) {
			shiftService.undoDeleteShifts(facilityId, shiftIds);
			return new ResponseEntity<>(HttpStatus.OK);
		}
		throw new UndoNotEnabledException("Undo service is not enabled");
	}
}
