/*
 * Holds shared string and int constants. They cover object data field keys and dimension names,
 * statistics service names, URI fragments, request and paging parameter names, message texts and
 * message keys, and import status keys. All members are static and the constructor is private, so
 * callers only read the fields through the class name.
 */
package com.galrivio.ilcore.util;

public class Constants {

	/**
	 * Keyspace and table names, kept as plain strings for callers to look up by.
	 */
	public static final String KEYSPACE_NAME = "sick_il";
	public static final String OBJECT_DATA_TABLE = "system_objectdata";
	public static final String SYSTEM_STATUS_TABLE = "system_status";
	public static final String EASTERN_TIME_ZONE = "America/New_York";
	public static final String DOWNLOAD_TYPE_CSV = "csv";
	public static final String ACTION_PREV = "prev";
	public static final String ACTION_NEXT = "next";
	public static final String OBJECTDATA_SCAN_TIME = "object_scan_time";
	public static final String OBJECTDATA_SYSTEM_NAME = "system_name";
	public static final String OBJECTDATA_CONDITION = "object_conditions";
	public static final String OBJECTDATA_BARCODE_READ_DEVICE_IDS = "object_barcode_read_device_ids";
	public static final String OBJECTDATA_DIMENSIONS = "object_dimensions";
	
	/**
	 * These dimension keys are upper case, unlike the lower-case object data keys around them, so
	 * callers must use the exact constant rather than rebuild the text.
	 */
	public static final String OBJECTDATA_DIMENTIONS_LENGTH = "OBJECT_LENGTH";
	public static final String OBJECTDATA_DIMENTIONS_WIDTH = "OBJECT_WIDTH";
	public static final String OBJECTDATA_DIMENTIONS_HEIGHT = "OBJECT_HEIGHT";
	public static final String OBJECTDATA_HOSTMESSAGE = "object_hostmessage";
	public static final String OBJECTDATA_ID = "object_id";
	public static final String OBJECTDATA_WEIGHT_VALUE = "object_weight_value";
	public static final String OBJECTDATA_WEIGHT_UNIT = "object_weight_unit";
	public static final String OBJECTDATA_DIMENSIONS_UNIT = "object_dimensions_unit";
	public static final String ERROR_ID = "err_id";
	public static final String SYSTEM_NAME = "system_name";
	public static final String CONDITION_NAME = "condition_name";
	public static final String ALLTIME_COUNT = "alltime_count";
	public static final String CURRENTSHIFT_COUNT = "currshift_count";
	public static final String ERROR_DESCRIPTION = "err_desc";
	public static final String ERROR_TIMESTAMP = "err_timestamp";
	public static final String OBJECT_CONDITION_LEVEL = "SYSTEM";

	public static final String COUCHDB_RS_OBJECTDATA_CONTENT_TAG = "content";
	public static final String UNDERSCORE_STR = "_";
	public static final String EMPTY_STR = "";
	/**
	 * Includes a trailing space. DateParseUtil joins the date and time parts with it, giving the
	 * shape "date, time".
	 */
	public static final String COMMA_STR = ", ";
	public static final String DOT_STR = ".";
	/**
	 * Lower-case dimension and axis names, distinct from the upper-case OBJECTDATA_DIMENTIONS_*
	 * keys above.
	 */
	public static final String DIMENSION_LENGTH = "length";
	public static final String DIMENSION_WIDTH = "width";
	public static final String DIMENSION_HEIGHT = "height";
	public static final String DIMENSION_WEIGHT = "weight";
	public static final String X_POS = "x";
	public static final String Y_POS = "y";
	public static final String Z_POS = "z";


	/**
	 * Sentinel int kept apart from the string keys; its meaning is defined wherever it is
	 * compared.
	 */
	public static final int INVALID_OBJECT_INDEX = -100;
	
	// Statistics Related Constants
	public static final String STAT_LEVEL_MATCH_CODE = "match code";
	public static final String STAT_LEVEL_NONE = "none";
	public static final String STAT_LEVEL_PRIMARY = "primary";
	public static final String STAT_LEVEL_SECONDARY = "secondary";
	
	/**
	 * Statistics service names for each level (system, device, device group) and each granularity
	 * (interval, daily, shift, hourly), twelve in all.
	 */
	public static final String INTERVAL_SYSTEM_STATISTICS_SERVICE = "intervalSystemStatisticsService";
	public static final String DAILY_SYSTEM_STATISTICS_SERVICE = "dailySystemStatisticsService";
	public static final String SHIFT_SYSTEM_STATISTICS_SERVICE = "shiftSystemStatisticsService";
	public static final String HOURLY_SYSTEM_STATISTICS_SERVICE = "hourlySystemStatisticsService";
	public static final String INTERVAL_DEVICE_STATISTICS_SERVICE = "intervalDeviceStatisticsService";
	public static final String DAILY_DEVICE_STATISTICS_SERVICE = "dailyDeviceStatisticsService";
	public static final String SHIFT_DEVICE_STATISTICS_SERVICE = "shiftDeviceStatisticsService";
	public static final String HOURLY_DEVICE_STATISTICS_SERVICE = "hourlyDeviceStatisticsService";
	public static final String DAILY_DEVICE_GROUP_STATISTICS_SERVICE = "dailyDeviceGroupStatisticsService";
	public static final String SHIFT_DEVICE_GROUP_STATISTICS_SERVICE = "shiftDeviceGroupStatisticsService";
	public static final String HOURLY_DEVICE_GROUP_STATISTICS_SERVICE = "hourlyDeviceGroupStatisticsService";
	public static final String INTERVAL_DEVICE_GROUP_STATISTICS_SERVICE = "intervalDeviceGroupStatisticsService";

