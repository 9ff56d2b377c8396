/*
 * Holds recent scanned-object data per system for control boxes. saveControlBoxObject records each
 * object as the latest for its system and adds it to that system's bounded sorted set. It also
 * updates the last scan time of each control box whose barcode the object carries.
 * updateControlBoxObjectCache fills the maps: it gets the control box barcodes from the
 * configuration cache and runs a barcode search over a configurable number of days. It rebuilds a
 * ControlBoxObjectDTO from each hit and feeds each one through saveControlBoxObject in the
 * search's ascending date order. The map getters hand out the internal maps themselves.
 */
package com.galrivio.ilcore.cache;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.DisplayDeviceDTO;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.as.models.common.v1.search.SearchResultDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.ControlBoxObjectDTO;
import com.galrivio.ilcore.service.config.IControlBoxConfigurationCache;
import com.galrivio.ilcore.service.config.IControlBoxObjectCache;
import com.galrivio.ilcore.service.search.ISearchService;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class ControlBoxObjectCache implements IControlBoxObjectCache {

	private static final Logger LOGGER = LoggerFactory.getLogger(ControlBoxObjectCache.class);

	@Autowired
	private IControlBoxConfigurationCache controlBoxConfig;

	@Autowired
	private ISearchService searchService;

	/**
	 * Holds the object last saved for each system name, whatever its position in that system's
	 * sorted set.
	 */
	private Map<String, ControlBoxObjectDTO> recentControlBoxObj = new HashMap<String, ControlBoxObjectDTO>();
	/**
	 * Per-system history ordered by ControlBoxObjectDTO's natural ordering; a DTO that compares
	 * equal to one already present is not added again.
	 */
	private Map<String, TreeSet<ControlBoxObjectDTO>> allControlBoxObjects = new HashMap<String, TreeSet<ControlBoxObjectDTO>>();

	/**
	 * Pruning runs before the add and only when the set already holds more than this count,
	 * removing the lowest element.
	 */
	private static final int MAX_COUNT = 70;

	@Value("${controlbox.objects.data.fetch.days:15}")
	private int controlboxObjDataFetchDays;

	@Value("${controlbox.objects.data.fetch.size:7000}")
	private int controlboxObjDataFetchSize;


	public ControlBoxObjectDTO getLatestControlBoxObject(String systemName) {
		ControlBoxObjectDTO result = null;
		if (!StringUtils.isEmpty(systemName)) {
			// The most recently saved object wins; the sorted set's greatest element is used only
			// when the system has no recent entry.
			result = recentControlBoxObj.get(systemName);
			if (result == null) {
				if (allControlBoxObjects.get(systemName) != null) {
					result = allControlBoxObjects.get(systemName).last();
				}
			}
		}
		return result;
	}

	public SortedSet<ControlBoxObjectDTO> getAllControlBoxObjects(String systemName) {
		// Returns null for a system with no saved objects.
		return allControlBoxObjects.get(systemName);
	}

	@Override
	public void saveControlBoxObject(final ControlBoxObjectDTO controlBoxObj) {
		final String systemName = controlBoxObj.getSystemName();
		// The object is recorded as latest even if the sorted set then rejects it as a duplicate.
		recentControlBoxObj.put(systemName, controlBoxObj);
		TreeSet<ControlBoxObjectDTO> systemControlBoxObjects = allControlBoxObjects.get(systemName);
		if (systemControlBoxObjects == null) {
			systemControlBoxObjects = new TreeSet<ControlBoxObjectDTO>();
			allControlBoxObjects.put(systemName, systemControlBoxObjects);
		} else if (systemControlBoxObjects.size() > MAX_COUNT) {
			systemControlBoxObjects.pollFirst();
		}
		systemControlBoxObjects.add(controlBoxObj);
		// update last scan time for the corresponding ControlBox
		if (controlBoxObj.getBarcodeDevices() != null && controlBoxObj.getBarcodeDevices().size() > 0) {
			// Each barcode key in the device map is passed on, and the configuration cache matches
			// it against its boxes' barcodes.
			controlBoxObj.getBarcodeDevices().keySet().forEach(barcode -> {
				controlBoxConfig.updateLastScanTime(barcode);
			});
		}
	}

	public Map<String, ControlBoxObjectDTO> getLatestControlBoxObject() {
		return recentControlBoxObj;
	}

	public Map<String, TreeSet<ControlBoxObjectDTO>> getAllControlBoxObjects() {
		return allControlBoxObjects;
	}

	@Override
	public void updateControlBoxObjectCache() {
		final Set<String> controlBoxBarcodes = controlBoxConfig.getSpecialBarcodes();
		// With no configured barcodes, no search is run and the cache is left unchanged.
		if (!ObjectUtils.isEmpty(controlBoxBarcodes)) {
			final SearchQueryDTO queryDto = new SearchQueryDTO();
			final Map<String, String> values = new HashMap<String, String>();
			Instant startDate = null;
			final Instant endDate = Instant.now();
			// With the default of 15 days, the window runs from 15 days before now up to now, and
			// both ends are sent as ISO-8601 instant strings.
			startDate = endDate.minus(controlboxObjDataFetchDays, ChronoUnit.DAYS);
			values.put("startDate", startDate.toString());
			values.put("endDate", endDate.toString());
			values.put("facilityId", "01");
			queryDto.setType("byBarcode");
			// Several barcodes are joined with commas, for example "A1,B2"; the set's iteration
			// order decides their order in the pattern.
			if (controlBoxBarcodes.size() > 1) {
				values.put("barcodeSearchPattern", String.join(",", controlBoxBarcodes));
			} else {
				values.put("barcodeSearchPattern", controlBoxBarcodes.iterator().next());
			}
			queryDto.setSearchSource("controlbox");
			queryDto.setValues(values);

			final Map<String, String> params = new HashMap<String, String>();
			// Only the first page is requested, up to controlboxObjDataFetchSize hits (7000 by
			// default). It is sorted oldest first, so later saves become the latest object for
			// each system.
			params.put("size", Integer.toString(controlboxObjDataFetchSize));
			params.put("offset", Integer.toString(0));
			params.put("sortAttribute", "date");
			params.put("sortDirection", "asc");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Query Object = {}", queryDto);
			}
			try {
				SearchResultDTO searchResults = searchService.getSearchResults(queryDto, params, "01");
				// fill the cache from the data fetched
				ObjectDetailsDTO objDetails = null;
				HashMap<String, Set<Integer>> barcodeDeviceNumbers = null;
				Set<Integer> barcodeDevices = null;
				ControlBoxObjectDTO controlBoxObj = null;
				if (searchResults != null && searchResults.getTotal() > 0 && !CollectionUtils.isEmpty(searchResults.getResults()) ) {
					for (final ActivityTableDTO objData : searchResults.getResults()) {
						objDetails = objData.getObjectDetailsDTO();
						// Each hit gets its own map from barcode value to the set of device
						// numbers that read that barcode.
						barcodeDeviceNumbers = new HashMap<>();
						barcodeDevices = null;
						for (final ObjectBarcodeDTO barcode : objData.getBarcodeDTOS()) {
							barcodeDevices = new HashSet<Integer>();
							if (barcode != null && !StringUtils.isEmpty(barcode.getValue())) {
								if (!CollectionUtils.isEmpty(barcode.getDevices())) {
									for(final DisplayDeviceDTO device : barcode.getDevices()) {
										if (device != null && device.getDeviceNumber() != null && !barcodeDevices.contains(device.getDeviceNumber())) {
											barcodeDevices.add(device.getDeviceNumber());
										}
									}
								}
								// When the same barcode value appears twice in one hit, its device
								// numbers are merged into the first set.
								if (barcodeDeviceNumbers.containsKey(barcode.getValue())) {
									barcodeDeviceNumbers.get(barcode.getValue()).addAll(barcodeDevices);
								} else {
									barcodeDeviceNumbers.put(barcode.getValue(), barcodeDevices);
								}
							}
						}

						// Missing dimensions or weight become 0, and missing unit labels become
						// null.
						controlBoxObj = new ControlBoxObjectDTO(objDetails.getSystemName(), objDetails.getObjectScanTime(), objDetails.getMscScanTime(),
								(objDetails.getLength() != null && objDetails.getLength().getValue() != null ? objDetails.getLength().getValue().floatValue() : 0F),
								(objDetails.getWidth() != null && objDetails.getWidth().getValue() != null ? objDetails.getWidth().getValue().floatValue() : 0F),
								(objDetails.getHeight() != null && objDetails.getHeight().getValue() != null ? objDetails.getHeight().getValue().floatValue() : 0F),
								(objDetails.getWeight() != null && objDetails.getWeight().getValue() != null ? objDetails.getWeight().getValue().floatValue(): 0F),
								(objDetails.getLength() != null && objDetails.getLength().getUnitLabel() != null ? objDetails.getLength().getUnitLabel() : null),
								(objDetails.getWeight() != null && objDetails.getWeight().getUnitLabel() != null ? objDetails.getWeight().getUnitLabel() : null),
								barcodeDeviceNumbers);

						this.saveControlBoxObject(controlBoxObj);
					}
				}
			} catch (BaseException e) {
				LOGGER.error("Exception occurred, when trying to fetch controlbox object data: " + e.getMessage(), e);
			}
		}
	}

}
