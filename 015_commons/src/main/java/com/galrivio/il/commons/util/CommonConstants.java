/*
 * Gathers shared constants for setting codes, event and statistic property keys, device types,
 * export settings, error ids, API paths, host and port defaults and redundancy modes, and offers
 * three helpers over device-type strings. The IP camera device types and image server codes are
 * private, so callers reach them only through getDeviceTypes, getIPCamDeviceTypes and
 * getDeviceType. Export labels are composed from a private prefix, each export code and a private
 * suffix. The private constructor keeps the class a static holder.
 */
package com.galrivio.il.commons.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CommonConstants {
	
	public static final int NUMBER_OF_SYSTEMS_ALLOWED_BY_DEFAULT = 0;
		
	public static final String SEARCH_SUBCATEGORY = "search";
	
	public static final String BIP_SERVICES = "bip-services";
	
	/**
	 * Valid and invalid object markers each pair a name with an id; the ids are strings, so
	 * compare them with equals rather than as numbers.
	 */
	public static final String VALID_OBJECT = "SICKAP_ValidObject";
	
	public static final String INVALID_OBJECT = "SICKAP_InValidObject";
	
	public static final String VALID_OBJECT_ID = "-1";
	
	public static final String INVALID_OBJECT_ID = "-2";

	/**
	 * User and database setting codes are camelCase keys; the database group carries usage, data
	 * retention and aggregated data retention.
	 */
	public static final String SW_SETTING_USER_SETTINGS = "userSettings";
	
	public static final String SW_SETTING_DATE_FORMAT = "dateFormat";
	
	public static final String SW_SETTING_TIME_FORMAT = "timeFormat";
	
	public static final String SW_SETTING_UNIT_SYSTEM = "unitSystem";

	public static final String SW_RESTRICT_IMAGE_DISPLAY = "restrictImageDisplay";

	public static final String SW_SETTING_DATABASE_SETTINGS = "databaseSettings";

	public static final String SW_SETTING_DATABASE_USAGE = "databaseUsage";
	
	public static final String SW_SETTING_DATABASE_DATA_RETENTION = "dataRetention";
	
	public static final String SW_SETTING_DATABASE_AGGREGATED_DATA_RETENTION = "aggregatedDataRetention";
	
	/**
	 * Both defaults are boxed Integer values of 356, outside the Integer cache range of -128 to
	 * 127, so compare them with equals, because == between separately boxed values can be false.
	 */
	public static final Integer SW_SETTING_DEFAULT_DATABASE_USAGE = 356;
	
	public static final Integer SW_SETTING_DEFAULT_DATA_RETENTION = 356;

	/**
	 * Log settings come in two spellings: the *_CODE strings are setting codes and the *_PROP
	 * strings are property names, one pair each for retention and location.
	 */
	public static final String SW_SETTINGS_LOG_FILE_SETTINGS = "logFileSettings";

	public static final String SW_SETTINGS_LOG_FILE_TTL_CODE = "logsRetention";
	
	public static final String SW_SETTINGS_LOG_FILE_LOCATION_CODE = "logFileLocation";

	public static final String SW_SETTINGS_LOG_FILE_TTL_PROP = "LOGS_TTL";
	
	public static final String SW_SETTINGS_LOG_FILE_LOCATION_PROP = "LOGS_HOME";

	public static final String PROPERTIES_FOLDER = "lda-properties";

	/**
	 * Paths use File.separator, so on Unix this is
	 * lda-properties/services_logback_config.properties and on Windows it uses a backslash; the
	 * path is relative and resolves against the working directory.
	 */
	public static final String SERVICES_LOG_CONFIG_FILE = PROPERTIES_FOLDER + File.separator + "services_logback_config.properties";

	public static final String DACQ_LOG_CONFIG_FILE = PROPERTIES_FOLDER + File.separator + "dacq_logback_config.properties";
	
	public static final String AAP_LOG_CONFIG_FILE = PROPERTIES_FOLDER + File.separator + "aap_logback_config.properties";
	
	public static final String SW_SETTING_INTEGER_DATA_TYPE = "Integer";
	
	public static final String SW_SETTING_FLOAT_DATA_TYPE = "Float";

	public static final String SW_SETTING_STRING_DATA_TYPE = "String";
	
	public static final String SW_SETTING_ENUM_DATA_TYPE = "Enum";
	
	public static final String SW_SETTING_DAYS = "daysLabel";
	
	/**
	 * UDF, UDS and UDI are paired with float, string and integer in these constant names.
	 */
	public static final String SW_SETTING_FLOAT_UDF_DATA_TYPE = "UDF";

	public static final String SW_SETTING_STRING_UDS_DATA_TYPE = "UDS";

	public static final String SW_SETTING_INTEGER_UDI_DATA_TYPE = "UDI";

	/**
	 * Each option has an upper-case code and a human-readable label, one pair for max length and
	 * one for precision.
	 */
	public static final String SETTINGS_UDF_TYPE_OPTION_CODE_MAX_LENGTH = "MAX_LENGTH";

	public static final String SETTINGS_UDF_TYPE_OPTION_LABEL_MAX_LENGTH = "Max Length";

	public static final String SETTINGS_UDF_TYPE_OPTION_CODE_PRECISION = "PRECISION";

	public static final String SETTINGS_UDF_TYPE_OPTION_LABEL_PRECISION = "Precision";

	/**
	 * Constraint codes min, max and regex, followed by the update and delete action codes; all are
	 * lower-case strings.
	 */
	public static final String SW_SETTING_MIN_CODE = "min";
	
	public static final String SW_SETTING_MAX_CODE = "max";
	
	public static final String SW_SETTING_REGEX_CODE = "regex";
	
	public static final String SW_SETTING_ACTION_UPDATE = "update";
	
	public static final String SW_SETTING_ACTION_DELETE = "delete";
	
	public static final String SYSTEM_NAME = "system_name";
		
	public static final String SYSTEM_LABEL = "system_label";
	
	public static final String GROUP_NAME = "group_name";
	
	public static final String DEVICE_GROUP_NAME = "device_group_name";
	
	public static final String CONDITION_ID = "condition_id";
	
	public static final String CONDITION_LEVEL = "condition_level";

	/**
	 * This key and DEVICE_NAME contain a space, unlike the underscore keys around them, so copy
	 * them exactly.
	 */
	public static final String STATISTIC_NAME = "statistic name";
	
	public static final String STATISTIC_ID = "statistic_id";

	public static final String DEVICE_NAME = "device name";

	public static final String STATISTIC_THRESHOLD = "statistic_threshold";

	public static final String NO_OF_DAYS_OF_EVALUATION = "no_of_days";

	public static final String DEVICE_NO_READ_THRESHOLD = "device_noread_threshold";

	public static final String DEVICE_GROUP_NO_READ_THRESHOLD = "device_group_noread_threshold";
	
	public static final String DEVICE_GROUP_ASSIGNED_DEVICES = "devices";
	
	public static final String SYSTEM_EVENT_PROPS_EXPECTED_VALUE = "expected";
	
	public static final String SYSTEM_EVENT_PROPS_ACTUAL_VALUE = "actual";
	
	public static final String SYSTEM_CURRENT_SHIFT_AVG_READ_RATE = "CurrentShiftAvgReadRate";
	
	public static final String SYSTEM_MOVING_AVG_READ_RATE = "MovingAverageReadRate";
	
	/**
	 * Facility id "1" and facility name "01" are different strings and are not interchangeable.
	 */
	public static final String DEFAULT_FACILITY_ID = "1";
	
	public static final String DEFAULT_FACILITY_NAME = "01";
	
	public static final String CONSECUTIVE_NO_READS_THRESHOLD_PROPERTY_KEY = "Consecutive No Read Threshold";
	
	public static final String CONSECUTIVE_NO_READ_VALUE_PROPERTY_KEY = "Consecutive No Reads";
	
	public static final String COMMA = ",";
	
	/**
	 * When splitting on this separator with String.split, quote it, for example with
	 * Pattern.quote, since ^ is a regular expression anchor.
	 */
	public static final String DEVICE_CONFIGURATION_SEPARATOR = "^";
	
	public static final String EXPORT_SETTING_CSV_CODE = "csv";
	
	public static final String EXPORT_SETTING_TRACE_CODE = "trace";
	
	public static final String EXPORT_SETTING_THUMBNAILS_CODE = "thumbnail";
	
	public static final String EXPORT_SETTING_FULL_RESOLUTION_IMAGES_CODE = "fullsize";
	
	public static final String EXPORT_SETTING_PLY_FILES_CODE = "ply";
	
	public static final String EXPORT_SETTING_IMAGE_METADATA_XML_CODE = "image_metadata";

	/**
	 * Prefix and suffix are private and used only to build the six labels below;
	 * EXPORT_SETTING_CSV_LABEL becomes "!!!export-settings:csv!!!".
	 */
	private static final String EXPORT_SETTING_LABEL_PREFIX = "!!!export-settings:";
	
	private static final String EXPORT_SETTING_LABEL_SUFFIX = "!!!";
	
	public static final String EXPORT_SETTING_CSV_LABEL = EXPORT_SETTING_LABEL_PREFIX + EXPORT_SETTING_CSV_CODE + EXPORT_SETTING_LABEL_SUFFIX;
	
	public static final String EXPORT_SETTING_TRACE_LABEL = EXPORT_SETTING_LABEL_PREFIX + EXPORT_SETTING_TRACE_CODE + EXPORT_SETTING_LABEL_SUFFIX;

	public static final String EXPORT_SETTING_THUMBNAILS_LABEL = EXPORT_SETTING_LABEL_PREFIX + EXPORT_SETTING_THUMBNAILS_CODE + EXPORT_SETTING_LABEL_SUFFIX;
	
	public static final String EXPORT_SETTING_FULL_RESOLUTION_IMAGES_LABEL = EXPORT_SETTING_LABEL_PREFIX + EXPORT_SETTING_FULL_RESOLUTION_IMAGES_CODE + EXPORT_SETTING_LABEL_SUFFIX;
	
	public static final String EXPORT_SETTING_PLY_FILES_LABEL = EXPORT_SETTING_LABEL_PREFIX + EXPORT_SETTING_PLY_FILES_CODE + EXPORT_SETTING_LABEL_SUFFIX;
	
	public static final String EXPORT_SETTING_IMAGE_METADATA_XML_LABEL = EXPORT_SETTING_LABEL_PREFIX + EXPORT_SETTING_IMAGE_METADATA_XML_CODE + EXPORT_SETTING_LABEL_SUFFIX;
	
	public static final String DEVICE_TYPE_LECTOR = "LECTOR";
	
	public static final String DEVICE_TYPE_ICR = "ICR";

	public static final String DEVICE_TYPE_ICR890_4 = "ICR890-4";
	
	/**
	 * The three IP camera types are private and exposed only through the array, list and mapping
	 * helpers below.
	 */
	private static final String DEVICE_TYPE_IPCAM_ONE_TEXT_FILE = "IPCam";
	
	private static final String DEVICE_TYPE_IPCAM_TWO_TEXT_FILE = "IPCam2Text";
	
	private static final String DEVICE_TYPE_IPCAM_UDS = "IPCamUDS";

	public static final String DEVICE_TYPE_CLV = "CLV";

	public static final String DEVICE_TYPE_MSC_SIM = "MSC/SIM";
	
	public static final String DEVICE_TYPE_CONTROLLER = "Controller";
	
	public static final String DEVICE_TYPE_VMS = "VMS";

	public static final String DEVICE_TYPE_OTHER = "Other";
	
	public static final String DEVICE_TYPE_LMS = "LMS";
		
	/**
	 * Image server codes are private and read only by getDeviceType, which maps them to IP camera
	 * device types.
	 */
	private static final String IMG_SERVER_IPCAM_HARDWARE = "IP2TEXTFILE";

	private static final String IMG_SERVER_IPCAM_SOFTWARE = "IP1TEXTFILE";

	public static final String READS_BARCODE = "reads_barcode";
	
	public static final String CAPTURES_IMAGES = "captures_images";
	
	public static final String MATRIX_IMAGES = "matrix_images";
	
	public static final String GENERATES_OVERLAY = "generates_overlay";
	
	public static final String GENERATES_PLY = "generates_ply";
	
	public static final String GENERATES_MEDIA = "generates_media";
		
	public static final String ENABLED = "ENABLED";
	
	public static final String DISABLED = "DISABLED";
	
	/**
	 * Same strings as CassandraConstants.OBJECT_LENGTH, OBJECT_WIDTH and OBJECT_HEIGHT.
	 */
	public static final String OBJECTDATA_DIMENTIONS_LENGTH = "OBJECT_LENGTH";

	public static final String OBJECTDATA_DIMENTIONS_WIDTH = "OBJECT_WIDTH";

	public static final String OBJECTDATA_DIMENTIONS_HEIGHT = "OBJECT_HEIGHT";
	
	/**
	 * Ports are strings; parse them with Integer.parseInt before any numeric use.
	 */
	public static final String DEFAULT_HTTP_PORT = "8084";

	public static final String DEFAULT_HTTPS_PORT = "443";

	public static final String UNKNOWN = "UNKNOWN";
	
	public static final String OLD_MS_VERSION = "< 1.3.1";
	
	public static final int HOURLY_PARTITION_LENGTH = 72;
	
	/**
	 * Six types in fixed order: ICR, ICR890-4, LECTOR, then the three IP camera types;
	 * getDeviceTypes returns this array itself.
	 */
	private static final String[] CONNECTION_POSSIBLE_DEVICE_TYPES = { DEVICE_TYPE_ICR, DEVICE_TYPE_ICR890_4, DEVICE_TYPE_LECTOR,
			DEVICE_TYPE_IPCAM_ONE_TEXT_FILE, DEVICE_TYPE_IPCAM_UDS, DEVICE_TYPE_IPCAM_TWO_TEXT_FILE };
	
	/**
	 * Arrays.asList gives a fixed-size list backed by an array, so add or remove throws
	 * UnsupportedOperationException.
	 */
	private static final List<String> IPCAM_DEVICE_TYPES_FACILITY = Arrays.asList(DEVICE_TYPE_IPCAM_UDS, DEVICE_TYPE_IPCAM_ONE_TEXT_FILE,
			DEVICE_TYPE_IPCAM_TWO_TEXT_FILE);
	
	/**
	 * Object shape feature name, settings key and its default value cuboid.
	 */
	public static final String OBJECT_SHAPE_FEATURE = "OBJECT_SHAPE";

	public static final String OBJECT_SHAPE_KEY = "objectShape";

	public static final String OBJECT_SHAPE_DEFAULT_VALUE = "cuboid";

	public static final String OBJECT_DETAILS = "OBJECT_DETAILS";
	
	/**
	 * The locale uses the underscore form en_US.
	 */
	public static final String DEFAULT_LOCALIZED_LANGUAGE = "en_US";

	/**
	 * Built with a literal slash, unlike the File.separator paths above, giving
	 * ./lda-properties/messages on every platform.
	 */
	public static final String LOCALIZED_MESSAGE_FILE_LOCATION = "./"+PROPERTIES_FOLDER+"/messages";

	/**
	 * String.split treats "." as a regex matching any character, so quote it when splitting.
	 */
	public static final String DOT_SEPARATOR = ".";
	
	public static final String APP_GENERATED_ERROR = "AnalyticsGenerated";
	
	public static final String SERVICES_GENERATED_ERROR = "ServicesGenerated";
	
	/**
	 * The seven error ids are consecutive numeric strings from 9990 to 9996, each distinct.
	 */
	public static final String SYSTEM_DISCONNECTED_ERROR_ID = "9990";
	
	public static final String SYSTEM_OBJECT_LENGTH_DEVIATED_ERROR_ID = "9991";
	
	public static final String SYSTEM_OBJECT_WIDTH_DEVIATED_ERROR_ID = "9992";

	public static final String SYSTEM_OBJECT_HEIGHT_DEVIATED_ERROR_ID = "9993";

	public static final String SYSTEM_OBJECT_WEIGHT_DEVIATED_ERROR_ID = "9994";

	public static final String SYSTEM_DEVICE_DEVIATED_ERROR_ID = "9995";

	public static final String IMG_SERVER_DISCONNECTED_ERROR_ID = "9996";
	
	public static final String IMAGE_SERVERS = "image-servers";
	
	public static final String MEDIA_SERVER_DOWN = "Media Server Not Reachable";

	public static final String INTEGRATED_APP_SERVERS = "integrated-app-servers";

	public static final String LOCALE = "locale";

	/**
	 * API base paths have no trailing slash, so API_V1 + "/x" gives "/fa/api/v1/x".
	 */
	public static final String API_V1 = "/fa/api/v1";

	public static final String DEVICE_STATISTICS_SERVICE = "deviceStatisticsService";

	public static final String DEVICE_EXCLUSIVE_STATISTICS_SERVICE = "deviceExclusiveStatisticsService";

	public static final String DEVICE_GROUP_STATISTICS_SERVICE = "deviceGroupStatisticsService";

	public static final String DEVICE_GROUP_EXCLUSIVE_STATISTICS_SERVICE = "deviceGroupExclusiveStatisticsService";
	
	public static final String NO_HEARTBEAT_FROM_SYSTEM = "No Heartbeat from system";

	public static final String LIST_GROUP = "LIST_GROUP";
	
	public static final String CREATE_USER = "CREATE_USER";

	public static final String MODIFY_USER = "MODIFY_USER";
	
	public static final String API_V2 = "/fa/api/v2";

	public static final String LOCALHOST = "localhost";
	
	public static final String LOCAL_IP = "127.0.0.1";
	
	public static final String DEFAULT_IP = "0.0.0.0";

	public static final String HTTP = "http://";
	
	public static final String HTTPS = "https://";
	
	public static final String SYSTEM_CONFIG = "system-config";
	
	public static final String BARCODE_COUNT = "barcodeCount";
	
	public static final String INVALID_BARCODE_COUNT = "INVALID_BARCODE_COUNT";
		
	public static final int MIN_BARCODE_COUNT = 0;
		
	public static final int MAX_BARCODE_COUNT = 500;
	
	public static final String EXPORT_SETTINGS = "export-settings";
	
	public static final String GUEST_SETTINGS = "GuestSettings";
	
	/**
	 * Redundancy modes appear in three spellings, capitalized labels, hyphenated lower case and
	 * camelCase, and no mapping between them is defined here.
	 */
	public static final String ACTIVE = "Active";

	public static final String PASSIVE = "Passive";

	public static final String NON_REDUNDANT = "Non-Redundant";

	public static final String ACTIVE_ACTIVE = "active-active";

	public static final String ACTIVE_PASSIVE = "active-passive";

	public static final String ACTIVEACTIVE = "activeActive";

	public static final String ACTIVEPASSIVE = "activePassive";
	
	public static final String NONREDUNDANT = "nonRedundant";
	
	public static final String CONVENTIONAL = "CONVENTIONAL";
	
	public static final String INVALID_PARAMS = "INVALID_PARAMS";	

	/**
	 * Message keys whose values match their constant names written in camelCase.
	 */
	public static final String SYSTEM_NAME_ALREADY_EXSITS = "systemNameAlreadyExsits";
	
	public static final String SETUP_NAME_ALREADY_EXSITS = "setupNameAlreadyExsits";
	
	public static final String SYSTEM_SUCCESSFULLY_ADDED = "systemSuccessfullyAdded";

	public static final String SYSTEM_SUCCESSFULLY_DELETED = "systemSuccessfullyDeleted";

	public static final String SYSTEM_SUCCESSFULLY_UPDATED = "systemSuccessfullyUpdated";
	
	/**
	 * Hidden constructor, is a constants class, no instances are necessary.
	 */
	private CommonConstants() {
		
	}
	
	/**
	 * Returns the shared array field, not a copy, so every call yields the same instance.
	 */
	public static final String[] getDeviceTypes() {
		return CONNECTION_POSSIBLE_DEVICE_TYPES;
	}
	
	/**
	 * Returns the same fixed-size list of the three IP camera types on every call.
	 */
	public static final List<String> getIPCamDeviceTypes() {
		return IPCAM_DEVICE_TYPES_FACILITY;
	}

	/**
	 * Translates IP1TEXTFILE to IPCam and IP2TEXTFILE to IPCam2Text; any other value, including
	 * null, is returned unchanged because equals is called on the constant. For example,
	 * getDeviceType("LECTOR") returns "LECTOR".
	 */
	public static String getDeviceType(final String deviceType) {
		String result = deviceType;
		if (IMG_SERVER_IPCAM_SOFTWARE.equals(deviceType)) {
			result = DEVICE_TYPE_IPCAM_ONE_TEXT_FILE;
		} else if (IMG_SERVER_IPCAM_HARDWARE.equals(deviceType)) {
			result = DEVICE_TYPE_IPCAM_TWO_TEXT_FILE;
		}
		return result;
	}
}
