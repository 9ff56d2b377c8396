/*
 * Gathers the rule engine's shared literal values in one holder that cannot be instantiated: keys
 * for labels, attributes, validation rules and localized messages; numeric ids for event types,
 * targets and value lists; table names; notification paths; and fixed text fragments. Nothing here
 * has behaviour, and every member is a public static final constant, so callers use the values
 * directly. Several names share one string value, and numeric ids from different groups overlap.
 * The group a constant belongs to therefore matters as much as its value.
 */
package com.galrivio.ap.components.ruleEngine.constant;

public class RuleConstants {
	public static final String LABELS = "labels";
	public static final String LABEL = "label";
	public static final String KEY = "key";
	public static final String NOTIFICATION_TYPE_KEY = "notificationTypeKey";
	public static final String FREQUENCY_KEY = "frequencyKey";
	public static final String DYNAMIC_FREQUENCY = "dynamicFrequency";
	/**
	 * SYSTEM_NAME_KEY, SYSTEM_KEY and the later SYSTEM_EMAIL_KEY all hold systemKey, so they are
	 * equal by value and cannot be told apart once passed as strings; changing one of them splits
	 * that equality.
	 */
	public static final String SYSTEM_NAME_KEY = "systemKey";
	public static final String SYSTEM_KEY = "systemKey";
	public static final String LEVEL_KEY = "levelKey";
	public static final String DEVICE_KEY = "deviceKey";
	public static final String DEVICE_GROUP_KEY = "deviceGroupKey";

	/**
	 * The validation rule names are all lower case, unlike the camelCase message keys that follow.
	 */
	public static final String VALIDATION_REQUIRED = "required";
	public static final String VALIDATION_MIN_LENGTH = "minlength";
	public static final String VALIDATION_MAX_LENGTH = "maxlength";
	public static final String VALIDATION_TITLE_REGEX = "regexfortitle";

	/**
	 * The message keys from INVALID_REQUEST to MIN_LENGHT_VALIDATION_FAILED all end in Key, but
	 * REQUIRED_VALIDATION_FAILED does not, so matching on that suffix would miss it.
	 */
	public static final String INVALID_REQUEST = "invalidRequestKey";
	public static final String FREQUENCY_ATTRIBUTE_NOT_PRESENT = "frequencyAttributeNotPresentKey";
	public static final String DYNAMIC_FREQUENCY_ATTRIBUTE_NOT_PRESENT = "dynamicFrequencyAttributeNotPresentKey";
	public static final String NOTIFICATION_TYPE_ATTRIBUTE_NOT_PRESENT = "notificationTypeAttributeNotPresentKey";
	public static final String SYSTEM_ATTRIBUTE_NOT_PRESENT = "systemAttributeNotPresentKey";
	public static final String INVALID_ATTRIBUTE = "invalidAttributeKey";
	public static final String INVALID_RULE_ID = "invalidRuleIdKey";
	public static final String MIN_LENGHT_VALIDATION_FAILED = "minLengthValidationFailedKey";
	public static final String REQUIRED_VALIDATION_FAILED = "thiskeyisRequired";
	public static final String VALUES = "values";
	public static final String IDS = "ids";

	/**
	 * Event ids 1 to 4 equal the ids in EventType, whose getEventById turns them into enum values;
	 * any id outside this range makes that lookup throw.
	 */
	public static final Integer HEALTH_EVENT_ID = 1;
	public static final Integer PERFORMANCE_EVENT_ID = 2;
	public static final Integer SUMMARY_EVENT_ID = 3;
	public static final Integer DD_EVENT_ID = 4;

	public static final String MODIFY_NOTIFICATION = "MODIFY_NOTIFICATION";
	public static final String READ_NOTIFICATION = "READ_NOTIFICATION";
	public static final String DELETE_NOTIFICATION = "DELETE_NOTIFICATION";
	/**
	 * The three success messages are display text, unlike the upper-case operation names around
	 * them.
	 */
	public static final String DELETE_NOTIFACTION_SUCCESS_MSG = "Alert Deleted";
	public static final String UPDATE_NOTIFICATION_SUCCESS_MSG = "Alert Updated";
	public static final String ADD_NOTIFACTION_SUCCESS_MSG = "Alert Created";
	public static final String CREATE_NOTIFICATION = "CREATE_NOTIFICATION";
	public static final String HEALTH_EVENT_KEY = "healthEventKey";
	public static final String PERFORMANCE_EVENT_KEY = "performanceEventKey";
	public static final String SUMMARY_EVENT_KEY = "summaryEventKey";
	public static final String DD_EVENT_KEY = "ddEventKey";

