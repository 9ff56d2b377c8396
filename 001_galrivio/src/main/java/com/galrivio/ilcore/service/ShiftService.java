/*
 * Keeps the shift definitions stored on each facility's configuration and lets callers read, add,
 * update and delete them, and undo those changes. Every write loads the facility config from
 * facilityConfigService, validates the incoming ShiftDTO with validateShiftDto, and checks it
 * against the other configured shifts. Day shifts go through checkUniquenessofShift and overnight
 * shifts through checkUniquenessofOvernightShift; the config is then changed and saved while the
 * static LOCK is held. Reads use facilityService DTOs. Undo support stores ShiftDTO snapshots in
 * undoService under the object name "shiftConfig", replays them through addShift or updateShift,
 * and then deletes the history entries. Days are integers 1 to 7 and times are strings parsed as
 * LocalTime.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.model.global.config.ChangesHistoryDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.IFacilityConvertor;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Service
public class ShiftService implements IShiftService {

	private static final Logger LOG = LoggerFactory.getLogger(ShiftService.class);

	@Autowired
	private IFacilityService facilityService;

	@Autowired
	private IFacilityConvertor facilityConvertor;

	@Autowired
	private IFacilityConfigService facilityConfigService;

	@Autowired
	private IUndoService undoService;

	@Autowired
	private ILocalizedMessagesService localizationService;

	/**
	 * Longest allowed overnight span in days, read from shift.length and defaulting to 7. Any
	 * value above 7 makes every overnight add or update fail in checkUniquenessofOvernightShift.
	 */
	@Value("${shift.length:7}")
	private int maxLengthofShift;

	/**
	 * Static, so one lock is shared by every instance in the JVM. It makes the load, modify and
	 * save sequence in addShift, updateShift and deleteShift run one call at a time.
	 */
	private static final ReentrantLock LOCK = new ReentrantLock();
	
	/**
	 * Message fragments joined into validation errors. For example, INVALID + SHIFT + START_DAY
	 * gives "Invalid input parameter. Shift Start Day. ".
	 */
	private static final String INVALID = "Invalid input parameter. ";
	private static final String SHIFT = "Shift ";
	private static final String NAME = "Name ";
	private static final String START_DAY = "Start Day. ";
	private static final String END_DAY = "End Day. ";
	private static final String VALID_DAY_OF_WEEK_VALUE = "Start day and End day should be between 1 and 7";
	private static final String START_TIME = "Start Time ";
	private static final String END_TIME = "End Time. ";
	private static final String SHIFT_TIME = "Shift Time. ";
	private static final String VALID_TIME = "Time can only be defined at 00 and 30 minutes. ";
	private static final String NOT_NULL = "Cannot be null ";
	private static final String OVERLAP = " overlaps with ";
	private static final String OF = " of ";

	// no of shifts allowed in a day
	private static final int MAX_NO_OF_SHIFTS = 3;
	
	private static final String VALID_HOUR = "Valid values 00-23";
	private static final String SHIFT_WITH_ID = "Shift with id ";
	/**
	 * Message key passed to the localization service; getLocalizedMsg also returns this key as the
	 * text when the lookup fails.
	 */
	private static final String SHIFT_NOT_EXIST_LABEL = "snackShiftNotExists";

	/**
	 * Throws ResourceNotFoundException for an unknown facility, and gives an empty set when the
	 * facility has no allocated shifts.
	 */
	@Override
	public Set<ShiftDTO> getAllShiftsInFacility(final String facilityId) throws BaseException {
		final FacilityConfigDTO facility = facilityService.getFacilityDTO(facilityId);
		if (facility == null) {
			throw new ResourceNotFoundException("Facility not found. FacilityId: " + facilityId);
		}
		return (null == facility.getAllocatedShifts()) ? new HashSet<>() : facility.getAllocatedShifts();
	}

	/**
	 * Builds one map entry per configured facility id by converting each config to a DTO and
	 * taking its allocated shifts. A null facility map yields an empty result.
	 */
	public Map<String, Set<ShiftDTO>> getAllShifts() {
		final Map<String, IFacilityConfig> configuredFacilities = facilityService.getAllConfiguredFacilities();
		final Map<String, Set<ShiftDTO>> configuredShifts = new HashMap<>();
		if (configuredFacilities != null) {
			for (final Map.Entry<String, IFacilityConfig> entry : configuredFacilities.entrySet()) {
				configuredShifts.put(entry.getKey(),
						facilityConvertor.convert(entry.getValue(), null).getAllocatedShifts());
			}
		}
		return configuredShifts;
	}

	/**
	 * Rejects a null or empty request before taking the lock, so the lock is only held for real
	 * work.
	 */
	@Override
	public void addShift(final String facilityId, final Set<ShiftDTO> shifts, final String locale) throws BaseException {
		if (ObjectUtils.isEmpty(shifts)) {
			throw new ParameterValidationException("No shift present in request.");
		}
		IFacilityConfig facility = null;
		LOCK.lock();
		try {
			facility = facilityConfigService.getFacilityConfig(facilityId);
			// Each accepted day shift is added to this set, so later shifts in the same request
			// are checked for limits and overlaps against the earlier ones too.
			final Set<IShiftConfig> configuredShifts = facility.getAllocatedShifts();
			for (final ShiftDTO shift : shifts) {
				// An overnight shift may only arrive alone. With more than one shift in the
				// request it is rejected, even when the others are day shifts that were already
				// accepted into the set above.
				if (shift.getIsOvernight()) {
					if (shifts.size() > 1) {
						throw new ParameterValidationException(
								"Only 1 overnight shift can be created at a time. Please provide only 1 overnight shift.");
					}
					validateShiftDto(shift, true);
					checkUniquenessofOvernightShift(shift, configuredShifts);
					// The lone overnight shift is added and saved right away, and the method
					// returns without the bulk loop below.
					facility.addShift(facilityConvertor.convertShift(shift));
					facilityConfigService.saveFacilityConfig(facility);
					return;
				} else {
					validateShiftDto(shift, false);
					checkUniquenessofShift(shift, configuredShifts);
					configuredShifts.add(facilityConvertor.convertShift(shift));
				}
			}
			// Passes every configured shift, old and new, to facility.addShift before a single
			// save.
			for (final IShiftConfig shift : configuredShifts) {
				facility.addShift(shift);
			}
			facilityConfigService.saveFacilityConfig(facility);
		} finally {
			LOCK.unlock();
		}
	}

	/**
	 * Applies the DTO's name, days, times and overnight flag onto the stored shift with the given
	 * id, under LOCK. It throws ParameterValidationException when the facility has no shifts or
	 * the id is not found.
	 */
	public void updateShift(final String facilityId, final String shiftId, final ShiftDTO shiftDto, final String locale)
			throws BaseException {
		IFacilityConfig facilityToBeUpdated = null;
		Set<IShiftConfig> configuredShifts = null;
		LOCK.lock();
		try {
			facilityToBeUpdated = facilityConfigService.getFacilityConfig(facilityId);
			configuredShifts = facilityToBeUpdated.getAllocatedShifts();
			if (ObjectUtils.isEmpty(configuredShifts)) {
				throw new ParameterValidationException("No shifts are configured in facility " + facilityId);
			}
			boolean isUpdated = false;
			// Leaves the shift being edited out of the comparison set, so its old times cannot
			// count as an overlap with its new ones. This filter ignores case.
			Set<IShiftConfig> shiftsToCompare = configuredShifts.stream()
					.filter(shift -> !shift.getShiftId().equalsIgnoreCase(shiftId)).collect(Collectors.toSet());
			for (final IShiftConfig originalShift : configuredShifts) {
				if (originalShift.getShiftId().equals(shiftId)) {
					if (shiftDto.getIsOvernight()) {
						validateShiftDto(shiftDto, true);
						checkUniquenessofOvernightShift(shiftDto, shiftsToCompare);
					} else {
						validateShiftDto(shiftDto, false);
						checkUniquenessofShift(shiftDto, shiftsToCompare);
					}
					// Changes the stored object in place; the change is only persisted by the save
					// below.
					originalShift.setShiftName(shiftDto.getShiftName());
					originalShift.setStartDay(shiftDto.getStartDay());
					originalShift.setEndDay(shiftDto.getEndDay());
					originalShift.setStartTime(shiftDto.getStartTime());
					originalShift.setEndTime(shiftDto.getEndTime());
					originalShift.setIsOvernight(shiftDto.getIsOvernight());
					isUpdated = true;
					break;
				}
			}
			// Uses the localized "shift not exists" text, or the raw key if localization fails.
			if (!isUpdated) {
				throw new ParameterValidationException(getLocalizedMsg(shiftId, locale));
			}
			facilityConfigService.saveFacilityConfig(facilityToBeUpdated);
		} finally {
			LOCK.unlock();
		}
	}

	public void deleteShift(final String facilityId, final String shiftId, final String locale) throws BaseException {
		if (StringUtils.isEmpty(shiftId)) {
			throw new ParameterValidationException("Shift Id must not be null");
		}
		IFacilityConfig facility = null;
		LOCK.lock();
		try {
			facility = facilityConfigService.getFacilityConfig(facilityId);
			final Set<IShiftConfig> configuredShifts = facility.getAllocatedShifts();
			boolean isDeleted = false;
			for (final IShiftConfig shift : configuredShifts) {
				if (shift.getShiftId().equals(shiftId)) {
					// The loop breaks right after removing, so the set is never iterated again
					// after being changed.
					facility.getAllocatedShifts().remove(shift);
					isDeleted = true;
					break;
				}
			}
			// An id that does not match any configured shift leaves the config unsaved and raises
			// ResourceNotFoundException.
			if (!isDeleted) {
				throw new ResourceNotFoundException(getLocalizedMsg(shiftId, locale));
			}
			facilityConfigService.saveFacilityConfig(facility);
		} finally {
			LOCK.unlock();
		}
	}

	/**
	 * Stores a snapshot of one shift, taken from the facility DTO, as undo history under
	 * "shiftConfig". Any failure from undoService is wrapped in DataStoreException.
	 */
	public void savePreviousShift(final String facilityId, final String shiftId, final String locale)
			throws BaseException {
		final FacilityConfigDTO facility = facilityService.getFacilityDTO(facilityId);
		if (facility == null) {
			throw new ResourceNotFoundException("Cound not retrieve the default facility configuration");
		}
		final ShiftDTO shift = facility.getAllocatedShifts() == null ? null : facility.getAllocatedShifts().stream()
				.filter(configuredShift -> configuredShift.getShiftId().equals(shiftId)).findFirst().orElse(null);
		if (ObjectUtils.isEmpty(shift)) {
			throw new ResourceNotFoundException(getLocalizedMsg(shiftId, locale));
		}
		try {
			undoService.saveObject("shiftConfig", shift, facilityId, null);
		} catch (final Exception ex) {
			LOG.trace(ex.getMessage(), ex);
			throw new DataStoreException("Could not save previous setting for undo", ex);
		}
	}

	/**
	 * Reverts an earlier add by removing, for each given DTO, the first configured shift with the
	 * same name, start and end day, and start and end time. The match does not use the id.
	 */
	public void undoAddShift(final String facilityId, final Set<ShiftDTO> shifts) throws BaseException {
		int undoPerformed = 0;
		if (ObjectUtils.isEmpty(shifts)) {
			throw new ParameterValidationException("Please provide shifts which are to be reverted to previous state.");
		}
		IShiftConfig shiftToBeRemoved = null;
		final IFacilityConfig facility = facilityConfigService.getFacilityConfig(facilityId);
		for (final ShiftDTO shift : shifts) {
			Assert.notNull(shift, INVALID + SHIFT);
			validateShiftName(shift.getShiftName());
			Assert.notNull(shift.getStartDay(), INVALID + SHIFT + START_DAY);
			Assert.notNull(shift.getEndDay(), INVALID + SHIFT + END_DAY);
			Assert.notNull(shift.getStartTime(), INVALID + SHIFT + START_TIME);
			Assert.notNull(shift.getEndTime(), INVALID + SHIFT + END_TIME);
			// Every field must match exactly. The times are compared as strings, so "9:00" and
			// "09:00" do not match.
			shiftToBeRemoved = facility.getAllocatedShifts().stream()
					.filter(configuredShift -> shift.getShiftName().equals(configuredShift.getShiftName())
							&& !ObjectUtils.isEmpty(shift.getStartDay())
							&& shift.getStartDay().equals(configuredShift.getStartDay())
							&& !ObjectUtils.isEmpty(shift.getEndDay())
							&& shift.getEndDay().equals(configuredShift.getEndDay())
							&& !ObjectUtils.isEmpty(shift.getStartTime())
							&& shift.getStartTime().equals(configuredShift.getStartTime())
							&& !ObjectUtils.isEmpty(shift.getEndTime())
							&& shift.getEndTime().equals(configuredShift.getEndTime()))
					.findFirst().orElse(null);
			if (!ObjectUtils.isEmpty(shiftToBeRemoved)) {
				facility.getAllocatedShifts().remove(shiftToBeRemoved);
				undoPerformed++;
			}
		}
		// Fails only when none of the given shifts were found. If 1 of 3 matches, that one is
		// removed and the config is saved.
		if (undoPerformed == 0) {
			throw new ResourceNotFoundException("Could not find history for the shifts provided.");
		}
		facilityConfigService.saveFacilityConfig(facility);
	}

	/**
	 * Restores the oldest history snapshot of the shift through updateShift, so the old values are
	 * validated again against the current shifts.
	 */
	public void undoUpdateShift(final String facilityId, final String shiftId, final String locale)
			throws BaseException, IOException {
		final Map<Short, ShiftDTO> shifts = filterShift(facilityId, shiftId);
		if (!ObjectUtils.isEmpty(shifts)) {
			final ShiftDTO shiftToBeUpdated = shifts.values().iterator().next();
			updateShift(facilityId, shiftId, shiftToBeUpdated, locale);
			final Short historyId = shifts.keySet().iterator().next();
			// The history entry is deleted only after updateShift succeeds. If validation fails,
			// the entry remains for another try.
			undoService.deleteObject(historyId);
		}
	}

	/**
	 * Re-adds the first stored snapshot of a deleted shift through addShift, then deletes that
	 * history entry.
	 */
	public void undoDeleteShift(final String facilityId, final String shiftId) throws BaseException {
		final Map<Short, ShiftDTO> shifts = filterShift(facilityId, shiftId);
		if (!ObjectUtils.isEmpty(shifts)) {
			final ShiftDTO shiftToBeRestored = shifts.values().iterator().next();
			// The locale is null here; addShift does not use it.
			addShift(facilityId, Collections.singleton(shiftToBeRestored), null);
			final Short historyId = shifts.keySet().iterator().next();
			undoService.deleteObject(historyId);
		}
	}

	/**
	 * Validates a day shift against the configured shifts. Nothing is checked when none exist.
	 */
	private void checkUniquenessofShift(final ShiftDTO shiftToAdd, final Set<IShiftConfig> configuredShifts)
			throws ParameterValidationException {
		if (ObjectUtils.isEmpty(configuredShifts)) {
			return;
		}
		// Counts configured day shifts that start on the same day. If 3 already exist on day 2, a
		// fourth day-2 shift is rejected before any overlap check.
		if (configuredShifts.stream()
				.filter(shift -> shift.getStartDay().equals(shiftToAdd.getStartDay()) && !shift.getIsOvernight())
				.collect(Collectors.toSet()).size() == MAX_NO_OF_SHIFTS) {
			throw new ParameterValidationException("More than 3 shifts cant be defined in a day");
		}
		checkIfShiftOverlap(shiftToAdd, configuredShifts);
	}

	/**
	 * Checks the new day shift's day against each configured shift's day range, then checks the
	 * times for that shift.
	 */
	private void checkIfShiftOverlap(final ShiftDTO shiftToAdd, final Set<IShiftConfig> configuredShifts)
			throws ParameterValidationException {
		for (final IShiftConfig shift : configuredShifts) {
			// First case: a configured shift that wraps the week, such as day 6 to day 2, blocks a
			// new shift on day 1 (2 > 1) and on day 7 (6 < 7), but not on day 4. Second case: a
			// non-wrapping range blocks days strictly inside it, so 2 to 5 blocks day 3.
			if ((shift.getStartDay() > shift.getEndDay() && (shift.getEndDay() > shiftToAdd.getEndDay()
					|| shift.getStartDay() < shiftToAdd.getStartDay()))
					|| (((shift.getStartDay() < shift.getEndDay()) && (shift.getStartDay() < shiftToAdd.getStartDay())
							&& (shiftToAdd.getEndDay() < shift.getEndDay())))) {
				throw new ParameterValidationException(
						"shift " + shift.getShiftName() + OVERLAP + shiftToAdd.getShiftName());
			}
			checkIfShiftTimeOverlaps(shiftToAdd, shift);
		}
	}

	/**
	 * Time checks apply only between shifts that start on the same day, plus one check for an
	 * overnight shift ending on the new shift's day. The comparisons are strict, so touching
	 * boundaries are allowed.
	 */
	private void checkIfShiftTimeOverlaps(final ShiftDTO shiftToAdd, final IShiftConfig shift)
			throws ParameterValidationException {
		if (shift.getStartDay().equals(shiftToAdd.getStartDay())) {
			// Identical start times are rejected outright, because the strict isAfter and isBefore
			// checks below would let them through.
			if (shift.getStartTime().equals(shiftToAdd.getStartTime())) {
				throw new ParameterValidationException(
						"Start time of Shift " + shiftToAdd.getShiftName() + OVERLAP + "Shift " + shift.getShiftName());
			}
			// A new start strictly inside the configured interval is rejected. With 09:00 to 17:00
			// configured, a 12:00 start fails and a 17:00 start passes.
			if (LocalTime.parse(shiftToAdd.getStartTime()).isAfter(LocalTime.parse(shift.getStartTime()))
					&& LocalTime.parse(shiftToAdd.getStartTime()).isBefore(LocalTime.parse(shift.getEndTime()))) {
				throw new ParameterValidationException(
						"Start time of Shift " + shiftToAdd.getShiftName() + OVERLAP + "Shift " + shift.getShiftName());
			}
			if (LocalTime.parse(shiftToAdd.getEndTime()).isAfter(LocalTime.parse(shift.getStartTime()))
					&& LocalTime.parse(shiftToAdd.getEndTime()).isBefore(LocalTime.parse(shift.getEndTime()))) {
				throw new ParameterValidationException(
						"End time of Shift " + shiftToAdd.getShiftName() + OVERLAP + "Shift " + shift.getShiftName());
			}
			// With a configured day shift from 09:00 to 17:00, a new 08:00 to 18:00 shift encloses
			// it and is rejected.
			if (!shift.getIsOvernight()) {
				if (LocalTime.parse(shiftToAdd.getStartTime()).isBefore(LocalTime.parse(shift.getStartTime()))
						&& LocalTime.parse(shiftToAdd.getEndTime()).isAfter(LocalTime.parse(shift.getEndTime()))) {
					throw new ParameterValidationException(
							"Shift time of Shift " + shiftToAdd.getShiftName() + OVERLAP + "Shift " + shift.getShiftName());
				}
			} else {
				// A configured overnight shift runs to the end of its start day, so a new shift on
				// that day must end by its start time. For a 22:00 start, ending at 22:00 is
				// allowed and 23:00 is not.
				if (LocalTime.parse(shiftToAdd.getEndTime()).isAfter(LocalTime.parse(shift.getStartTime()))) {
					throw new ParameterValidationException("Shift overlaps with overnight shift");
				}
			}
		}
		// A new shift on the day an overnight shift ends must start at or after that shift's end
		// time. If the overnight shift ends at 06:00, a 05:00 start fails.
		if (shift.getIsOvernight() && (shift.getEndDay().equals(shiftToAdd.getEndDay())
				&& LocalTime.parse(shiftToAdd.getStartTime()).isBefore(LocalTime.parse(shift.getEndTime())))) {
			throw new ParameterValidationException(
					"Shift time of Shift " + shiftToAdd.getShiftName() + OVERLAP + "Shift " + shift.getShiftName());
		}
	}

	/**
	 * Checks an overnight shift's length first, then handles a shift that covers the full week,
	 * then checks it against the configured shifts.
	 */
	private void checkUniquenessofOvernightShift(final ShiftDTO shift, final Set<IShiftConfig> configuredShifts)
			throws ParameterValidationException {
		if (maxLengthofShift > 7) {
			throw new ParameterValidationException("Maximum length of a shift cant be more than 7 days");
		}
		// Span in days, wrapping across the week. Day 6 to day 2 gives -4 + 7 = 3, and equal days
		// give 0 + 7 = 7.
		int diff = shift.getEndDay() - shift.getStartDay();
		diff = (diff < 1) ? diff + 7 : diff;
		// At exactly the maximum length, the end time must not be later in the day than the start
		// time. With a max of 7, day 3 22:00 to day 3 21:00 passes, while 22:00 to 23:00 is too
		// long.
		if (diff > maxLengthofShift
				|| (diff == maxLengthofShift && LocalTime.parse(shift.getStartTime()).isBefore(LocalTime.parse(shift.getEndTime())))) {
			throw new ParameterValidationException("Length of a shift can not be more than " + maxLengthofShift + " days");
		}
		// Equal start and end days are a full-week cyclic shift. With a smaller maximum, such a
		// shift already failed the length check.
		if (maxLengthofShift == 7) {
			if (shift.getStartDay().equals(shift.getEndDay()) && !configuredShifts.isEmpty()) {
				throw new ParameterValidationException(
						"Cyclic shift cant be created as 1 or more than 1 shift is already configured.");
			} else if (shift.getStartDay().equals(shift.getEndDay())
					&& LocalTime.parse(shift.getEndTime()).isAfter(LocalTime.parse(shift.getStartTime()))) {
				throw new ParameterValidationException("End time cant be after start time for a cyclic shift");
			} else if (shift.getStartDay().equals(shift.getEndDay())) {
				// A cyclic shift that passes the checks above skips the overlap checks.
				return;
			}
		}
		checkIfOvernightShiftOverlap(shift, configuredShifts);
	}

	/**
	 * For each configured shift, compares day ranges first and then times, and stops at the first
	 * conflict.
	 */
	private void checkIfOvernightShiftOverlap(final ShiftDTO shift, final Set<IShiftConfig> configuredShifts)
			throws ParameterValidationException {
		for (final IShiftConfig configuredShift : configuredShifts) {
			// Two shifts with the same start and end days always conflict, whatever their times.
			if (shift.getStartDay().equals(configuredShift.getStartDay())
					&& shift.getEndDay().equals(configuredShift.getEndDay())) {
				throw new ParameterValidationException(
						"Start day and end day overlaps with " + configuredShift.getShiftName());
			}
			// The day-range conflicts, in order: the new shift starts inside a configured wrapped
			// range; it encloses the configured range (3 to 5 inside 2 to 6); it starts strictly
			// inside it (day 3 within 2 to 5); or it ends strictly inside it (day 4 within 2 to
			// 5).
			if ((shift.getStartDay() < configuredShift.getStartDay() && shift.getStartDay() > configuredShift.getEndDay()
					&& shift.getEndDay() < configuredShift.getEndDay())
					|| (shift.getStartDay() < configuredShift.getStartDay()
							&& shift.getStartDay() < configuredShift.getEndDay()
							&& shift.getEndDay() > configuredShift.getEndDay())
					|| (shift.getStartDay() > configuredShift.getStartDay()
							&& shift.getStartDay() < configuredShift.getEndDay())
					|| (shift.getEndDay() > configuredShift.getStartDay()
							&& shift.getEndDay() < configuredShift.getEndDay())) {
				throw new ParameterValidationException("Shift overlaps with " + configuredShift.getShiftName());
			}
			checkIfOvernightShiftTimeOverlaps(shift, configuredShift);
		}
	}

	/**
	 * Compares times on the days the two shifts share.
	 */
	private void checkIfOvernightShiftTimeOverlaps(final ShiftDTO shift, final IShiftConfig configuredShift)
			throws ParameterValidationException {
		// On a shared start day, the new shift must start at or after the configured shift's end
		// time.
		if (shift.getStartDay().equals(configuredShift.getStartDay())
				&& LocalTime.parse(shift.getStartTime()).isBefore(LocalTime.parse(configuredShift.getEndTime()))) {
			throw new ParameterValidationException(SHIFT_TIME + OF + shift.getShiftName()
					+ OVERLAP + SHIFT_TIME + OF + configuredShift.getShiftName());
		}
		// If the new shift starts on the day the configured shift ends, it must start at or after
		// that end time. With day 2 22:00 to day 3 06:00 configured, a day-3 05:00 start fails.
		if (shift.getStartDay().equals(configuredShift.getEndDay())
				&& LocalTime.parse(shift.getStartTime()).isBefore(LocalTime.parse(configuredShift.getEndTime()))) {
			throw new ParameterValidationException(SHIFT_TIME + OF + shift.getShiftName()
					+ OVERLAP + SHIFT_TIME + OF + configuredShift.getShiftName());
		}
		// If the new shift ends on the day the configured shift starts, it must end by that start
		// time. Ending day 2 at 23:00 clashes with a 22:00 start.
		if (shift.getEndDay().equals(configuredShift.getStartDay())
				&& LocalTime.parse(shift.getEndTime()).isAfter(LocalTime.parse(configuredShift.getStartTime()))) {
			throw new ParameterValidationException(SHIFT_TIME + OF + shift.getShiftName()
					+ OVERLAP + SHIFT_TIME + OF + configuredShift.getShiftName());
		}
	}

	/**
	 * Turns every Spring Assert failure into a ParameterValidationException that carries the
	 * assert's message. The isOvernight flag relaxes the same-day and start-before-end rules.
	 */
	private void validateShiftDto(final ShiftDTO shift, final boolean isOvernight) throws ParameterValidationException {
		try {
			Assert.notNull(shift, INVALID + SHIFT);
			Assert.notNull(shift.getStartDay(), INVALID + SHIFT + START_DAY);
			Assert.notNull(shift.getEndDay(), INVALID + SHIFT + END_DAY);
			Assert.notNull(shift.getStartTime(), INVALID + SHIFT + START_TIME);
			Assert.notNull(shift.getEndTime(), INVALID + SHIFT + END_TIME);
			validateShiftName(shift.getShiftName());
			// Days are limited to 1 to 7, so the wrap-around arithmetic in the overlap checks
			// stays within one week.
			Assert.state(shift.getStartDay() <= 7 && shift.getStartDay() >= 1,
					INVALID + SHIFT + START_DAY + VALID_DAY_OF_WEEK_VALUE);
			Assert.state(shift.getEndDay() <= 7 && shift.getEndDay() >= 1,
					INVALID + SHIFT + END_DAY + VALID_DAY_OF_WEEK_VALUE);
			// A day shift must start and end on the same day; only overnight shifts may span days.
			if (!isOvernight) {
				Assert.state(shift.getStartDay().equals(shift.getEndDay()), "Start day and end day should be same.");
			}
			Assert.notNull(shift.getStartTime(), INVALID + START_TIME + NOT_NULL);
			Assert.notNull(shift.getEndTime(), INVALID + END_TIME + NOT_NULL);
			// Parsing the start time here first means that a malformed start time gets this
			// readable message instead of the parser's.
			validateShiftHour(shift.getStartTime(), SHIFT + START_TIME + shift.getStartTime()
					+ " could not be parsed: Invalid value for HourOfDay (" + VALID_HOUR + ") ");
			// For day shifts the start time must be strictly before the end time, so a day shift
			// running until midnight has to end at 23:59.
			if (!isOvernight) {
				Assert.state(!shift.getStartTime().equals(shift.getEndTime()),
						"Start time and end time should not be same.");
				Assert.state(!LocalTime.parse(shift.getStartTime()).isAfter(LocalTime.parse(shift.getEndTime())),
						"Start time cannot be after end time.");
			}
			// Start times must fall on the hour or half hour, so 09:15 is rejected.
			Assert.state(LocalTime.parse(shift.getStartTime()).getMinute() == 0
					|| LocalTime.parse(shift.getStartTime()).getMinute() == 30,
					INVALID + SHIFT + START_TIME + VALID_TIME);
			validateShiftHour(shift.getEndTime(), SHIFT + END_TIME + shift.getEndTime()
					+ " could not be parsed: Invalid value for HourOfDay (" + VALID_HOUR + ") ");
			// 23:59 stands for midnight and is exempt from the half-hour rule
			if (!LocalTime.MIDNIGHT.minusMinutes(1L).equals(LocalTime.parse(shift.getEndTime()))) {
				Assert.state(LocalTime.parse(shift.getEndTime()).getMinute() == 0
						|| LocalTime.parse(shift.getEndTime()).getMinute() == 30,
						INVALID + SHIFT + END_TIME + VALID_TIME);
				// 00:00 is refused as an end time, so midnight always ends a shift as 23:59.
				Assert.state(!LocalTime.parse(shift.getEndTime()).equals(LocalTime.MIN),
						INVALID + SHIFT + END_TIME + "Use 23:59 for midnight and not 00:00");
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			// The original exception is kept as the cause and logged only at trace level.
			LOG.trace(e.getMessage(), e);
			throw new ParameterValidationException(e.getMessage(), e);
		}
	}

	/**
	 * Parses only to check the format. The parser's message is replaced with the caller's message.
	 */
	private void validateShiftHour(final String timeToParse, final String message) throws ParameterValidationException {
		try {
			LocalTime.parse(timeToParse);
		} catch (DateTimeParseException e) {
			LOG.trace(e.getMessage(), e);
			throw new ParameterValidationException(message);
		}
	}

	/**
	 * Requires text with no leading or trailing spaces that passes the ValidationUtil character
	 * and length check.
	 */
	private void validateShiftName(String shiftName) throws ParameterValidationException {
		try {
			Assert.notNull(shiftName, INVALID + SHIFT + NAME);
			Assert.hasText(shiftName, INVALID + SHIFT + NAME);
			Assert.state(ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(shiftName),
					"Invalid shift name. Leading or trailing spaces detected");
			Assert.state(ValidationUtil.isShiftNameHasValidCharsAndLength(shiftName),
					"Invalid query name. Invalid characters or length detected");
		} catch (IllegalStateException | IllegalArgumentException e) {
			LOG.trace(e.getMessage(), e);
			// Every failure gets the same generic message; the specific reason appears only in the
			// trace log.
			throw new ParameterValidationException("The shift name is invalid.");
		}
	}

	/**
	 * Reads the facility's "shiftConfig" history and keeps the entries whose snapshot has this
	 * shift id. A LinkedHashMap keeps them in the order undoService returned them.
	 */
	private Map<Short, ShiftDTO> filterShift(final String facilityId, final String shiftId)
			throws ResourceNotFoundException {
		Map<Short, ShiftDTO> shifts = null;
		try {
			// Any failure while reading history is logged and treated as no history, which ends in
			// the ResourceNotFoundException below.
			shifts = undoService.getObjectList("shiftConfig", ShiftDTO.class, facilityId, null).entrySet().stream()
					.filter(x -> x.getValue().getShiftId().equals(shiftId))
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (key, value) -> {
						throw new IllegalStateException(String.format("Duplicate key %s", key));
					}, LinkedHashMap::new));
		} catch (final Exception ex) {
			LOG.warn("Error getting previous object, exception={}", ex.getMessage());
			LOG.debug(ex.getMessage(), ex);
		}
		// A non-null return is never empty, so callers can read its first entry safely.
		if (ObjectUtils.isEmpty(shifts)) {
			throw new ResourceNotFoundException("Could not find previous version of " + SHIFT_WITH_ID + shiftId);
		}
		return shifts;
	}

	/**
	 * Returns the localized "shift not exists" text with the shift id filled in.
	 */
	private String getLocalizedMsg(final String shiftId, final String locale) {
		// Used as the fallback when the localization service throws.
		String errorMsg = SHIFT_NOT_EXIST_LABEL;
		try {
			errorMsg = localizationService.getLocalizedMessage(SHIFT_NOT_EXIST_LABEL, SHIFT, locale,
					new Object[] { shiftId });
		} catch (final Exception ex) {
			LOG.warn(ex.getMessage());
			LOG.trace(ex.getMessage(), ex);
		}
		return errorMsg;
	}

	/**
	 * Checks that every id in the list exists in the facility and stops at the first missing or
	 * empty id. An empty list is rejected.
	 */
	public void validateShift(final String facilityId, final List<String> shiftIds, final String locale)
			throws BaseException {
		if (shiftIds.isEmpty()) {
			throw new ParameterValidationException("Shift must not be null");
		}

		for (final String shiftId : shiftIds) {
			if (StringUtils.isEmpty(shiftId)) {
				throw new ParameterValidationException("Shift Id must not be null");
			}
			// The facility config is loaded again for each id.
			final IFacilityConfig facility = facilityConfigService.getFacilityConfig(facilityId);
			boolean shiftFound = false;
			for (final IShiftConfig configuredShifts : facility.getAllocatedShifts()) {
				if (configuredShifts.getShiftId().equals(shiftId)) {
					shiftFound = true;
				}
			}
			if (!shiftFound) {
				throw new ResourceNotFoundException(getLocalizedMsg(shiftId, locale));
			}
		}

	}

	/**
	 * Deletes each listed shift in order and, if undo is enabled, records snapshots of the deleted
	 * shifts as history afterwards.
	 */
	public void deleteShifts(String facilityId, List<String> shiftIds, boolean undoEnabled, String locale)
			throws BaseException {

		// shift history for undo operation
		Map<String, ShiftDTO> shiftMap = new HashMap<>();

		// get facility
		final FacilityConfigDTO facility = facilityService.getFacilityDTO(facilityId);

		// delete shifts
		for (String shiftId : shiftIds) {
			// The snapshot comes from the DTO loaded before any deletion, so it holds each shift's
			// values as they were before the delete.
			ShiftDTO shift = getShift(facility, shiftId);
			if (shift != null) {
				shiftMap.put(shiftId, shift);
			}
			// If this throws, the loop stops and no history is written, while shifts deleted
			// earlier in the list stay deleted.
			deleteShift(facilityId, shiftId, locale);
		}

		// save previous shifts for undo
		if (undoEnabled) {
			// Runs only after every delete has succeeded.
			saveShiftForUndo(facility, shiftIds, shiftMap);
		}
	}

	/**
	 * Returns the first allocated shift DTO whose id equals shiftId, or null if none matches.
	 */
	public ShiftDTO getShift(final FacilityConfigDTO facility, final String shiftId) {
		return facility.getAllocatedShifts().stream()
				.filter(configuredShift -> configuredShift.getShiftId().equals(shiftId)).findFirst().orElse(null);
	}

	/**
	 * Builds one history record per id that has a snapshot and saves them all in one undoService
	 * call; a failure becomes DataStoreException.
	 */
	public void saveShiftForUndo(final FacilityConfigDTO facility, final List<String> shiftIds,
			Map<String, ShiftDTO> shiftMap) throws DataStoreException {
		List<ChangesHistoryDTO<ShiftDTO>> historyDTOList = new ArrayList<>();

		// Ids without a captured snapshot are skipped, so the record count can be smaller than the
		// id count.
		shiftIds.forEach(shiftId -> {
			if (shiftMap.get(shiftId) != null) {
				ChangesHistoryDTO<ShiftDTO> historyDTO = new ChangesHistoryDTO<>();
				historyDTO.setFacilityId(facility.getFacilityId());
				historyDTO.setObjectName("shiftConfig");
				historyDTO.setSystemId(shiftId);
				historyDTO.setUserId(null);
				historyDTO.setObject(shiftMap.get(shiftId));
				historyDTOList.add(historyDTO);
			}
		});
		try {
			undoService.saveObjectList(historyDTOList);
		} catch (final Exception ex) {
			LOG.trace(ex.getMessage(), ex);
			throw new DataStoreException("Could not save previous setting for undo", ex);
		}
	}

	/**
	 * Fetches the history snapshots for the given ids and re-adds them together through a single
	 * addShift call.
	 */
	public void undoDeleteShifts(final String facilityId, final Set<String> shiftIds)
			throws BaseException, IOException {
		Set<ShiftDTO> shifts = new HashSet<>();
		final Map<Short, ShiftDTO> shiftsMap = undoService.getObjectByIds("shiftConfig", ShiftDTO.class,
				facilityId, shiftIds);
		if (!shiftsMap.isEmpty()) {
			// History entries are removed only after the collected shifts are added back.
			shiftsMap.forEach((shortKey, shiftValue) -> {
				shifts.add(shiftValue);
			});
			// addShift validates the whole set again. If the set holds an overnight shift together
			// with any other shift, the call is rejected and nothing is restored.
			addShift(facilityId, shifts, null);
			shiftsMap.forEach((shortKey, shiftValue) -> undoService.deleteObject(shortKey));
		}
	}
}
