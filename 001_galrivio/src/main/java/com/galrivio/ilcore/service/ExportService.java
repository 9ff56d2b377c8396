/*
 * Builds data exports for inspected objects: CSV files made by parser beans chosen by option name,
 * plus media files fetched from the media service, and lists which export formats the licence and
 * a system's device types allow. The single-object path writes everything into a new temp folder
 * and zips it. The batch path feeds each result row to parsers that createExportFiles opened,
 * collects image file names per system, and makes one media-service call; closeExportFiles then
 * closes the writers. Each media option is gated by a licence feature check, and the barcodeCount
 * preference is validated before any CSV output.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.exception.FeatureDisabledException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.mediaserver.util.MediaFileType;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.ObjectExportPreferenceDTO;
import com.galrivio.il.commons.cache.CacheKey;
import com.galrivio.il.commons.cache.KeyType;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.exception.SearchExecuteEmptyResultException;
import com.galrivio.il.commons.model.global.ObjectExportDTO;
import com.galrivio.il.commons.model.global.ObjectExportSettingDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.il.commons.objects.dto.ObjectDataExportDTO;
import com.galrivio.il.commons.util.CommonConstants;
import com.galrivio.ilcore.service.config.IFacilityConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.service.dacq.IObjectService;
import com.galrivio.ilcore.service.media.IMediaService;
import com.galrivio.ilcore.service.search.ISearchExportService;
import com.galrivio.ilcore.util.ObjectDataUtil;
import com.galrivio.ilcore.util.csv.BaseCSVParser;
import com.galrivio.ilcore.util.csv.ICSVParser;
import com.galrivio.ilcore.util.csv.ObjectDataCSVParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * Implements both export interfaces and keeps no per-export state in fields, so the folder,
 * parsers and file-name map of each export are created or passed in per call.
 */
@Service
public class ExportService implements IExportService, ISearchExportService {

    /**
     * The logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ExportService.class);

    /**
     * The {@link IMediaService} instance.
     */
    @Autowired
    @Lazy
    private IMediaService mediaService;

    /**
     * The {@link IObjectService} instance.
     */
    @Autowired
    private IObjectService service;

    /**
     * The {@link IArchiveService} instance.
     */
    @Autowired
    private IArchiveService zipService;

    /**
     * The {@link BeanFactory} instance.
     */
    @Autowired
    private BeanFactory beanFactory;

    /**
     * The {@link ISystemConfigurationCache} instance.
     */
    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    /**
     * The {@link ISystemConfigurationService} instance.
     */
    @Autowired
    private ISystemConfigurationService systemConfigurationService;
    
    /**
     * Intance for {@link ILocalizedMessagesService}
     */
    @Autowired
    private ILocalizedMessagesService localizationService;


    /**
     * The {@link IFacilityConfigurationCache} instance.
     */
    @Autowired
    private IFacilityConfigurationCache facilityCache;

    /**
     * The {@link ObjectDataUtil} instance
     */
    @Autowired
    private ObjectDataUtil objectDataUtil;

    /**
     * The {@link ILicenseService} instance.
     */
    @Autowired
    private ILicenseService licenseService;

