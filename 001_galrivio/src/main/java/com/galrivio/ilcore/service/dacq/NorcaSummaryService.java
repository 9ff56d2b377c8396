package com.galrivio.ilcore.service.dacq;

import com.galrivio.as.models.common.v1.INorcaTotalsDeviceDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsDeviceDateDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsFeatureDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemDateDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemFeatureDTO;
import com.galrivio.as.models.common.v1.NorcaTotalsDeviceDTO;
import com.galrivio.as.models.common.v1.NorcaTotalsDeviceDateDTO;
import com.galrivio.as.models.common.v1.NorcaTotalsFeatureDTO;
import com.galrivio.as.models.common.v1.NorcaTotalsSystemDTO;
import com.galrivio.as.models.common.v1.NorcaTotalsSystemDateDTO;
import com.galrivio.as.models.common.v1.NorcaTotalsSystemFeatureDTO;
import com.galrivio.ilcore.config.IServicesProperties;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Reads Norca totals from the dacq service over HTTP. Each public method builds a query map,
 * issues one GET, and maps the JSON array in the response onto the matching DTO type.
 */
@Service
public class NorcaSummaryService implements INorcaSummaryService {
	private static final Logger LOG = LoggerFactory.getLogger(NorcaSummaryService.class);

	/**
	 * getDacqUrl() is read on every request, not cached in this class.
	 */
	@Autowired
	private IServicesProperties configuration;
	
	/**
	 * With the default error handler of a Spring RestTemplate, 4xx and 5xx responses throw
	 * subclasses of RestClientException and so end in the catch blocks below.
	 */
	@Autowired
	RestOperations rest;
	
