/*
 * Holds the fixed strings the commons module shares, as public static final fields on a class that
 * cannot be instantiated. The groups are table names that carry no keyspace prefix, udt_ type
 * names, class-style names that mirror the read-rate and histogram tables, small separators and
 * flags, and the names used for application parameter documents, many in pairs with a _JSON
 * partner. Nothing is computed. Each field is a String compile-time constant, so Java copies the
 * literal into every class that reads it, and changing a value takes effect only after those
 * callers are recompiled too.
 */
package com.galrivio.il.commons.util;

/**
 * Used only through static field access; the private constructor below stops instances from being
 * created.
 */
public class Constants {

    /****************************************tables*******************************************/

    public static final String KEYSPACE_NAME = "sick_il";

    /**
     * Values are bare table names without a keyspace, so a qualified name has to be built, e.g.
     * KEYSPACE_NAME + "." + OBJECT_DATA_TABLE gives "sick_il.system_objectdata".
     */
    public static final String OBJECT_DATA_TABLE = "system_objectdata";

    /**
     * The condition, udf and images tables share the "system_object_" prefix, and the barcode
     * tables below follow the same pattern with "system_barcode_".
     */
    public static final String SYSTEM_OBJECT_CONDITION_TABLE = "system_object_condition";

    public static final String SYSTEM_OBJECT_UDF_TABLE = "system_object_udf";

    public static final String SYSTEM_OBJECT_IMAGES_TABLE = "system_object_images";

    public static final String BARCODE_DATA_TABLE = "system_barcodedata";

    public static final String SYSTEM_BARCODE_CONDITION_TABLE = "system_barcode_condition";

    public static final String SYSTEM_BARCODE_NORCA_TABLE = "system_barcode_norca";

    public static final String SYSTEM_BARCODE_POSITION_TABLE = "system_barcode_position";

    public static final String SYSTEM_BARCODE_DEVICE_TABLE = "system_barcode_device";

    public static final String SYSTEM_RAW_DATA_TABLE = "system_raw_data";

    public static final String SYSTEM_RAW_DATA_HOST_INFO_TABLE = "system_raw_data_host_info";

    /**
     * These two constants lack the _TABLE suffix but hold table names just like the others.
     */
    public static final String SYSTEM_HEARTBEAT_DATA = "system_heartbeat_data";

    public static final String SYSTEM_HEARTBEAT_STATES = "system_heartbeat_data_states";

    /**
     * Read-rate tables form a grid of granularity (realtime, interval, hourly, daily, shift level)
     * by scope (system group, system, device, device group). Every cell is filled except realtime
     * for system group, which has no constant.
     */
    public static final String INTERVAL_SYSTEM_GROUP_READ_RATE_TABLE = "interval_system_group_read_rate";

    /**
     * Constant names here start with SHIFT_ while the values start with "shift_level_", so search
     * for the value, not the name, when tracing which table is meant.
     */
    public static final String SHIFT_SYSTEM_GROUP_READ_RATE_TABLE = "shift_level_system_group_read_rate";

    public static final String HOURLY_SYSTEM_GROUP_READ_RATE_TABLE = "hourly_system_group_read_rate";

    public static final String DAILY_SYSTEM_GROUP_READ_RATE_TABLE = "daily_system_group_read_rate";

    public static final String REALTIME_SYSTEM_READ_RATE_TABLE = "realtime_system_read_rate";

    public static final String INTERVAL_SYSTEM_READ_RATE_TABLE = "interval_system_read_rate";

    public static final String SHIFT_SYSTEM_READ_RATE_TABLE = "shift_level_system_read_rate";

    public static final String HOURLY_SYSTEM_READ_RATE_TABLE = "hourly_system_read_rate";

    public static final String DAILY_SYSTEM_READ_RATE_TABLE = "daily_system_read_rate";

    public static final String REALTIME_DEVICE_READ_RATE_TABLE = "realtime_device_read_rate";

    public static final String INTERVAL_DEVICE_READ_RATE_TABLE = "interval_device_read_rate";

    public static final String HOURLY_DEVICE_READ_RATE_TABLE = "hourly_device_read_rate";

    public static final String DAILY_DEVICE_READ_RATE_TABLE = "daily_device_read_rate";

    public static final String SHIFT_DEVICE_READ_RATE_TABLE = "shift_level_device_read_rate";

    public static final String REALTIME_DEVICE_GROUP_READ_RATE_TABLE = "realtime_device_group_read_rate";