    /**
     * Exports one object: media options become media file types, and every other option is treated
     * as a CSV parser bean name and written right away. For example, options ["csv","thumbnail"]
     * write the CSV first, then ask the media service for IMG_SM, then zip the folder.
     */
    public File getObjectDetailsArchive(final String systemId, final String objectId, final ZonedDateTime scanTime,
            final ObjectExportDTO exportDTO, final String locale) throws IOException, BaseException {
        final List<String> options = exportDTO.getOptions();
        if (options == null || options.isEmpty()) {
            throw new ExportException("Export options can not be null or empty");
        }

        // A fresh temp directory per call, so files from different exports never mix in one
        // archive.
        final File exportFolder = Files.createTempDirectory("export-folder").toFile();
        final List<MediaFileType> fileTypes = new ArrayList<>();
        // The first argument "1" is the same constant used in the media call and the cache key
        // below.
        final ActivityTableDTO details = service.getObjectById("1", systemId,
                scanTime, objectId, locale);
        if (details == null) {
            throw new ExportException("Unable to retrieve details for object " + objectId);
        }
        // Options are handled in list order, so a licence failure on a later option throws after
        // earlier CSV files were already written to the temp folder.
        for (final String option : options) {
            switch (option) {
                case "thumbnail":
                    if (licenseService.hasFeature("DATA_EXPORT/THUMBNAIL")) {
                        fileTypes.add(MediaFileType.IMG_SM);
                    } else {
                        throw new FeatureDisabledException("Thumbnail image export is not enabled");
                    }
                    break;
                case "fullsize":
                    if (licenseService.hasFeature("DATA_EXPORT/FULLSIZE")) {
                        fileTypes.add(MediaFileType.IMG_LG);
                    } else {
                        throw new FeatureDisabledException("Fullsize image export is not enabled");
                    }
                    break;
                case "ply":
                    if (licenseService.hasFeature("DATA_EXPORT/PLY")) {
                        fileTypes.add(MediaFileType.PLY);
                    } else {
                        throw new FeatureDisabledException("PLY image export is not enabled");
                    }
                    break;
                case "image_metadata":
                    if (licenseService.hasFeature("DATA_EXPORT/IMAGE_METADATA")) {
                        fileTypes.add(MediaFileType.XML);
                    } else {
                        throw new FeatureDisabledException("Image meta data export is not enabled");
                    }
                    break;
                // Any unrecognised option reaches here and must name an ICSVParser bean, or
                // generateDataFile throws ExportException.
                default:
                    generateDataFile(option, details, exportFolder, locale, systemId,
                            exportDTO.getObjectPreferenceObj());
            }
        }
        // Media export needs a file name or a non-empty device image map; with neither there is
        // nothing to fetch, so the export fails early.
        if (!fileTypes.isEmpty()) {
            if (details.getObjectDetailsDTO() == null || (StringUtils.isEmpty(details.getObjectDetailsDTO().getFileName())
                    && ObjectUtils.isEmpty(details.getObjectDetailsDTO().getDeviceImages()))) {
                throw new ExportException("No image file name is associated with the object " + objectId);
            }

            try {
                mediaService.createMediaObject("1", systemId, fileTypes,
                        exportFolder, details.getObjectDetailsDTO().getFileName(),
                        details.getObjectDetailsDTO().getImageScanTime(),
                        details.getObjectDetailsDTO().getDeviceImages());
            }
            catch (Exception e) {
                LOGGER.error("Error while Media Server data export ", e);
            }
        }

        final File exportFile = File.createTempFile("export", ".zip");
        // If nothing was written (for example, only "thumbnail" was asked for and the media call
        // failed), the export ends with an empty-result exception instead of an empty zip.
        if (exportFolder.list() != null && exportFolder.list().length > 0) {
            return zipService.compress(exportFolder, exportFile);
        }
        throw new SearchExecuteEmptyResultException("Empty result: no files in archive.");
    }

    /**
     * Writes one CSV file for a single option; the barcode count is checked on each call, so a bad
     * value fails before the parser runs.
     */
    private void generateDataFile(final String option, final ActivityTableDTO details, final File exportFolder,
            final String locale, final String systemId, final ObjectExportPreferenceDTO objectPreferenceDTO)
            throws BaseException, IOException {

        final Map<String, String> objectPreferences = objectPreferenceDTO != null
                ? objectPreferenceDTO.getObjectPreferences()
                : null;
        validateBarcodeCount(objectPreferences, locale);
        try {
            // getBean(name, type) throws a BeansException subtype both when no bean has that name
            // and when the bean is not an ICSVParser; both become ExportException.
            final ICSVParser parser = beanFactory.getBean(option, ICSVParser.class);
            parser.generateCsvFile(details, exportFolder, locale, systemId, objectPreferences);
        }
        catch (final BeansException e) {
            throw new ExportException("Can't found CSV parser strategy for option: " + option, e);
        }
    }

