/*
 * Builds and enriches the activity-table records shown for scanned objects.
 * convertToActivityTableDTO creates a new ActivityTableDTO from an ObjectData scan record, while
 * updateActivityTableDTO fills in an existing one. Both first look up the SystemConfigUIDTO by
 * system name and stop early when it is missing. That config's device map turns device numbers
 * into names and ids, and the facility service's barcode translations supply labels for barcode
 * types. Devices from every barcode are pooled in a set, so each equal device appears once in the
 * details DTO's device list.
 */
package com.galrivio.ilcore.util;

import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.DisplayDeviceDTO;
import com.galrivio.as.models.common.v1.FeatureVectorDTO;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;
import com.galrivio.as.models.common.v1.Poly;
import com.galrivio.as.models.common.v1.UnitDataDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.objects.BarCode;
import com.galrivio.il.commons.objects.CodeValid;
import com.galrivio.il.commons.objects.Norca;
import com.galrivio.il.commons.objects.ObjectData;
import com.galrivio.il.commons.util.CommonUtils;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.convertor.BarcodeDataConverter;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;
import com.galrivio.ilcore.util.convertor.ObjectDetailsConverter;
import com.galrivio.ilcore.util.convertor.UnitConverter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class ObjectDataMapper {

    private static final Logger LOG = LoggerFactory.getLogger(ObjectDataMapper.class);

    private IConvertorUtility convertorUtility;

    private BarcodeDataConverter barcodeDataConverter;

    private IFacilityService facilityService;

    private ISystemConfigurationService systemConfigurationService;

    @Autowired
    private DateParseUtil dateParser;

    /**
     * The object index is zero-padded to eight digits, so index 42 becomes "00000042" after the
     * system name and formatted scan time.
     */
    private static final String IMAGE_NAME_PATTERN =  "%s_%s_%08d";

    /**
     * Used only when the system config's millisecond flag is true; otherwise the seconds-only
     * format applies.
     */
    private static final String IMAGE_NAME_FORMAT_MILLISEC = "yyyyMMdd_HHmmssSSS";

    private static final String IMAGE_NAME_FORMAT_SEC = "yyyyMMdd_HHmmss";

    /**
     * Enriches the DTO in place and returns nothing. It changes nothing when the object, its
     * details or the system name is missing. When the config lookup fails it logs an error and
     * returns, but only after the unit conversion has already run on the details.
     */
    public void updateActivityTableDTO(ActivityTableDTO dacqObj, String locale) {

        Instant start = Instant.now();
        // Reads the name null-safely so the guard below can reject missing details as well as a
        // missing object.
        String systemName = dacqObj != null && dacqObj.getObjectDetailsDTO() != null? dacqObj.getObjectDetailsDTO().getSystemName() :null ;
        if(dacqObj == null || StringUtils.isEmpty(systemName)) {
            return;
        }

        // Runs before the config lookup, so the details are converted even when the lookup then
        // fails and the method returns.
        UnitConverter.objectDetailsConverter(dacqObj.getObjectDetailsDTO());

        Optional<SystemConfigUIDTO> system = systemConfigurationService.getSystemByName(systemName, null);
        if(!system.isPresent()){
            LOG.error("Could not retrieve SystemConfig for system {}", systemName);
            return;
        }

        Map<Integer, DeviceUIDTO> deviceMap = system.get().getDeviceMap();
        dacqObj.getObjectDetailsDTO().setSystemId(system.get().getSystemId());
        dacqObj.getObjectDetailsDTO().setSystemLabel(system.get().getSystemLabel());
        // Date added is derived from the object scan time and replaces any value already present.
        dacqObj.getObjectDetailsDTO().setDateAdded(convertorUtility.createDateDTO(dacqObj.getObjectDetailsDTO().getObjectScanTime(), false, false, locale));

        Map<String, String> barcodeTranslations = facilityService.getBarcodeTranslations("1", locale);

        Set<DisplayDeviceDTO> deviceSet = new HashSet<>();

        // Each barcode is updated in place first, so the devices pooled next already carry names
        // and ids from the system's device map.
        if(!ObjectUtils.isEmpty(dacqObj.getBarcodeDTOS())) {
            for (ObjectBarcodeDTO barcodeData : dacqObj.getBarcodeDTOS()) {
                updatePackageBarcodeDTO(barcodeData, barcodeTranslations, deviceMap);
                if (barcodeData != null && !ObjectUtils.isEmpty(barcodeData.getDevices())) {
                    deviceSet.addAll(barcodeData.getDevices());
                }
            }
        }
        // A name is generated only when none is set, from the image scan time and object index.
        if(StringUtils.isBlank(dacqObj.getObjectDetailsDTO().getFileName())){
            dacqObj.getObjectDetailsDTO().setFileName(getFileNameString(dacqObj.getObjectDetailsDTO().getFileName(),Date.from(dacqObj.getObjectDetailsDTO().getImageScanTime()),
                    dacqObj.getObjectDetailsDTO().getObjectIndex(),system.get()));
        }
        // Replaces the details' device list with the pooled set; its order follows HashSet
        // iteration, not barcode order.
        dacqObj.getObjectDetailsDTO().setDevices(new ArrayList<>(deviceSet));

        // The elapsed time is only computed when info logging is on.
        if(LOG.isInfoEnabled()) {
            Duration duration = Duration.between(start, Instant.now());
            LOG.info("It took {}ms to update the ActivityTableDTO", duration.toMillis());
        }
    }

    /**
     * Returns a non-blank fileName unchanged; otherwise builds system name, scan time and padded
     * index. A null millisecond flag counts as false. The formatter uses the JVM default locale,
     * not a caller locale, and a new SimpleDateFormat per call keeps that non-thread-safe class
     * out of shared state. For system "S1" and index 7 the name ends in "_00000007".
     */
    public String getFileNameString(String fileName, Date scanTime, Integer objectIndex, SystemConfigUIDTO system) {
	if (StringUtils.isNotBlank(fileName)) {
	    return fileName;
	}
	SimpleDateFormat formatter;
	if (system.getFileNameMilliSecondRequired() != null && system.getFileNameMilliSecondRequired()) {
	    formatter = new SimpleDateFormat(IMAGE_NAME_FORMAT_MILLISEC, Locale.getDefault());
	} else {
	    formatter = new SimpleDateFormat(IMAGE_NAME_FORMAT_SEC, Locale.getDefault());
	}
	String date = formatter.format(scanTime);
	return String.format(IMAGE_NAME_PATTERN, system.getSystemName(), date, objectIndex);
    }

    /**
     * Fills in one barcode's type label and device details in place; a null barcode is skipped. A
     * type code with no translation leaves the label null, because Map.get returns null.
     */
    private void updatePackageBarcodeDTO(ObjectBarcodeDTO packageBarcodeDTO, Map<String, String> barcodeTranslations, Map<Integer, DeviceUIDTO> deviceMap) {
        if(packageBarcodeDTO == null) {
            return;
        }
        String label = barcodeTranslations.get(packageBarcodeDTO.getType().getCode());
        packageBarcodeDTO.getType().setLabel(label);

        // Existing devices are enriched only when their number is a key in the device map; unknown
        // numbers keep their current name and id. With no devices, the list is rebuilt from the
        // barcode's read list instead.
        if(!ObjectUtils.isEmpty(packageBarcodeDTO.getDevices())){
            packageBarcodeDTO.getDevices().forEach(deviceDTO -> {
                if(deviceMap.containsKey(deviceDTO.getDeviceNumber())){
                    DeviceUIDTO systemDevice = deviceMap.get(deviceDTO.getDeviceNumber());
                    deviceDTO.setDeviceName(systemDevice.getDeviceName());
                    deviceDTO.setDeviceId(systemDevice.getDeviceId());
                }
            });

        } else {
            packageBarcodeDTO.setDevices(barcodeDataConverter.generateDevicesDTO(packageBarcodeDTO.getReadList(), deviceMap));
        }
    }

    /**
     * Builds a new ActivityTableDTO, or returns null when the object, its device name or the
     * matching system config is missing. Here the system is looked up by the object's device name.
     * Details, unit conversion and UDF data are always set before barcodes are handled.
     */
    public <E extends ObjectData> ActivityTableDTO convertToActivityTableDTO(E dacqObj, String locale) {

	Instant start = Instant.now();
        String systemName = dacqObj == null ? null : dacqObj.getDeviceName();
        if(dacqObj == null || StringUtils.isEmpty(systemName)) {
            return null;
        }

        Optional<SystemConfigUIDTO> system = systemConfigurationService.getSystemByName(systemName, null);
        if(!system.isPresent()){
            LOG.error("Could not retrieve SystemConfig for system {}", systemName);
            return null;
        }

        ActivityTableDTO activityTableObj = new ActivityTableDTO();
        ObjectDetailsDTO detailsDTO = generateObjectDetailsDTO(system.get(), dacqObj, locale);

        UnitConverter.objectDetailsConverter(detailsDTO);
        activityTableObj.setObjectDetailsDTO(detailsDTO);
        activityTableObj.setUdfDataDTOS(generatePackageUdfDataDTO(dacqObj.getUdfFields()));

        BarCode packageBarCodes = dacqObj.getBarCodes();
        // A missing BarCode holder, a null list and an empty list all take the same path.
        List<CodeValid> validCodes = packageBarCodes != null ? packageBarCodes.getCodevalid() : Collections.emptyList();
        if(validCodes == null || validCodes.isEmpty()){
            // Returns early with an empty barcode list and without setting the details' device
            // list.
            activityTableObj.setBarcodeDTOS(Collections.emptyList());
            if(LOG.isDebugEnabled()) LOG.debug("No barcodes read for package - system: {}, scan time: {}", dacqObj.getDeviceName(), dacqObj.getObjectScanTime().toInstant());

            if(LOG.isInfoEnabled()) {
		Duration duration = Duration.between(start, Instant.now());
                LOG.info("It took {}ms to convert the Object Data", duration.toMillis());
            }
            
            return activityTableObj;
        }

        List<ObjectBarcodeDTO> packageBarcodeDTOS = new ArrayList<>(validCodes.size());
        // Translations are fetched only once barcodes exist and are then shared by every barcode
        // in the loop.
        Map<String, String> barcodeTranslations = facilityService.getBarcodeTranslations("1", locale);

        Set<DisplayDeviceDTO> deviceSet = new HashSet<>();
        // The barcode index is 1-based and advances even when a code yields no DTO, so indexes
        // keep their position in validCodes. Codes [a, null, b] give a index 1 and b index 3.
        int index = 1;
        for(CodeValid code : validCodes) {
            ObjectBarcodeDTO barcodeData = generatePackageBarcodeDTO(code, barcodeTranslations, system.get().getDeviceMap());
            if(barcodeData != null){
                barcodeData.setBarcodeIndex(index);
                packageBarcodeDTOS.add(barcodeData);
                deviceSet.addAll(barcodeData.getDevices());
            }
            index++;
        }
        // Devices are pooled in a set across all barcodes, so a device read by several barcodes
        // appears once.
        detailsDTO.setDevices(new ArrayList<>(deviceSet));

        activityTableObj.setBarcodeDTOS(packageBarcodeDTOS);

        if(LOG.isInfoEnabled()) {
	    Duration duration = Duration.between(start, Instant.now());
            LOG.info("It took {}ms to convert the Object Data", duration.toMillis());
        }
        
	return activityTableObj;
    }

    /**
     * Runs updateActivityTableDTO for search results and catches any exception, logging it so one
     * bad record does not stop the caller. The inner method logs its own timing as well, so a
     * successful call produces two timing lines.
     */
    public void updateActivityTableDTOFromSearch(ActivityTableDTO object, String locale) {
        Instant start = Instant.now();
        try {
            updateActivityTableDTO(object, locale);

            if (LOG.isInfoEnabled()) {
                Duration duration = Duration.between(start, Instant.now());
                LOG.info("It took {}ms to convert the Object Data for search", duration.toMillis());
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Decodes a read-list string into a set through CommonUtils and joins it with ", ".
     */
    public static String decodeReadList(String readlist){
	return convertSetToString(CommonUtils.decodeReadList(readlist));
    }

    /**
     * Returns "" for a null or empty set; elements are joined in the set's iteration order with no
     * separator before the first.
     */
    private static String convertSetToString(Set<String> objectConditions) {
        StringBuilder result = new StringBuilder();
        if (objectConditions != null && !objectConditions.isEmpty()) {
            objectConditions.forEach(condition -> {
                if (result.length() > 0) {
                    result.append(", ");
                }
		result.append(condition);
            });
            return result.toString();
        } else
            return "";
    }

    /**
     * Copies the scan record into a new details DTO, pairing each measurement with its unit in a
     * UnitDataDTO. Length, width and height come from the dimensions map and share one unit. When
     * the map is absent, the value is null but the unit is still set.
     */
    private ObjectDetailsDTO generateObjectDetailsDTO(SystemConfigUIDTO system, ObjectData dacqObj, String locale) {

        if (dacqObj == null) {
            return null;
        }
        ObjectDetailsDTO packageDetailsDTO = new ObjectDetailsDTO();
	packageDetailsDTO.setId(dacqObj.getId());
	packageDetailsDTO.setSystemId(system.getSystemId());
        packageDetailsDTO.setSystemLabel(system.getSystemLabel());
	packageDetailsDTO.setSystemName(system.getSystemName());
	packageDetailsDTO.setFileName(dacqObj.getFileName());
	packageDetailsDTO.setDateAdded(convertorUtility.createDateDTO(dacqObj.getObjectScanTime().toInstant(), false, false, locale));
	packageDetailsDTO.setBeltSpeed(new UnitDataDTO(dacqObj.getObjectSpeed(), dacqObj.getObjectSpeedUnit()));
	packageDetailsDTO.setLength(new UnitDataDTO(dacqObj.getObjectDimensions() != null ? dacqObj.getObjectDimensions().get("OBJECT_LENGTH") : null, dacqObj.getObjectDimensionsUnit()));
	packageDetailsDTO.setWidth(new UnitDataDTO(dacqObj.getObjectDimensions() != null ? dacqObj.getObjectDimensions().get("OBJECT_WIDTH") : null, dacqObj.getObjectDimensionsUnit()));
	packageDetailsDTO.setHeight(new UnitDataDTO(dacqObj.getObjectDimensions() != null ? dacqObj.getObjectDimensions().get("OBJECT_HEIGHT") : null, dacqObj.getObjectDimensionsUnit()));
	packageDetailsDTO.setAngle(new UnitDataDTO(dacqObj.getAngle(), dacqObj.getAngleUnit()));
	packageDetailsDTO.setGap(new UnitDataDTO(dacqObj.getObjectGapValue(), dacqObj.getObjectGapUnit()));
	packageDetailsDTO.setWeight(new UnitDataDTO(dacqObj.getObjectWeightValue(), dacqObj.getObjectWeightUnit()));
	packageDetailsDTO.setPoly(new Poly(dacqObj.getPolyUnit(), dacqObj.getPositions()));
        packageDetailsDTO.setBoxFactor(ObjectDetailsConverter.getBoxFactorFromObjectData(dacqObj));

        // Conditions are copied into an array sized to the set.
        Set<String> objectConditions = dacqObj.getObjectConditions();
        packageDetailsDTO.setConditions(objectConditions.toArray(new String[objectConditions.size()]));
        packageDetailsDTO.setHostMessage(dacqObj.getObjectHostMessage());
        packageDetailsDTO.setVcc(dacqObj.getVcc());
        packageDetailsDTO.setSeqnb(dacqObj.getSeqnb());
        packageDetailsDTO.setObjectId(dacqObj.getObjectId());
        packageDetailsDTO.setObjectIndex(dacqObj.getObjectIndex());
        packageDetailsDTO.setIncrement(dacqObj.getIncrement());
        packageDetailsDTO.setDeviceList(dacqObj.getDeviceList());
	packageDetailsDTO.setObjectScanTime(dacqObj.getObjectScanTime().toInstant());
	// Both the MSC scan time and the image scan time fall back to the object scan time, so all
	// three are set before formatting.
	if(dacqObj.getMscScanTime() != null) {
	    packageDetailsDTO.setMscScanTime(dacqObj.getMscScanTime().toInstant());
	} else {
	    packageDetailsDTO.setMscScanTime(dacqObj.getObjectScanTime().toInstant());
	}
	if(dacqObj.getImageScanTime() != null) {
	    packageDetailsDTO.setImageScanTime(dacqObj.getImageScanTime().toInstant());
	} else {
	    packageDetailsDTO.setImageScanTime(dacqObj.getObjectScanTime().toInstant());
	}
	// Must run after the three scan times are set, because it reads them back from the DTO.
	formatTimeInPackageDetail(packageDetailsDTO, locale);
	packageDetailsDTO.setObjectSecondaryId(dacqObj.getObjectSecondaryId());
        return packageDetailsDTO;
    }

    /**
     * Wraps each of the three scan instants in a DateDTO and labels it through dateParser with the
     * caller's locale.
     */
    private void formatTimeInPackageDetail(ObjectDetailsDTO packageDetailsDTO, String locale){
	DateDTO imageScanTimeObj = new DateDTO(packageDetailsDTO.getImageScanTime(), null);
	imageScanTimeObj.setLabel(dateParser.parseDate(packageDetailsDTO.getImageScanTime(), false, true, locale));
	packageDetailsDTO.setImageScanTimeObj(imageScanTimeObj);

	DateDTO objectScanTimeObj = new DateDTO(packageDetailsDTO.getObjectScanTime(), null);
	objectScanTimeObj.setLabel(dateParser.parseDate(packageDetailsDTO.getObjectScanTime(), false, true, locale));
	packageDetailsDTO.setObjectScanTimeObj(objectScanTimeObj);

	DateDTO mscScanTimeObj = new DateDTO(packageDetailsDTO.getMscScanTime(), null);
	mscScanTimeObj.setLabel(dateParser.parseDate(packageDetailsDTO.getMscScanTime(), false, true, locale));
	packageDetailsDTO.setMscScanTimeObj(mscScanTimeObj);
    }

    /**
     * Turns each UDF map entry into a DTO of id and value. A null map gives an empty list, and the
     * order follows the map's key iteration.
     */
    private List<ObjectUdfDataDTO> generatePackageUdfDataDTO(Map<String, String> udfData){
        if(udfData == null) {
            return Collections.emptyList();
        }
        List<ObjectUdfDataDTO> packageUdfDataDTOS = new ArrayList<>(udfData.size());
        Set<String> udfKeys = udfData.keySet();
        udfKeys.forEach(key -> {
            ObjectUdfDataDTO packageUdfDataDTO = new ObjectUdfDataDTO();
            packageUdfDataDTO.setUdfId(key);
            packageUdfDataDTO.setValue(udfData.get(key));
            packageUdfDataDTOS.add(packageUdfDataDTO);
        });
        return packageUdfDataDTOS;
    }

    /**
     * Returns null for a null code; convertToActivityTableDTO then skips it.
     */
    private ObjectBarcodeDTO generatePackageBarcodeDTO(CodeValid code, Map<String, String> barcodeTranslations, Map<Integer, DeviceUIDTO> deviceMap) {

        if(code == null) {
            return null;
        }
        ObjectBarcodeDTO packageBarcodeDTO = new ObjectBarcodeDTO();
        packageBarcodeDTO.setValue(code.getBc());
        packageBarcodeDTO.setType(barcodeDataConverter.generateBarcodeType(code.getId(), barcodeTranslations));
        packageBarcodeDTO.setPosition(code.getBarcodePos());
        Norca barcodeNorca = code.getNorca();
        Float resultQuality = barcodeNorca != null ? barcodeNorca.getResultQuality() : null;
        // Quality and feature vector are set only when Norca is present and its result quality is
        // non-null, so a Norca without quality contributes nothing.
        if(resultQuality != null) {
            packageBarcodeDTO.setQuality(resultQuality.toString());
            List<FeatureVectorDTO> featureVector = barcodeNorca.getFeatureVector();
            packageBarcodeDTO.setFeatureVector(featureVector);
        }
        packageBarcodeDTO.setConditions(CommonUtils.splitConditionsbyComma(code.getCondition()));
        List<DisplayDeviceDTO> devices = barcodeDataConverter.generateDevicesDTO(code.getDevices(), code.getReadlist(), deviceMap);
        packageBarcodeDTO.setDevices(devices);

	String bestDevice = code.getBestDevice();
        // The literal string "null" is treated like a missing value. Any other value is parsed
        // with Integer.valueOf.
        if(bestDevice != null && !"null".equals(bestDevice)) {
            packageBarcodeDTO.setBestDevice(Integer.valueOf(bestDevice));
        }

        String cs = code.getCs();
        // Code security also skips empty strings, which the best-device check above does not.
        if(!StringUtils.isEmpty(cs) && !"null".equals(cs)) {
            packageBarcodeDTO.setCodeSecurity(Integer.valueOf(cs));
        }

        packageBarcodeDTO.setReadList(code.getReadlist());
	return packageBarcodeDTO;
    }

    /**
     * Dependencies are injected through setters, except dateParser, which is injected on its
     * field.
     */
    @Autowired
    public void setConvertorUtility(IConvertorUtility convertorUtility) {
        this.convertorUtility = convertorUtility;
    }

    @Autowired
    public void setBarcodeDataConverter(BarcodeDataConverter barcodeDataConverter) {
        this.barcodeDataConverter = barcodeDataConverter;
    }

    @Autowired
    public void setFacilityConfigService(IFacilityService facilityService) {
        this.facilityService = facilityService;
    }

    @Autowired
    public void setSystemConfigurationService(ISystemConfigurationService systemConfigurationService) {
        this.systemConfigurationService = systemConfigurationService;
    }
}
