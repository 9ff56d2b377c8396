/*
 * Serves three GET endpoints that fetch NORCA totals from INorcaSummaryService and then fill in a
 * readable feature name on each returned row. One endpoint groups totals per system, and two group
 * them per device, choosing the device by number or by name. Names come from a reversed cache that
 * maps the text form of a feature vector value to its localized message. The first request that
 * finds the cache empty builds it through createFeatureVectorMap, which calls
 * getLocalizeFeaturesMap. The cache is shared by every request to this controller instance, and
 * nothing here clears it, so all requests get the names in the locale of the call that built it.
 */
package com.galrivio.ilcore.controller.external.data;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.INorcaTotalsDeviceDateDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemDateDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.dacq.IFeatureVectorService;
import com.galrivio.ilcore.service.dacq.INorcaSummaryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST API returning NORCA totals with localized feature names.
 */
@RestController
@Api(tags = { "Norca Summary" })
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/norcaSummary")
public class GenerateNorcaSummaryController {

    static final Logger LOG = LoggerFactory.getLogger(GenerateNorcaSummaryController.class);

    public static final int DEFAULT_PREVIOUS_DAYS = +30;

    // Source of the feature key to feature vector value map, which is read once for each cache
    // build.
    @Autowired
    IFeatureVectorService featureVectorService;

    // Runs the actual totals queries; the controller only post-processes the lists this service
    // returns.
    @Autowired
    INorcaSummaryService norcaPassThroughSummaryService;

    // Resolves each feature key to its message for the locale that is passed in.
    @Autowired
    ILocalizedMessagesService localizedMessagesService;

    // Holds the localized map (localized message to feature vector value) from the latest build;
    // it serves only as the source for the reversed cache and is replaced wholesale on each build.
    Map<String, Object> localizedFeatureVectorCache = new HashMap<>();

    // Maps the String form of a feature vector value to its localized message, and the endpoints
    // read it to set each row's feature. The synchronized wrapper lets endpoints call isEmpty and
    // get while a build writes to it, and the synchronized build method keeps builds from running
    // at the same time.
    Map<String, String> featureVectorCacheReversed = Collections.synchronizedMap(new HashMap<>());

    // Sub-category passed to the localized messages service for every feature key lookup.
    private static final String SUB_CATEGORY = "search";

    private static final String DEFAULT_LOCALE = "en_US";