	/**
	 * The locale uses the language_COUNTRY form with an underscore, as Locale.toString produces,
	 * not the hyphenated language tag form.
	 */
	public static final String DEFAULT_LOCALIZED_LOCALE = "en_US";
	public static final String INVALID_LICENSE_INFO = "No License infomation found. Returning validity of license as invalid/false";

	/**
	 * DEFAULT_SUB_CATEGORY and BIP_RULE_ENGINE hold the same text, so a change to one leaves the
	 * other at the old value.
	 */
	public static final String DEFAULT_SUB_CATEGORY = "bip-rule-engine";
	public static final String MESSAGE_VALUE_NOT_FOUND = "message value not found for: ";
	public static final String SYSTEM_NOT_PRESENT = "systemNotPresentKey";
	public static final String DEVICE_GROUP_ATTRIBUTE_NOT_PRESENT = "deviceGrpAttributeNotPresentKey";
	public static final String FACILITY_NOT_PRESENT = "facilityNotPresentKey";
	public static final String MISSING_ATTRIBUTE = "missingAttributeKey";
	public static final String RECIPIENT_KEY = "recipientKey";
	public static final String INVALID_NOTIFICATION_ID = "InvalidNotificationTypeIdKey";
	public static final String INVALID_NOTIFICATION_VALUE = "InvalidNotificationTypeValueKey";
	public static final String MAX_LENGHT_VALIDATION_FAILED = "maxLengthValidationFailedKey";
	public static final String INVALID_TITLE_VALUE = "invalidTitleValueKey";

	public static final String DEVICES_EMPTY_IN_CACHE = "deviceEmptyInCache";
	public static final String DEVICE_GROUP_EMPTY_IN_CACHE = "deviceGrpEmptyInCache";
	public static final String USER_GROUP_RETURN_EMPTY_FROM_DB = "userGrpReturnEmptyInDB";
	public static final String USER_PROFILE_RETURN_EMPTY_FROM_DB = "userProfReturnEmptyInDB";
	public static final String DEVICES_NOT_FOUND = "deviceNotFound";
	public static final String DEVICE_GROUP_NOT_FOUND = "deviceGrpNotFound";
	/**
	 * DEVICE_GROUP, DEVICE and SYSTEM are upper-case type names, while DEVICEGROUP holds the
	 * spaced form Device Group, so an equals test between the two forms returns false.
	 */
	public static final String DEVICE_GROUP = "DEVICEGROUP";
	public static final String SYSTEM_NOT_FOUND = "systemNotFound";
	public static final String GROUP_NOT_PRESENT = "groupNotFound";
	public static final String GROUP_NAME_KEY = "groupNameKey";
	public static final String GROUP_ATTRIBUTE_NOT_PRESENT = "groupAttributeNotPresentKey";
	public static final String USER_GROUP_NOT_FOUND = "userGrpNotFound";

	public static final String CREATED = "created";
	public static final String TYPE_KEY = "typeKey";
	public static final String TIME_SLOT_KEY = "timeSlotKey";
	public static final String TIMING_KEY = "timingKey";
	public static final String SEVERITY_KEY = "severityKey";
	public static final String NOTIFICATION_TITLE_KEY = "notificationTitleKey";

	public static final String RULE_TYPE_ID = "ruleTypeId";

	public static final String EVENT_EXISTS = "eventAlreadyExistsKey";
	public static final String DEVICE = "DEVICE";
	public static final String SYSTEM = "SYSTEM";
	public static final String ALL_SEVERITY = "allSeverity";
	public static final String EVENT_DOES_NOT_EXIST_KEY = "EventDoesNotExistKey";

