/*
 * Retrieves single media files from the image server configured for a system, and exports media
 * packages for whole systems. The getMedia path checks the facility's image-display restriction,
 * resolves the device and its FTP user from the cached system configuration, and looks up the
 * object's stored file name and image scan time. It then calls the media server client, falling
 * back to other types and indexes when a file is missing. The createMediaObject paths build JSON
 * request bodies of file names, adding extensions from the configured type-to-extension mapping
 * and expanding matrix devices into numbered names. The path-based variant splits these into
 * batches per device and media type before downloading into an export folder. The mapping and
 * matrixImageCount are the state that both paths share.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.mediaserver.dto.ObjectMediaDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.services.IMediaServerRetrievalService;
import com.galrivio.ap.components.mediaserver.util.MediaFileType;
import com.galrivio.ap.components.webservice.rest.exception.custom.UnauthorizedException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.il.commons.cache.CacheKey;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.service.dacq.IObjectService;
import com.galrivio.ilcore.service.media.IMediaService;
import com.galrivio.ilcore.util.convertor.FacilityConvertor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;

@Service
@ConfigurationProperties("media.types")
@PropertySource(value = "file:./lda-properties/media-api.properties")
public class MediaService implements IMediaService {

    /**
     * Retrieve logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MediaService.class);

    /**
     * Every entry point reads its system through getSystemForModification on this cache before
     * doing anything else.
     */
    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    /**
     * Retrieve a package service.
     */
    private IObjectService objectService;

    /**
     * Retrieve a system configuration service.
     */
    private ISystemConfigurationService systemConfigurationService;

    /**
     * Retrieve a facility configuration service.
     */
    private IFacilityConfigService facilityConfigService;

    /**
     * Retrieve a facility convertor service.
     */
    private FacilityConvertor facilityConvertor;

    /**
     * Retrieve a media service.
     */
    private IMediaServerRetrievalService apiRESTService;

    /**
     * Mapping of file types to file extensions.
     */
    private final Map<String, String> mapping = new HashMap<>();
    /**
     * Retrieve number of the images required per batch for Matrix sensors.
     */
    @Value("${media.batch.size.LECTOR:10}")
    private Integer matrixBatchSize;

    /**
     * Retrieve number of the images required per batch.
     */
    @Value("${media.batch.size.DEFAULT:100}")
    private Integer defaultBatchSize;

    /**
     * Number of numbered companion names generated for each matrix file name, with suffixes 00 up
     * to count-1. It defaults to 20 and is reset to 20 wherever it is found null at use.
     */
    @Value("${media.lector.imageCount:20}")
    private Integer matrixImageCount;

    /**
     * Localization service.
     */
    @Autowired
    private ILocalizedMessagesService localizationService;

    private static final String IN_SYSTEM = " in system ";

    private static final String FROM_FACILITY = " from facility ";

    /**
     * This prefix and HTTPS are chosen by getImageServerUrl from the image server's HTTPS flag.
     */
    private static final String HTTP = "http://";

    private static final String HTTPS = "https://";
    
    private static final String IMAGE_SERVER_CONFIG_ERROR = "No image server is configured properly for the Device {} in the system {} in the facility {}.";
    
    /**
     * JSON key that holds the array of requested file entries in every request body.
     */
    private static final String FILES = "files";
    
    /**
     * Serves two roles: the file-name key in getImageData's result map, and the name field of each
     * requested file entry.
     */
    private static final String NAME = "name";
    
    /**
     * Key for the image scan time in getImageData's result map, and for the formatted time in
     * entries built by addElement.
     */
    private static final String TIMESTAMP = "timestamp";
    
    /**
     * Bucket key for entries built from the system-wide file name. buildBatches uses these entries
     * when a device number has no entry of its own.
     */
    private static final String SYSTEM_IMAGE_NAME = "SYSTEM_IMAGE_NAME";

    /**
     * Message sub-key passed to the localization service for both access-check errors.
     */
    private static final String OBJECT_DETAIL_SUB = "object-detail";

    /**
     * Compared case-insensitively with the requested type string so that PLY requests skip the
     * image access check.
     */
    private static final String PLY = "ply";
    
    /**
     * Returns one media file for one object and device. The image-display check runs before the
     * type string is parsed, so where restriction is on, an unknown type still fails authorization
     * first. fileTypeString must be non-null because it is dereferenced immediately. The file
     * comes from the system's image server, using the device's FTP user and the file name and
     * image scan time recorded for the object.
     */
    public ObjectMediaDTO getMedia(String facilityId, String systemId, String objectId, String deviceId, String fileTypeString,
            ZonedDateTime objectScanTime, String imageIndex, String mode, Authentication auth, boolean isSslEnabled, String locale) throws BaseException {
        MediaFileType fileType = null;
        // Only the literal type "ply", in any case, bypasses the restrictImageDisplay check. Every
        // other type string, including unrecognized ones, is checked.
        if (!fileTypeString.equalsIgnoreCase(PLY)) {
            // Check images access
            checkImagesAccess(auth, facilityId, locale);            
        }
        try {
            // Unknown names surface from Enum.valueOf as IllegalArgumentException and are rethrown
            // as a parameter validation error. For example, "img-xx" becomes IMG_XX and fails.
            fileType = convertMediaFileType(fileTypeString);
        } catch (IllegalArgumentException e) {
            LOG.trace(e.getMessage(), e);
            throw new ParameterValidationException("the file type string " + fileTypeString + " cannot be recognized!");
        }
        ISystemConfig systemConfig = systemConfigCache.getSystemForModification(facilityId, systemId);
        String imageServerUrl = null;
        // A device id that is not configured yields null here. isDeviceWithMS then reports false,
        // and the configuration-error branch is taken.
        IDeviceConfig device = getDevice(systemConfig, deviceId);
        // The URL is built only when the system has an image server with a non-empty IP and the
        // device appears, matched by device id, in the system's image-server devices.
        if (systemConfig.getImageServer() != null && !StringUtils.isEmpty(systemConfig.getImageServer().getIp()) &&
                isDeviceWithMS(device, systemConfig.getImageServerDevices())) {
            // Create Media Server URL
            imageServerUrl = getImageServerUrl(systemConfig.getImageServer());
        } else if (LOG.isErrorEnabled()) {
            LOG.error(IMAGE_SERVER_CONFIG_ERROR, systemId, facilityId, deviceId);
            return null;
        }
        // A device without an FTP user cannot be addressed on the media server, so the request
        // stops here with a MediaApiException.
        String ftpUser = device != null ? device.getFtpUserId() : null;
        if (ftpUser == null) {
            throw new MediaApiException("Ftp User is not configured for device " + deviceId + " in system " + systemId + FROM_FACILITY + facilityId);
        }
        // Resolves the stored file name for this device number together with the image scan time.
        // An empty map means no object details were found.
        Map<String, Object> imageData = getImageData(facilityId, systemId, objectId, objectScanTime, device.getDeviceNumber());
        if (imageData.isEmpty()) {
            throw new MediaApiException("Could not retrieve filename for object " + objectId + " with scan time " + objectScanTime + IN_SYSTEM + systemId + FROM_FACILITY + facilityId);
        }
        String fileName = (String) imageData.get(NAME);
        Instant timestamp = (Instant) imageData.get(TIMESTAMP);
        ObjectMediaDTO result;
        // Dispatch follows the mapped extension, not the enum constant. Any type whose configured
        // extension is ".xml" is fetched as XML in raw mode with the index fallback. ".ply" is
        // fetched as PLY in raw mode. All other types go through the image fallback chain with the
        // caller's mode.
        if (".xml".equals(mapping.get(fileType.name()))) {
            mode = "raw";
            result = processXmlMedia(imageServerUrl, ftpUser, fileName, timestamp, MediaFileType.XML.name(), imageIndex, mode, isSslEnabled);
        } else if (".ply".equals(mapping.get(fileType.name()))) {
            mode = "raw";
            // PLY is requested through the client call without an index, so imageIndex plays no
            // part for this type.
            result = apiRESTService.getMedia(imageServerUrl, ftpUser, fileName, MediaFileType.PLY.name(), mode, timestamp, isSslEnabled);
        } else {
            result = processImageMedia(imageServerUrl, ftpUser, fileName, timestamp, fileType.name(), imageIndex, mode, isSslEnabled);
        }
        return result;
    }

    /**
     * Returns true when any device in the image-server set has the same device id as device. A
     * null device or an empty set gives false.
     */
    private boolean isDeviceWithMS(IDeviceConfig device, Set<IDeviceConfig> systemMSDevices) {
        boolean result = false;
        if (device != null && !CollectionUtils.isEmpty(systemMSDevices)) {
            for (IDeviceConfig msDevice : systemMSDevices) {
                if (msDevice.getDeviceId().equals(device.getDeviceId())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Tries the requested type and index first, catching media API errors so the fallbacks can
     * run. A null result, or one without data, counts as a miss. For IMG_SM it retries as IMG_LG
     * with the same index; for index "0" or "00" it finally asks for IMG_LG with no index.
     * Example: IMG_SM with index "0" calls IMG_SM/"00", then IMG_LG/"00", then IMG_LG without an
     * index. IMG_MD with "0" skips the middle step.
     */
    private ObjectMediaDTO processImageMedia(String imageServerUrl, String ftpUser, String fileName,
            Instant timestamp, String fileType, String imageIndex, String mode, boolean isSslEnabled) throws MediaApiException {
        ObjectMediaDTO result = null;
        try {
            result = getMedia(imageServerUrl, ftpUser, fileName, timestamp, fileType, imageIndex, mode, isSslEnabled);
        } catch (MediaApiException e) {
            if (MediaFileType.IMG_SM.name().equals(fileType)) {
                LOG.warn("Failed to retrieve thumbnail image. Will attempt to retrieve fullsize image");
            }
            LOG.trace(e.getMessage(), e);
        }
        if ((result == null || result.getData() == null) && MediaFileType.IMG_SM.name().equals(fileType)) {
            try {
                result = getMedia(imageServerUrl, ftpUser, fileName, timestamp, MediaFileType.IMG_LG.name(), imageIndex, mode, isSslEnabled);
            } catch (MediaApiException e) {
                if ("00".equals(imageIndex) || "0".equals(imageIndex)) {
                    LOG.warn("Failed to retrieve 00 index image. Will attempt to retrieve fullsize image without index");
                }
                LOG.trace(e.getMessage(), e);
            }
        }
        if ((result == null || result.getData() == null) && ("00".equals(imageIndex) || "0".equals(imageIndex))) {
            // This last attempt is outside any try block, so its MediaApiException reaches the
            // caller; earlier failures were only logged.
            result = getMedia(imageServerUrl, ftpUser, fileName, timestamp, MediaFileType.IMG_LG.name(), null, mode, isSslEnabled);
        }
        return result;
    }

    /**
     * Follows the same pattern as processImageMedia, for XML. There is one indexed attempt, then,
     * only for index "0" or "00", one attempt without an index whose error propagates. Other
     * indexes return whatever the first attempt produced, which is null after a logged failure.
     */
    private ObjectMediaDTO processXmlMedia(String imageServerUrl, String ftpUser, String fileName,
            Instant timestamp, String fileType, String imageIndex, String mode, boolean isSslEnabled) throws MediaApiException {
        ObjectMediaDTO result = null;
        try {
            result = getMedia(imageServerUrl, ftpUser, fileName, timestamp, fileType, imageIndex, mode, isSslEnabled);
        } catch (MediaApiException e) {
            if ("00".equals(imageIndex) || "0".equals(imageIndex)) {
                LOG.warn("Failed to retrieve 00 index xml. Will attempt to retrieve xml file without index");
            }
            LOG.trace(e.getMessage(), e);
        }
        if ((result == null || result.getData() == null) && ("00".equals(imageIndex) || "0".equals(imageIndex))) {
            result = getMedia(imageServerUrl, ftpUser, fileName, timestamp, fileType, null, mode, isSslEnabled);
        }
        return result;
    }

    /**
     * Normalizes the index before calling the client. A null index selects the client call without
     * an index. A one-character index is left-padded with "0", so "5" becomes "05". Anything else,
     * including an empty string, is passed unchanged.
     */
    private ObjectMediaDTO getMedia(String imageServerUrl, String ftpUser, String fileName,
            Instant timestamp, String fileType, String imageIndex, String mode, boolean isSslEnabled) throws MediaApiException {
        if (imageIndex == null) {
            return apiRESTService.getMedia(imageServerUrl, ftpUser, fileName, fileType, mode, timestamp, isSslEnabled);
        } else if (imageIndex.length() == 1) {
            return apiRESTService.getMedia(imageServerUrl, ftpUser, fileName, "0" + imageIndex, fileType, mode, timestamp, isSslEnabled);
        } else {
            return apiRESTService.getMedia(imageServerUrl, ftpUser, fileName, imageIndex, fileType, mode, timestamp, isSslEnabled);
        }
    }

    /**
     * Index-less variant. Passing a null index means no padding is done and none of the "0"/"00"
     * fallbacks apply.
     */
    public ObjectMediaDTO getMedia(String facilityId, String systemId, String objectId, String deviceId, String fileType,
        ZonedDateTime objectScanTime, String mode, Authentication auth, boolean isSslEnabled, String locale) throws BaseException {
        return getMedia(facilityId, systemId, objectId, deviceId, fileType, objectScanTime, null, mode, auth, isSslEnabled, locale);
    }

    /**
     * Pre-auth for view images.
     *
     * @param auth
     *         - Grant authority.
     * @param facilityId
     *         - Facility ID.
     * @throws org.springframework.security.access.AccessDeniedException
     *         - Exception if fail.
     */
    private void checkImagesAccess(Authentication auth, String facilityId, String locale) throws BaseException {
        // Check for privileges and configuration
        IFacilityConfig facilityConfig = facilityConfigService.getFacilityConfig(facilityId);
        // Reads the restrictImageDisplay entry from the facility's userSettings group. A missing
        // entry, or any value other than ENABLED (case-insensitive), leaves images unrestricted.
        ISettingConfig setting = facilityConfig.getSettings("userSettings").get("restrictImageDisplay");
        if ((setting != null) && setting.getValue().equalsIgnoreCase("ENABLED")) {
            // With restriction on, missing authentication is rejected as unauthorized before
            // privileges are examined.
            if (ObjectUtils.isEmpty(auth)) {
                throw new UnauthorizedException(
                        localizationService.getLocalizedMessage("userRequiredLogin", OBJECT_DETAIL_SUB, locale));
            }
            boolean isHavePrivileges = false;
            // Either VIEW_IMAGES or FULL_ACCESS among the granted authorities is enough. The loop
            // does not stop at the first match, but the outcome is the same.
            for (GrantedAuthority grantedAuthority : auth.getAuthorities()) {
                if (grantedAuthority.getAuthority().equals("VIEW_IMAGES") ||
                        grantedAuthority.getAuthority().equals("FULL_ACCESS")) {
                    isHavePrivileges = true;
                }
            }
            if (!isHavePrivileges) {
                throw new AccessDeniedException(
                        localizationService.getLocalizedMessage("userRequiredPrivileges", OBJECT_DETAIL_SUB, locale));
            }
        }
    }
    
    private String getImageServerUrl(IImageServer imgServer) {
        String protocol = null;
        String port = null;
        String url = null;
        if (imgServer.isHttpsEnabled()) {
            port = imgServer.getHttpsPort();
            protocol = HTTPS;
        } else {
            port = imgServer.getHttpPort();
            protocol = HTTP;            
        }
        if (StringUtils.isEmpty(port)) {
            url = protocol + imgServer.getIp();
        } else {
            url = protocol + imgServer.getIp() + ':' + port;
        }
        return url;
    }

   
    /**
     * Exports media for every device of one system into exportFolder, with one package request per
     * device. A device uses its own entry in deviceImages, keyed by device number, when that entry
     * is non-empty, and otherwise the shared imageFileName. Device capabilities come from the
     * facility's device types converted to DTOs and looked up by the device's type.
     */
    @Override
    public void createMediaObject(String facilityId, String systemId, List<MediaFileType> fileTypes, File exportFolder, String imageFileName,
                                  Instant timestamp, Map<String, String> deviceImages) throws BaseException {
        ISystemConfig systemConfig = systemConfigCache.getSystemForModification(facilityId, systemId);
        String imageServerUrl = null;
        // Unlike getMedia, this path only needs an image server with a configured IP; devices need
        // not be in the image-server device set.
        if (systemConfig.getImageServer() != null && !StringUtils.isEmpty(systemConfig.getImageServer().getIp())) {
            // Create Media Server URL
            imageServerUrl = getImageServerUrl(systemConfig.getImageServer());
        } else if (LOG.isErrorEnabled()) {
            LOG.error(IMAGE_SERVER_CONFIG_ERROR, deviceImages.keySet(), systemId, facilityId);
            return;
        }
        Map<String, IDeviceConfig> devices = systemConfig.getDevices();
        Map<String, DeviceTypeDTO> deviceTypes = facilityConvertor.convert(facilityConfigService.getFacilityConfig(facilityId),
                null).getDeviceTypes();
        // The loop covers every configured device regardless of capability; addElement later
        // filters requested types by device type.
        for (IDeviceConfig device : devices.values()) {
            DeviceTypeDTO deviceTypeDTO = deviceTypes.get(device.getDeviceType());
            String fileName = imageFileName;
            if (deviceImages.containsKey(device.getDeviceNumber()) && !StringUtils.isEmpty(deviceImages.get(device.getDeviceNumber()))) {
                fileName = deviceImages.get(device.getDeviceNumber());
            }
            processDevices(deviceTypeDTO, device, imageServerUrl, fileTypes, exportFolder, fileName, timestamp);
        }
    }

    /**
     * Builds and sends one package request for a device. A null body means the device type wants
     * none of the requested types, and this is only logged. A missing file name or device type
     * raises ResourceNotFoundException. That exception is caught here along with media API errors,
     * so the caller's loop moves on to the next device.
     */
    private void processDevices(DeviceTypeDTO deviceTypeDTO, IDeviceConfig device, String imageServerUrl, List<MediaFileType> fileTypes, File exportFolder, String imageFileName, Instant timestamp) {
        try {
            String ftpUserId = device.getFtpUserId();

            JSONObject requestBody = buildRequestBody(fileTypes, imageFileName, timestamp, deviceTypeDTO);
            if (requestBody != null) {
                File packageMediaFile = apiRESTService.downloadMediaPackage(imageServerUrl, device.getFtpUserId(), ftpUserId, requestBody,
                        exportFolder, false);
                if (packageMediaFile != null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.warn("Downloaded package media file to {}", packageMediaFile.getAbsolutePath());
                    }
                }
            } else {
                LOG.warn("Empty request body. Skip download for device type {}.", device.getDeviceType());
            }
        } catch (MediaApiException | ResourceNotFoundException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Unable to retrieve media package from image server");
                LOG.debug(e.getMessage(), e);
            }
        }
    }

    /**
     * Pairs the object's image scan time with a file name: the device-specific name from the
     * object's device images when present and non-empty, otherwise the object's general file name.
     * Returns an empty map when no object details exist, which getMedia turns into an error.
     */
    private Map<String, Object> getImageData(String facilityId, String systemId, String objectId, ZonedDateTime objectScanTime, String deviceNumber) {
        ObjectDetailsDTO result = objectService.getObjectDetailsById(facilityId, systemId, objectScanTime, objectId, null);
        if (result == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> data = new HashMap<>();
        data.put(TIMESTAMP, result.getImageScanTime());
        if (!ObjectUtils.isEmpty(result.getDeviceImages()) && result.getDeviceImages().containsKey(deviceNumber) 
                && !StringUtils.isEmpty(result.getDeviceImages().get(deviceNumber))) {
            data.put(NAME, result.getDeviceImages().get(deviceNumber));
        } else {
            data.put(NAME, result.getFileName());            
        }
        return data;
    }

    private static IDeviceConfig getDevice(ISystemConfig systemConfig, String deviceId) {
        Map<String, IDeviceConfig> devices = getDevices(systemConfig);
        return devices.get(deviceId);
    }

    /**
     * Copies the devices into a new map before lookup. A null configuration yields an empty map,
     * so getDevice then returns null.
     */
    private static Map<String, IDeviceConfig> getDevices(ISystemConfig systemConfig) {
        Map<String, IDeviceConfig> result = new HashMap<>();

        if (systemConfig != null) {
            result.putAll(systemConfig.getDevices());
        }

        return result;
    }
    
    /**
     * Create Json object for REST request.
     *
     */
    private JSONObject buildRequestBody(List<MediaFileType> fileTypes, String fileName, Instant timestamp, DeviceTypeDTO deviceType)
            throws ResourceNotFoundException {
        // Both inputs are required. The device type is null when the device's type was absent from
        // the facility's converted device types.
        if (fileName == null || deviceType == null) {
            throw new ResourceNotFoundException("Expected fileName not found in DB");
        }
        List<JSONObject> elements = new ArrayList<>();
        for (MediaFileType fileType : fileTypes) {
            addElement(fileName, timestamp, fileType, deviceType, elements);
        }
        // Returns null rather than an empty files array when no requested type applies, and
        // processDevices treats null as nothing to download.
        if (elements.isEmpty()) {
            return null;
        }
        JSONObject response = new JSONObject();
        response.put(FILES, elements);
        return response;
    }

    /**
     * Decides whether one type is requested for this device type. Matrix devices request IMG_LG,
     * and also XML when they generate overlays, each expanded into numbered names. Other devices
     * request IMG_LG, IMG_MD, IMG_SM or PLY when they generate media or capture images, and XML
     * when they generate overlays. The Boolean flags are unboxed, so each must be non-null.
     */
    private void addElement(String fileName, Instant timestamp, MediaFileType fileType, DeviceTypeDTO deviceType, List<JSONObject> elements) {
        Boolean matrixImages = deviceType.getMatrixImages();
        Boolean capturesImages = deviceType.getCapturesImages();
        Boolean generatesOverlays = deviceType.getGeneratesOverlay();
        Boolean generatesMedia = deviceType.getGeneratesMedia();
        boolean matrixImage = matrixImages && MediaFileType.IMG_LG.equals(fileType);
        boolean overlay = generatesOverlays && MediaFileType.XML.equals(fileType);
        boolean imageType = MediaFileType.IMG_LG.equals(fileType) || MediaFileType.IMG_MD.equals(fileType) || MediaFileType.IMG_SM.equals(fileType) ||
                MediaFileType.PLY.equals(fileType);
        boolean image = (generatesMedia || capturesImages) && !matrixImages && imageType;
        if (matrixImage || overlay || image) {
            if (matrixImages) {
                addMatrixElements(fileName, timestamp, fileType, elements);
            } else {
                addElement(fileName, timestamp, fileType, elements);
            }
        }
    }

    /**
     * Adds the base name followed by matrixImageCount numbered names, with suffixes below 10
     * zero-padded to two digits. With the default 20 and base "A", the list gets "A", then "A00"
     * to "A09" and "A10" to "A19", 21 entries in all.
     */
    private void addMatrixElements(String fileName, Instant timestamp, MediaFileType fileType, List<JSONObject> elements) {
        addElement(fileName, timestamp, fileType, elements);
        if (matrixImageCount == null) {
            matrixImageCount = 20;
        }
        for (int i = 0; i < matrixImageCount; i++) {
            String matrixImageName;
            if (i < 10) {
                matrixImageName = fileName + "0" + i;
            } else {
                matrixImageName = fileName + i;
            }
            addElement(matrixImageName, timestamp, fileType, elements);
        }
    }

    /**
     * Each entry holds the name with the extension mapped for the type's enum name, and the
     * timestamp formatted as yyyyMMdd_HHmmss in the JVM's default time zone.
     */
    private void addElement(String fileName, Instant timestamp, MediaFileType fileType, List<JSONObject> elements) {
        JSONObject elem = new JSONObject();
        elem.put(NAME, fileName + mapping.get(fileType.name()));
        elem.put(TIMESTAMP, DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneId.systemDefault()).format(timestamp));
        elements.add(elem);
    }

    /**
     * Batch export over several systems, keyed by facility and system id. Each value maps a
     * system-wide file name to that object's per-device names. A BaseException or IOException for
     * one system is logged, with the stack trace only at debug level, and the loop continues with
     * the next system.
     */
    @Override
    public void createMediaObject(List<MediaFileType> fileTypes, Map<CacheKey, Map<String, Map<String, String>>> systemFileNames, final Path exportFolder, boolean isSslEnabled) throws BaseException {
        for (Map.Entry<CacheKey, Map<String, Map<String, String>>> entry : systemFileNames.entrySet()) {
            try {
                createMediaObject(entry.getKey().getFacilityId(), entry.getKey().getId(),  fileTypes, entry.getValue(), exportFolder, isSslEnabled);
            } catch (BaseException | IOException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Failed to generate archive from media server for system {} in facility {}. Error: {}", entry.getKey().getId(), entry.getKey().getFacilityId(), e.getMessage());
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Failed to generate archive from media server for system {} in facility {}. Error: {}", entry.getKey().getId(), entry.getKey().getFacilityId(), e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Builds the per-type name buckets once, then hands all of them to each device assigned to the
     * system in its UI view. Whether a bucket is actually requested for a device is decided later
     * from the device's type flags.
     */
    private void createMediaObject(String facilityId, String systemId,  List<MediaFileType> fileTypes, Map<String, Map<String, String>> fileNames, final Path exportFolder, boolean isSslEnabled) throws BaseException, IOException {
        ISystemConfig systemConfig = systemConfigCache.getSystemForModification(facilityId, systemId);
        String imageServerUrl = null;
        IImageServer imgServer = systemConfig.getImageServer();
        if (imgServer == null || StringUtils.isEmpty(imgServer.getIp())) {
            if (LOG.isErrorEnabled()) {
                LOG.error(IMAGE_SERVER_CONFIG_ERROR, systemId, systemId, facilityId);
            }
        } else {
            // Create Media Server URL
            imageServerUrl = getImageServerUrl(imgServer);
        }
        // Bucket building depends only on the requested types and file names, so it happens
        // before, and independently of, the device loop.
        Map<MediaFileType, Map<String, Set<JSONObject>>> imageServerFiles = generateImageSets(fileTypes, fileNames, isSslEnabled);
        for (DeviceUIDTO deviceUIDTO : systemConfigurationService.getSystemByIdForUI(facilityId, systemId,null).getAssignedDevices()) {
            processDevices(facilityId, systemId, deviceUIDTO, imageServerFiles, imageServerUrl, exportFolder,
                    imgServer != null ? imgServer.isHttpsEnabled() : false);
        }
    }
    
    /**
     * Creates one bucket per requested type in an EnumMap. An IMG_MD bucket is added alongside
     * IMG_LG, and an XML_MD bucket alongside XML, to hold the numbered matrix names. Each bucket
     * maps a device key or SYSTEM_IMAGE_NAME to its file entries. Every file name is then added
     * for each type.
     */
    private Map<MediaFileType, Map<String, Set<JSONObject>>> generateImageSets(List<MediaFileType> fileTypes, Map<String, Map<String, String>> fileNames,
            boolean isSslEnabled) {
        Map<MediaFileType, Map<String, Set<JSONObject>>> imageServerFiles = new EnumMap<>(MediaFileType.class);
        for (MediaFileType fileType : fileTypes) {
            // The presence check keeps a type that is listed twice from discarding the entries
            // already collected for it.
            if (!imageServerFiles.containsKey(fileType)) {
                imageServerFiles.put(fileType, new HashMap<String, Set<JSONObject>>());
                if (MediaFileType.IMG_LG.equals(fileType)) {
                    imageServerFiles.put(MediaFileType.IMG_MD, new HashMap<String, Set<JSONObject>>());
                }
                if (MediaFileType.XML.equals(fileType)) {
                    imageServerFiles.put(MediaFileType.XML_MD, new HashMap<String, Set<JSONObject>>());
                }
            }
            for (Map.Entry<String, Map<String, String>> fileName : fileNames.entrySet()) {
                processFileName(fileName.getKey(), fileName.getValue(), fileType, imageServerFiles, isSslEnabled);
            }
        }
        return imageServerFiles;
    }
    
    

    /**
     * For XML, IMG_SM, IMG_LG and PLY, adds the system name with the type's extension under
     * SYSTEM_IMAGE_NAME, and each device-specific name under its device key. IMG_LG also generates
     * numbered IMG_MD names, XML generates numbered XML_MD names, and PLY generates numbered names
     * in its own bucket. Each of these runs for every device name and for the system name. Other
     * types add nothing.
     */
    private void processFileName(String fileName, Map<String, String> deviceImageNames, MediaFileType fileType,
            Map<MediaFileType, Map<String, Set<JSONObject>>> imageServerFiles, boolean isSslEnabled) {
        if (MediaFileType.XML.equals(fileType) || MediaFileType.IMG_SM.equals(fileType) || MediaFileType.IMG_LG.equals(fileType) || MediaFileType.PLY.equals(fileType)) {
            JSONObject elem = new JSONObject();
            elem.put(NAME, fileName + mapping.get(fileType.name()));
            Map<String, Set<JSONObject>> imageTypeFiles = imageServerFiles.get(fileType);
            if (!imageTypeFiles.containsKey(SYSTEM_IMAGE_NAME)) {
                imageTypeFiles.put(SYSTEM_IMAGE_NAME, new HashSet<JSONObject>());
            }
            imageTypeFiles.get(SYSTEM_IMAGE_NAME).add(elem);
            for (Map.Entry<String, String> deviceImageName : deviceImageNames.entrySet()) {
                JSONObject deviceElem = new JSONObject();
                deviceElem.put(NAME, deviceImageName.getValue() + mapping.get(fileType.name()));
                if (!imageTypeFiles.containsKey(deviceImageName.getKey())) {
                    imageTypeFiles.put(deviceImageName.getKey(), new HashSet<JSONObject>());
                }
                imageServerFiles.get(fileType).get(deviceImageName.getKey()).add(deviceElem);
                if (MediaFileType.IMG_LG.equals(fileType)) {
                    generateMatrixImageNames(deviceImageName.getValue(), MediaFileType.IMG_MD, imageServerFiles, deviceImageName.getKey());
                }
                if (MediaFileType.XML.equals(fileType)) {
                    generateMatrixImageNames(deviceImageName.getValue(), MediaFileType.XML_MD, imageServerFiles, deviceImageName.getKey());
                }
                if (MediaFileType.PLY.equals(fileType)) {
                    generateMatrixImageNames(deviceImageName.getValue(), MediaFileType.PLY, imageServerFiles, deviceImageName.getKey());
                }
            }
        }
        if (MediaFileType.IMG_LG.equals(fileType)) {
            generateMatrixImageNames(fileName, MediaFileType.IMG_MD, imageServerFiles, SYSTEM_IMAGE_NAME);
        }
        if (MediaFileType.XML.equals(fileType)) {
            generateMatrixImageNames(fileName, MediaFileType.XML_MD, imageServerFiles, SYSTEM_IMAGE_NAME);
        }
        if (MediaFileType.PLY.equals(fileType)) {
            generateMatrixImageNames(fileName, MediaFileType.PLY, imageServerFiles, SYSTEM_IMAGE_NAME);
        }
    }

    /**
     * Adds matrixImageCount numbered names plus the unnumbered base name under key, in the bucket
     * for fileType and with that type's extension. With count 20 and base "B", the names run "B00"
     * to "B19" and then "B". The bucket must already exist; generateImageSets creates it for
     * IMG_MD, XML_MD and every requested type.
     */
    private void generateMatrixImageNames(String fileName, MediaFileType fileType, Map<MediaFileType, Map<String, Set<JSONObject>>> imageServerFiles, String key) {
        if (matrixImageCount == null) {
            matrixImageCount = 20;
        }
        Map<String, Set<JSONObject>> imageTypeFiles = imageServerFiles.get(fileType);
        if (!imageTypeFiles.containsKey(key)) {
            imageTypeFiles.put(key, new HashSet<JSONObject>());
        }
        for (int i = 0; i < matrixImageCount; i++) {
            JSONObject elem = new JSONObject();
            if (i < 10) {
                elem.put(NAME, fileName + "0" + i + mapping.get(fileType.name()));
            } else {
                elem.put(NAME, fileName + i + mapping.get(fileType.name()));
            }
            imageTypeFiles.get(key).add(elem);
        }
        JSONObject elem = new JSONObject();
        elem.put(NAME, fileName + mapping.get(fileType.name()));
        imageTypeFiles.get(key).add(elem);
    }

    /**
     * Only devices whose type captures images or generates PLY, and which have a non-empty FTP
     * user, take part. Each of them walks every type bucket.
     */
    private void processDevices(String facilityId, String systemId, DeviceUIDTO deviceUIDTO, Map<MediaFileType,
            Map<String, Set<JSONObject>>> imageServerFiles, String imageServerUrl, final Path exportFolder,
            boolean isSslEnabled) {
        if ((deviceUIDTO.getDeviceType().getCapturesImages() || deviceUIDTO.getDeviceType().getGeneratesPly()) && !StringUtils.isEmpty(deviceUIDTO.getFtpUserId())) {
            for (Map.Entry<MediaFileType, Map<String, Set<JSONObject>>> mediaTypeFiles : imageServerFiles.entrySet()) {
                processImageType(facilityId, systemId, deviceUIDTO, mediaTypeFiles, imageServerUrl, exportFolder, isSslEnabled);
            }
        }
    }

    /**
     * Reads the device's matrix, overlay and PLY flags and splits the bucket into request bodies.
     * Each non-null body is downloaded with its list position as the batch index. Null bodies
     * still advance the index, so indexes stay aligned with batch positions.
     */
    private void processImageType(String facilityId, String systemId, DeviceUIDTO deviceUIDTO, Map.Entry<MediaFileType,
            Map<String, Set<JSONObject>>> mediaTypeFiles, String imageServerUrl, final Path exportFolder,
            boolean isSslEnabled) {
        boolean matrixDevice = deviceUIDTO.getDeviceType().getMatrixImages();
        boolean generatesOverlay = deviceUIDTO.getDeviceType().getGeneratesOverlay();
        boolean generatesPly = deviceUIDTO.getDeviceType().getGeneratesPly();
        List<JSONObject> batches = buildBatches(mediaTypeFiles, matrixDevice, generatesOverlay, generatesPly, String.valueOf(deviceUIDTO.getDeviceNumber()));
        if (!ObjectUtils.isEmpty(batches)) {
            Integer batchIndex = 0;
            for (JSONObject requestBody : batches) {
                if (requestBody != null) {
                    downloadMediaPackage(facilityId, systemId, deviceUIDTO, mediaTypeFiles.getKey(), imageServerUrl, exportFolder, requestBody, batchIndex, isSslEnabled);
                } else {
                    LOG.info("No files were required from the image server for the device {}", deviceUIDTO.getDeviceName());
                }
                batchIndex++;
            }
        }
    }

    /**
     * The package is labelled with the facility id, a dash and the system id, and tagged with the
     * media type and batch index. Media API and REST client failures are logged and swallowed, so
     * later batches and devices still run.
     */
    private void downloadMediaPackage(String facilityId, String systemId, DeviceUIDTO deviceUIDTO, MediaFileType mediaTypeFile,
        String imageServerUrl, final Path exportFolder, JSONObject requestBody, Integer batchIndex, boolean isSslEnabled) {
        try {
            apiRESTService.downloadMediaPackage(imageServerUrl, facilityId + '-' + systemId, deviceUIDTO.getFtpUserId(),
                    mediaTypeFile, requestBody, exportFolder, batchIndex.toString(), isSslEnabled);
        } catch (MediaApiException | RestClientException e) {
            LOG.error("Failed to retrieve images from image server. Error: {}", e.getMessage());
            LOG.debug("Failed to retrieve images from image server", e);
        }
    }

    /**
     * Uses the entries stored under this device's number, falling back to the SYSTEM_IMAGE_NAME
     * entries otherwise. The list is sorted by name, so batches are cut in a stable order. It is
     * then sliced into chunks of the matrix or default batch size. Example: 25 names with batch
     * size 10 give slices 0-10, 10-20 and 20-25. Each slice becomes a request body, which may be
     * null.
     */
    private List<JSONObject> buildBatches(Map.Entry<MediaFileType, Map<String, Set<JSONObject>>> mediaTypeFiles, Boolean matrixDevice, Boolean generatesOverlay,
            Boolean generatesPly, String deviceNumber) {
        List<JSONObject> batches = new ArrayList<>();
        // Matrix devices use media.batch.size.LECTOR (default 10); all others use
        // media.batch.size.DEFAULT (default 100).
        Integer batchSize = matrixDevice.booleanValue() ? matrixBatchSize : defaultBatchSize;
        Integer skip = 0;
        Map<String, Set<JSONObject>> typeFiles = mediaTypeFiles.getValue();
        List<JSONObject> mediaFiles;
        if (typeFiles.containsKey(deviceNumber)) {
            mediaFiles = new ArrayList<>(typeFiles.get(deviceNumber));
        } else {
            mediaFiles = new ArrayList<>(typeFiles.get(SYSTEM_IMAGE_NAME));
        }
        Integer size = mediaFiles.size();
        mediaFiles.sort(
                 Comparator.comparing(o -> o.get(NAME).toString())
        );
        while (skip < size) {
            Integer endIndex = (size - skip) > batchSize ? skip + batchSize : size;
            Set<JSONObject> batch = new HashSet<>();
            batch.addAll(mediaFiles.subList(skip, endIndex));
            batches.add(buildRequestBody(mediaTypeFiles.getKey(), batch, matrixDevice, generatesOverlay, generatesPly));
            skip += batchSize;
        }
        return batches;
    }

    /**
     * Returns a body only when the type fits the device. That means numbered IMG_MD names for
     * matrix devices, XML_MD for matrix devices with overlays, and PLY for devices that generate
     * PLY. For non-matrix devices it means IMG_SM, IMG_LG, and XML when overlays are generated.
     * Anything else, or an empty set, gives null.
     */
    private static JSONObject buildRequestBody(MediaFileType type, Set<JSONObject> mediaTypeFiles, boolean matrixImages, boolean generatesOverlay,
            boolean generatesPly) {
        JSONObject requestBody = new JSONObject();
        boolean filesRequested = false;
        if (matrixImages && MediaFileType.IMG_MD.equals(type) && !mediaTypeFiles.isEmpty()) {
            requestBody.put(FILES, mediaTypeFiles);
            filesRequested = true;
        } else if (matrixImages && generatesOverlay && MediaFileType.XML_MD.equals(type) && !mediaTypeFiles.isEmpty()) {
            requestBody.put(FILES, mediaTypeFiles);
            filesRequested = true;
        } else if (MediaFileType.PLY.equals(type) && generatesPly && !mediaTypeFiles.isEmpty()) {
            requestBody.put(FILES, mediaTypeFiles);
            filesRequested = true;            
        } else if (!matrixImages && ((generatesOverlay && MediaFileType.XML.equals(type)) || MediaFileType.IMG_SM.equals(type) ||
                MediaFileType.IMG_LG.equals(type)) && !mediaTypeFiles.isEmpty()) {
            requestBody.put(FILES, mediaTypeFiles);
            filesRequested = true;
        }
        if (!filesRequested) {
            return null;
        }
        return requestBody;
    }

    /**
     * Returns the live map rather than a copy, which lets configuration binding under media.types
     * populate it. Keys are MediaFileType names and values are extensions such as ".xml".
     */
    public Map<String, String> getMapping() {
        return mapping;
    }

    @Autowired
    public void setPackageService(IObjectService packageService) {
        this.objectService = packageService;
    }

    @Autowired
    public void setSystemConfigurationService(ISystemConfigurationService systemConfigurationService) {
        this.systemConfigurationService = systemConfigurationService;
    }

    @Autowired
    public void setApiRESTService(IMediaServerRetrievalService apiRESTService) {
        this.apiRESTService = apiRESTService;
    }

    @Autowired
    public void setFacilityConfigService(IFacilityConfigService facilityConfigService) {
        this.facilityConfigService = facilityConfigService;
    }

    @Autowired
    public void setFacilityConvertor(FacilityConvertor facilityConvertor) {
        this.facilityConvertor = facilityConvertor;
    }

    /**
     * Upper-cases the string and replaces hyphens with underscores before Enum.valueOf, so
     * "img-lg" maps to IMG_LG. An unmatched name throws IllegalArgumentException.
     */
    protected MediaFileType convertMediaFileType(String fileTypeString) {
        String capitalized = fileTypeString.toUpperCase();
        if (capitalized.contains("-")) {
            capitalized = capitalized.replace('-', '_');
        }
        return MediaFileType.valueOf(capitalized);
    }

    public Integer getMatrixImageCount() {
        return this.matrixImageCount;
    }

    /**
     * A null count is tolerated: both name generators reset it to 20 before use.
     */
    public void setMatrixImageCount(Integer matrixImageCount) {
        this.matrixImageCount = matrixImageCount;
    }
}