    /**
     * Batch export of many rows into the given folder, with the parsers used exactly as passed;
     * createExportFiles is the method here that opens and fills such a list.
     */
    @Override
    public void getObjectDetailsArchive(final ExportCrossModuleDTO dacqResult, final ObjectExportDTO exportDTO,
            final String locale, Path exportFolder, List<ICSVParser> parsers, String requestedUnitSystemType)
            throws IOException, BaseException {
    	
        final List<String> options = exportDTO.getOptions();
        if (options == null || options.isEmpty()) {
            throw new ExportException("Export options can not be null or empty");
        }
        // Empty or null results are rejected before any licence check or parser work.
        if (ObjectUtils.isEmpty(dacqResult.getResults())) {
            throw new ExportException("Results can not be null or empty");
        }       
        LOGGER.info("Exporting the data for {} objects", dacqResult.getResults().size());
        // Licence checks for media options run here, before any row is written, so a disabled
        // feature stops the export with no CSV rows added.
        final List<MediaFileType> fileTypes = getFileTypes(options);
        final Map<CacheKey, Map<String, Map<String, String>>> systemFileNames = new HashMap<>();
        final Map<String, String> objectPreferences = exportDTO.getObjectPreferenceObj() != null
                ? exportDTO.getObjectPreferenceObj().getObjectPreferences()
                : null;
        // Validated once for the whole batch, since the same preferences apply to every row.
        validateBarcodeCount(objectPreferences, locale);
        processDacqResult(dacqResult, options, systemFileNames, locale, parsers, requestedUnitSystemType,
                objectPreferences);
        // Empty when no media option was asked for or no row resolved to a configured system, and
        // then the media service is not called.
        if (!systemFileNames.isEmpty()) {
            try {                
                mediaService.createMediaObject(fileTypes, systemFileNames, exportFolder, false);
            }
            catch (BaseException e) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Failed to generate archive from the media server. Error: {}", e.getMessage());
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Failed to generate archive from the media server. Error: {}", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Maps each licensed media option to its MediaFileType and throws FeatureDisabledException for
     * the first unlicensed one; options that are not media names are ignored.
     */
    private List<MediaFileType> getFileTypes(final List<String> options) throws FeatureDisabledException {
        final List<MediaFileType> fileTypes = new ArrayList<>();
        // Iterates over a copy, so the removes only affect that copy and the caller's options list
        // keeps its media entries.
        for (final Iterator<String> iter = new ArrayList<>(options).iterator(); iter.hasNext();) {
            final String option = iter.next();
            switch (option) {
                case "thumbnail":
                    if (licenseService.hasFeature("DATA_EXPORT/THUMBNAIL")) {
                        fileTypes.add(MediaFileType.IMG_SM);
                        iter.remove();
                    } else {
                        throw new FeatureDisabledException("Thumbnail image export is not enabled");
                    }
                    break;
                case "fullsize":
                    if (licenseService.hasFeature("DATA_EXPORT/FULLSIZE")) {
                        fileTypes.add(MediaFileType.IMG_LG);
                        iter.remove();
                    } else {
                        throw new FeatureDisabledException("Fullsize image export is not enabled");
                    }
                    break;
                case "ply":
                    if (licenseService.hasFeature("DATA_EXPORT/PLY")) {
                        fileTypes.add(MediaFileType.PLY);
                        iter.remove();
                    } else {
                        throw new FeatureDisabledException("PLY image export is not enabled");
                    }
                    break;
                case "image_metadata":
                    if (licenseService.hasFeature("DATA_EXPORT/IMAGE_METADATA")) {
                        fileTypes.add(MediaFileType.XML);
                        iter.remove();
                    } else {
                        throw new FeatureDisabledException("Image meta data export is not enabled");
                    }
                    break;
            }
        }
        return fileTypes;
    }

    /**
     * Feeds every row to every parser in row order, with rowNo as the row index, and collects
     * image names only when some media type was asked for.
     */
    private void processDacqResult(final ExportCrossModuleDTO dacqResult, final List<String> options,
            final Map<CacheKey, Map<String, Map<String, String>>> systemFileNames, final String locale,
            final List<ICSVParser> parsers, String unitSystemType, Map<String, String> objectPreferences)
            throws FeatureDisabledException {
        // Recomputed from the same options, which repeats the licence checks done by the caller.
        final List<MediaFileType> fileTypes = getFileTypes(options);

        int rowCount = dacqResult.getResults().size();
        int parserCount = parsers.size();
        for (int rowNo = 0; rowNo < rowCount; rowNo++) {
            final ObjectDataExportDTO result = dacqResult.getResults().get(rowNo);

            for (int parserNo = 0; parserNo < parserCount; parserNo++) {
                parsers.get(parserNo).addCsvValues(result, locale, unitSystemType, options, objectPreferences, rowNo);
            }

            if (!fileTypes.isEmpty()) {
                getImageNames(result, systemFileNames);
            }
        }

        // Only ObjectDataCSVParser instances get writeAllRows here; with a parallel stream, these
        // writes may run on different threads at once.
        parsers.parallelStream().forEach(parser -> {
            if (parser instanceof ObjectDataCSVParser) {
                BaseCSVParser baseParser = (BaseCSVParser) parser;
                baseParser.writeAllRows();
            }
        });
    }

    /**
     * Each option must name an ICSVParser bean; the parser is opened, sized for batchSize, and
     * given its title data before it joins the list.
     */
    @Override
    public void createExportFiles(List<ICSVParser> parsers, List<String> options, Path exportFolder, String locale,
            final String systemGroup, final List<String> systems, final String startTime, final String endTime,
            final Map<String, String> objectPreferences, int batchSize) throws ExportException {
        for (String option : options) {
            try {
                final ICSVParser parser = beanFactory.getBean(option, ICSVParser.class);
                parser.openFileWriter(exportFolder);
                parser.initialzeBatch(batchSize);
                parser.addTitleData(systemGroup, systems, startTime, endTime, locale, objectPreferences);
                // Added only after all setup succeeded, but parsers added in earlier iterations
                // stay in the list when a later option throws, so closeExportFiles can still close
                // them.
                parsers.add(parser);
            }
            catch (final BeansException e) {
                throw new ExportException("Can't found CSV parser strategy for option: " + option, e);
            }
            catch (final IOException e) {
                throw new ExportException("Can't open file for CSV parser strategy: " + option, e);
            }
        }

    }

    @Override
    public void closeExportFiles(List<ICSVParser> parsers) {
        if (!parsers.isEmpty()) {
            // Closes every writer in the list; it is the counterpart of the opens done in
            // createExportFiles.
            for (ICSVParser parser : parsers) {
                parser.closeFileWriter();
            }
        }
    }

    /**
     * Groups the row's image file name under its system's cache key, mapping file name to the
     * row's device images for the media service.
     */
    private void getImageNames(final ObjectDataExportDTO result,
            final Map<CacheKey, Map<String, Map<String, String>>> systemFileNames) {

        // Rows without a device name are skipped with a log entry, because the system lookup needs
        // that name.
        if (StringUtils.isEmpty(result.getDeviceName())) {
            LOGGER.error("System name is missing in the result");
            return;
        }

        final Optional<SystemConfigUIDTO> system = systemConfigurationService
                .getSystemByName(result.getDeviceName(), null);
        if (system.isPresent()) {
            String fileName = result.getFileName();
            // With no stored file name, one is built from the scan time, preferring the image scan
            // time over the MSC scan time, along with the object index and system config.
            if (StringUtils.isEmpty(fileName)) {
                Date scanTime = result.getImageScanTime() != null
                        ? result.getImageScanTime()
                        : result.getMscScanTime();
                fileName = objectDataUtil.getFileNameString(result.getFileName(), scanTime, result.getObjectIndex(),
                        system.get());
            }

            final String systemId = system.get().getSystemId();
            if (!StringUtils.isEmpty(systemId)) {
                // The key uses the same "1" constant and KeyType.SYSTEM, so all rows of one system
                // share a single inner map.
                final CacheKey key = new CacheKey("1", systemId, KeyType.SYSTEM);
                if (!systemFileNames.containsKey(key)) {
                    systemFileNames.put(key, new HashMap<>());
                }
                final Map<String, Map<String, String>> fileNames = systemFileNames.get(key);
                LOGGER.error("Adding File Name: {}", fileName);
                // A repeated file name replaces the earlier entry's device images, so each file
                // name is requested once per system.
                fileNames.put(fileName, result.getDeviceImages());
            } else {
                LOGGER.error("System ID '{}' is not valid.", systemId);
            }
        } else {
            LOGGER.error("System '{}' is not configured.", result.getDeviceName());
        }
    }

    /**
     * Lists the export formats for one system: csv if licensed, trace only when both BARCODE and
     * DATA_EXPORT/TRACE are licensed, then device-based media formats. A code with no localized
     * label gets a "!!!export-settings:code!!!" placeholder.
     */
    public List<ObjectExportSettingDTO> getExportObjectSettings(final String facilityId, final String systemId,
            final String locale) throws BaseException {
        List<ObjectExportSettingDTO> result = new ArrayList<>();
        
        Map<String, String> messagesMap = localizationService.getLocalizedLabelsMap("export-settings", locale);
        
        if (licenseService.hasFeature("DATA_EXPORT/CSV")) {
            if(messagesMap.containsKey("csv")) {
                result.add(new ObjectExportSettingDTO("csv",messagesMap.get("csv")));
            } else {
                result.add(new ObjectExportSettingDTO("csv","!!!export-settings:csv!!!"));
            }
                
        }
        
        if (licenseService.hasFeature("BARCODE") && licenseService.hasFeature("DATA_EXPORT/TRACE")) {
            if(messagesMap.containsKey("trace")) {
                result.add(new ObjectExportSettingDTO("trace", messagesMap.get("trace")));
            } else {
                result.add(new ObjectExportSettingDTO("trace","!!!export-settings:trace!!!"));
            }
        }

        // Device types are only looked up when at least one media feature is licensed;
        // processDevice still checks each feature on its own.
        if (licenseService.hasFeature("DATA_EXPORT/IMAGE_METADATA")
                || licenseService.hasFeature("DATA_EXPORT/THUMBNAIL")
                || licenseService.hasFeature("DATA_EXPORT/FULLSIZE")
                || licenseService.hasFeature("DATA_EXPORT/PLY")) {
            processSystemDevices(facilityId, systemId,messagesMap,result);
        }

        return result;
    }
    
    /**
     * Calls the internal process system devices to generate result for
     * fullsize,image_metadata, etc.
     * 
     * @param facilityId the string facility Id
     * @param systemId the String system Id
     * @param messagesMap the localized labels by code
     * @param result List<ObjectExportSettingDTO>
     * @throws BaseException exception
     * 
     */
    private void processSystemDevices(final String facilityId, final String systemId,Map<String, String> messagesMap, List<ObjectExportSettingDTO> result) throws BaseException {
        // An unknown system adds no media formats but keeps csv and trace already in the result.
        final ISystemConfig systemConfig = systemConfigCache.getSystemById(facilityId, systemId);
        if (systemConfig == null) {
            return;
        }

        Map<String, String> tempSettingsMap = processSystemDevices(systemConfig);
        // The placeholder from processDevice is replaced by the localized label when there is a
        // non-empty one; HashMap iteration makes the order of these entries unspecified.
        tempSettingsMap.forEach((code, defaultLabel) -> {
            ObjectExportSettingDTO setting;
            if (StringUtils.isEmpty(messagesMap.get(code))) {
                setting = new ObjectExportSettingDTO(code, defaultLabel);
            } else {
                setting = new ObjectExportSettingDTO(code,messagesMap.get(code));
            }
            
            result.add(setting);
        });
    }

    /**
     * The internal method to process the device type to return a Map of the
     * generated assets.
     * 
     * @param systemConfig the system config
     * @return Map<String, String>
     * @throws BaseException exception
     */
    private Map<String, String> processSystemDevices(final ISystemConfig systemConfig) throws BaseException {
        // A system without devices offers no media formats.
        if (ObjectUtils.isEmpty(systemConfig.getDevices())) {
            return Collections.emptyMap();
        }
        final IFacilityConfig facility = facilityCache.getFacilityConfiguration(systemConfig.getFacilityId());
        final Map<String, String> tempSettingsMap = new HashMap<>();
        // All devices write into one map, so a code offered by several devices appears once.
        systemConfig.getDevices().values()
                .forEach(device -> processDevice(device, facility.getDeviceTypeMap(), tempSettingsMap));
        return tempSettingsMap;
    }

    /**
     * The internal method to process the device.
     * 
     * @param device the device config.
     * @param deviceTypes Map which holds map of which holds String device
     *            Types IDeviceType
     * @param tempSettingsMap Map(String, String)
     */
    private void processDevice(final IDeviceConfig device, final Map<String, IDeviceType> deviceTypes,
            final Map<String, String> tempSettingsMap) {
        final String deviceTypeName = device.getDeviceType();
        // Devices whose type is not in the facility's type map add nothing.
        if (!deviceTypes.containsKey(deviceTypeName)) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Unknown device tpye name {} from device {}", deviceTypeName, device);
            }
            return;
        }

        final IDeviceType deviceType = deviceTypes.get(deviceTypeName);
        if (deviceType.getGeneratesOverlay() && licenseService.hasFeature("DATA_EXPORT/IMAGE_METADATA")) {
            tempSettingsMap.put("image_metadata","!!!export-settings:image_metadata!!!");
        }

        // Matrix-image devices offer fullsize only. When FULLSIZE is not licensed the else-if is
        // tried: matrix=true, captures=true, no FULLSIZE, THUMBNAIL licensed adds thumbnail.
        if (deviceType.getMatrixImages() && licenseService.hasFeature("DATA_EXPORT/FULLSIZE")) {
            tempSettingsMap.put("fullsize","!!!export-settings:fullsize!!!");
        } else if (deviceType.getCapturesImages()) {
            if (licenseService.hasFeature("DATA_EXPORT/FULLSIZE")) {
                tempSettingsMap.put("fullsize", "!!!export-settings:fullsize!!!");
            }
            if (licenseService.hasFeature("DATA_EXPORT/THUMBNAIL")) {
                tempSettingsMap.put("thumbnail","!!!export-settings:thumbnail!!!");
            }
            if (licenseService.hasFeature("DATA_EXPORT/PLY")) {
                tempSettingsMap.put("ply", "!!!export-settings:ply!!!");
            }
        } 
    }
    
