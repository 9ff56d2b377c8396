/*
 * Holds fixed English texts that describe responses and operations, stored as String fields of one
 * interface and grouped by area of the service. Every field in an interface is implicitly public,
 * static and final, so a class reads a text as ResponseMessageConstant.NAME or, by implementing
 * the interface, by its bare name. Each value is a compile-time constant that javac copies into
 * the classes using it, so a changed text reaches a class only after that class is recompiled.
 */
package com.galrivio.il.commons.util;

/**
 * Common interface for Messages common across all the consumers of api-service
 * Messages specific to any life cycle of the service (eg. swagger doc generation), 
 * components,methods can be added to theirselves respectively.
 * 
 * NOTE: Use Names of the constants, Use appropriately to avoid confusions.
 *
 */
public interface ResponseMessageConstant {
	
	// common global constants used across rest services
	String SWAGGER_BAD_REQUEST_MSG = "Request is not in correct format";
	/**
	 * The SWAGGER_ texts are whole sentences with no placeholders such as {} or %s. Each names a
	 * general outcome (bad request, unauthorized, forbidden, not found, unexpected, internal
	 * error, success) rather than one operation, unlike the texts further down.
	 */
	String SWAGGER_UNAUTHRIZED_MSG = "Unauthorized";
	String SWAGGER_FORBIDDEN_MSG = "Accessing the resource you were trying to reach is forbidden";
	String SWAGGER_NOT_FOUND_MSG = "The resource you were trying to reach is not found";
	String SWAGGER_UNEXPECTED_MSG = "Unexpected error";
	String SWAGGER_INTERNAL_SERVER_MSG = "Internal server error";
	String SWAGGER_SUCCESS_MSG = "Success";

	/*
	 * Apis specific Constants, grouped
	 */
	// Global Consumer
	String GET_ABOUT_DATA = "Get About Data";
	/**
	 * Most operation texts start with a verb that matches the prefix of their constant name (Get,
	 * Reset, Save, Refresh, Add, Update, Put), so the name tells which kind of call a text goes
	 * with.
	 */
	String GET_BARCODE_DATA = "Get barcode data depends on object id and additional Params"; 


	// Dashboard
	String GET_DEVICE_EXCLUSIVE_STATISTICS_DATA = "Get device exclusive statistics data";
	/**
	 * Dashboard texts cover device exclusive, device group and facility statistics. Many come as a
	 * plain form and an AGGREGATED_ form for the same period, for example
	 * GET_HOURLY_DEVICE_GROUP_STATISTICS_DATA beside
	 * GET_AGGREGATED_HOURLY_DEVICE_GROUP_STATISTICS_DATA.
	 */
	String GET_DEVICE_GROUP_EXCLUSIVE_STATISTICS_DATA = "Get deviceGroup exclusive statistics data";
	String GET_HOURLY_DEVICE_GROUP_STATISTICS_DATA = "Get hourly device group statistics data";
	String GET_AGGREGATED_HOURLY_DEVICE_GROUP_STATISTICS_DATA = "Get Aggregated Hourly Device Group Statistics Data";
	String GET_SHIFT_LEVEL_DEVICE_GROUP_STATISTICS_DATA = "Get Shift Level Device Group Statistics Data";		
	String GET_AGGREGATED_SHIFT_LEVEL_DEVICE_GROUP_STATISTICS_DATA = "Get Aggregated Hourly Device Group Statistics Data";
	String GET_DAILY_DEVICE_GROUP_STATISTICS_DATA= "Get Daily  Device Group Statistics Data";
	String GET_AGGREGATED_DAILY_DEVICE_GROUP_STATISTICS_DATA= "Get daily device droup statistics data";
	/**
	 * The BY_GRANULARITY texts name the period as a parameter instead of fixing it in the name,
	 * and the BY_DEVICEID_AND_GRANULARITY forms add a device on top of that.
	 */
	String GET_DEVICE_EXCLUSIVE_STATISTICS_DATA_BY_GRANULARITY = "Get Device Exclusive Statistics Data By Granularity";
	String GET_DEVICE_EXCLUSIVE_STATISTICS_DATA_BY_DEVICEID_AND_GRANULARITY = "Get Device Exclusive Statistics Data By DeviceId and Granuality";
	String GET_AGGREGATED_DEVICE_GROUP_STATISTICS_DATA_BY_GRANULARITY = "Get Aggregated Device Group Statistics Data By Granularity";
	String GET_AGGREGATED_DEVICE_GROUP_STATISTICS_DATA_BY_DEVICEID_AND_GRANULARITY = "Get Aggregated  Device Group Statistics Data By DeviceId and Granuality";
	String GET_AGGREGATED_HOURLY_DEVICE_EXCLUSIVE_STATISTICS_DATA ="Get Aggrerated Hourly Device Exclusive Statistics Data";
	String GET_SHIFT_LEVEL_DEVICE_EXCLUSIVE_STATISTICS_DATA = "Get Shift Level Device Exclusive Statistics Data";
	String GET_AGGREGATED_SHIFT_LEVEL_DEVICE_EXCLUSIVE_STATISTICS_DATA = "Get Aggregated Shift Level Device Exclusive Statistics Data";
	String GET_LONG_TERM_DEVICE_EXCLUSIVE_STATISTICS_DATA = "Get long term device exclusive statistics data";
	/**
	 * The facility and shift texts that close this group are daily and hourly facility statistics,
	 * then current shift and current facility status, which name a present state rather than a
	 * time range.
	 */
	String GET_DAILY_FACILITY_STATISTICS_DATA = "Get daily facility statistics data";
	String GET_HOURLY_FACILITY_STATISTICS_DATA = "Get hourly facility statistics data";
	String GET_CURRENT_SHIFT_DATA = "Get current shift data";
	String GET_CURRENT_FACILITY_STATUS_DATA = "Get current facility status data";

