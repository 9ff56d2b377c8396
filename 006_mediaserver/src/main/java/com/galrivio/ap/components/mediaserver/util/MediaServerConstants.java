package com.galrivio.ap.components.mediaserver.util;

import java.util.Arrays;
import java.util.List;

/**
 * Contains constants used in media server component
 *
 */
public class MediaServerConstants {

    /**
     * Device types
     */
    public static final String DEVICE_TYPE_IPCAM_ONE_TEXT_FILE = "IPCam";
    public static final String DEVICE_TYPE_IPCAM_TWO_TEXT_FILE = "IPCam2Text";
    public static final String DEVICE_TYPE_IPCAM_UDS = "IPCamUDS";
    public static final String DEVICE_TYPE_ICR_4 = "ICR-4";

    /**
     * Image server json key names for names device types
     */
    public static final String IMG_SERVER_IPCAM_HARDWARE = "IP2TEXTFILE";
    public static final String IMG_SERVER_IPCAM_SOFTWARE = "IP1TEXTFILE";
    public static final String MEDA_SERVER_ICR = "ICR";
    public static final String READS_BARCODE = "reads_barcode";
    public static final String CAPTURES_IMAGES = "captures_images";
    public static final String MATRIX_IMAGES = "matrix_images";
    public static final String GENERATES_OVERLAY = "generates_overlay";
    public static final String GENERATES_PLY = "generates_ply";
    public static final String GENERATES_MEDIA = "generates_media";
    public static final String JPG_TYPE = ".jpg";
    public static final String XML_TYPE = ".xml";
    public static final String PLY_TYPE = ".ply";
    public static final String RAW_DATA = "raw";
    public static final String BASE64_DATA = "base64";
    public static final String BINARY_DATA = "binary";
    public static final String ENABLED = "ENABLED";
    public static final String DISABLED = "DISABLED";
    /**
     * Arrays.asList gives a fixed-size list. The getter returns this same instance, so add or
     * remove throws and set changes it for every caller.
     */
    private static final List<String> IPCAM_DEVICE_TYPES_FACILITY = Arrays.asList(DEVICE_TYPE_IPCAM_UDS,
            DEVICE_TYPE_IPCAM_ONE_TEXT_FILE, DEVICE_TYPE_IPCAM_TWO_TEXT_FILE);
    public static final String STARTOFWEEK = "startofweek";
    public static final String MONDAY = "monday";
    public static final String TIME_ZONE = "LocTimeDetails";

    /**
     * Others
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    /**
     * Image server url
     */

    /**
     * Local license
     */
    public static final String LOCAL_LICENSE_API = "1.0/license";

    /**
     * Trusted license API
     */
    public static final String TRUSTED_LICENSE_API = "1.0/trustedlicense";

    /**
     * Schedule shift API
     */
    public static final String SHIFTS_SCHEDULE_API = "1.0/externalShiftDowntimeSchedule";

    /**
     * Image sever settings url
     */
    public static final String IMAGE_SERVER_SETTINGS_URL_1 = "1.0/serversettings";
    /**
     * Versioned API paths are relative, with no leading slash.
     */
    public static final String IMAGE_SERVER_SETTINGS_URL_2 = "2.0/serversettings";
    public static final String IMAGE_SERVER_SETTINGS_URL_3 = "3.0/serversettings";
    public static final String IMAGE_SERVER_SETTINGS_URL_4 = "4.0/serversettings";

    /**
     * Image sever ftp client url
     */
    public static final String IMAGE_SERVER_FTP_CLIENT_1 = "1.0/ftpclient";
    public static final String IMAGE_SERVER_FTP_CLIENT_2 = "2.0/ftpclient";

    /**
     * Retrieve media url
     */
    public static final String RETRIVE_MEDIA = "2.0/media/";

    /**
     * Media server log url
     */
    public static final String MEDIA_SERVER_LOGS_URL = "1.0/getlog";

    /**
     * Image server clients url
     */
    public static final String MEDIA_SERVER_CLIENTS_URL_3 = "3.0/clients";
    /**
     * Authentication
     */
    public static final String IMAGE_SERVER_AUTH = "1.0/auth";

    /**
     * Verify
     */
    public static final String IMAGE_SERVER_VERIFY = "1.0/verify";

    /**
     * Path separator
     */
    public static final String SEPARATOR = "/";

    /**
     * Colon separator
     */
    public static final String COLON_SEPARATOR = ":";

    /**
     * Current date and time format
     */
    public static final String CURRENT_DATE_TIME_FORMAT = "yyyy_MM_dd_HH_mm_Z";

    /**
     * Media server unavailable error message
     */
    public static final String ERROR_MSG = "Media server is unavailable. URL %s is not valid";
    public static final String IS_NOT_CONNECTED = "mediaServerNotConnected";
    public static final String MEDIA_SERVER_DELETE_ERROR = "mediaServerDeleteError";
    public static final String FTP_PORT_ERROR = "ftpPortError";
    public static final String FTPS_PORT_ERROR = "ftpsPortError";
    public static final String SFTP_PORT_ERROR = "sftpPortError";
    public static final String THUMBNAIL_PATH_ERROR = "thumbnailPathError";
    public static final String FULL_PATH_ERROR = "fullPathError";
    public static final String IP_ADDRESS_ERROR = "ipAddressError";
    public static final String NAME_ERROR = "nameError";
    public static final String DEVICE_UPDATE_ERROR = "deviceUpdateError";
    public static final String IGNORED_IP = "999.999.999.999";
    public static final String DEFAULT_IP = "0.0.0.0";

    /**
     * Authentication APIs and error message
     */
    public static final String AUTHENTICATION_API = "1.0/auth";
    public static final String AUTHENTICATION_VERIFY_API = "1.0/verify";
    /**
     * The %s placeholder takes the URL.
     */
    public static final String CONNECTION_FAILED = "Media server is unavailable. URL %s credentials are not valid ";

    /**
     * Default media server port with https protocol
     */
    public static final String MEDIA_SERVER_HTTPS_DEFAULT_HOST = "443";

    /**
     * Default media server port with http protocol
     */
    public static final String MEDIA_SERVER_HTTP_DEFAULT_HOST = "8084";
    public static final String RESOURCE_NOT_FOUND = "ResourceNotFound";
    public static final String LOCAL_HOST = "127.0.0.1";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String PORT = "port";
    public static final String COOKIE = "Cookie";
    public static final String NOT_AUTHORIZED="Not Authorized : ";

    /**
     * Nobody can instantiate another instance of this class
     */
    private MediaServerConstants() {}

    /**
     * Getter static method to get all IPCam device types
     *
     * @return List- possible all IP cam device types
     */
    public static final List<String> getIPCamDeviceTypes() {
        // The shared list itself is returned, not a copy.
        return IPCAM_DEVICE_TYPES_FACILITY;
    }

    /**
     * Convert device type to image server compatible device type name
     *
     * @param deviceType -IP camera device type
     * @return String- converted device type
     */
    public static String getImageServerDeviceType(String deviceType) {
        String result = deviceType;
        if (DEVICE_TYPE_IPCAM_ONE_TEXT_FILE.equals(deviceType) || DEVICE_TYPE_IPCAM_UDS.equals(deviceType)) {
            result = IMG_SERVER_IPCAM_SOFTWARE;
        } else if (DEVICE_TYPE_IPCAM_TWO_TEXT_FILE.equals(deviceType)) {
            result = IMG_SERVER_IPCAM_HARDWARE;
        } else if (DEVICE_TYPE_ICR_4.equals(deviceType)) {
            result = MEDA_SERVER_ICR;
        }
        return result;
    }

}