	public static final String INVALID_FREQUENCY_ID = "invalidFrequencyId";
	public static final String INVALID_FREQUENCY_VALUE = "invalidFrequencyValue";
	public static final String INVALID_SEVERITY_ID = "invalidSeverityId";
	public static final String INVALID_SEVERITY_VALUE = "invalidSeverityValue";
	public static final String DEVICEGROUP = "Device Group";
	public static final String INVALID_LEVEL_ID = "invalidLevelId";
	public static final String INVALID_LEVEL_VALUE = "invalidLevelValue";
	public static final String INVALID_TIMING_ID = "invalidTiminglId";
	public static final String INVALID_TIMING_VALUE = "invalidTiminglValue";
	public static final String SPACE = " ";
	public static final String INVALID_USER = "invalidUserKey";
	public static final String RULE_ALREADY_EXISTS = "ruleAlreadyExistsKey";
	/**
	 * The JOBDATA_MAP keys hold the short names ruleId, subject and jobTimeZone; the rule id key
	 * is ruleId, which differs from RULE_TYPE_ID's ruleTypeId.
	 */
	public static final String JOBDATA_MAP_RULE_ID_KEY = "ruleId";
	public static final String JOBDATA_MAP_SUBJECT_KEY = "subject";
	public static final String JOBDATA_MAP_TIMEZONE_KEY = "jobTimeZone";
	/**
	 * DEFAULT_NOTIFICATION_TITLE is literal English text, while DEFAULT_NOTIFICATION_TITLE_KEY
	 * further down holds a key string.
	 */
	public static final String DEFAULT_NOTIFICATION_TITLE = "Attention: Notification alert received";

	/**
	 * Target ids 1 to 3 reuse the numbers of the event ids above, so DEVICE_ID equals
	 * HEALTH_EVENT_ID by value; an id only has meaning together with the kind of field it sits in.
	 */
	public static final Integer DEVICE_ID = 1;
	public static final Integer DEVICE_GROUP_ID = 2;
	public static final Integer SYSTEM_ID = 3;
	/**
	 * SUMMARY_EVENT_FREQUENCY is -1, below the positive ids above, and it does not clash with the
	 * -2 to -6 value list ids further down.
	 */
	public static final Integer SUMMARY_EVENT_FREQUENCY = -1;
	/**
	 * API_V1 starts with a slash and has none at the end, so a path joined to it brings its own
	 * leading slash: API_V1 + "/items" gives /api/v1/items.
	 */
	public static final String API_V1 = "/api/v1";
	public static final String HEALTH_EVENT_OCCURED = "healthEventOccuredKey";
	public static final String VIEW_ADDITIONAL_KEY = "viewAdditionalDetailKey";

	public static final String PERFORMANCE_EVENT_OCCURED = "performanceEventOccuredKey";
	public static final String DD_EVENT_OCCURED = "ddEventOccuredKey";
	public static final String END_OF_KEY = "EndOfKey";
	public static final String SYSTEM_EMAIL_KEY = "systemKey";
	public static final String START_KEY = "StartKey";
	public static final String END_KEY = "EndKey";
	public static final String VOLUME_KEY = "VolumeKey";
	public static final String STATISTICS_SUMMARY_KEY = "StatisticSummaryKey";
	public static final String STATISTICS_NAME_KEY = "StatisticNameKey";
	public static final String READ_RATE_KEY = "ReadRateKey";
	public static final String EXPECTED_READ_RATE_KEY = "ExpectedReadRateKey";
	public static final String SUMMARY_KEY = "SummaryKey";
	public static final String BIP_RULE_ENGINE = "bip-rule-engine";
	public static final String SMS_CONFIG_MISSING = "SMS_CONFIG_MISSING";
	public static final String SMS_PROVIDER = "sms.provider";

	public static final String INVALID_SYSTEM_VALUE = "invalidSystemValue";

	public static final String INVALID_SYSTEM_ID = "invalidSystemId";
	public static final String INVALID_NOTIFICATION_TYPE = "invalidNotificationType";

	public static final String INVALID_SYSTEM_NAME_KEY = "invalidSystemNameKey";
	public static final String INVALID_NOTIFICATION_TITLE_KEY = "invalidNotificationTitleKey";
	public static final String INVALID_NOTIFICATION_TITLE_VALUE = "invalidNotificationTitleValue";
	public static final String INVALID_NOTIFICATION_TITLE_ID = "invalidNotificationTitleId";

	/**
	 * Comparisons on these strings are case-sensitive, and the INVALID_DEVICE and INVALID_TYPE
	 * values begin with inValid while most others in the INVALID groups begin with invalid.
	 */
	public static final String INVALID_DEVICE_ID = "inValidDeviceId";
	public static final String INVALID_DEVICE_VALUE = "inValidDeviceValue";
	public static final String INVALID_DEVICE_GROUP_ID = "inValidDeviceGroupId";
	public static final String INVALID_DEVICE_GROUP_VALUE = "inValidDeviceGroupValue";