	// Statu bar Consumer 
	String GET_HEALTH_STATUS_DATA = "Get heath status data";
	/**
	 * Status bar texts come in GET and RESET pairs, one pair for health status and one for event
	 * status.
	 */
	String RESET_HEALTH_STATUS_DATA = "Reset heath status data";
	String GET_EVENT_STATUS_DATA = "Get event status data";
	String RESET_EVENT_STATUS_DATA = "Reset event status data";
	
	// System status
	String GET_CURRENT_SYSTEM_STATUS_DATA = "Get current system status data";
	
	// System Statistics
	String GET_AGGREGATED_SYSTEM_STATISTICS_DATA = "Get aggregated system statistics data";
	/**
	 * System statistics texts repeat the split between plain and aggregated forms across daily,
	 * shift level and hourly periods. The overall daily and long term daily texts add two more
	 * daily views.
	 */
	String GET_AGGREGATED_DAILY_SYSTEM_STATISTICS_DATA = "Get aggregated daily system statistics data";
	String GET_OVERALL_DAILY_SYSTEM_STATISTICS_DATA = "Get overall daily system statistics data";
	String GET_LONG_TERM_DAILY_STATISTICS_DATA = "Get long term daily statistics data";
	String GET_AGGREGATED_SHIFT_LEVEL_SYSTEM_STATISTICS_DATA = "Get aggregated shift level system statistics data";
	String GET_SHIFT_LEVEL_SYSTEM_STATISTICS_DATA = "Get shift level system statistics data";
	String GET_AGGREGATED_HOURLY_SYSTEM_STATISTICS_DATA = "Get aggregated hourly system statistics data";
	String GET_HOURLY_SYSTEM_STATISTICS_DATA = "Get hourly system statistics data";
	String GET_USER_DEFINED_FIELDS_DATA = "Get user defined fields data";

	// Others Consumer
	String GET_ALL_SYSTEM_GROUPS_DATA = "Get all system groups data";
	/**
	 * Configuration texts pair a GET_ALL_ list with a single read by id for systems, image servers
	 * and integrated application servers. SAVE_INTEGRATED_APP_SERVER is the only save text in the
	 * group.
	 */
	String GET_ALL_SYSTEM_DATA = "Get all systems data";
	String GET_SYSTEM_CONFIG_DATA = "Get system config data";
	String GET_SYSTEM_DATA_BY_ID = "Get system data by id";
	String GET_ALL_IMAGE_SERVERS = "Get all image servers";
	String GET_IMAGE_SERVER_BY_ID = "Get image server by id";
	String GET_ALL_INTEGRATED_APP_SERVERS = "Get all integrated application servers";
	String GET_INTEGRATED_APP_SERVER_BY_ID = "Get integrated application server by id";
	String SAVE_INTEGRATED_APP_SERVER = "Save integrated application server";
	String GET_FACILITY_DATA = "Get facility data";
	String GET_USER_DEFINED_FIELDS_SETTINGS_DATA = "Get user defined fields settings data";
	String GET_OVERLAYS_DATA = "Get overlays data";
	String GET_SYSTEM_DEVICE_GROUPS_DATA = "Get system device groups data";
	String GET_ALL_DEVICES_DATA = "Get all devices data";
	/**
	 * The four REFRESH_ texts cover system, facility and system group configurations and the media
	 * server cache.
	 */
	String REFRESH_SYSTEM_CONFIGURATIONS = "Refresh system configurations";
	String REFRESH_FACILITY_CONFIGURATIONS = "Refresh facility configurations";
	String REFRESH_SYSTEM_GROUP_CONFIGURATIONS = "Refresh system group configurations";
	String REFRESH_MEDIA_SERVER_CACHE = "Refresh media server cache";
	String GET_SYSTEM_CONDITIONS = "Get system conditions";
	
	
	/*
	 * Apis specific Constants, grouped
	 */
	
    // Object Details
    String GET_OBJECT_DETAILS_BY_ID = "Get object details by id";
	
    // User defindFields
    String GET_USER_DEFINED_FIELDS = "Get user defined fields";
    
