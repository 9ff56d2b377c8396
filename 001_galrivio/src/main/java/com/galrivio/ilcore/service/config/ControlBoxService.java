/*
 * Keeps control box configurations in step between the DAO store and a configuration cache, and
 * compares measured objects reported per system against those configurations. Adding or updating
 * validates the DTO, persists it, copies the stored id and dates back into the DTO, updates the
 * cache and then notifies listeners. Deviation queries take systems from the system cache sorted
 * by name and pick observed objects for each one. They match a box configuration by barcode and
 * pass both to calculateDeviation, which converts units, compares absolute differences with
 * tolerances and flags barcode-reading devices that missed the barcode. saveControlBoxObject
 * stores an incoming object and posts one health event over HTTP per deviation kind found; most
 * public methods first run a license check on the configuration cache and throw a
 * ValidationException when it fails.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.il.commons.model.global.ControlBoxDeviationDTO;
import com.galrivio.il.commons.model.global.ControlBoxObjectDTO;
import com.galrivio.il.commons.model.global.DeviceDeviationDTO;
import com.galrivio.il.commons.model.global.SystemDevicesDeviationsDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.objects.HeartbeatData;
import com.galrivio.il.commons.objects.SystemState;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.dao.IControlBoxDAO;
import com.galrivio.ilcore.service.INotifierService;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.ControlBoxConverter;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class ControlBoxService implements IControlBoxService  {
	
	/**
	 * Persistent store for box configurations; every write through it is followed by the matching
	 * change to cbConfigCache, so the two hold the same boxes.
	 */
	@Autowired
	IControlBoxDAO dao;
	/**
	 * Source of the box DTOs for every query here, and of the license checks, the maximum box
	 * count and special barcodes.
	 */
	@Autowired
	IControlBoxConfigurationCache cbConfigCache;
	/**
	 * Written to only by saveControlBoxObject; the query methods receive their observed objects
	 * from the caller instead.
	 */
	@Autowired
	private IControlBoxObjectCache cbObjectsCache;
	/**
	 * Supplies the facility DTO whose device-type map decides which configured devices are
	 * expected to read barcodes.
	 */
	@Autowired
	private IFacilityService facilityService;
	/**
	 * Supplies system configurations by name and as a full list; the list is sorted in place by
	 * system name before each traversal.
	 */
	@Autowired
	private ISystemConfigurationCache systemConfigCache;
	/**
	 * Turns a box DTO into the entity form expected by the DAO's add and update calls.
	 */
	@Autowired
	ControlBoxConverter converter;
	@Autowired
	INotifierService notifierService;
	/**
	 * Builds the localized date DTOs from the entity timestamps after a write.
	 */
	@Autowired
	IConvertorUtility convertorUtility;
	/**
	 * Gives the base URL that postSystemEvent prefixes to the health endpoint path.
	 */
	@Autowired
	private IServicesProperties config;
	/**
	 * A single client created with the service and reused by every postSystemEvent call.
	 */
	private final RestTemplate restTemplate = new RestTemplate();

	/**
	 * Zero serves as the exclusive lower bound for dimensions, the inclusive lower bound for
	 * tolerances, and the reported deviation for any axis that was not measured or not deviated.
	 */
	static private final float DEFAULT = 0.0f;

	static final Logger LOG = LoggerFactory.getLogger(ControlBoxService.class);

	@Override
	@Transactional
	public List<ControlBoxDTO> getAllControlBoxes(final String locale, final boolean isStartup) {
		List<ControlBoxDTO> result = null;
		Collection<ControlBoxDTO> cbs = cbConfigCache.getAllControlBoxes(locale, isStartup);
		
		if (cbs != null) {
			result = cbs.parallelStream().collect(Collectors.toList());
			if (cbs.size() > 1) {
				int max = cbConfigCache.getMaxControlBoxes();
				if (max < cbs.size()) {
					// Ascending by date added puts the oldest boxes at the front, so cutting off
					// the tail keeps the oldest max entries.
					Collections.sort(result, (o1, o2) -> o1.getDateAdded().getDate().
							compareTo(o2.getDateAdded().getDate()));
					// keep only the oldest "max" control boxes
					for (int i = max; i < cbs.size(); i++) {
						// Each removal at index max shifts the next box into that slot, so the
						// loop runs size minus max times. For example, 5 boxes with max 3 remove
						// index 3 twice, leaving 3.
						result.remove(max);
					}
				}
				// Sorting ascending and then reversing yields newest scan first; the reverse also
				// flips the relative order of boxes with equal scan times.
				Collections.sort(result, (o1, o2) -> o1.getLastScanTime().compareTo(o2.getLastScanTime()));
				Collections.reverse(result);
			}
		}
		else {
			LOG.warn(" No Control boxes found");
		}
		return result;
	}

	@Override
	@Transactional
	public Short addNewControlBox(ControlBoxDTO controlBox, final String locale)  {
		if (!cbConfigCache.checkLicenseForAddNewControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		validate(controlBox, true, locale);
		IControlBoxConfig cb = dao.add(converter.convert(controlBox));
		if (cb != null && cb.getId() != null) {
			controlBox.setId(cb.getId());
			controlBox.setDateAdded(convertorUtility.createDateDTO(cb.getDateAdded(), true, true, locale));
			controlBox.setDateUpdated(convertorUtility.createDateDTO(cb.getDateUpdated(), true, true, locale));
			// getAllControlBoxes orders boxes by the DTO's last scan time, and a new box starts
			// with a value 30 days before its stored date added.
			controlBox.setLastScanTime(cb.getDateAdded().minus(30, ChronoUnit.DAYS));
			// Runs only after the id and dates are set, so the cached DTO matches the stored row.
			cbConfigCache.addNewControlBox(controlBox);
			notifierService.notifyControlBoxConfigurationChanges();
			return cb.getId();
		}
		return null;
	}

	@Transactional
	public boolean updateControlBox(ControlBoxDTO controlBox, final String locale) {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		validate(controlBox, false, locale);
		IControlBoxConfig cb = dao.update(converter.convert(controlBox));
		if (controlBox.getId() == null) {
			controlBox.setId(cb.getId());
		}
		// Both dates come from the entity returned by the DAO, so the cached DTO carries the
		// stored timestamps rather than the caller's.
		controlBox.setDateAdded(convertorUtility.createDateDTO(cb.getDateAdded(), true, true, locale));
		controlBox.setDateUpdated(convertorUtility.createDateDTO(cb.getDateUpdated(), true, true, locale));
		cbConfigCache.updateControlBox(controlBox);
		notifierService.notifyControlBoxConfigurationChanges();
		return true;
	}

	/**
	 * Checks the fields in a fixed order and throws a ValidationException with a message key and
	 * parameters for the first one that fails. Order: spaces, name length, name characters,
	 * uniqueness (new boxes only), barcode length, barcode characters, units, the four dimensions,
	 * then the four tolerances. It also mutates the caller's DTO: a weight unit of lb or lbs in
	 * any case is replaced by pound, and that replacement is what gets persisted.
	 */
	final void validate(final ControlBoxDTO controlBox, boolean isNew, final String locale) {
        final Object[] msgParams;
        // The numeric bounds and the strings shown in error messages are separate values; a change
        // to one needs the matching change to the other.
        Float dimensionMax = 9999.99f;
        Float toleranceMax = 99.99f;
        Float min = DEFAULT;
        String tMax = "99.99";
        String dimMax = "9999.99";
        String maxDecDigits = "2";
        
        if (!ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(controlBox.getName())
        	    || !ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(controlBox.getBarcode())) {
            throw new ValidationException("leadingTrailingSpacesNotAllowed", "control-box");
        }
        // isEmpty covers both null and the empty string, so a missing name fails here with the
        // same length message as a name of 31 characters.
        if (StringUtils.isEmpty(controlBox.getName()) || controlBox.getName().length() > 30) {
            msgParams = new Object[]{"Name", 30};
            throw new ValidationException("cbFieldMaxLength", "control-box", msgParams);
        }
        if (!ValidationUtil.isNameValidAndHasNoInvalidSplChars(controlBox.getName())) {
            // The message parameter is the pattern literal with its first two and last three
            // characters cut off; the check itself is done by ValidationUtil.
            msgParams = new Object[]{"Name", "^[^\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/#=:]+$".substring(2, "^[^\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/#=:]+$".length() - 3)};
            throw new ValidationException("cbFieldSpecialChars", "control-box", msgParams);
        }
        
        // The uniqueness check runs only for new boxes and compares without regard to case, so
        // "Box1" clashes with an existing "box1". For each cached box the name is compared before
        // the barcode.
        if (isNew) {
        	Collection<ControlBoxDTO> cbs = cbConfigCache.getAllControlBoxes(locale, false);
        	
        	// check for duplicate name and barcode
    		if (!CollectionUtils.isEmpty(cbs)) {
    			for (ControlBoxDTO cb : cbs) {
		        	if (cb.getName().equalsIgnoreCase(controlBox.getName())) {
		        		msgParams = new Object[]{"Name"};
		            	throw new ValidationException("uniqueFieldErrorMessage","control-box", msgParams);
		        	}
		        	if (cb.getBarcode().equalsIgnoreCase(controlBox.getBarcode())) {
			        	msgParams = new Object[]{"Barcode"};
		            	throw new ValidationException("uniqueFieldErrorMessage", "control-box", msgParams);
		        	}
        		}
    		}
        }

        // Barcodes may be 1 to 50 characters; like the name, a null barcode is reported as a
        // length error.
        if (StringUtils.isEmpty(controlBox.getBarcode()) || controlBox.getBarcode().length() > 50) {
            msgParams = new Object[]{"Barcode", 50};
            throw new ValidationException("cbFieldMaxLength", "control-box", msgParams);
        }
        if (!ValidationUtil.isNameValidAndHasNoInvalidSplChars(controlBox.getBarcode())) {
            msgParams = new Object[]{"Barcode", "^[^\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/#=:]+$".substring(2, "^[^\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/#=:]+$".length() - 3)};
            throw new ValidationException("cbFieldSpecialChars", "control-box", msgParams);
        }

		// Units are accepted regardless of case, and getActualDistanceValue matches the box's
		// unit regardless of case too, so a stored "MM" is converted like "mm".
		if (!"in".equalsIgnoreCase(controlBox.getDistanceMeasuringUnit())
				&& !"inch".equalsIgnoreCase(controlBox.getDistanceMeasuringUnit())
				&& !"mm".equalsIgnoreCase(controlBox.getDistanceMeasuringUnit()))
        {
           // Only in, inch or mm in any case gets past this point, so the box's distance unit
           // always matches a branch of getActualDistanceValue.
           throw new ValidationException("cbDistanceMeasuringUnitInvalid", "control-box");
        }
		// Runs before the unit check, so lb and lbs are accepted and stored as pound, while kg
		// keeps the case it was given.
		if ("lbs".equalsIgnoreCase(controlBox.getWeightMeasuringUnit())
				|| "lb".equalsIgnoreCase(controlBox.getWeightMeasuringUnit())) {
			controlBox.setWeightMeasuringUnit("pound");
		}
        if (!"kg".equalsIgnoreCase(controlBox.getWeightMeasuringUnit())
				&& !"pound".equalsIgnoreCase(controlBox.getWeightMeasuringUnit()))
        {
        	
           throw new ValidationException("cbWeightMeasuringUnitInvalid", "control-box");
        }
        // A dimension must be above zero, at most 9999.99, and have one or two decimal digits in
        // its Float.toString form. For example 12.5 gives "12.5" and passes, while 12.345 fails.
        // Weight uses the same dimension bound.
        if (controlBox.getLength() == null || controlBox.getLength() <= min || controlBox.getLength() > dimensionMax || checkDecimalDigits(controlBox.getLength().toString())) {
            msgParams = new Object[]{"Length", dimMax, maxDecDigits};
            throw new ValidationException("dimensionErrorMsg", "control-box", msgParams);
        }
        if (controlBox.getWidth() == null || controlBox.getWidth() <= min || controlBox.getWidth()> dimensionMax || checkDecimalDigits(controlBox.getWidth().toString())) {
            msgParams = new Object[]{"Width", dimMax, maxDecDigits};
            throw new ValidationException("dimensionErrorMsg", "control-box", msgParams);
        }
        if (controlBox.getHeight() == null || controlBox.getHeight() <= min || controlBox.getHeight() > dimensionMax || checkDecimalDigits(controlBox.getHeight().toString())) {
            msgParams = new Object[]{"Height", dimMax, maxDecDigits};
            throw new ValidationException("dimensionErrorMsg", "control-box", msgParams);
        }
        if (controlBox.getWeight() == null || controlBox.getWeight() <= min || controlBox.getWeight() > dimensionMax || checkDecimalDigits(controlBox.getWeight().toString()) ) {
            msgParams = new Object[]{"Weight", dimMax, maxDecDigits};
            throw new ValidationException("dimensionErrorMsg", "control-box", msgParams);
        }
        // A tolerance may be exactly zero, because < is used here where the dimensions use <=, and
        // may not exceed 99.99.
        if (controlBox.getLengthTolerance() == null || controlBox.getLengthTolerance() < min || controlBox.getLengthTolerance() > toleranceMax || checkDecimalDigits(controlBox.getLengthTolerance().toString())) {
        	msgParams = new Object[]{"Length Tolerance", tMax, maxDecDigits};
            throw new ValidationException("toleranceErrorMsg", "control-box", msgParams);
        }
        if (controlBox.getWidthTolerance() == null || controlBox.getWidthTolerance() < min || controlBox.getWidthTolerance() > toleranceMax || checkDecimalDigits(controlBox.getWidthTolerance().toString())) {
        	msgParams = new Object[]{"Width Tolerance", tMax, maxDecDigits};
            throw new ValidationException("toleranceErrorMsg", "control-box", msgParams);
        }
        if (controlBox.getHeightTolerance() == null || controlBox.getHeightTolerance() < min || controlBox.getHeightTolerance() > toleranceMax || checkDecimalDigits(controlBox.getHeightTolerance().toString())) {
        	msgParams = new Object[]{"Height Tolerance", tMax, maxDecDigits};
            throw new ValidationException("toleranceErrorMsg", "control-box", msgParams);
        }
        if (controlBox.getWeightTolerance() == null || controlBox.getWeightTolerance() < min || controlBox.getWeightTolerance() > toleranceMax || checkDecimalDigits(controlBox.getWeightTolerance().toString())) {
        	msgParams = new Object[]{"Weight Tolerance", tMax, maxDecDigits};
            throw new ValidationException("toleranceErrorMsg", "control-box", msgParams);
        }
	}
	
	// true when the value has no decimal point or more than two decimal digits
	private boolean checkDecimalDigits(String value) {
		// Works on the Float.toString text: "5.0" gives false, "12.345" gives true, and scientific
		// forms such as "5.0E-4" give true, because everything after the point is counted.
		return (!value.contains(".") || (value.contains(".") && value.substring(value.indexOf(".") + 1).length() > 2));
	}
	
	@Transactional
	public boolean deleteControlBox(final Short id) {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		IControlBoxConfig cb = dao.getById(id);
		if (cb != null) {
			dao.delete(id);
			cbConfigCache.deleteControlBox(cb.getName());
		}
		notifierService.notifyControlBoxConfigurationChanges();
		return true;
	}

	public String getSpecialBarcode(String controlBoxName) {
		// Returns null for a null or empty name without consulting the cache; otherwise it returns
		// whatever the cache holds for that name.
		String barcode = null;
		if (!StringUtils.isEmpty(controlBoxName)) {
			barcode = cbConfigCache.getSpecialBarcode(controlBoxName);
		}
		return barcode;
	}

	public List<ControlBoxDeviationDTO> getLastDeviations(Map<String, ControlBoxObjectDTO> controlBoxObjects,
			Boolean deviationsFilter, final String locale) throws BaseException {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		
		List<ControlBoxDeviationDTO> deviations;
		ISystemConfig systemConfig;
		
		Collection<ControlBoxDTO> controlBoxes = cbConfigCache.getAllControlBoxes(locale, false);
		ControlBoxDTO controlBox = null;
		List<ISystemConfig> systems = systemConfigCache.getAllSystems();
		
		// A null system list gives an immutable empty list, so callers must not add to the result
		// in that case.
		if (systems == null) {
			deviations = Collections.emptyList();
		}
		else {
			if (systems.size() > 1) {
				systems.sort(Comparator.comparing(ISystemConfig::getSystemName));
			}
			deviations = new ArrayList<ControlBoxDeviationDTO>();
			
			ControlBoxObjectDTO controlBoxObject = null;
			ControlBoxDeviationDTO deviation = null;
			// Fetched once and reused for the device-type lookups of every system in the loop.
			FacilityConfigDTO facilityDTO = facilityService.getFacilityDTO("1");
			
			for (int i = 0; i < systems.size(); i++) {
				systemConfig = systems.get(i);
				if (systemConfig != null) {
					controlBoxObject = controlBoxObjects.get(systemConfig.getSystemName());
					if (controlBoxObject != null) {
						// When the object's barcodes match no configured box, controlBox is null
						// and calculateDeviation returns only the system name with the flags
						// unset.
						controlBox = this.findControlBoxConfig(controlBoxObject, controlBoxes);
					}
					else {
						if (LOG.isWarnEnabled()) {
		                	LOG.warn(" There is no control box object information for the system {}", systemConfig.getSystemName());
		                }
					}

					deviation = calculateDeviation(facilityDTO, systemConfig, controlBox, controlBoxObject);

					// A null or false filter keeps every entry; true keeps only entries with at
					// least one flag set.
					if (deviationsFilter != null && deviationsFilter) {
						if (deviation.getDeviceDeviated() 
								|| deviation.getLengthDeviated()
		        				|| deviation.getWidthDeviated()
		        				|| deviation.getHeightDeviated()
		        				|| deviation.getWeightDeviated()) {

				        	deviations.add(deviation);
				        }
					}
					else {
			        	deviations.add(deviation); 
			        }
				}
			}
		}
		return deviations;
	}

	private ControlBoxDTO findControlBoxConfig(final ControlBoxObjectDTO controlBoxObject, 
			final Collection<ControlBoxDTO> controlBoxes) {
		Map<String, Set<Integer>> barcodeDevices = controlBoxObject != null ? controlBoxObject.getBarcodeDevices(): null;
		ControlBoxDTO controlBox = null;
		
		if (!CollectionUtils.isEmpty(controlBoxes)) {
		 	for (ControlBoxDTO cb : controlBoxes) {
		 		if (barcodeDevices != null && barcodeDevices.containsKey(cb.getBarcode())) {
		 			controlBox = cb;
		 			break;
		 		}
		 	}
		}
		return controlBox;
	}

	public ControlBoxDeviationDTO getLastDeviation(String systemName, ControlBoxObjectDTO controlBoxObject,
			final String locale) throws BaseException {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}

		ControlBoxDeviationDTO deviation;
		ISystemConfig systemConfig = systemConfigCache.getSystemByName("1", systemName);

		if (systemConfig != null) {
			Collection<ControlBoxDTO> controlBoxes = cbConfigCache.getAllControlBoxes(locale, false);
			ControlBoxDTO controlBox = this.findControlBoxConfig(controlBoxObject, controlBoxes);
			FacilityConfigDTO facilityDTO = facilityService.getFacilityDTO("1");
			deviation = calculateDeviation(facilityDTO, systemConfig, controlBox, controlBoxObject);
		}
		else {
			LOG.warn("No configured system with given name {}", systemName);
			deviation = null;
		}
		return deviation;
	}

	public List<ControlBoxDeviationDTO> getLastDeviations(String barcode,
			Map<String, TreeSet<ControlBoxObjectDTO>> cbObjects, Boolean  beyondToleranceOnly, final String locale) throws BaseException {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		
		List<ControlBoxDeviationDTO> deviations = null;
		ISystemConfig systemConfig;
		List<ISystemConfig>  systems = systemConfigCache.getAllSystems();
		
		if (systems == null) {
			deviations = Collections.emptyList();
		}
		else {
			if (systems.size() > 1) {
				systems.sort(Comparator.comparing(ISystemConfig::getSystemName));
			}
			Collection<ControlBoxDTO> controlBoxes = cbConfigCache.getAllControlBoxes(locale, false);
			deviations = new ArrayList<ControlBoxDeviationDTO>();
			
			TreeSet<ControlBoxObjectDTO> controlBoxObjects = null;
			ControlBoxObjectDTO controlBoxObject = null;
			ControlBoxDTO controlBox = null;
			ControlBoxDeviationDTO deviation = null;
			FacilityConfigDTO facilityDTO = facilityService.getFacilityDTO("1");
			
			for (int i = 0; i < systems.size(); i++) {
				systemConfig = systems.get(i);
				if (systemConfig != null) {
					controlBoxObjects = cbObjects.get(systemConfig.getSystemName());
					
					if (controlBoxObjects != null) {
						// descendingIterator starts from the greatest object by the set's own
						// ordering, so that object wins when several contain the barcode.
						Iterator<ControlBoxObjectDTO> itr = controlBoxObjects.descendingIterator();
						while (itr.hasNext()) {
							controlBoxObject = itr.next();
							
							if (controlBoxObject.getBarcodeDevices() != null) {
								Set<String> barcodes = controlBoxObject.getBarcodeDevices().keySet();
							
								if (barcodes != null && barcodes.contains(barcode)) {
									controlBox = this.findControlBoxConfig(controlBoxObject, controlBoxes);
									
									deviation = calculateDeviation(facilityDTO, systemConfig, controlBox, controlBoxObject);
									convert(deviation);
									if (beyondToleranceOnly != null && beyondToleranceOnly) {
										if (deviation.getDeviceDeviated() 
												|| deviation.getLengthDeviated()
								        				|| deviation.getWidthDeviated()
								        				|| deviation.getHeightDeviated()
								        				|| deviation.getWeightDeviated()) {

								        	deviations.add(deviation);
								        }
									}
									else {
							        	deviations.add(deviation); 
							        }
									// Stops at the first matching object even when the filter
									// dropped its deviation, so older objects of that system are
									// never considered.
									break; // already found the control box config object
								}
							}
						}
					}
				}
			}
		}
		return deviations;
	}

	private void convert(ControlBoxDeviationDTO deviation) {
		// Value to FE = currentValue (8) - Tolerance => 6 (8-2) 
		
		if (!deviation.getLengthDeviated()) {
			deviation.setLengthDeviation(DEFAULT);
		}
		else {
			deviation.setLengthDeviation(deviation.getLengthDeviation() - deviation.getControlBox().getLengthTolerance());
		}
		if (!deviation.getWidthDeviated()) {
			deviation.setWidthDeviation(DEFAULT);
		}
		else {
			deviation.setWidthDeviation(deviation.getWidthDeviation() - deviation.getControlBox().getWidthTolerance());
		}
		if (!deviation.getHeightDeviated()) {
			deviation.setHeightDeviation(DEFAULT);
		}
		else {
			deviation.setHeightDeviation(deviation.getHeightDeviation() - deviation.getControlBox().getHeightTolerance());
		}
		if (!deviation.getWeightDeviated()) {
			deviation.setWeightDeviation(DEFAULT);
		}
		else {
			deviation.setWeightDeviation(deviation.getWeightDeviation() - deviation.getControlBox().getWeightTolerance());
		}
	}

	private ControlBoxDeviationDTO calculateDeviation(final FacilityConfigDTO facilityDTO, final ISystemConfig systemConfig,
			ControlBoxDTO controlBox, ControlBoxObjectDTO controlBoxObject) {
		Collection<IDeviceConfig> systemDevices = null;
		DecimalFormat 			df;
		Set<Integer> 		devicesReadBarcode = null;
		ControlBoxDeviationDTO	deviation = new ControlBoxDeviationDTO();
		
		deviation.setSystemName(systemConfig.getSystemName());
		if (controlBoxObject == null) {
			setDefaults(deviation);
		}
		else if (controlBox != null) {
	        DeviceTypeDTO deviceType = null;
	        float actualValue;
	        float deviationValue;
			deviation.setControlBox(controlBox);
			deviation.setObject(controlBoxObject);
			// Locale.ROOT makes the decimal separator a dot, so Float.parseFloat can read the
			// formatted text back under any default locale. CEILING rounds 0.001 up to "0.01"
			// instead of dropping it.
			df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
			df.setRoundingMode(RoundingMode.CEILING);
			Map<String, Set<Integer>> barcodeDevices = controlBoxObject.getBarcodeDevices();

			// Distance axes need both the object's unit and the box's unit. If either is missing,
			// setDefaults zeroes every axis, and the weight block below then recomputes weight on
			// its own.
			if (!StringUtils.isEmpty(controlBoxObject.getDimensionsUnit())
					&& !StringUtils.isEmpty(controlBox.getDistanceMeasuringUnit())) {
				if (controlBoxObject.getLength() != null) {
					actualValue = this.getActualDistanceValue(controlBox.getDistanceMeasuringUnit(),
					controlBoxObject.getDimensionsUnit(), controlBoxObject.getLength());
			        // Example: a box length of 100 mm with tolerance 2, and an object reporting 4
			        // inch. Conversion gives 101.6, the absolute difference rounds to 1.6, and the
			        // axis is not flagged because 1.6 is not greater than 2.
			        deviationValue = Float.parseFloat(df.format(Math.abs(controlBox.getLength().floatValue() - actualValue)));
					deviation.setLengthDeviated(deviationValue > controlBox.getLengthTolerance());
					deviation.setLengthDeviation(deviationValue);
				}
				else {
					deviation.setLengthDeviation(DEFAULT);
					deviation.setLengthDeviated(Boolean.FALSE);
				}
				if (controlBoxObject.getWidth() != null) {
					actualValue = getActualDistanceValue(controlBox.getDistanceMeasuringUnit(),
											controlBoxObject.getDimensionsUnit(), controlBoxObject.getWidth());
					deviationValue = Float.parseFloat(df.format(Math.abs(controlBox.getWidth().floatValue() - actualValue)));
					deviation.setWidthDeviated(deviationValue > controlBox.getWidthTolerance());
					deviation.setWidthDeviation(deviationValue);
				}
				else {
					deviation.setWidthDeviation(DEFAULT);
					deviation.setWidthDeviated(Boolean.FALSE);
				}
				if (controlBoxObject.getHeight() != null) {
					actualValue = getActualDistanceValue(controlBox.getDistanceMeasuringUnit(),
										controlBoxObject.getDimensionsUnit(), controlBoxObject.getHeight());
					deviationValue = Float.parseFloat(df.format(Math.abs(controlBox.getHeight().floatValue() - actualValue)));
					deviation.setHeightDeviated(deviationValue > controlBox.getHeightTolerance());
					deviation.setHeightDeviation(deviationValue);
				}
				else {
					deviation.setHeightDeviation(DEFAULT);
					deviation.setHeightDeviated(Boolean.FALSE);
				}
			}
			else {
				setDefaults(deviation);
			}
			// Weight is computed only when both units and the measured weight are present;
			// otherwise it reports zero and is not flagged.
			if (!StringUtils.isEmpty(controlBox.getWeightMeasuringUnit())
					&& !StringUtils.isEmpty(controlBoxObject.getWeightUnit())
							&& controlBoxObject.getWeight() != null) {
				actualValue = getActualWeightValue(controlBox.getWeightMeasuringUnit(),
										controlBoxObject.getWeightUnit(), controlBoxObject.getWeight());
				deviationValue = Float.parseFloat(df.format(Math.abs(controlBox.getWeight().floatValue() - actualValue)));
				deviation.setWeightDeviated(deviationValue> controlBox.getWeightTolerance());
				deviation.setWeightDeviation(deviationValue);
			}
			else {
				deviation.setWeightDeviation(DEFAULT);
				deviation.setWeightDeviated(Boolean.FALSE);
			}
			
			// For every configured device with a non-empty number whose facility device type reads
			// barcodes, a device is missed when the object's map has no entry for the box's
			// barcode or that entry lacks the device number. Each missed device sets the device
			// flag and adds its number. Example: the barcode maps to {1, 3} and devices 1, 2 and 3
			// all read barcodes, so 2 is recorded.
			if (systemConfig.getDevices() != null) {
			    systemDevices = systemConfig.getDevices().values();
			    if (!CollectionUtils.isEmpty(systemDevices)) {
			    	String strDeviceNumber = null;
			    	Integer deviceNumber = null;
			    	devicesReadBarcode = barcodeDevices.get(controlBox.getBarcode());
			    	for (IDeviceConfig device : systemDevices) {
			        	deviceType = facilityDTO.getDeviceTypes().get(device.getDeviceType());
			        	strDeviceNumber = device.getDeviceNumber();
			        	if (!StringUtils.isEmpty(strDeviceNumber)) {
			        		// strip removes surrounding whitespace, so " 2 " parses as 2; any
			        		// other non-numeric text makes parseInt throw NumberFormatException.
			        		deviceNumber = Integer.parseInt(strDeviceNumber.strip());
			        		if (deviceType.getReadsBarcode() != null && deviceType.getReadsBarcode() == true) {
				        		if (devicesReadBarcode == null || !devicesReadBarcode.contains(deviceNumber)) {
					        		deviation.setDeviceDeviated(true);
					        		// The number set is created only at the first miss, so it
					        		// stays at the DTO's initial value when every device read the
					        		// barcode.
					        		if (CollectionUtils.isEmpty(deviation.getDeviceNumbers())) {
					        			deviation.setDeviceNumbers(new HashSet<Integer>());
					        		}
					        		if (!deviation.getDeviceNumbers().contains(deviceNumber)) {
					        			deviation.getDeviceNumbers().add(deviceNumber);
					        		}
				        		}
			        		}
			        	}
			        }
			    }
			}
		}
		else {
			if (LOG.isWarnEnabled()) {
				LOG.warn(" Error in finding the control box configuration for the incoming object for the system {} ",
						controlBoxObject.getSystemName());
			}
		}
		return deviation;
	}

	/**
	 * Converts the object's value into the box's unit. The box's unit is matched regardless of
	 * case, the object's unit exactly, and an object unit not matched is passed through unchanged.
	 */
	private Float getActualDistanceValue(String cbDistanceMeasuringUnit, String objMeasuringUnit, Float value) {
		if ("inch".equalsIgnoreCase(cbDistanceMeasuringUnit) || "in".equalsIgnoreCase(cbDistanceMeasuringUnit)) {
			return convertToInches(objMeasuringUnit, value);
		}
		if ("mm".equalsIgnoreCase(cbDistanceMeasuringUnit)) {
			return convertToMilliMeter(objMeasuringUnit, value);
		}
		// default considering same measuring unit
		return value;
	}
	
	/**
	 * Matches the box's weight unit without regard to case: kg, or any of lbs, lb or pound. The
	 * object's unit is then matched without regard to case as well, unlike the distance
	 * converters. An unrecognized box unit returns the value unchanged.
	 */
	private Float getActualWeightValue(String cbWeightMeasuringUnit, String objMeasuringUnit, Float value) {
		if ("kg".equalsIgnoreCase(cbWeightMeasuringUnit)) {
			return convertToKilograms(objMeasuringUnit, value);
		}
		if ("lbs".equalsIgnoreCase(cbWeightMeasuringUnit) 
				|| "lb".equalsIgnoreCase(cbWeightMeasuringUnit)
				|| "pound".equalsIgnoreCase(cbWeightMeasuringUnit)) {
			return convertToPounds(objMeasuringUnit, value);
		}
		// default considering same measuring unit
		return value;
	}

	/**
	 * Matches the object's unit exactly, with case counting. For example 2 ft gives 2 × 25.4 × 12
	 * = 609.6, and 150 inch/100 gives 38.1. "mm" and any unknown unit fall through unchanged.
	 */
	private Float convertToMilliMeter(String measuringUnit, Float value) {
		Float result = null;
		final Float conversionFactor = 25.4f;
		if ("inch".equals(measuringUnit) || "in".equals(measuringUnit)) {
			result = value * conversionFactor;
		}
		else if ("inch/10".equals(measuringUnit)) {
			result = (value * conversionFactor / 10);
		}
		else if ("ft".equals(measuringUnit)) {
			result = value * conversionFactor * 12;
		}
		else if ("m".equals(measuringUnit)) {
			result = value * 1000;
		}
		else if ("cm".equals(measuringUnit)) {
			result = value * 10;
		}
		else if ("inch/100".equals(measuringUnit)) {
			result = (value * conversionFactor / 100);
		}
		else {
			result = value;
		}
		return result;
	}

	/**
	 * Matches the object's unit exactly, with case counting. For example 254 mm gives about
	 * 9.99998 inches because 0.03937 is a rounded factor, and 2 ft gives 24. "inch" and any
	 * unknown unit fall through unchanged.
	 */
	private Float convertToInches(String measuringUnit, Float source) {
		Float result = null;
		if ("mm".equals(measuringUnit)) {
			result = source * 0.03937f;
		}
		else if ("inch/10".equals(measuringUnit)) {
			result = source / 10;
		}
		else if ("ft".equals(measuringUnit)) {
			result = source * 12;
		}
		else if ("m".equals(measuringUnit)) {
			result = source * 39.37f;
		}
		else if ("cm".equals(measuringUnit)) {
			result = 0.3937f * source;
		}
		else if ("inch/100".equals(measuringUnit)) {
			result = source / 100;
		}
		else {
			result = source;
		}
		return result;
	}

	/**
	 * For example 500 g gives 0.5, 10 lb gives 4.53592, and 16 oz gives about 0.4536; kg and any
	 * unknown unit fall through unchanged.
	 */
	private Float convertToKilograms(String measuringUnit, Float source) {
		Float result = null;
		if ("g".equalsIgnoreCase(measuringUnit)) {
			result = source / 1000f;
		}
		else if ("lbs".equalsIgnoreCase(measuringUnit) 
				|| "lb".equalsIgnoreCase(measuringUnit)
				|| "pound".equalsIgnoreCase(measuringUnit)) {
			result = source * 0.453592f;
		}
		else if ("oz".equalsIgnoreCase(measuringUnit)) {
			result = source * 0.0283495f;
		}
		else {
			result = source;
		}
		return result;
	}

	/**
	 * For example 2 kg gives 4.40924, 1000 g gives 2.20462, and 16 oz gives exactly 1.0; pound and
	 * any unknown unit fall through unchanged.
	 */
	private Float convertToPounds(String measuringUnit, Float source) {
		Float result = null;
		if ("kg".equalsIgnoreCase(measuringUnit)) {
			result = source * 2.20462f;
		}
		else if ("g".equalsIgnoreCase(measuringUnit)) {
			result = source * 0.00220462f;
		}
		else if ("oz".equalsIgnoreCase(measuringUnit)) {
			result = source * 0.0625f;
		}
		else {
			result = source;
		}
		return result;
	}

	/**
	 * Clears all four axis flags and the device flag and zeroes the four values. The control box,
	 * the object and the device numbers are left as they were.
	 */
	private void setDefaults(ControlBoxDeviationDTO deviation) {
		float defaultValue = 0.0f;
		deviation.setLengthDeviated(Boolean.FALSE);
		deviation.setWidthDeviated(Boolean.FALSE);
		deviation.setHeightDeviated(Boolean.FALSE);
		deviation.setWeightDeviated(Boolean.FALSE);
		deviation.setDeviceDeviated(Boolean.FALSE);
		deviation.setLengthDeviation(defaultValue);
		deviation.setWidthDeviation(defaultValue);
		deviation.setHeightDeviation(defaultValue);
		deviation.setWeightDeviation(defaultValue);
	}

	public List<SystemDevicesDeviationsDTO> getDeviceDeviations(String barcode, String systemName,
			Map<String, TreeSet<ControlBoxObjectDTO>> cbObjects, Boolean deviationsOnly) throws BaseException {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		
		List<SystemDevicesDeviationsDTO> deviations = null;
		FacilityConfigDTO facilityDTO;
		ISystemConfig systemConfig = null;
		List<ISystemConfig>  systems = null;
		SystemDevicesDeviationsDTO systemDevicesDeviation;
		
		// trim makes a name of only spaces count as missing rather than being looked up.
		if (systemName != null && !StringUtils.isEmpty(systemName.trim())) {
			systemConfig = systemConfigCache.getSystemByName("1", systemName);
		}
		if (systemConfig == null) {
			systems = systemConfigCache.getAllSystems();
		}
		
		if (systemConfig == null && CollectionUtils.isEmpty(systems)) {
			deviations = Collections.emptyList();
		}
		else {
			deviations = new ArrayList<SystemDevicesDeviationsDTO>();
			
			facilityDTO = facilityService.getFacilityDTO("1");
			systemDevicesDeviation = null;

			if (systems != null) {
				if (systems.size() > 1) {
					systems.sort(Comparator.comparing(ISystemConfig::getSystemName));
				}
				
				for (ISystemConfig systemConfigObj : systems) {
					systemDevicesDeviation = getSystemDeviceDeviation(systemConfigObj,
							cbObjects, facilityDTO, barcode, deviationsOnly);
					
					if (systemDevicesDeviation != null) deviations.add(systemDevicesDeviation);
				}
			}
			else {
				systemDevicesDeviation = getSystemDeviceDeviation(systemConfig,
						cbObjects, facilityDTO, barcode, deviationsOnly);
				if (systemDevicesDeviation != null) deviations.add(systemDevicesDeviation);
			}
		}
		return deviations;
	}

	private SystemDevicesDeviationsDTO getSystemDeviceDeviation(ISystemConfig systemConfig,
			Map<String, TreeSet<ControlBoxObjectDTO>> cbObjects, FacilityConfigDTO facilityDTO,
			String barcode, Boolean deviationsOnly) {
		ControlBoxObjectDTO controlBoxObject = null;
		SystemDevicesDeviationsDTO systemDevicesDeviation = null;

		if (systemConfig != null) {
			TreeSet<ControlBoxObjectDTO> controlBoxObjects = cbObjects.get(systemConfig.getSystemName());

			if (controlBoxObjects != null) {
				controlBoxObject = controlBoxObjects.last();
			}
			
			if (controlBoxObject != null) {
				if (controlBoxObject.getBarcodeDevices() != null) {
					Set<String> barcodes = controlBoxObject.getBarcodeDevices().keySet();
					if (StringUtils.isEmpty(barcode)) {
						// if barcode is empty consider the first barcode in the list
						barcode = barcodes.parallelStream().toArray()[0].toString();
					}
					if (barcodes != null && barcodes.contains(barcode)) {
						systemDevicesDeviation = calculateDeviceDeviation(facilityDTO, systemConfig,
								controlBoxObject, barcode);
						
						// Passes the result through when the filter is null or false; with true it
						// requires the device flag to be set.
						if (systemDevicesDeviation != null
								&& (deviationsOnly == null
										|| !deviationsOnly
										|| (deviationsOnly && systemDevicesDeviation.getDeviceDeviated()))) {
							return systemDevicesDeviation;
						}
					}
				}
			}
		}
		return null;
	}

	private SystemDevicesDeviationsDTO calculateDeviceDeviation(final FacilityConfigDTO facilityDTO,
			final ISystemConfig systemConfig,
			final ControlBoxObjectDTO controlBoxObject, final String barcode) {
		Collection<IDeviceConfig> systemDevices = null;
		DeviceTypeDTO deviceType;
		
		Set<Integer> 		devicesReadBarcode = null;
		SystemDevicesDeviationsDTO systemDeviceDeviation = null;
		DeviceDeviationDTO deviceDeviation = null;
		Map<String, Set<Integer>> barcodeDevices = controlBoxObject.getBarcodeDevices();
		
		if (systemConfig.getDevices() != null) {
		    systemDevices = systemConfig.getDevices().values();
		    if (!CollectionUtils.isEmpty(systemDevices)) {
		    	String strDeviceNumber = null;
		    	Integer deviceNumber = null;
		    	deviceType = null;
		    	systemDeviceDeviation = new SystemDevicesDeviationsDTO();
		    	systemDeviceDeviation.setSystemName(systemConfig.getSystemName());
		    	if (barcode != null) {
		    		devicesReadBarcode = barcodeDevices.get(barcode);
		    	}
		    	else { // if no barcode
		    		devicesReadBarcode = new HashSet<Integer>();
		    		// With no barcode, a device counts as reading if it read any barcode; for
		    		// example {A: {1, 2}, B: {3}} gives {1, 2, 3}.
		    		barcodeDevices.values().forEach(devicesReadBarcode::addAll);
		    	}
		    	
		    	for (IDeviceConfig device : systemDevices) {
		        	deviceType = facilityDTO.getDeviceTypes().get(device.getDeviceType());
		        	strDeviceNumber = device.getDeviceNumber();
		        	if (!StringUtils.isEmpty(strDeviceNumber)) {
		        		deviceNumber = Integer.parseInt(strDeviceNumber.strip());
		        		if (deviceType.getReadsBarcode() != null && deviceType.getReadsBarcode() == true) {
			        		deviceDeviation = new DeviceDeviationDTO();
			        		deviceDeviation.setDeviceName(device.getDeviceName());
			        		if (devicesReadBarcode == null 
			        				|| !devicesReadBarcode.contains(deviceNumber)) {
				        		systemDeviceDeviation.setDeviceDeviated(Boolean.TRUE);
			        		}
			        		deviceDeviation.setReadBarcode(devicesReadBarcode != null
			        				&& devicesReadBarcode.contains(deviceNumber)
			        						? Boolean.TRUE : Boolean.FALSE);
			        		if (CollectionUtils.isEmpty(systemDeviceDeviation.getDevices())) {
			        			systemDeviceDeviation.setDevices(new ArrayList<DeviceDeviationDTO>());
			        		}
			        		systemDeviceDeviation.getDevices().add(deviceDeviation);
		        		}
		        	}
		        }
		    	
		    	if (!CollectionUtils.isEmpty(systemDeviceDeviation.getDevices())
		    			&& systemDeviceDeviation.getDevices().size() > 1) {
		    		systemDeviceDeviation.getDevices().sort((d1, d2) -> d1.getDeviceName().compareTo(d2.getDeviceName()));
		    	}
		    }
		}
		return systemDeviceDeviation;
	}

	public List<String> getSystemNames(String barcode, Map<String, TreeSet<ControlBoxObjectDTO>> cbObjects) {
		// Collects the names of systems whose object set holds at least one object carrying the
		// barcode. Each name is added at most once, and an empty system name is skipped. Systems
		// are visited in name order, so the list comes out in the same order the final sort
		// produces.
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		
		List<String> systemNames = null;
		ISystemConfig systemConfig;
		List<ISystemConfig>  systems = systemConfigCache.getAllSystems();
		
		if (systems == null) {
			systemNames = Collections.emptyList();
		}
		else {
			if (systems.size() > 1) {
				systems.sort(Comparator.comparing(ISystemConfig::getSystemName));
			}
			systemNames = new ArrayList<String>();
			TreeSet<ControlBoxObjectDTO> controlBoxObjects = null;
			ControlBoxObjectDTO controlBoxObject = null;
			for (int i = 0; i < systems.size(); i++) {
				systemConfig = systems.get(i);
				if (systemConfig != null) {
					controlBoxObjects = cbObjects.get(systemConfig.getSystemName());
					if (controlBoxObjects != null) {
						Iterator<ControlBoxObjectDTO> itr = controlBoxObjects.descendingIterator();
						while (itr.hasNext()) {
							controlBoxObject = itr.next();
							if (controlBoxObject.getBarcodeDevices() != null) {
								Set<String> barcodes = controlBoxObject.getBarcodeDevices().keySet();
								if (barcodes != null && barcodes.contains(barcode)) {
									if (!StringUtils.isEmpty(systemConfig.getSystemName())) {
										systemNames.add(systemConfig.getSystemName());
									}
									// Stops at the first object carrying the barcode, so a
									// system's name is added only once however many of its objects
									// match.
									break;
								}
							}
						}
					}
				}
			}
		}
		if (!CollectionUtils.isEmpty(systemNames) && systemNames.size() > 1) {
			systemNames.sort((s1, s2) -> s1.compareTo(s2));
		}
		return systemNames;
	}

	public List<ControlBoxDeviationDTO> getAllDeviations(Map<String, TreeSet<ControlBoxObjectDTO>> cbObjects,
			Boolean beyondToleranceOnly, final String locale) throws BaseException {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		
		List<ControlBoxDeviationDTO> deviations = null;
		ISystemConfig systemConfig;
		List<ISystemConfig>  systems = systemConfigCache.getAllSystems();
		
		if (systems == null) {
			deviations = Collections.emptyList();
		}
		else {
			if (systems.size() > 1) {
				systems.sort(Comparator.comparing(ISystemConfig::getSystemName));
			}
			Collection<ControlBoxDTO> controlBoxes = cbConfigCache.getAllControlBoxes(locale, false);
			deviations = new ArrayList<ControlBoxDeviationDTO>();
			
			TreeSet<ControlBoxObjectDTO> controlBoxObjects = null;
			ControlBoxObjectDTO controlBoxObject = null;
			ControlBoxDTO controlBox = null;
			ControlBoxDeviationDTO deviation = null;
			FacilityConfigDTO facilityDTO = facilityService.getFacilityDTO("1");
			
			for (int i = 0; i < systems.size(); i++) {
				systemConfig = systems.get(i);
				if (systemConfig != null) {
					controlBoxObjects = cbObjects.get(systemConfig.getSystemName());
					
					if (controlBoxObjects != null) {
						Iterator<ControlBoxObjectDTO> itr = controlBoxObjects.descendingIterator();
						while (itr.hasNext()) {
							controlBoxObject = itr.next();
							
							controlBox = this.findControlBoxConfig(controlBoxObject, controlBoxes);
							
							deviation = calculateDeviation(facilityDTO, systemConfig, controlBox, controlBoxObject);
							if (beyondToleranceOnly != null && beyondToleranceOnly) {
								if (deviation.getDeviceDeviated() 
										|| deviation.getLengthDeviated()
						        		|| deviation.getWidthDeviated()
						        		|| deviation.getHeightDeviated()
						        		|| deviation.getWeightDeviated()) {
	
						        	deviations.add(deviation);
						        }
							}
							else {
					        	deviations.add(deviation); 
					        }
							// no break but need to consider all the objects of all the systems of the cache
						}
					}
				}
			}
		}
		return deviations;
	}

	public List<ControlBoxDeviationDTO> getAllDeviations(String systemName, String barcode,
			Iterator<ControlBoxObjectDTO> controlBoxObjectsItr,
			Boolean beyondToleranceOnly, final String locale) throws BaseException {
		if (!cbConfigCache.checkLicenseForControlBox()) {
			throw new ValidationException("cbLicenseError", "control-box");
		}
		
		List<ControlBoxDeviationDTO> deviations = null;
		ISystemConfig systemConfig = null;
		
    	if (!StringUtils.isEmpty(systemName)) {
    		systemConfig = systemConfigCache.getSystemByName("1", systemName);
    	}
		
		if (systemConfig == null) {
			LOG.error("No configured system with given name {}", systemName);
			deviations = Collections.emptyList();
		}
		else {
			Collection<ControlBoxDTO> controlBoxes = cbConfigCache.getAllControlBoxes(locale, false);
			deviations = new ArrayList<ControlBoxDeviationDTO>();
			
			ControlBoxObjectDTO controlBoxObject = null;
			ControlBoxDTO controlBox = null;
			ControlBoxDeviationDTO deviation = null;
			FacilityConfigDTO facilityDTO = facilityService.getFacilityDTO("1");
			
			while (controlBoxObjectsItr.hasNext()) {
				controlBoxObject = controlBoxObjectsItr.next();
				if (StringUtils.isEmpty(barcode)
						|| (controlBoxObject.getBarcodeDevices() != null
								&& controlBoxObject.getBarcodeDevices().containsKey(barcode))) {
					controlBox = this.findControlBoxConfig(controlBoxObject, controlBoxes);
					deviation = calculateDeviation(facilityDTO, systemConfig, controlBox, controlBoxObject);
					if (beyondToleranceOnly != null && beyondToleranceOnly) {
						if (deviation.getDeviceDeviated() 
								|| deviation.getLengthDeviated()
				        		|| deviation.getWidthDeviated()
				        		|| deviation.getHeightDeviated()
				        		|| deviation.getWeightDeviated()) {
	
				        	deviations.add(deviation);
				        }
					}
					else {
			        	deviations.add(deviation); 
			        }
				}
			}
		}
		return deviations;
	}

	/**
	 * Does nothing for a null object, and only logs when the license check fails or the system
	 * name is empty or unknown. Once the system resolves, the object is stored in the object cache
	 * before any matching, so it is kept even when no box matches its barcodes. Each flagged axis
	 * then produces its own health event with its own code, and each device that missed the
	 * barcode produces one more.
	 */
	public void saveControlBoxObject(ControlBoxObjectDTO controlBoxObj) throws BaseException {
		ControlBoxDeviationDTO deviation;
		SystemState systemState;
		
		if (controlBoxObj != null) {
			if (cbConfigCache.checkLicenseForControlBox()) {
				String systemName = controlBoxObj.getSystemName();
				if (!StringUtils.isEmpty(systemName)) {
					ISystemConfig systemConfig = null;
					try {
						systemConfig = systemConfigCache.getSystemByName("1", systemName);
					}
					catch (BaseException ex) {
						LOG.error(" Error {} in finding System {} ", ex.getMessage(), systemName);
					}
					if (systemConfig != null) {
						cbObjectsCache.saveControlBoxObject(controlBoxObj);
						FacilityConfigDTO facilityDTO = facilityService.getFacilityDTO("1");
						// The box list is always read with the en_US locale, whatever locale other
						// callers use.
						Collection<ControlBoxDTO> controlBoxes = cbConfigCache.getAllControlBoxes("en_US", false);
						ControlBoxDTO controlBox = this.findControlBoxConfig(controlBoxObj, controlBoxes);
						if (controlBox != null && !StringUtils.isEmpty(controlBox.getBarcode())) {
							deviation = this.calculateDeviation(facilityDTO, systemConfig, controlBox, controlBoxObj);
							// The flags are null-checked here, so a deviation whose flags were
							// never set does not lead to any events being posted.
							if (deviation != null 
									&& ((deviation.getLengthDeviated() != null && deviation.getLengthDeviated())
									|| (deviation.getWidthDeviated() != null && deviation.getWidthDeviated())
									|| (deviation.getHeightDeviated() != null && deviation.getHeightDeviated())
									|| (deviation.getWeightDeviated() != null && deviation.getWeightDeviated())
									|| (deviation.getDeviceDeviated() != null && deviation.getDeviceDeviated()))) {
								
								// posting system events for the deviations
								IDeviceConfig device = null;
								// One timestamp serves as both the capture time and the event time
								// of every event posted for this object.
								Instant now = Instant.now();
								Date today = Date.from(now);
								
								if (deviation.getLengthDeviated()) {
									systemState = new SystemState(
									        "AnalyticsGenerated", "9991",
									        null,
									        "Object Length deviated beyond Tolerance",
									        today, // time capture
									        today
									);
							        List<SystemState> systemStates = new ArrayList<SystemState>();
							        systemStates.add(systemState);
							        this.postSystemEvent(systemConfig, systemStates, today, "9991");
								}
								if (deviation.getWidthDeviated()) {
									systemState = new SystemState(
									        "AnalyticsGenerated", "9992",
									        null,
									        "Object Width deviated beyond Tolerance",
									        today, // time capture
									        today
									);
							        List<SystemState> systemStates = new ArrayList<SystemState>();
							        systemStates.add(systemState);
							        this.postSystemEvent(systemConfig, systemStates, today, "9992");
								}
								if (deviation.getHeightDeviated()) {
									systemState = new SystemState(
									        "AnalyticsGenerated", "9993",
									        null,
									        "Object Height deviated beyond Tolerance",
									        today, // time capture
									        today
									);
							        List<SystemState> systemStates = new ArrayList<SystemState>();
							        systemStates.add(systemState);
							        this.postSystemEvent(systemConfig, systemStates, today, "9993");
								}
								if (deviation.getWeightDeviated()) {
									systemState = new SystemState(
									        "AnalyticsGenerated", "9994",
									        null,
									        "Object Weight deviated beyond Tolerance",
									        today, // time capture
									        today
									);
							        List<SystemState> systemStates = new ArrayList<SystemState>();
							        systemStates.add(systemState);
							        this.postSystemEvent(systemConfig, systemStates, today, "9994");
								}
								if (deviation.getDeviceDeviated()) {
									// The number set exists whenever the device flag is true,
									// because calculateDeviation creates it at the first missed
									// device.
									for (Integer deviceNumber : deviation.getDeviceNumbers()) {
										if (deviceNumber != null) {
											try {
												// A device missing from the configuration throws
												// ResourceNotFoundException, which is logged at warn
												// level.
												device = systemConfig.getDevice(deviceNumber.toString());
											}
											catch (ResourceNotFoundException resourceEx) {
												if (LOG.isWarnEnabled()) {
													LOG.warn("Could not find the device {} details for the system {}",
															deviceNumber, 
															systemConfig.getSystemId());
												}
											}
											if (device != null) {
												List<SystemState> systemStates = new ArrayList<SystemState>();
												// The message names the device, its number and the
												// box's special barcode, so each missed device gets
												// its own event.
												systemState = new SystemState(
												        "AnalyticsGenerated", "9995",
												        null,
												        "Device " + device.getDeviceName() + " (" + deviceNumber.toString() + ") did not read the special barcode " + deviation.getControlBox().getBarcode(),
												        today, // time capture
												        today
												);
										        systemStates.add(systemState);
										        this.postSystemEvent(systemConfig, systemStates, today, "9995");
											}
										}
									}
								}
							}
						}
					}
					else {
						LOG.error(" System {} not found ", systemName);
					}
				}
				else {
					LOG.error(" System Name Empty");
				}
			}
			else {
				LOG.error("Control Box Not Saved into Cache as License feature not enabled ");
			}
		}
	}
	
	private void postSystemEvent(final ISystemConfig systemConfig, final List<SystemState> systemStates,
			final Date today, final String errorId) {
        try {
        	// An empty facility id on the system falls back to "1" before being encoded into the
        	// path.
        	String facilityId = StringUtils.isEmpty(systemConfig.getFacilityId()) 
						? "1"
								: systemConfig.getFacilityId();
                
            // The facility id is encoded here, while {systemName} is left as a URI template
            // variable that postForEntity fills from its last argument.
            final String url = config.getDacqUrl() + "/fa/api/v1/facility/" +
                    URLUtils.encode(facilityId) +
                    "/system/{systemName}/health";
            
            HeartbeatData heartbeatObj = new HeartbeatData();
            
            heartbeatObj.setSystemName(systemConfig.getSystemName());
            heartbeatObj.setEventCaptureTime(today);
            heartbeatObj.setWarning(systemStates);
            heartbeatObj.setSystemErrorNumber(errorId);
            
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<HeartbeatData> request = new HttpEntity<HeartbeatData>(heartbeatObj, headers);
            
            ResponseEntity<Void> response = restTemplate.postForEntity(url, request, Void.class,
                    systemConfig.getSystemName());
            // A null response or any status other than 201 Created is only logged at debug level;
            // nothing is retried.
            if (response == null || (!response.getStatusCode().equals(HttpStatus.CREATED) 
            		&& LOG.isDebugEnabled())) {
                LOG.debug("ControlBoxService::postSystemEvent() ERROR Occurred while posting heart beat event to the DACQ");
            }
        } catch (final RestClientException e) {
        	if (LOG.isDebugEnabled()) {
        		LOG.debug("ControlBoxService::postSystemEvent() Error Occurred while posting heart beat event to the dacq. Error: {}", e.getMessage());
        	}
        } catch (final BaseException e) {
        	if (LOG.isDebugEnabled()) {
        		LOG.debug("ControlBoxService::postSystemEvent() Error Occurred while getting the dacq url. Error: {}", e.getMessage());
        	}
        }
	}

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.

	static List<ControlBoxDTO> getAllControlBoxesBody(ControlBoxService service, String locale, boolean isStartup) {
		// Passes its arguments straight to the instance method and returns its result unchanged.
		return service.getAllControlBoxes(locale, isStartup);
	}

	static Short addNewControlBoxBody(ControlBoxService service, ControlBoxDTO controlBox, String locale) {
		// Returns the new id, or null when nothing was stored, exactly as addNewControlBox does;
		// validation and license errors propagate.
		return service.addNewControlBox(controlBox, locale);
	}

	static boolean updateControlBoxBody(ControlBoxService service, ControlBoxDTO controlBox, String locale) {
		// Always returns true when it returns at all, since updateControlBox reports failures only
		// by throwing.
		return service.updateControlBox(controlBox, locale);
	}

	static boolean deleteControlBoxBody(ControlBoxService service, Short id) {
		// Returns true even when the id matched no stored box, as deleteControlBox does.
		return service.deleteControlBox(id);
	}

}