	public static final String INVALID_TYPE_ID = "inValidTypeId";
	public static final String INVALID_TYPE_VALUE = "inValidTypeValue";
	public static final String INVALID_QUERY_FUNCTION_KEY = "invalidQueryFunctionKey";
	public static final String INVALID_QUERY_FUNCTION_ID = "invalidQueryFunctionId";
	public static final String INVALID_QUERY_FUNCTION_VALUE = "invalidQueryFunctionValue";

	public static final String INVALID_RULE_NAME_KEY = "invalidRuleNameKey";
	public static final String INVALID_RULE_NAME_ID = "invalidRuleNameId";
	public static final String INVALID_RULE_NAME_VALUE = "invlaidRuleNameValue";
	public static final String INVALID_MESSAGE_KEY = "invalidMessageKey";
	public static final String INVALID_MESSAGE_ID = "invalidMessageID";
	public static final String INVALID_MESSAGE_VALUE = "invalidMessageValue";
	public static final String INVALID_FIELD_NAME_KEY = "invalidFieldNameKey";
	public static final String INVALID_FIELD_NAME_ID = "invalidFieldNameId";
	public static final String INVALID_FIELD_NAME_VALUE = "invalidFieldNameValue";
	public static final String INVALID_DYNAMIC_FREQUENCY_KEY = "invalidDynamicFrequencyKey";
	public static final String INVALID_DYNAMIC_FREQUENCY_ID = "invalidDynamicFrequencyId";
	public static final String INVALID_DYNAMIC_FREQUENCY_VALUE = "invalidDynamicFrequencyValue";
	public static final String INVALID_IS_ENABLED_KEY = "invalidIsEnabledKey";
	public static final String INVALID_IS_ENABLED_ID = "invalidIsEnabledId";
	public static final String INVALID_IS_ENABLED_VALUE = "invalidIsEnabledValue";
	public static final String INVALID_ALERT_ON_DATA_KEY = "invalidAlertOnDataKey";
	public static final String INVALID_ALERT_ON_DATA_ID = "invalidAlertOnDataId";
	public static final String INVALID_ALERT_ON_DATA_VALUE = "invalidAlertOnDataValue";

	/**
	 * SMS, EMAIL and BOTH are upper-case words; the lower camel case smsKey, emailKey and bothKey
	 * further down hold different strings.
	 */
	public static final String SMS = "SMS";
	public static final String EMAIL = "EMAIL";
	public static final String BOTH = "BOTH";
	/**
	 * SMS_ENABLED and MAIL_ENABLED, like SMS_PROVIDER above, are dotted property names rather than
	 * camelCase keys.
	 */
	public static final String SMS_ENABLED = "sms.enabled";
	public static final String MAIL_ENABLED = "mail.enabled";
	public static final String ALL_SEVERITY_KEY = "allSeverityKey";

	/**
	 * BREAKLINE is an HTML line break tag, so text joined with it shows as separate lines only
	 * where it is rendered as HTML.
	 */
	public static final String BREAKLINE = "<BR/>";

	/**
	 * COLAN holds a colon, the same value as HOUR_MIN_SEPARATOR further down.
	 */
	public static final String COMMA = ",";
	public static final String COLAN = ":";
	public static final String FULL_STOP = ".";
	public static final String OPENING_ROUND_BRACKET = "(";
	public static final String CLOSING_ROUND_BRACKET = ")";
	public static final String HYPHEN = "-";
	/**
	 * ZERO is a boxed Integer, so == against another Integer compares references, although values
	 * from -128 to 127 come from the Integer cache when autoboxed.
	 */
	public static final Integer ZERO = 0;
	public static final int LISTSIZE = 100;
	public static final int ACTION_EVENT_LISTSIZE = 10;

	/**
	 * Table names are in snake_case, unlike the camelCase keys elsewhere.
	 */
	public static final String ACTION_EVENT = "action_event";
	public static final String ALL_SEVERITY_ACTION_EVENT = "all_severity_action_event";
	public static final String INTERMEDIATE_DATA_TABLE = "intermediate_data";
	public static final String LAST_MESSAGE_SENT_LOG_TABLE = "last_message_sent_log";

	public static final String DEFAULT_NOTIFICATION_TITLE_KEY = "EmailnotificationTitleKey";
	public static final String EMAIL_SUBJECT_FOR_MULTIPLE_ALERTS = "Multiple Alerts";
	public static final String AGGREGATED_SMS_BODY = "aggregatedSmsBody";