    /**
     * These three exclusive statistics texts sit under the user defined fields heading, so their
     * names, not the heading, tell what they cover.
     */
    String GET_DEVICE_GROUP_EXCLUSIVE_EXCLUSIVE_DATA = "Get daily exclusive data";
    String GET_AGGREGATED_DAILY_SYSTEM_EXCLUSIVE_STATISTICS_DATA = "Get aggregated daily system exclusive statistics data";
    String GET_DEVICE_EXCLUSIVE_STATISTICS_DATA_BY_DEVICEID = "Get Device Exclusive Statistics Data By DeviceId";
    
    
    // read rate
    String GET_LONG_TERM_READRATE_DEVICE_DATA = "";
    String GET_SYSTEM_LIST_DATA = "";
    /**
     * From here the headings group texts loosely. Help manual, histogram, label, export, media,
     * option and shift texts all sit under one heading, so find a text by its constant name rather
     * than by section.
     */
    String GET_PRODUCT_HELP_MANUAL_DATA = "Get product help manaul data";
    String GET_BARCODE_HISTOGRAM_DATA = "Get histogram data";
    String GET_OBJECT_DIMENSION_HISTOGRAM_DATA = "Get object dimension histogram data";
    String GET_OBJECT_GAP_HISTOGRAM_DATA = "Get object gap histogram dto";
    String GET_LOCALIZED_LABELS_DATA = "Get localized labels data";
    String GET_CLEAR_LOCALIZED_LABELS_DATA = "Get clear localized labels data";
    String GET_EXPORT_SETTINGS_DATA = "Get export settings data";
    /**
     * The media texts differ by format: XML, PLY (3D), and two image sizes, sm and md.
     */
    String GET_MEDIA_XML_DATA = "Get media xml data";
    String GET_MEDIA_PLY_DATA = "Get media PLY (3D) data";
    String GET_MEDIA_IMG_SM_DATA = "Get media img sm data";
    String GET_ONE_BY_DATA = "Get one by id data";
    String GET_ALL_DATA = "Get all data";
    String GET_MEDIA_IMG_MD_DATA = "Get media img md data";
    String GET_OPTIONS_DATA = "Get options data";
    String GET_EXPORT_OPTIONS_DATA = "Get export options data";
    String GET_LOGIN_PRIVILEGES_CONSTANTS_DATA = "Get login privileges constants data";
    String GET_ALL_FACILITY_SHIFTS_DATA = "Get all facility shifts data";
    
    String GET_SOFTWARE_SETTINGS_DATA = "Get software settings data";
    String GET_LOG_CONFIG_SETTINGS_DATA = "Get log config settings data";
    String GET_OBJECT_SHAPE_DATA = "Get object shape data";
    String GET_MAX_LENGTH_OF_SHIFT_DATA = "Get max length of shift data";
    String GET_DEVICE_EVENTS_DATA = "Get device events data";
    
    // Shift
    String GET_SHIFT_LIST_DATA = "Get shift list data";

    // Read rate 
    String GET_HOURLY_READ_RATE_DATA = "Get hourly read rate data";
    /**
     * Read rate texts follow the same split between plain and aggregated forms, per hour and per
     * shift, followed by long term and aggregated daily system forms.
     */
    String GET_AGGREGATED_HOURLY_READ_RATE_DATA = "Get aggregated hourly read rate data";
    
    String GET_SHIFTLEVEL_READ_RATE_DATA = "Get shift level read rate data";
    String GET_AGGREGATED_SHIFT_LEVEL_SYSTEM_READ_DATA = "Get aggregated shift level system read data";
    
    String GET_LONG_TERM_READRATE_DATA = "Get long term readrate data";
    
    String GET_AGGREGATED_DAILY_SYSTEM_READRATE_DATA = "Get aggregated daily system read rate data";

    // Statistic Readrate
    String GET_STATISTICS_READ_RATE_DEVICE_DATA = "Get statistics read rate device data";
    String GET_STATISTIC_AGGREGATED_READ_RATE_DATA = "Get statistics aggregated read rate data";
    
    /**
     * The BY_DEVICE_ID and BY_DEVICEID read rate texts narrow their general aggregated and plain
     * neighbours to one device.
     */
    String GET_AGGREGATED_READ_RATE_BY_DEVICE_ID = "Get aggregated read rate by device id data";
    String GET_AGGREGATED_READRATE_DATA = "Get aggregated read rate data";
    String GET_READ_RATE_BY_DEVICEID_DATA = "Get read rate by device id data";
    String GET_READ_RATE_DATA = "Get read rate data";
    
    // Heartbeat
    String GET_HEARTBEAT_DATA = "Get Heartbeat data";
    /**
     * Heartbeat texts pair a read with an add.
     */
    String ADD_HEARTBEAT_DATA = "Add Heartbeat data";
    
    // Application parameters
    String GET_ALL_PARAMETERS = "Get All Parameters from the Controller";
    /**
     * Application parameter texts pair a read of all parameters with an update, and both are
     * phrased for the controller.
     */
    String UPDATE_APP_PARAMETERS = "Update Application Parameters for the Controller";
    
    // Guest User Settings
    String GET_GUEST_USER_SETTINGS = "Get the guest user settings";
	/**
	 * Guest user settings use a GET and PUT pair, the only PUT_ prefix in the interface.
	 */
	String PUT_GUEST_USER_SETTINGS = "Put the guest user settings";
	
	
	
	
	
}