   /**
    * Validates the barcode count
    * 
    * @param objectPreferences objectPreferences
    * @param locale locale
    * 
    * @throws BaseException BaseException
    */
   public void validateBarcodeCount(Map<String, String> objectPreferences, String locale) throws BaseException {
       // Only checked when the barcodeCount key is present, so a missing or empty map passes.
       if (objectPreferences != null && !objectPreferences.isEmpty()
               && objectPreferences.containsKey("barcodeCount")) {
           try {
               // A null or non-numeric value throws NumberFormatException, which gets the same
               // localized range message; for example "abc" fails just like a value below
               // MIN_BARCODE_COUNT.
               final int barcodeCount = Integer.parseInt(objectPreferences.get("barcodeCount"));
               // Both bounds are inclusive, and the thrown ExportException is not a
               // NumberFormatException, so it passes through the catch unchanged.
               if (barcodeCount < CommonConstants.MIN_BARCODE_COUNT || barcodeCount > CommonConstants.MAX_BARCODE_COUNT) {
                   throw new ExportException(localizationService.getLocalizedMessage("INVALID_BARCODE_COUNT",
                           "export-settings", locale,
                           new Object[] {CommonConstants.MIN_BARCODE_COUNT, CommonConstants.MAX_BARCODE_COUNT}));
               }
           } catch (final NumberFormatException ex) {
               throw new ExportException(localizationService.getLocalizedMessage("INVALID_BARCODE_COUNT",
                       "export-settings", locale,
                       new Object[] {CommonConstants.MIN_BARCODE_COUNT, CommonConstants.MAX_BARCODE_COUNT}));
           }
       }
   }
   
   /**
    * Merges the export format available for given list of System Ids
    * @param facilityId
    * @param systemIdList
    * @param locale
    * @return List<ObjectExportSettingDTO>
    * @throws BaseException
    */
   public List<ObjectExportSettingDTO> getUnionExportObjectSettings(final String facilityId,
			final List<String> systemIdList, final String locale) throws BaseException {
		
	   // Keyed by code so each format appears once across all systems; a later system's DTO for
	   // the same code replaces the earlier one.
	   final Map<String,ObjectExportSettingDTO> resultSet = new HashMap<>();
	   
		for (final String sysId : systemIdList) {
			final List<ObjectExportSettingDTO> exportSettings = getExportObjectSettings(facilityId, sysId, locale);
			for (final ObjectExportSettingDTO exportSetting : exportSettings) {
				resultSet.put(exportSetting.getCode(), exportSetting);
			}
		}
		
		// An empty system list gives an empty list, and the order of the result is unspecified
		// because it comes from a HashMap.
		return new ArrayList<>(resultSet.values());
	}
}