	/**
	 * Facility-level totals per system for the given window. Returns null if the REST call fails.
	 */
	@Override
	public List<INorcaTotalsSystemDTO> getNorcaTotalsFacility(String systemName, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) 
	{
		// This empty list is replaced on success and is not returned on failure, where the method
		// returns null instead.
		List<INorcaTotalsSystemDTO> norcaFeatureTotalsFacilityList = new ArrayList<>();
		MultiValueMap<String, String> queryParams = createQueryParams(systemName, duration, timeunit, barcodeType,
				noreadsOnly);
		try {
			// The configured base URL is joined to the path by plain string concatenation, and the
			// path always names facility 1. Parameter order in the query follows the insertion
			// order of the LinkedMultiValueMap.
			URI uri = UriComponentsBuilder
					.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca-totals-facility")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();

			NorcaTotalsSystemDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsSystemDTO[].class);
			// Arrays.asList gives a fixed-size list backed by the response array, so callers
			// cannot add or remove elements from the result.
			norcaFeatureTotalsFacilityList = Arrays.asList(list);
			return norcaFeatureTotalsFacilityList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca summary system. Error: {}", e.getMessage());
				// This trace call sits inside the error-level check, so the stack trace is written
				// only when both error and trace logging are enabled.
				LOG.trace(e.getMessage(), e);
			}
		}
		// On a RestClientException this returns null, not an empty list. Only that exception type
		// is caught, so any other runtime exception reaches the caller.
		return null;
	}
	
	/**
	 * Per-feature totals for a system over the given window. Returns null if the REST call fails.
	 */
	@Override
	public List<INorcaTotalsSystemFeatureDTO> getNorcaTotalsSystemFeature(String systemName, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) 
	{
		List<INorcaTotalsSystemFeatureDTO> norcaTotalsSystemFeatureList = new ArrayList<>();
		
		MultiValueMap<String, String> queryParams = createQueryParams(systemName, duration, timeunit, barcodeType,
				noreadsOnly);
		try {
			URI uri = UriComponentsBuilder
					.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca-totals-system-feature")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();
			
			NorcaTotalsSystemFeatureDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsSystemFeatureDTO[].class);
			norcaTotalsSystemFeatureList = Arrays.asList(list);
			return norcaTotalsSystemFeatureList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				// This log message is shared by all six summary methods, so it does not identify
				// which endpoint failed.
				LOG.error("Exception while getting Norca summary system. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Function to get the totals for a system within the selected timeunit (eg month)
	 * 
	 * @param systemName is the name of the system to get data for
	 * @param timeunit can be month, week, day.
	 */
	public List<INorcaTotalsDeviceDTO> getNorcaTotalsSystem(String systemName, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) 
	{
		// Like the other methods built on createQueryParams, this sends system-name, duration,
		// timeunit, barcode-type and noreads-only, and returns null on failure.
		List<INorcaTotalsDeviceDTO> norcaFeatureTotalsSystemList = new ArrayList<>();

		MultiValueMap<String, String> queryParams = createQueryParams(systemName, duration, timeunit, barcodeType, noreadsOnly);
		try {
			URI uri = UriComponentsBuilder
					.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca-totals-system")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();

			NorcaTotalsDeviceDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsDeviceDTO[].class);
			norcaFeatureTotalsSystemList = Arrays.asList(list);
			return norcaFeatureTotalsSystemList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca summary system. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
	}
	
	/**
	 * Function to get the totals for a device within the selected timeunit (eg month)
	 * 
	 * @param systemName is the name of the system to get data for
	 * @param timeunit can be month, week, day.
	 */
	public List<INorcaTotalsFeatureDTO> getNorcaTotalsDevice(String systemName, String deviceNumber, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) {
		
		List<INorcaTotalsFeatureDTO> norcaFeatureTotalsList = new ArrayList<>();
		// The device variant inserts device-number right after system-name. The rest of the
		// parameters match createQueryParams.
		MultiValueMap<String, String> queryParams = createQueryParamsWithDevice(systemName, deviceNumber, duration,
				timeunit, barcodeType, noreadsOnly);
		try {
			URI uri = UriComponentsBuilder
					.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca-totals-device")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();

			NorcaTotalsFeatureDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsFeatureDTO[].class);
			norcaFeatureTotalsList = Arrays.asList(list);
			return norcaFeatureTotalsList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca summary system. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
		
	}
	
	/**
	 * Function to get the totals for a system within the selected timeunit (eg month)
	 * 
	 * @param systemName is the name of the system to get data for
	 * @param timeunit can be month, week, day.
	 */
	public List<INorcaTotalsSystemDateDTO> getNorcaTotalsSystemByDay(String systemName, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) 
	{
		
		// The by-day endpoint takes the same parameters as the plain system totals. Only the path
		// and the response type differ.
		List<INorcaTotalsSystemDateDTO> norcaFeatureTotalsSystemByDayList = new ArrayList<>();

		MultiValueMap<String, String> queryParams = createQueryParams(systemName, duration, timeunit, barcodeType, noreadsOnly);
		try {
			URI uri = UriComponentsBuilder
					.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca-totals-system-by-day")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();

			NorcaTotalsSystemDateDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsSystemDateDTO[].class);
			norcaFeatureTotalsSystemByDayList = Arrays.asList(list);
			return norcaFeatureTotalsSystemByDayList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca summary system. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
	}
	
	/**
	 * Function to get the totals for a device within the selected timeunit (eg month)
	 * 
	 * @param systemName is the name of the system to get data for
	 * @param timeunit can be month, week, day.
	 */
	public List<INorcaTotalsDeviceDateDTO> getNorcaTotalsDeviceByDay(String systemName, String deviceNumber, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) {
		
		List<INorcaTotalsDeviceDateDTO> norcaFeatureTotalsList = new ArrayList<>();

		// This uses the same parameters as getNorcaTotalsDevice. Only the path and the response
		// type differ.
		MultiValueMap<String, String> queryParams = createQueryParamsWithDevice(systemName, deviceNumber, duration, timeunit, barcodeType, noreadsOnly);

		try {
			URI uri = UriComponentsBuilder
					.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca-totals-device-by-day")
					.queryParams(queryParams)
					.build()
					.encode(StandardCharsets.UTF_8)
					.toUri();

			NorcaTotalsDeviceDateDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsDeviceDateDTO[].class);
			norcaFeatureTotalsList = Arrays.asList(list);
			return norcaFeatureTotalsList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca summary system. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
		
	}
	

	/**
	 * Function to get the InfluxDB number of barcodes with input
	 * parameters indicating bucket, systemname and other conditions to group on and other.
	 * 
	 * @param influxBucket specifies which Influx bucket to query on.
	 * @param systemName is the name of the system to get data for
	 * @param barcodeType specifies if the call uses InfluxQL or particular different Flux query
	 * @param groupByBarcodeType uses similar mapping as InfluxQL grouping function on barcode type
	 * @param groupByFeatureVector uses similar mapping as InfluxQL grouping function on feature vectors
	 * @param groupByDate is an indicator to group on days or a specific date.
	 * @param groupByTimeUnit can be month, week, day.
	 * @param startFromTimeUnit is indication of timeunit to start the current or x-startFromNumber timeunit to groupByTimeUnit.
	 * @param groupByNumber is indication of number of timeunits groupByTimeUnit to group.
	 * @param startFromNumber is indication of number of timeunits startFromTimeUnit to start from.
	 * @param configuredSystemsOnly indicates to only query for systems configured in ASM
	 */
	@Override
	public List<INorcaTotalsSystemDateDTO> norcaInfluxSystemTotalsByTimeUnit(String influxBucket, String systemName, String barcodeType,
			Boolean groupByBarcodeType, Boolean groupByFeatureVector, Boolean groupByDate, String groupByTimeUnit,
			String startFromTimeUnit, Integer groupByNumber, Integer startFromNumber, Boolean configuredSystemsOnly) {

		List<INorcaTotalsSystemDateDTO> norcaTotalsList = new ArrayList<>();

		// Prepare the queryparam map.
		MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
		// Bucket and system name are form-encoded here and encoded again by the builder below.
		// Both must be non-null, or URLEncoder throws NullPointerException outside the try block.
		queryParams.add("influx-bucket", URLEncoder.encode(influxBucket, StandardCharsets.UTF_8));
		queryParams.add("system-name", URLEncoder.encode(systemName, StandardCharsets.UTF_8));
		queryParams.add("barcode-type", barcodeType);
		// Boxed flags and numbers pass through String.valueOf, so a null argument is sent as the
		// literal text "null" rather than being left out. For example, groupByNumber null becomes
		// group-by-number=null.
		queryParams.add("group-by-barcode-type", String.valueOf(groupByBarcodeType));
		queryParams.add("group-by-feature-vector", String.valueOf(groupByFeatureVector));
		queryParams.add("group-by-date", String.valueOf(groupByDate));
		queryParams.add("group-by-time-unit", groupByTimeUnit);
		queryParams.add("start-from-time-unit", startFromTimeUnit);
		queryParams.add("group-by-number", String.valueOf(groupByNumber));
		queryParams.add("start-from-number", String.valueOf(startFromNumber));
		queryParams.add("configured-systems-only", String.valueOf(configuredSystemsOnly));
		
		try {
			URI uri = UriComponentsBuilder
					.fromUriString(
							this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca_influx_system_totals_by_time_unit")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();

			// The response array is mapped onto the date-based system DTO. A failure is logged
			// with a message distinct from the summary methods.
			NorcaTotalsSystemDateDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsSystemDateDTO[].class);
			norcaTotalsList = Arrays.asList(list);
			return norcaTotalsList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca Influx barcodes totals. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
	}
	
	/**
	 * Function to get the InfluxDB number of barcodes with input
	 * parameters indicating bucket, systemname and other conditions to group on and other.
	 * 
	 * @param influxBucket specifies which Influx bucket to query on.
	 * @param systemName is the name of the system to get data for
	 * @param deviceNumber is the number of the device to get data for
	 * @param barcodeType specifies if the call uses InfluxQL or particular different Flux query
	 * @param groupByBarcodeType uses similar mapping as InfluxQL grouping function on barcode type
	 * @param groupByFeatureVector uses similar mapping as InfluxQL grouping function on feature vectors
	 * @param groupByDate is an indicator to group on days or a specific date.
	 * @param groupByTimeUnit can be month, week, day.
	 * @param startFromTimeUnit is indication of timeunit to start the current or x-startFromNumber timeunit to groupByTimeUnit.
	 * @param groupByNumber is indication of number of timeunits groupByTimeUnit to group.
	 * @param startFromNumber is indication of number of timeunits startFromTimeUnit to start from.
	 * @param configuredSystemsOnly indicates to only query for systems configured in ASM
	 * @param configuredDevicesOnly indicates to only query for devices configured in ASM
	 */
	@Override
	public List<INorcaTotalsDeviceDateDTO> norcaInfluxDeviceTotalsByTimeUnit(
			String influxBucket, 
			String systemName, 
			String deviceNumber, 
			String barcodeType,
			Boolean groupByBarcodeType, 
			Boolean groupByFeatureVector, 
			Boolean groupByDate, 
			String groupByTimeUnit,
			String startFromTimeUnit, 
			Integer groupByNumber, 
			Integer startFromNumber, 
			Boolean configuredSystemsOnly, 
			Boolean configuredDevicesOnly) {

		List<INorcaTotalsDeviceDateDTO> norcaTotalsList = new ArrayList<>();

		// Prepare the queryparam map.
		MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
		// As in the system variant, bucket, system name and device number must be non-null. Here
		// the device number is form-encoded, unlike in createQueryParamsWithDevice.
		queryParams.add("influx-bucket", URLEncoder.encode(influxBucket, StandardCharsets.UTF_8));
		queryParams.add("system-name", URLEncoder.encode(systemName, StandardCharsets.UTF_8));
		queryParams.add("device-number", URLEncoder.encode(deviceNumber, StandardCharsets.UTF_8));
		queryParams.add("barcode-type", barcodeType);
		queryParams.add("group-by-barcode-type", String.valueOf(groupByBarcodeType));
		queryParams.add("group-by-feature-vector", String.valueOf(groupByFeatureVector));
		queryParams.add("group-by-date", String.valueOf(groupByDate));
		queryParams.add("group-by-time-unit", groupByTimeUnit);
		queryParams.add("start-from-time-unit", startFromTimeUnit);
		queryParams.add("group-by-number", String.valueOf(groupByNumber));
		queryParams.add("start-from-number", String.valueOf(startFromNumber));
		queryParams.add("configured-systems-only", String.valueOf(configuredSystemsOnly));
		queryParams.add("configured-devices-only", String.valueOf(configuredDevicesOnly));
		
		try {
			URI uri = UriComponentsBuilder
					.fromUriString(
							this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca_influx_device_totals_by_time_unit")
					.queryParams(queryParams)
					.build()
					.encode(StandardCharsets.UTF_8)
					.toUri();

			// A failure is logged with the same message as the device-name variant, so the log
			// alone does not say which endpoint failed.
			NorcaTotalsDeviceDateDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsDeviceDateDTO[].class);
			norcaTotalsList = Arrays.asList(list);
			return norcaTotalsList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca Influx device totals. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Function to get the InfluxDB number of barcodes with input
	 * parameters indicating bucket, systemname and other conditions to group on and other.
	 * This function searches based on deviceName as opposed to deviceNumber.
	 * 
	 * @param influxBucket specifies which Influx bucket to query on.
	 * @param systemName is the name of the system to get data for
	 * @param deviceName is the name of the device to get data for
	 * @param barcodeType specifies if the call uses InfluxQL or particular different Flux query
	 * @param groupByBarcodeType uses similar mapping as InfluxQL grouping function on barcode type
	 * @param groupByFeatureVector uses similar mapping as InfluxQL grouping function on feature vectors
	 * @param groupByDate is an indicator to group on days or a specific date.
	 * @param groupByTimeUnit can be month, week, day.
	 * @param startFromTimeUnit is indication of timeunit to start the current or x-startFromNumber timeunit to groupByTimeUnit.
	 * @param groupByNumber is indication of number of timeunits groupByTimeUnit to group.
	 * @param startFromNumber is indication of number of timeunits startFromTimeUnit to start from.
	 * @param configuredSystemsOnly indicates to only query for systems configured in ASM
	 * @param configuredDevicesOnly indicates to only query for devices configured in ASM
	 */
	@Override
	public List<INorcaTotalsDeviceDateDTO> norcaInfluxDeviceTotalsByTimeUnitDeviceName(
			String influxBucket, 
			String systemName, 
			String deviceName, 
			String barcodeType,
			Boolean groupByBarcodeType, 
			Boolean groupByFeatureVector, 
			Boolean groupByDate, 
			String groupByTimeUnit,
			String startFromTimeUnit, 
			Integer groupByNumber, 
			Integer startFromNumber, 
			Boolean configuredSystemsOnly, 
			Boolean configuredDevicesOnly) {

		List<INorcaTotalsDeviceDateDTO> norcaTotalsList = new ArrayList<>();

		// Prepare the queryparam map.
		MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
		queryParams.add("influx-bucket", URLEncoder.encode(influxBucket, StandardCharsets.UTF_8));
		queryParams.add("system-name", URLEncoder.encode(systemName, StandardCharsets.UTF_8));
		// The device is identified by name through device-name; the other parameters match the
		// device-number variant.
		queryParams.add("device-name", URLEncoder.encode(deviceName, StandardCharsets.UTF_8));
		queryParams.add("barcode-type", barcodeType);
		queryParams.add("group-by-barcode-type", String.valueOf(groupByBarcodeType));
		queryParams.add("group-by-feature-vector", String.valueOf(groupByFeatureVector));
		queryParams.add("group-by-date", String.valueOf(groupByDate));
		queryParams.add("group-by-time-unit", groupByTimeUnit);
		queryParams.add("start-from-time-unit", startFromTimeUnit);
		queryParams.add("group-by-number", String.valueOf(groupByNumber));
		queryParams.add("start-from-number", String.valueOf(startFromNumber));
		queryParams.add("configured-systems-only", String.valueOf(configuredSystemsOnly));
		queryParams.add("configured-devices-only", String.valueOf(configuredDevicesOnly));
		
		try {

			URI uri = UriComponentsBuilder
					.fromUriString(
							this.configuration.getDacqUrl() + "/fa/api/v1/facility/1/norca_influx_device_totals_by_time_unit_device_name")
					.queryParams(queryParams).build().encode(StandardCharsets.UTF_8).toUri();

			NorcaTotalsDeviceDateDTO[] list = rest.getForObject(uri.toString(), NorcaTotalsDeviceDateDTO[].class);
			norcaTotalsList = Arrays.asList(list);
			return norcaTotalsList;
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Norca Influx device totals. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
		// Unlike the other fetch methods, a failed call here returns the list created at the top,
		// which is still empty, so callers get an empty list rather than null on a REST error.
		return norcaTotalsList;

	}

    /**
     * Prepares a query param map to be used into HTTP GET request
     */
    private MultiValueMap<String, String> createQueryParams(String systemName, Long duration, String timeunit, String barcodeType,
    		String noreadsOnly) {

        // The send map, prepared.
        MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
        // The system name is form-encoded here, and each caller's URI builder then encodes the
        // query again. The remote end receives the result of both steps, so changing either step
        // alters the value it sees. A null name makes URLEncoder throw NullPointerException before
        // any request is made.
        queryParams.add("system-name", URLEncoder.encode(systemName, StandardCharsets.UTF_8));
        // String.valueOf on a null Long yields the text "null", and that text is sent as the
        // duration.
        queryParams.add("duration", String.valueOf(duration));
        queryParams.add("timeunit", timeunit);
        queryParams.add("barcode-type", barcodeType);
        // noreadsOnly and barcodeType are passed through as given, with no check on their values.
        queryParams.add("noreads-only", noreadsOnly);
        return queryParams;
    }
    
	/**
	 * Prepares a query with device number present param map to be used into HTTP
	 * GET request
	 */
    private MultiValueMap<String, String> createQueryParamsWithDevice(String systemName, String deviceNumber, Long duration, String timeunit, String barcodeType,
			String noreadsOnly) {

        // The send map, prepared.
        MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
        queryParams.add("system-name", URLEncoder.encode(systemName, StandardCharsets.UTF_8));
        // Unlike the system name, the device number is added without URLEncoder and goes through
        // the builder's encoding only.
        queryParams.add("device-number", deviceNumber);
        queryParams.add("duration", String.valueOf(duration));
        queryParams.add("timeunit", timeunit);
        queryParams.add("barcode-type", barcodeType);
        queryParams.add("noreads-only", noreadsOnly);
        return queryParams;
    }

}