    public static final String INTERVAL_DEVICE_GROUP_READ_RATE_TABLE = "interval_device_group_read_rate";

    public static final String HOURLY_DEVICE_GROUP_READ_RATE_TABLE = "hourly_device_group_read_rate";

    public static final String DAILY_DEVICE_GROUP_READ_RATE_TABLE = "daily_device_group_read_rate";

    public static final String SHIFT_DEVICE_GROUP_READ_RATE_TABLE = "shift_level_device_group_read_rate";

    /**
     * Performance and health events each come as a realtime table and a shift-level table, named
     * in the same way as the read-rate tables.
     */
    public static final String REALTIME_SYSTEM_PERFORMANCE_EVENTS = "realtime_system_performance_events";

    public static final String SHIFT_SYSTEM_PERFORMANCE_EVENTS = "shift_level_system_performance_events";

    /**
     * Two separate shift tables: shift_history and current_day_shifts are distinct names and not
     * aliases of one table.
     */
    public static final String SHIFT_HISTORY_TABLE_NAME = "shift_history";

    public static final String CURRENT_DAY_SHIFTS_TABLE = "current_day_shifts";

    public static final String REALTIME_SYSTEM_HEALTH_EVENTS = "realtime_system_health_events";

    public static final String SHIFT_SYSTEM_HEALTH_EVENTS = "shift_level_system_health_events";

    public static final String FACILITY_CONFIG_TABLE = "facility";

    public static final String SYSTEM_TABLE = "system";

    public static final String SYSTEM_GROUP_TABLE = "system_groups";

    /**
     * These four histogram and bucket tables have matching class-style names in the *_BEAN
     * constants further down.
     */
    public static final String SHIFT_LEVEL_BARCODE_HISTOGRAM = "shift_level_barcode_histogram";

    public static final String SHIFT_LEVEL_BARCODE_BUCKET = "shift_level_barcode_bucket";

    public static final String SHIFT_LEVEL_OBJECT_HISTOGRAM = "shift_level_object_histogram";

    public static final String SHIFT_LEVEL_OBJECT_BUCKET = "shift_level_object_bucket";


    /************************************UDT table Name*****************************************/
    public static final String UDT_ASSIGNED_STATISTIC = "udt_assigned_statistic";

    /**
     * Every value in this section begins with "udt_", unlike the table names above.
     */
    public static final String UDT_ASSIGNED_CONDITION = "udt_assigned_condition";

    public static final String UDT_ASSIGNED_SYSTEM = "udt_assigned_system";

    public static final String UDT_SHIFT = "udt_shift";

    public static final String UDT_SETTING = "udt_setting";

    public static final String UDT_VALIDATION = "udt_validation";

    public static final String UDT_ASSIGNED_DEVICE = "udt_assigned_device";

    public static final String UDT_ASSIGNED_GROUP = "udt_assigned_group";

    public static final String UDT_ASSIGNED_DEVICE_GROUP = "udt_assigned_device_group";

    /**
     * The name says HEARTBEAT but the value says health ("udt_system_health_states"); the value is
     * what gets matched, so go by it.
     */
    public static final String UDT_SYSTEM_HEARTBEAT_STATES = "udt_system_health_states";

    public static final String UDT_CONDITION = "udt_condition";

    public static final String UDT_POSITION = "udt_position";

    public static final String UDT_UDF = "udt_udf";

    public static final String UDT_UDF_OPTION = "udt_udf_option";

    public static final String UDT_DEVICE_TYPE = "udt_device_type";

    public static final String UDT_NORCA = "udt_norca";

    /**
     * Value and name differ: UDT_OBJECT_OVERLAY_TYPE holds just "udt_overlay", and
     * UDT_HITOGRAM_BUCKET, spelled as it stands, holds "udt_histogram_bucket".
     */
    public static final String UDT_OBJECT_OVERLAY_TYPE = "udt_overlay";

    public static final String UDT_BOX_POSITION = "udt_box_position";

    public static final String UDT_HITOGRAM_BUCKET = "udt_histogram_bucket";


    /**************************************additional field name***************************************/

    public static final String ACTION_NEXT = "next";

    public static final String EMPTY_STR = "";

    public static final String FORWARD_SLASH = "/";

    /**
     * Single upper-case letters; String.equals is case-sensitive, so "y" or "n" would match
     * neither constant.
     */
    public static final String Y_STRING = "Y";
    public static final String N_STRING = "N";

    /**
     * A bare file name with no directory, so where it is found depends on the base path the caller
     * resolves it against.
     */
    public static final String INSTALLATION_INFO_FILE_NAME = "installation.conf";

