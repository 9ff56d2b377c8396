/*
 * Exposes REST endpoints under /fa/api/v1/controlboxobject for saving control box objects,
 * refreshing their cache and querying objects, deviations and system names. Reads go to
 * IControlBoxObjectCache, which yields either the latest object per key or a TreeSet of all
 * objects per key. The controller filters those by a barcode that IControlBoxService derives from
 * the requested control box name. Deviation computation is left to the service; the controller
 * only chooses which service call to make from which parameters are blank. Every query returns an
 * empty list when no control box name is given. In the deviation and system-name endpoints,
 * validation failures are rethrown with a localized message, while other errors are logged and
 * answered with an empty list.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.model.global.ControlBoxDeviationDTO;
import com.galrivio.il.commons.model.global.ControlBoxObjectDTO;
import com.galrivio.il.commons.model.global.SystemDevicesDeviationsDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IControlBoxObjectCache;
import com.galrivio.ilcore.service.config.IControlBoxService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Control Box Object")
@RestController
@RequestMapping(value = "/fa/api/v1/controlboxobject")
public class ControlBoxObjectAPI {

	/**
	 * Source of both views of control box objects: the latest object per key, and all objects per
	 * key ordered in a TreeSet.
	 */
	@Autowired
	IControlBoxObjectCache cache;

	/**
	 * Persists objects, maps a control box name to its barcode and computes deviations and system
	 * names.
	 */
	@Autowired
	IControlBoxService service;

	@Autowired
	private ILocalizedMessagesService localizedMessagesService;

	private static final Logger LOG = LoggerFactory.getLogger(ControlBoxObjectAPI.class);

	/**
	 * Saves the posted objects one by one in array order through the service. The first exception
	 * stops the loop and turns the whole reply into a 400 with a generic message; only a run
	 * without exceptions answers 200.
	 */
	@PutMapping(value = "/save", consumes = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ResponseDTO> saveControlBox(@RequestBody ControlBoxObjectDTO[] controlBoxObjects,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {
		ResponseEntity<ResponseDTO> response = null;
		try {
			for (ControlBoxObjectDTO controlBoxObj : controlBoxObjects) {
				service.saveControlBoxObject(controlBoxObj);
			}
			response = new ResponseDTO().send(HttpStatus.OK, "Control Box Objects Saved");

		} catch (Exception ex) {
			LOG.error(" Error Occured in saving control box object : {} {} ", ex.getMessage(), ex);
			response = new ResponseDTO().send(HttpStatus.BAD_REQUEST, "Failed to save the Control Box Objects");
		}
		return response;
	}

	/**
	 * Asks the cache to rebuild its control box data; it needs the CONTROL_BOX/ENABLED license
	 * feature and returns no body.
	 */
	@PutMapping("/refresh")
	@PreAuthorize("hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public void refreshControlBoxCache() {
		cache.updateControlBoxObjectCache();
	}

	/**
	 * Keeps those latest objects whose barcode-device map contains the barcode derived from
	 * controlBoxName. A blank system name matches across all systems; otherwise the object's own
	 * system name must match, ignoring case. Example: controlBoxName=CB1 and systemName=sys keep
	 * only latest objects whose getSystemName() is SYS in any case and whose barcode devices
	 * include the barcode for CB1.
	 */
	@GetMapping(value = "/latest", produces = { MediaType.APPLICATION_JSON_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public Collection<ControlBoxObjectDTO> getLatestControlBoxObjects(
			@ApiParam(value = "TheSystemName") @RequestParam(value = "systemName", required = false) String systemName,
			@ApiParam(value = "ControlBoxName") @RequestParam(value = "controlBoxName", required = false) String controlBoxName) {
		Collection<ControlBoxObjectDTO> result = null;
		Map<String, ControlBoxObjectDTO> latestCB = cache.getLatestControlBoxObject();
		// Both names empty, or just the control box name blank, give the same empty result, so a
		// system name alone never selects anything.
		if (StringUtils.isEmpty(systemName) && StringUtils.isEmpty(controlBoxName)) {
			result = Collections.emptyList();
		} else if (controlBoxName == null || StringUtils.isEmpty(controlBoxName.trim())) {
			result = Collections.emptyList();
		} else {
			result = new ArrayList<>();
			String barcode = service.getSpecialBarcode(controlBoxName);
			if (systemName == null || StringUtils.isEmpty(systemName.trim())) {
				for (ControlBoxObjectDTO cb : latestCB.values()) {
					if (cb.getBarcodeDevices().containsKey(barcode)) {
						result.add(cb);
					}
				}
			} else {
				for (ControlBoxObjectDTO cb : latestCB.values()) {
					if (cb.getBarcodeDevices().containsKey(barcode)
							&& systemName.equalsIgnoreCase(cb.getSystemName())) {
						result.add(cb);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Works like the latest lookup but scans every stored object per key. With a system name, only
	 * the TreeSet stored under that exact map key is scanned, so the match is on the key rather
	 * than a case-insensitive compare. Without one, every set is scanned and the matches are
	 * concatenated in map-value order.
	 */
	@GetMapping(value = "/all", produces = { MediaType.APPLICATION_JSON_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public Collection<ControlBoxObjectDTO> getAllControlBoxObjects(
			@ApiParam(value = "TheSystemName") @RequestParam(value = "systemName", required = false) String systemName,
			@ApiParam(value = "ControlBoxName") @RequestParam(value = "controlBoxName", required = false) String controlBoxName) {
		Collection<ControlBoxObjectDTO> result = null;
		Map<String, TreeSet<ControlBoxObjectDTO>> allCB = cache.getAllControlBoxObjects();
		if (StringUtils.isEmpty(systemName) && StringUtils.isEmpty(controlBoxName)) {
			result = Collections.emptyList();
		} else if (controlBoxName == null || StringUtils.isEmpty(controlBoxName.trim())) {
			result = Collections.emptyList();
		} else {
			String barcode = service.getSpecialBarcode(controlBoxName);
			if (systemName == null || StringUtils.isEmpty(systemName.trim())) {
				result = new ArrayList<>();
				for (TreeSet<ControlBoxObjectDTO> tree : allCB.values()) {
					result.addAll(iterateAllCB(barcode, tree));
				}
			} else {
				// A key missing from the map gives null, which iterateAllCB turns into an empty
				// list.
				result = iterateAllCB(barcode, allCB.get(systemName));
			}
		}
		return result;
	}

	/**
	 * Keeps, in the set's ascending order, each object whose barcode-device map has the barcode as
	 * a key. A null or empty set yields Collections.emptyList(), otherwise a new ArrayList.
	 */
	private Collection<ControlBoxObjectDTO> iterateAllCB(String barcode, TreeSet<ControlBoxObjectDTO> tree) {
		if (CollectionUtils.isEmpty(tree)) {
			return Collections.emptyList();
		}
		Iterator<ControlBoxObjectDTO> itr = tree.iterator();
		Collection<ControlBoxObjectDTO> result = new ArrayList<>();
		ControlBoxObjectDTO cb = null;
		while (itr.hasNext()) {
			cb = itr.next();
			if (cb.getBarcodeDevices().containsKey(barcode)) {
				result.add(cb);
			}
		}
		return result;
	}

	/**
	 * After a non-blank control box name is turned into a barcode, the branch depends on which
	 * inputs are blank. No system and no barcode: last deviations over all latest objects. A
	 * system but no barcode: the single last deviation of that system's latest object. A barcode
	 * but no system: last deviations for that barcode over all stored objects. Both: that system's
	 * stored set, newest first, reduced to its first entry. Any path that finds nothing ends in an
	 * empty list.
	 */
	@GetMapping(value = "/latestdeviations", produces = { MediaType.APPLICATION_JSON_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public List<ControlBoxDeviationDTO> getLatestControlBoxDeviations(
			@ApiParam(value = "TheSystemName") @RequestParam(value = "systemName", required = false) String systemName,
			@ApiParam(value = "ControlBoxName") @RequestParam(value = "controlBoxName", required = false) String controlBoxName,
			@ApiParam(value = "DeviationsBeyondToleranceOnly", defaultValue = "false") @RequestParam(value = "beyondToleranceOnly", required = false) Boolean beyondToleranceOnly,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {
		Map<String, ControlBoxObjectDTO> cbObjects = cache.getLatestControlBoxObject();
		if (cbObjects != null) {
			try {
				if (controlBoxName != null && !StringUtils.isEmpty(controlBoxName.trim())) {
					String barcode = service.getSpecialBarcode(controlBoxName);
					if ((systemName == null || StringUtils.isEmpty(systemName.trim()))
							&& StringUtils.isEmpty(barcode)) {
						return service.getLastDeviations(cbObjects, beyondToleranceOnly, locale);
					}
					// An empty barcode reaches here only with a system name that has
					// non-whitespace text, because the check above already caught the blank case.
					if (StringUtils.isEmpty(barcode) && !StringUtils.isEmpty(systemName)) {
						ControlBoxDeviationDTO deviation = service.getLastDeviation(systemName, cbObjects.get(systemName),
								locale);
						// A null deviation falls through to the empty list at the end of the
						// method.
						if (deviation != null) {
							List<ControlBoxDeviationDTO> result = new ArrayList<>();
							result.add(deviation);
							return result;
						}
					} else {
						Map<String, TreeSet<ControlBoxObjectDTO>> allCbObjects = cache.getAllControlBoxObjects();
						if ((systemName == null || StringUtils.isEmpty(systemName.trim()))
								&& !StringUtils.isEmpty(barcode)) {
							return service.getLastDeviations(barcode, allCbObjects, beyondToleranceOnly, locale);
						}
						TreeSet<ControlBoxObjectDTO> controlBoxObjects = allCbObjects.get(systemName);
						if (!CollectionUtils.isEmpty(controlBoxObjects)) {
							// descendingIterator walks the TreeSet from its greatest element down,
							// so the service receives objects in reverse of the set's ordering.
							List<ControlBoxDeviationDTO> allDevitions = service.getAllDeviations(systemName, barcode,
									controlBoxObjects.descendingIterator(), beyondToleranceOnly, locale);
							if (allDevitions != null) {
								// When several deviations come back, only the first is kept; a
								// list of zero or one entry is returned as it is.
								if (allDevitions.size() > 1) {
									List<ControlBoxDeviationDTO> result = new ArrayList<>();
									result.add(allDevitions.get(0));
									return result;
								}
								return allDevitions;
							}
						}
					}
				}
			} catch (ValidationException vEx) {
				// A validation error carries a message key. The key is resolved in the control-box
				// subcategory with the exception's arguments and rethrown, so the caller sees the
				// failure; any other exception is only logged, and the method returns an empty
				// list.
				String localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale,
						vEx.getMessageArgs());
				LOG.error("Control Box Feature Not Enabled : {} ", localizedMessage);
				throw new ValidationException(localizedMessage);
			} catch (Exception ex) {
				LOG.error(" Error in calculating the latest deviations information for the control box {}", ex);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Returns every deviation rather than only the latest. With no system name and an empty
	 * barcode, it asks the service for deviations over all stored sets. Otherwise it looks up the
	 * set stored under systemName and passes it newest first together with the barcode. A blank
	 * control box name, a null cache map, or a missing or empty set gives an empty list.
	 */
	@GetMapping(value = "/alldeviations", produces = { MediaType.APPLICATION_JSON_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public List<ControlBoxDeviationDTO> getControlBoxDeviations(
			@ApiParam(value = "TheSystemName") @RequestParam(value = "systemName", required = false) String systemName,
			@ApiParam(value = "ControlBoxName") @RequestParam(value = "controlBoxName", required = false) String controlBoxName,
			@ApiParam(value = "DeviationsBeyondToleranceOnly", defaultValue = "false") @RequestParam(value = "beyondToleranceOnly", required = false) Boolean beyondToleranceOnly,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {
		Map<String, TreeSet<ControlBoxObjectDTO>> cbObjects = cache.getAllControlBoxObjects();
		if (cbObjects != null) {
			try {
				if (controlBoxName != null && !StringUtils.isEmpty(controlBoxName.trim())) {
					String barcode = service.getSpecialBarcode(controlBoxName);
					if ((systemName == null || StringUtils.isEmpty(systemName.trim()))
							&& StringUtils.isEmpty(barcode)) {
						return service.getAllDeviations(cbObjects, beyondToleranceOnly, locale);
					}
					TreeSet<ControlBoxObjectDTO> controlBoxObjects = cbObjects.get(systemName);
					if (!CollectionUtils.isEmpty(controlBoxObjects)) {
						return service.getAllDeviations(systemName, barcode, controlBoxObjects.descendingIterator(),
								beyondToleranceOnly, locale);
					}
				}
			} catch (ValidationException vEx) {
				String localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale,
						vEx.getMessageArgs());
				LOG.error("Control Box Feature Not Enabled : {} ", localizedMessage);
				throw new ValidationException(localizedMessage);
			} catch (Exception ex) {
				LOG.error(" Error in calculating the deviations information for the control box {}", ex.getMessage());
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Derives the barcode and passes it to the service with systemName as received, the
	 * deviationsOnly flag and all stored objects. The cache is read only after the name check, and
	 * a null or empty map gives an empty list without calling the service.
	 */
	@GetMapping(value = "/devicedeviations", produces = { MediaType.APPLICATION_JSON_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public List<SystemDevicesDeviationsDTO> getLatestDeviceDeviations(
			@ApiParam(value = "ControlBoxName") @RequestParam(value = "controlBoxName", required = false) String controlBoxName,
			@ApiParam(value = "TheSystemName") @RequestParam(value = "systemName", required = false) String systemName,
			@ApiParam(value = "DeviationsOnly", defaultValue = "false") @RequestParam(value = "deviationsOnly", required = false) Boolean deviationsOnly,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {
		try {
			if (controlBoxName == null || StringUtils.isEmpty(controlBoxName.trim())) {
				return Collections.emptyList();
			}
			String barcode = service.getSpecialBarcode(controlBoxName);
			Map<String, TreeSet<ControlBoxObjectDTO>> allCbObjects = cache.getAllControlBoxObjects();
			if (allCbObjects != null && allCbObjects.size() > 0) {
				return service.getDeviceDeviations(barcode, systemName, allCbObjects, deviationsOnly);
			}

		} catch (ValidationException vEx) {
			String localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale,
					vEx.getMessageArgs());
			LOG.error("Control Box Feature Not Enabled : {} ", localizedMessage);
			throw new ValidationException(localizedMessage);
		} catch (Exception ex) {
			LOG.error(" Error in calculating the latest device deviations information for the control boxes {}",
					ex.getMessage());
		}
		return Collections.emptyList();
	}

	/**
	 * Resolves the barcode and lets the service list matching system names from all stored
	 * objects. Here the cache map is read before the name check and is handed over as returned.
	 */
	@GetMapping(value = "/systemnames", produces = { MediaType.APPLICATION_JSON_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
	public List<String> getSystemNamesForControlBox(
			@ApiParam(value = "ControlBoxName") @RequestParam(value = "controlBoxName", required = false) String controlBoxName,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {
		try {
			Map<String, TreeSet<ControlBoxObjectDTO>> allCbObjects = cache.getAllControlBoxObjects();
			if (controlBoxName == null || StringUtils.isEmpty(controlBoxName.trim())) {
				return Collections.emptyList();
			}
			String barcode = service.getSpecialBarcode(controlBoxName);
			return service.getSystemNames(barcode, allCbObjects);
		} catch (ValidationException vEx) {
			String localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale,
					vEx.getMessageArgs());
			LOG.error("Control Box Feature Not Enabled : {} ", localizedMessage);
			throw new ValidationException(localizedMessage);
		} catch (Exception ex) {
			LOG.error(" Error in calculating the latest device deviations information for the control boxes {}",
					ex.getMessage());
		}
		return Collections.emptyList();
	}

	/**
	 * Looks up the localized text for a key. If the lookup throws a BaseException, that exception
	 * is logged and the raw key is returned instead, so the rethrown ValidationException still
	 * carries at least the key.
	 */
	private String getLocalizedMessage(String key, String subCategory, String locale, Object... messageArgs) {
		String message = key;
		try {
			message = localizedMessagesService.getLocalizedMessage(key, subCategory, locale, messageArgs);
		} catch (BaseException e) {
			LOG.error(e.getMessage(), e);
		}
		return message;
	}

}
