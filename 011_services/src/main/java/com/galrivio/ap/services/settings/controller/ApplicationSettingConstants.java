/*
 * Collects the shared constants of the settings code: plain message texts, message and property
 * keys, field names of a user's preference JSON, sort keys and table column widths. In the
 * conversion service in this package, the sort keys pick a comparator for the log-file list. The
 * column constants size and label its three table cells. The date, time and locale names are
 * looked up both in the preference JSON and in the global settings properties file.
 */
package com.galrivio.ap.services.settings.controller;

public class ApplicationSettingConstants {

	public static final String SWAGGER_BAD_REQUEST_MSG = "Request is not in correct format";

	public static final String SWAGGER_UNAUTHRIZED_MSG = "Unauthorized";

	public static final String SWAGGER_SUCCESS_MSG = "Success";

	public static final String SWAGGER_FORBIDDEN_MSG = "Accessing the resource you were trying to reach is forbidden";

	public static final String SWAGGER_NOT_FOUND_MSG = "The resource you were trying to reach is not found";

	public static final String SWAGGER_UNEXPECTED_MSG = "Unexpected error";

	public static final String SWAGGER_INTERNAL_SERVER_MSG = "Internal server error";

	public static final String LOGS_TTL = "LOGS_TTL";
	public static final String MIN_DAYS = "MIN_DAYS";
	public static final String MAX_DAYS = "MAX_DAYS";
	/**
	 * Setting files name
	 */
	public static final String PRODUCT_SETTING_PROPERTY = "setting.file.name";
	public static final String DATE_FORMAT_LIST = "DATE_FORMAT_LIST";
	/**
	 * Key in the global settings properties file; its trimmed value becomes the date part of the
	 * SimpleDateFormat pattern when the caller passes no user preference.
	 */
	public static final String SELECTED_DATE_FORMAT = "SELECTED_DATE_FORMAT";
	public static final String TIME_FORMAT_LIST = "TIME_FORMAT_LIST";
	/**
	 * Key in the same properties file; its value is compared, trimmed and ignoring case, with
	 * TWELVE_HOUR_TIME_FORMAT, and any other value yields the 24-hour pattern with seconds.
	 */
	public static final String SELECTED_TIME_FORMAT = "SELECTED_TIME_FORMAT";
	public static final String WEEK_STARTS_ON_LIST = "WEEK_STARTS_ON_LIST";
	public static final String SELECTED_WEEK_STARTS_ON = "SELECTED_WEEK_STARTS_ON";
	public static final String SELECTED_LOCALE = "SELECTED_LOCALE";
	public static final String UNIT_SYSTEM_LIST = "UNIT_SYSTEM_LIST";
	public static final String SELECTED_UNIT_SYSTEM = "SELECTED_UNIT_SYSTEM";
	public static final String IDLE_TIMEOUT_REMINDER_PROPERTY = "IDLE_TIMEOUT_REMINDER";
	public static final String IDLE_TIMEOUT_PROPERTY = "IDLE_TIMEOUT";
	public static final String MY_PREFERENCE_SETTING = "mypreferencesetting";
	public static final String SERVER_RESOURCE_NOT_FOUND = "SERVER_RESOURCE_NOT_FOUND";
	public static final String SUCCESS_RESPONSE_MESSAGE = "SUCCESS_RESPONSE_MESSAGE";
	public static final String MSG_NOT_FOUND = "Message not found with key ";
	public static final String ERROR_MESSAGE_FOR_LOG = "ERROR_MESSAGE_FOR_LOG";
	public static final String INVALID_INPUT_FORMAT = "INVALID_INPUT_FORMAT";
	public static final String INVALID_LOG_DAYS = "INVALID_LOG_DAYS";
	public static final String GLOBLE_PREFERENCE_NOT_EXIST = "GLOBLE_PREFERENCE_NOT_EXIST";
	public static final String GLOBAL_SETTING_MODIFIED_SUCCESSFULLY = "GLOBAL_SETTING_MODIFIED_SUCCESSFULLY";
	public static final String APP_SETTING_RESPONSE_MESSAGE = "APP_SETTING_RESPONSE_MESSAGE";
	/**
	 * dateFormat, timeFormat and localeValue are read from the user's preference JSON with
	 * getString, so each must be present whenever a non-empty preference string is passed.
	 */
	public static final String DATE_FORMAT = "dateFormat";
	public static final String TIME_FORMAT = "timeFormat";
	/**
	 * Also used as the locale key in the global settings properties file, where a missing entry
	 * gives a null locale.
	 */
	public static final String LOCALE_VALUE = "localeValue";
	public static final String UNIT_SYSTEM = "unitSystem";
	public static final String IDLE_TIMEOUT_REMINDER = "idleTimeoutReminder";
	public static final String IDLE_TIMEOUT = "idleTimeout";
	public static final String REATAIN_LOGIN = "retainLogin";
	public static final String DEFAULT_LOCALE = "en_US";
	public static final String MYPREFERENCESETTING = "mypreferencesetting";
	public static final String USER_PREFERENCES_MODIFY_FAILED = "Unable to modify user's preferences.";
	public static final String LOG_DATA_API = "Log data API";
	public static final String LIST_GLOBAL_SETTING = "LIST_GLOBALSETTING";
	public static final String MODIFY_GLOBAL_SETTING = "MODIFY_GLOBALSETTING";
	public static final String READ_MYPREFERENCE = "READ_MYPREFERENCE";
	public static final String MODIFY_MYPREFERENCE = "MODIFY_MYPREFERENCE";
	public static final String LIST_PREFERENCE_SETTING = "LIST_PREFERENCESETTING";
	/**
	 * Matched ignoring case against the requested sort attribute. A null or empty attribute sorts
	 * by name, as SORTBYNAME does, while an unrecognised value leaves the list in input order.
	 */
	public static final String SORT_BY_NAME = "SORTBYNAME";
	public static final String SORT_BY_SIZE = "SORTBYSIZE";
	public static final String SORT_BY_DATE = "SORTBYDATE";
	/**
	 * Width passed to the name cell (column1). The size cell (column2) uses COLUMN_WIDTH_10 and
	 * the modified cell (column3) uses COLUMN_WIDTH_7.
	 */
	public static final Integer COLUMN_WIDTH_12 = 41;
	public static final String COLUMN_PROPERTY_1 = "column1";
	public static final Integer COLUMN_WIDTH_10 = 11;
	public static final String COLUMN_PROPERTY_2 = "column2";
	public static final Integer COLUMN_WIDTH_7 = 13;
	public static final String COLUMN_PROPERTY_3 = "column3";
	/**
	 * Compared after trim and ignoring case, so a stored value of " 12-HOUR " still selects the
	 * 12-hour pattern with seconds.
	 */
	public static final String TWELVE_HOUR_TIME_FORMAT = "12-hour";
	public static final String PRODUCT_LOGBACK_PROPERTY = "product.logback.config";
	public static final String ABOUT_INFO = "About Information";
	public static final String JAVA_VERSION = "JAVA_VERSION";
	public static final String MYSQL_VERSION = "MYSQL_VERSION";
	public static final String BIPSERVICES_NAME = "BIPSERVICES_NAME";
	public static final String BIPSERVICES_VERSION = "BIPSERVICES_VERSION";
	public static final String BUILD_DATE = "Build_Date";
	public static final String VERSION = "Version";
	public static final String COPYRIGHT = "SICK_COPY_RIGHTS";
	public static final String USER_PREFERENCE_MODIFIED_SUCCESSFULLY = "USER_PREFERENCE_MODIFIED_SUCCESSFULLY";
	public static final String LOG_SETTING_MESSAGE = "LOG_SETTING_MESSAGE";
	public static final String DEFAULT_SUB_CATEGORY = "bip-services";
	public static final String UNDO_SUCCESSFUL_MSG = "UNDO_SUCCESSFUL_MSG";
	public static final String UNDO_FAIL_MSG = "UNDO_FAIL_MSG";
	// Property keys
	public static final String PRODUCT_COPYRIGHT_YEAR = "product.copyright.year";
	public static final String PRODUCT_BUILDDATE = "Product.buildDate";
	public static final String PRODUCT_VERSION = "Product.version";

}