    /**
     * Each of these twenty values is the capitalised, underscore-free spelling of a table value
     * above, e.g. "ShiftLevelObjectBucket" for "shift_level_object_bucket". They cover the four
     * histogram and bucket tables and the interval, hourly, shift-level and daily read-rate
     * tables, with none for the realtime ones.
     */
    public static final String SHIFT_LEVEL_OBJECT_BUCKET_BEAN = "ShiftLevelObjectBucket";
    public static final String SHIFT_LEVEL_OBJECT_HISTOGRAM_BEAN = "ShiftLevelObjectHistogram";
    public static final String SHIFT_LEVEL_BARCODE_BUCKET_BEAN = "ShiftLevelBarcodeBucket";
    public static final String SHIFT_LEVEL_BARCODE_HISTOGRAM_BEAN = "ShiftLevelBarcodeHistogram";
    public static final String INTERVAL_SYSTEM_GROUP_READ_RATE =  "IntervalSystemGroupReadRate";
    public static final String HOURLY_SYSTEM_GROUP_READ_RATE =    "HourlySystemGroupReadRate";
    public static final String SHIFT_LEVEL_SYSTEM_GROUP_READ_RATE =  "ShiftLevelSystemGroupReadRate";
    public static final String DAILY_SYSTEM_GROUP_READ_RATE =        "DailySystemGroupReadRate";
    public static final String INTERVAL_SYSTEM_READ_RATE =           "IntervalSystemReadRate";
    /**
     * The tab and the extra spaces around the equals sign in this block are layout only and are
     * not part of any value.
     */
    public static final String HOURLY_SYSTEM_READ_RATE = 			"HourlySystemReadRate";
    public static final String SHIFT_LEVEL_SYSTEM_READ_RATE =   "ShiftLevelSystemReadRate";
    public static final String DAILY_SYSTEM_READ_RATE =        "DailySystemReadRate";
    public static final String INTERVAL_DEVICE_READ_RATE =            "IntervalDeviceReadRate";
    public static final String HOURLY_DEVICE_READ_RATE =            "HourlyDeviceReadRate";
    public static final String SHIFT_LEVEL_DEVICE_READ_RATE =   "ShiftLevelDeviceReadRate";
    public static final String DAILY_DEVICE_READ_RATE =         "DailyDeviceReadRate";
    public static final String INTERVAL_DEVICE_GROUP_READ_RATE =      "IntervalDeviceGroupReadRate";
    public static final String HOURLY_DEVICE_GROUP_READ_RATE = 		"HourlyDeviceGroupReadRate";
    public static final String SHIFT_LEVEL_DEVICE_GROUP_READ_RATE =   "ShiftLevelDeviceGroupReadRate";
    public static final String DAILY_DEVICE_GROUP_READ_RATE =         "DailyDeviceGroupReadRate";



    /**
     * Two mapper table names placed outside the tables section; like the others, they have no
     * keyspace prefix.
     */
    public static final String DEVICE_GROUP_MAPPER_TABLE = "device_group_mapper";

    public static final String SYSTEM_GROUP_MAPPER_TABLE = "system_group_mapper";



    /**
     * FACILITY_ID and SYSTEM_ID hold phrases with spaces, not identifiers, while FACILITY_ID_PATH
     * holds the key "facilityId". Using FACILITY_ID where a key is expected yields "The id of
     * Facility".
     */
    public static final String    FACILITY_ID 							    = "The id of Facility";
    public static final String    FACILITY_ID_PATH                          = "facilityId";
    public static final String    SYSTEM_ID                                                       = "The id of System";
    public static final String    LOCALE                                                          = "locale";
    public static final String UNDERSCORE                                                         = "_";
    /**
     * DEVICES already has slashes on both sides, so "a" + DEVICES + "b" gives "a/devices/b", and
     * adding FORWARD_SLASH as well would double a separator.
     */
    public static final String DEVICES                                                            = "/devices/";
    public static final String MESSAGE                                                            = "message";