    /**
     * Fills the reversed cache (feature vector value to localized name) once, if it is still empty.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    final synchronized void createFeatureVectorMap(String locale) throws BaseException {
        LOG.info("checking if featureVectorCacheReversed is empty");
        // The emptiness check is repeated here under the method's lock because the endpoints test
        // it without the lock. If two requests both see an empty cache, the second waits, then
        // returns here instead of building again.
        if (!featureVectorCacheReversed.isEmpty()) {
            return;
        }
        // The locale is passed through as given, so it is null when the request has no locale
        // parameter; the en_US default in the annotation only documents the parameter. If the
        // feature map comes back empty, the reversed cache stays empty, and the next request tries
        // the build again.
        localizedFeatureVectorCache = getLocalizeFeaturesMap(featureVectorService.getFeatureVectorMap(), locale);
        for (Map.Entry<String, Object> entry : localizedFeatureVectorCache.entrySet()) {
            // Reverses the map so that each key is the value's toString. For example, key "k1"
            // with value 4, localized as "Name A", gives {"Name A": 4} and then {"4": "Name A"}.
            // If two values have the same text, the one iterated later wins.
            featureVectorCacheReversed.put(entry.getValue().toString(), entry.getKey());
        }
        // Logs every cached pair at info level, once per build.
        for (Map.Entry<String, String> entry : featureVectorCacheReversed.entrySet()) {
            Object featureValue = entry.getKey();
            String localizedMessage = entry.getValue();
            LOG.info("Feature Value: " + featureValue + ", Localized Message: " + localizedMessage);
        }
    }

    /**
     * Builds a new map whose keys are the localized messages of the given feature keys, keeping their values.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    final Map<String, Object> getLocalizeFeaturesMap(Map<String, Object> featureVector, String locale) throws BaseException {
        // This local map shadows the field of the same name, so the method returns a new map and
        // leaves the controller's state untouched.
        Map<String, Object> localizedFeatureVectorCache = new HashMap<>();
        for (String featureKey : featureVector.keySet()) {
            // Two feature keys that localize to the same message collide here, and only the value
            // iterated last survives; HashMap iteration order decides which one that is.
            localizedFeatureVectorCache.put(localizedMessagesService.getLocalizedMessage(featureKey, SUB_CATEGORY, locale),
                    featureVector.get(featureKey));
        }
        return localizedFeatureVectorCache;
    }

    // Returns totals per system. Spring treats a @RequestParam that has a defaultValue as optional
    // even with required = true, so omitted grouping and time-unit parameters take the listed
    // defaults. influx-bucket and locale have no @RequestParam default and arrive as null when
    // omitted.
    @GetMapping(value = "/norca_influx_system_totals_by_time_unit")
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<INorcaTotalsSystemDateDTO> norcaInfluxSystemTotalsByTimeUnit(
            @ApiParam(value = "Influx bucket name", defaultValue = "events") @RequestParam(required = false, value = "influx-bucket") String influxBucket,
            @ApiParam("System Name") @RequestParam(required = true, value = "system-name") String systemName,
            @ApiParam("Barcode Type") @RequestParam(required = true, value = "barcode-type") String barcodeType,
            @ApiParam(value = "Group by Barcode Type", defaultValue = "false") @RequestParam(required = true, value = "group-by-barcode-type", defaultValue = "false") boolean groupByBarcodeType,
            @ApiParam(value = "Group by Feature Vector", defaultValue = "false") @RequestParam(required = true, value = "group-by-feature-vector", defaultValue = "false") boolean groupByFeatureVector,
            @ApiParam(value = "Group by Date", defaultValue = "true") @RequestParam(required = true, value = "group-by-date", defaultValue = "true") boolean groupByDate,
            @ApiParam(value = "s, m, h, w, mo", defaultValue = "h") @RequestParam(required = true, value = "group-by-time-unit", defaultValue = "h") String groupByTimeUnit,
            @ApiParam(value = "-s, m, h, w, mo", defaultValue = "h") @RequestParam(required = true, value = "start-from-time-unit", defaultValue = "h") String startFromTimeUnit,
            @ApiParam(value = "1", defaultValue = "1") @RequestParam(required = true, value = "group-by-number", defaultValue = "1") Integer groupByNumber,
            @ApiParam(value = "1", defaultValue = "1") @RequestParam(required = true, value = "start-from-number", defaultValue = "1") Integer startFromNumber,
            @ApiParam(value = "configuredSystemsOnly", defaultValue = "true") @RequestParam(required = true, value = "configured-systems-only", defaultValue = "true") boolean configuredSystemsOnly,
            @ApiParam(value = "locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)


            throws BaseException {
        // The service does all filtering and grouping; the controller passes the parameters
        // through in order and only rewrites the feature field of the returned rows.
        List<INorcaTotalsSystemDateDTO> l = norcaPassThroughSummaryService.norcaInfluxSystemTotalsByTimeUnit(influxBucket, systemName, barcodeType,
                groupByBarcodeType, groupByFeatureVector, groupByDate, groupByTimeUnit, startFromTimeUnit, groupByNumber, startFromNumber, configuredSystemsOnly);
        // This unlocked check lets requests skip the synchronized method once the cache is filled;
        // createFeatureVectorMap repeats the check under its lock.
        if (featureVectorCacheReversed.keySet().isEmpty()) {
            createFeatureVectorMap(locale);
        }
        // Use the localized feature name if known, otherwise the raw feature vector
        for (INorcaTotalsSystemDateDTO dto : l) {
            // The lookup key is built as text, the same way the cache keys are. For example,
            // featureVector 4 looks up "4" and gets "Name A", while 7 is not in the cache and
            // falls through to its raw text "7".
            String localizedMessage = featureVectorCacheReversed.get(String.valueOf(dto.getFeatureVector()));
            if (localizedMessage == null) {
                dto.setFeature(String.valueOf(dto.getFeatureVector()));
                continue;
            }
            dto.setFeature(localizedMessage);
        }
        // The service's list is returned with its elements changed in place, not copied.
        return l;
    }

    // Follows the same flow as the system endpoint, but narrows the totals to one device chosen by
    // device number and also applies the configured-devices-only filter.
    @GetMapping(value = "/norca_influx_device_totals_by_time_unit")
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<INorcaTotalsDeviceDateDTO> norcaInfluxDeviceTotalsByTimeUnit(
            @ApiParam(value = "Influx bucket name", defaultValue = "events") @RequestParam(required = false, value = "influx-bucket") String influxBucket,
            @ApiParam("System Name") @RequestParam(required = true, value = "system-name") String systemName,
            @ApiParam("Device Number") @RequestParam(required = true, value = "device-number") String deviceNumber,
            @ApiParam("Barcode Type") @RequestParam(required = true, value = "barcode-type") String barcodeType,
            @ApiParam(value = "Group by Barcode Type", defaultValue = "false") @RequestParam(required = true, value = "group-by-barcode-type", defaultValue = "false") boolean groupByBarcodeType,
            @ApiParam(value = "Group by Feature Vector", defaultValue = "false") @RequestParam(required = true, value = "group-by-feature-vector", defaultValue = "false") boolean groupByFeatureVector,
            @ApiParam(value = "Group by Date", defaultValue = "true") @RequestParam(required = true, value = "group-by-date", defaultValue = "true") boolean groupByDate,
            @ApiParam(value = "s, m, h, w, mo", defaultValue = "h") @RequestParam(required = true, value = "group-by-time-unit", defaultValue = "h") String groupByTimeUnit,
            @ApiParam(value = "-s, m, h, w, mo", defaultValue = "h") @RequestParam(required = true, value = "start-from-time-unit", defaultValue = "h") String startFromTimeUnit,
            @ApiParam(value = "1", defaultValue = "1") @RequestParam(required = true, value = "group-by-number", defaultValue = "1") Integer groupByNumber,
            @ApiParam(value = "1", defaultValue = "1") @RequestParam(required = true, value = "start-from-number", defaultValue = "1") Integer startFromNumber,
            @ApiParam(value = "configuredSystemsOnly", defaultValue = "true") @RequestParam(required = true, value = "configured-systems-only", defaultValue = "true") boolean configuredSystemsOnly,
            @ApiParam(value = "configuredDevicesOnly", defaultValue = "true") @RequestParam(required = true, value = "configured-devices-only", defaultValue = "true") boolean configuredDevicesOnly,
            @ApiParam(value = "locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)


            throws BaseException {
        // Parameters are forwarded in the service's order, with the device number placed between
        // the system name and the barcode type.
        List<INorcaTotalsDeviceDateDTO> l = norcaPassThroughSummaryService.norcaInfluxDeviceTotalsByTimeUnit(influxBucket, systemName, deviceNumber, barcodeType,
                groupByBarcodeType, groupByFeatureVector, groupByDate, groupByTimeUnit, startFromTimeUnit, groupByNumber, startFromNumber, configuredSystemsOnly,
                configuredDevicesOnly);
        // This endpoint shares the cache with the other two, so whichever endpoint is called first
        // builds it with that request's locale.
        if (featureVectorCacheReversed.keySet().isEmpty()) {
            createFeatureVectorMap(locale);
        }
        // Use the localized feature name if known, otherwise the raw feature vector
        for (INorcaTotalsDeviceDateDTO dto : l) {
            // Rows whose feature vector text is not a cache key keep that raw text as their
            // feature, so every row's feature gets set.
            String localizedMessage = featureVectorCacheReversed.get(String.valueOf(dto.getFeatureVector()));
            if (localizedMessage == null) {
                dto.setFeature(String.valueOf(dto.getFeatureVector()));
                continue;
            }
            dto.setFeature(localizedMessage);
        }
        // Returns the service's own list, with features filled in.
        return l;
    }

    // Works like the device-number endpoint, but picks the device by name and delegates to the
    // service's device-name query.
    @GetMapping(value = "/norca_influx_device_totals_by_time_unit_device_name")
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<INorcaTotalsDeviceDateDTO> norcaInfluxDeviceTotalsByTimeUnitDeviceName(
            @ApiParam(value = "Influx bucket name", defaultValue = "events") @RequestParam(required = false, value = "influx-bucket") String influxBucket,
            @ApiParam("System Name") @RequestParam(required = true, value = "system-name") String systemName,
            @ApiParam("Device Name") @RequestParam(required = true, value = "device-name") String deviceName,
            @ApiParam("Barcode Type") @RequestParam(required = true, value = "barcode-type") String barcodeType,
            @ApiParam(value = "Group by Barcode Type", defaultValue = "false") @RequestParam(required = true, value = "group-by-barcode-type", defaultValue = "false") boolean groupByBarcodeType,
            @ApiParam(value = "Group by Feature Vector", defaultValue = "false") @RequestParam(required = true, value = "group-by-feature-vector", defaultValue = "false") boolean groupByFeatureVector,
            @ApiParam(value = "Group by Date", defaultValue = "true") @RequestParam(required = true, value = "group-by-date", defaultValue = "true") boolean groupByDate,
            @ApiParam(value = "s, m, h, w, mo", defaultValue = "h") @RequestParam(required = true, value = "group-by-time-unit", defaultValue = "h") String groupByTimeUnit,
            @ApiParam(value = "-s, m, h, w, mo", defaultValue = "h") @RequestParam(required = true, value = "start-from-time-unit", defaultValue = "h") String startFromTimeUnit,
            @ApiParam(value = "1", defaultValue = "1") @RequestParam(required = true, value = "group-by-number", defaultValue = "1") Integer groupByNumber,
            @ApiParam(value = "1", defaultValue = "1") @RequestParam(required = true, value = "start-from-number", defaultValue = "1") Integer startFromNumber,
            @ApiParam(value = "configuredSystemsOnly", defaultValue = "true") @RequestParam(required = true, value = "configured-systems-only", defaultValue = "true") boolean configuredSystemsOnly,
            @ApiParam(value = "configuredDevicesOnly", defaultValue = "true") @RequestParam(required = true, value = "configured-devices-only", defaultValue = "true") boolean configuredDevicesOnly,
            @ApiParam(value = "locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)


            throws BaseException {
        List<INorcaTotalsDeviceDateDTO> l = norcaPassThroughSummaryService.norcaInfluxDeviceTotalsByTimeUnitDeviceName(influxBucket, systemName, deviceName,
                barcodeType, groupByBarcodeType, groupByFeatureVector, groupByDate, groupByTimeUnit, startFromTimeUnit, groupByNumber, startFromNumber,
                configuredSystemsOnly, configuredDevicesOnly);
        // The cache check and lazy build are the same as in the other endpoints, so the first call
        // here can also be the one that fills the shared cache.
        if (featureVectorCacheReversed.keySet().isEmpty()) {
            createFeatureVectorMap(locale);
        }
        // Use the localized feature name if known, otherwise the raw feature vector
        for (INorcaTotalsDeviceDateDTO dto : l) {
            // Same lookup rule as above: the feature vector's text is the key, and the raw text is
            // the fallback.
            String localizedMessage = featureVectorCacheReversed.get(String.valueOf(dto.getFeatureVector()));
            if (localizedMessage == null) {
                dto.setFeature(String.valueOf(dto.getFeatureVector()));
                continue;
            }
            dto.setFeature(localizedMessage);
        }
        // The mutated service list goes straight back to the client.
        return l;
    }
}