	// URIs
	public static final String URI_FACILITY = "/facility/";
	public static final String URI_SYSTEM = "/system/";

	// Request params
	public static final String START_TIME = "startTime";
	/**
	 * Request parameter names are case-sensitive strings and must match the names callers send
	 * exactly.
	 */
	public static final String END_TIME = "endTime";
	public static final String DAYS_OF_YEAR = "daysOfYear";
	public static final String UNIT = "unit";
	public static final String UNIT_TYPE = "unitType";
	public static final String SYSTEM_IDS = "systemIds";
	
	//Paging parameters
	public static final String PAGE_NUMBER = "pageNumber";
	/**
	 * Paging parameter names, read alongside the request parameters above.
	 */
	public static final String PAGE_SIZE = "pageSize";

	/**
	 * URIS
	 */
	public static final String URI_OBJECT = "/object/";
	/**
	 * Path fragments: some carry leading or trailing slashes and others none, so callers must join
	 * them with that in mind.
	 */
	public static final String URI_OBJECT_DETAILS = "/details";
	public static final String URI_OBJECT_UDFS = "/udfs";
	public static final String SCAN_TIME = "objectScanTime";
	public static final String URI_BARCODES = "/barcodes";
	public static final String SYSTEM_SETTINGS = "systemsettings";
	public static final String SYSTEM_CONDITIONS = "evaluationconditions";
	public static final String SYSTEM_STATISTICS = "statistics";
	public static final String SYSTEM_UDFS = "userdefinedfield";
	public static final String SYSTEM_DEVICE = "device";
	public static final String SYSTEM_DEVICEGROUPS = "devicegroup";
	public static final String SYSTEM_LICENSE = "system-license";
	public static final String SEARCH_OPTIONS = "search-options";
	public static final String EXPORT_OPTIONS = "export-settings";
	public static final String FEATURE_VECTORS = "feature-vectors";

	public static final String FACILITY = "facility";
	public static final String SYSTEM_STATUS = "system-status";
	public static final String SEARCH = "search";

	/**
	 * Message fragments meant to be joined with an id: SYSTEM_ID has spaces on both sides, and the
	 * "not found" texts end in ": " ready for the id to follow.
	 */
	public static final String SYSTEM_ID = " System Id : ";
	public static final String DEVICE_NOT_FOUND = "Data not found. DeviceId : ";
	public static final String DEVICE_GROUP_NOT_FOUND = "Data not found. DeviceGroupId : ";
	/**
	 * Fixed message that lists the accepted granularity words in its text.
	 */
	public static final String INCORRECT_GRANULARITY = "Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute";
	
	/**
	 * Upper-case level names, separate from the lower-case URI segments with similar meaning
	 * above.
	 */
	public static final String SYSTEM = "SYSTEM";
	public static final String DEVICE = "DEVICE";
	public static final String DEVICEGROUP = "DEVICEGROUP";
	
	public static final String UNKNOWN_EVENT_LEVEL = "unknownEventLevel";
	/**
	 * Event type keys, written as upper-case identifiers except for the two camel-case "unknown"
	 * keys.
	 */
	public static final String STAT_FELL_BELOW_EXPECTED = "STAT_FELL_BELOW_EXPECTED";
	public static final String CONSECUTIVE_NO_READ_LIMIT_EXCEEDED = "CONSECUTIVE_NO_READ_LIMIT_EXCEEDED";
	public static final String MOVING_AVG_READ_RATE_DEVIATION = "MOVING_AVG_READ_RATE_DEVIATION";
	public static final String UNKNOWN_EVENT_TYPE = "unknownEventType";
	public static final String INVALID_FEATURE_VALUE_ERROR = "INVALID_FEATURE_VALUE_ERROR";
	
	//key to include/exclude norca
	public static final String INCLUDE_NORCA_KEY = "includeNorca";
	public static final String BARCODE_COUNT_KEY = "barcodeCount";
	/**
	 * Default count paired with BARCODE_COUNT_KEY, used when no count is supplied.
	 */
	public static final int DEFAULT_BARCODE_COUNT_LIMIT = 3;
	//Default locale
	public static final String DEFAULT_LOCALE = "en_US";

	/**
	 * Starts with a space so it can be appended straight after a name.
	 */
	public static final String STAT = " Stat";
	
	// Import messages
	public static final String CONFIGURATION_IMPORTED_SUCCESSFULLY = "CONFIGURATION_IMPORTED_SUCCESSFULLY";
	/**
	 * Import result keys, all upper case, alongside the backup-restore sub category and the
	 * overall status key below.
	 */
	public static final String CONFIGURATION_IMPORT_FAILED = "CONFIGURATION_IMPORT_FAILED";
	public static final String CONFIGURATION_ALREADY_IMPORTED = "CONFIGURATION_ALREADY_IMPORTED";
	public static final String CONFIGURATION_PARTIALLY_IMPORTED = "CONFIGURATION_PARTIALLY_IMPORTED";
	// Backup and Restore message sub category
	public static final String BACKUP_RESTORE_SUBCATEGORY = "backup-restore";
	public static final String OVERALLIMPORTSTATUS = "overAllImportStatus";
	public static final String DASHBOARD_ALREADY_EXISTS_ERROR = "DASHBOARD_ALREADY_EXISTS_ERROR";

	/**
	 * Private and empty, so the class is never instantiated.
	 */
	private Constants() {

	}

}
