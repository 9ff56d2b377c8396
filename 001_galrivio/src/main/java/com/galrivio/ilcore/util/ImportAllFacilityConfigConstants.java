/*
 * String constants only, with no behaviour of their own. Any code that compares against them
 * depends on the exact text, so changing a value changes every match made on it. The constants
 * cover per-section import status names, message and error keys, a sub-category label and one log
 * template.
 */
package com.galrivio.ilcore.util;

public class ImportAllFacilityConfigConstants {

    public static final String system_config = "system-config";
    public static final String SYSTEM_IMPORT_STATUS = "systems";
    public static final String MS_IMPORT_STATUS = "mediaservers";
    public static final String USER_PREFERENCES_IMPORT_STATUS = "userpreferences";
    public static final String GLOBAL_PREFERENCES_IMPORT_STATUS = "globalpreferences";
    public static final String NOTIFICATIONS_IMPORT_STATUS = "notificationsettings";
    public static final String EXTERNAL_DASHBOARDS_IMPORT_STATUS = "externaldashboards";
    public static final String LDAP_DASHBOARDS_IMPORT_STATUS = "ldapsettings";
    public static final String SHIFTS_IMPORT_STATUS = "shifts";
    public static final String GUEST_SETTINGS_IMPORT_STATUS = "guestsettings";
    public static final String SOFTWARE_SETTINGS_IMPORT_STATUS = "softwaresettings";
    public static final String MSC_PARAMETERS_IMPORT_STATUS = "mscparameters";
    public static final String CONTROL_BOX_IMPORT_STATUS = "controlbox";
    /**
     * The MQTT and Node-RED entries hold camel-case values ending in Label, unlike the lower-case
     * section names above them.
     */
    public static final String MQTT_IMPORT_STATUS = "mqttLabel";
    public static final String NODE_RED_IMPORT_STATUS = "nodeRedLabel";
    public static final String MEDIA_SERVER_IMPORT_ERROR = "mediaServerImportError";
    public static final String SOFTWARE_SETTINGS_IMPORT_ERROR = "SoftwareSettingsImportError";
    public static final String SUB_CATEGORY = "backup-restore";
    public static final String successMessage = "successMessage";
    public static final String errorMessage = "errorMessage";
    public static final String partialSuccessMessage = "partialSuccessMessage";
    /**
     * JsonFileException and JSON_FILE_EXCEPTION hold different strings, so one cannot be used in
     * place of the other.
     */
    public static final String JsonFileException = "JsonFileException";
    public static final String JSON_FILE_EXCEPTION = "JSON_FILE_EXCEPTION";
    public static final String LOCALIZATION_MESSAGE_ERROR = "LOCALIZATION_MESSAGE_ERROR";
    public static final String InvalidJsonFileMsg = "InvalidJsonFileMsg";
    /**
     * Uses SLF4J's {} placeholder, so when it is passed to a logger as the format string it
     * expects exactly one argument.
     */
    public static final String ERROR_LOG_MSG = "Exception while configuring MQTT feeds. Error: {}";
    public static final String MS_IMPORT_FAILED = "MS_IMPORT_FAILED";
    public static final String MS_IMPORT_SUCCESS = "MS_IMPORT_SUCCESS";
    public static final String MS_IMPORT_NOT_SUCCESSFULLY_UPDATED = "MS_IMPORT_NOT_SUCCESSFULLY_UPDATED";
    public static final String MEDIA_SERVER_IMPORT_SUCCESS = "MEDIA_SERVER_IMPORT_SUCCESS";
    public static final String BIP_SERVICES = "bip-services";

}