    /******************************constants for applicationParameters*************************/
    public static final String    APPLICATION                                                     = "ApplicationParameters";
    /**
     * These device and application field names are mixed-case and have no _JSON partner, unlike
     * the parameter group fields that follow.
     */
    public static final String     APP_VERSION                                                    = "ApplicationVersion";
    public static final String    APP_NAME                                                        = "ApplicationName";
    public static final String    OPERATION_HOURS                 = "OperationHours";
    public static final String    CURRENT_TEMPERATURE                                             = "CurrentTemperature";
    public static final String    MAX_TEMPERATURE                 = "MaxTemperature";
    public static final String    DEVICE_ID_ENT                                                   = "DeviceIdent";
    public static final String    LOCATION_NAME                                                   = "LocationName";
    public static final String    SERIAL_NUMBER                                                   = "SerialNumber";
    public static final String    ORDER_NUMBER                                                    = "OrderNumber";
    public static final String    IP_ADDRESS                                                      = "IPAddress";
    /**
     * From here most fields come in pairs: the plain constant and its _JSON partner are different
     * strings for the same field, e.g. "ParamGroup" and "appParamGroups".
     */
    public static final String    PARAMETER_GROUP                                                 = "ParamGroup";
    public static final String    PARAMETER_GROUP_JSON                                            = "appParamGroups";
    public static final String    PARAM_GROUP_DESC                                                = "Description";
    public static final String    PARAM_GROUP_DESC_JSON                                           = "description";
    public static final String    PARAM_GROUP_NAME                                                = "Name";
    public static final String    NAME_JSON                                                       = "name";
    public static final String    VARIABLE                                                        = "Var";
    public static final String    VARIABLE_JSON                                                   = "appParams";
    /**
     * A variable's name is "Nm" while a group's name is "Name"; only one lower-case partner,
     * NAME_JSON, is defined for the two.
     */
    public static final String    VARIABLE_NAME                                                   = "Nm";
    /**
     * "AccLvl" and "accLvl" differ only in the case of the first letter, and since string
     * comparison is case-sensitive one cannot stand in for the other.
     */
    public static final String    VARIABLE_LEVEL                                                  = "AccLvl";
    public static final String    VARIABLE_LEVEL_JSON                                             = "accLvl";
    /**
     * TYPE ("Type") and VARIABLE_TYPE ("Tp") are distinct names with distinct partners, "type" and
     * "paramType".
     */
    public static final String    TYPE                                                            =
            "Type";
    public static final String    TYPE_JSON                                                       = "type";
    public static final String    VARIABLE_TYPE                                                   = "Tp";
    public static final String    VARIABLE_TYPE_JSON                                              = "paramType";
    public static final String    VARIABLE_DEFAULT_VALUE                                          = "DefVal";
    public static final String    VARIABLE_DEFAULT_VALUE_JSON                                     =
            "defaultValue";
    public static final String    VALUE                                                           = "Val";
    public static final String    VALUE_JSON                                                      = "value";
    public static final String    CONSTRAINT                                                      = "Constraint";
    public static final String    CONSTRAINT_JSON                                                 = "constraints";
    /**
     * Under XML Schema rules the xsi prefix has to be declared with the instance namespace held in
     * APPID_NS_ATTR_VALUE before an attribute such as xsi:noNamespaceSchemaLocation is
     * namespace-valid, so these two attributes belong together on the same element.
     */
    public static final String    APPID                                                           = "APPID";
    public static final String    APPID_NS_ATTR_NAME                                              = "xmlns:xsi";
    public static final String    APPID_NS_ATTR_VALUE                                             =
            "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * The UID attribute value is one fixed literal, not a generated identifier.
     */
    public static final String    APPID_ID_ATTR_NAME                                              = "UID";
    public static final String    APPID_ID_ATTR_VALUE                                             = "AUniqueID";
    public static final String    APPID_NSSL_ATTR_NAME                                            =
            "xsi:noNamespaceSchemaLocation";
    /**
     * A relative schema file name, which by XML Schema rules resolves against the document's own
     * location.
     */
    public static final String    APPID_NSSL_ATTR_VALUE                                           =
            "APPPD_CID.xsd";
    /**
     * "Enum" and "Scalar" are candidate values, not field names, so code comparing a type field's
     * content matches against these exact, case-sensitive strings.
     */
    public static final String    VAR_TYPE_ENUM                                                   = "Enum";
    public static final String    VAR_TYPE_SCALAR                                                 =
            "Scalar";
    public static final String    ENUM_CHOICE                                                     =
            "Choice";
    /**
     * Limit names used alongside CONSTRAINT, where "MxLn" is kept exactly as written.
     */
    public static final String    MIN_VAL                                                         = "Min";
    public static final String    MAX_VAL                                                         = "Max";
    public static final String    MAX_LENGTH                      = "MxLn";

    /**
     * Blocks instantiation; with no instance methods, the class is only a holder of static values.
     */
    private Constants() { }
}