	public static final String PARTITION_NOT_FOUND = "partitionNotFound";
	public static final String EMPTY = "";
	/**
	 * P_PARTITION is a one-letter prefix, so concatenation such as P_PARTITION + 5 yields P5.
	 */
	public static final String P_PARTITION = "P";

	public static final String NOTIFICATION = "NOTIFICATION";
	public static final String CONFIG_NOTIFICATION = "CONFIG_NOTIFICATION";
	/**
	 * Each NOTIFICATION path joins the NOTIFICATION prefix and a suffix with a slash, so
	 * NOTIFICATION_EMAIL is NOTIFICATION/EMAIL.
	 */
	public static final String NOTIFICATION_ENABLED = "NOTIFICATION/ENABLED";
	public static final String NOTIFICATION_EMAIL = "NOTIFICATION/EMAIL";
	public static final String NOTIFICATION_SMS = "NOTIFICATION/SMS";
	public static final String NOTIFICATION_HEALTH = "NOTIFICATION/HEALTH";
	public static final String NOTIFICATION_PERFORMANCE = "NOTIFICATION/PERFORMANCE";
	public static final String NOTIFICATION_SUMMARY = "NOTIFICATION/SUMMARY";
	public static final String DISPLAY_NAME = "administrators";

	/**
	 * These three constants use lower camel case names, unlike every other constant here, and each
	 * value equals its name.
	 */
	public static final String smsKey = "smsKey";
	public static final String emailKey = "emailKey";
	public static final String bothKey = "bothKey";
	public static final String NOTIFICATION_TYPE_DISABLED_ERROR = "NOTIFICATION_TYPE_DISABLED_ERROR";
	
	/**
	 * TITLE_VALUES_ID -2, QUERY_VALUES_ID -3, RULE_NAME_VALUES_ID -4, MESSAGE_VALUES_ID -5 and
	 * DYNAMIC_FREQUENCY_VALUES_ID -6 each take a distinct negative number, and -7 is the next
	 * unused one.
	 */
	public static final Integer TITLE_VALUES_ID = -2;
	public static final String QUERY_FUNCTION = "queries";
	public static final Integer QUERY_VALUES_ID = -3;
	
	public static final String RULE_NAME = "ruleName";
	public static final String DUPLICATE_RULE_NAME = "duplicateRuleName";
	public static final Integer RULE_NAME_VALUES_ID = -4;
	
	public static final String MESSAGE = "message";
	public static final Integer MESSAGE_VALUES_ID = -5;
	
	public static final String FIELD_NAME = "fieldName";
	/**
	 * Both defaults are the String true, not a boolean: Boolean.parseBoolean turns them into true,
	 * but equals against Boolean.TRUE returns false.
	 */
	public static final String IS_ENABLED_DEFAULT = "true";
	public static final String ALERT_ON_DATA_DEFAULT = "true";

	public static final String IS_ENABLED = "isEnabled";
	public static final String ALERT_ON_DATA = "alertOnData";

	/**
	 * Joining hours and minutes with this separator gives, for example, 9 + HOUR_MIN_SEPARATOR +
	 * 30 as 9:30.
	 */
	public static final String HOUR_MIN_SEPARATOR = ":";

	public static final Integer DYNAMIC_FREQUENCY_VALUES_ID = -6;

	public static final String USER_EMAIL_KEY = "userEmailKey";
	/**
	 * These English fragments have no leading or trailing space, so joining them needs SPACE
	 * between parts: THE_RULE_WAS_TRIGGERED + SPACE + 3 + SPACE + TIMES gives This rule was
	 * triggered 3 times.
	 */
	public static final String FIELD_ANALYTICS = "[Field Analytics]";
	public static final String ALERTS = "Alerts";
	public static final String RULE_TRIGGERED = "Rule Triggered";
	public static final String FAILED = "failed due to connectivity problems with the";
	public static final String THE_RULE_WAS_TRIGGERED = "This rule was triggered";
	public static final String TIMES = "times";
	public static final String CUSTOM_MESSAGE = "Login to the FA application for more details";

	/**
	 * SEPERATOR holds a long run of hyphens, distinct from the single-character HYPHEN above.
	 */
	public static final String SEPERATOR = "--------------------------------------------";
	
	/**
	 * The private constructor stops other classes from creating instances, so the class is used
	 * only through its static members.
	 */
	private RuleConstants() {
	}
}
