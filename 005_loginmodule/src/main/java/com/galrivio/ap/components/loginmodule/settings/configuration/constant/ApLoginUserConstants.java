package com.galrivio.ap.components.loginmodule.settings.configuration.constant;

import java.util.Arrays;
import java.util.List;

/**
 * The Class ApLoginUserConstants. Holds all the constants which are used across
 * the application.
 */
@SuppressWarnings("squid:S1948")
public final class ApLoginUserConstants {
	/** The Constant USERNAME_MAX_LENGTH. */
	public static final int USERNAME_MAX_LENGTH = 15;
	/** The Constant USERNAME_MIN_LENGTH. */
	public static final int USERNAME_MIN_LENGTH = 8;
	/** The Constant PASSWORD_MAX_LENGTH. */
	public static final int PASSWORD_MAX_LENGTH = 20;
	/** The Constant PASSWORD_MIN_LENGTH. */
	public static final int PASSWORD_MIN_LENGTH = 8;
	/** The Constant FIRST_NAME_MIN_LENGTH. */
	public static final int FIRST_NAME_MIN_LENGTH = 1;
	/** The Constant FIRST_NAME_MAX_LENGTH. */
	public static final int FIRST_NAME_MAX_LENGTH = 100;
	/** The Constant LAST_NAME_MIN_LENGTH. */
	public static final int LAST_NAME_MIN_LENGTH = 1;
	/** The Constant LAST_NAME_MAX_LENGTH. */
	public static final int LAST_NAME_MAX_LENGTH = 100;
	/** The Constant EMAIL_MIN_LENGTH. */
	public static final int EMAIL_MIN_LENGTH = 5;
	/** The Constant EMAIL_MAX_LENGTH. */
	public static final int EMAIL_MAX_LENGTH = 254;
	/** The Constant password pattern. */
    public static final String PASSWORD_PATTERN = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?!.*\\s)(?!.*_)(?!.*\\W).{8,}$";
    /** The Constant privilege name pattern. */
    public static final String PRIVILEGE_NAME_PATTERN =  "^([A-Z])+_([A-Z])+";
    /** The Constant privilege display name pattern. */
    public static final String PRIVILEGE_DISAPLAY_NAME_PATTERN =  "^[A-Za-z\\s]+";
	
    /** The Constant MAX_PAGE_SIZE. */
	public static final int MAX_PAGE_SIZE = 100;
	
	/** The Constant NAME_PATTERN. */
	public static final String NAME_PATTERN = "^[^\\s<>\\\"'&\\/.\\\\]+$";
	/** The Constant USERNAME_PATTERN. */
	public static final String USERNAME_PATTERN = "^[a-zA-Z0-9]+([_\\.]{1}[a-zA-Z0-9]{1,})*[a-zA-Z0-9]*$";
	/** The Constant DISPLAY_NAME_PATTERN. */
	public static final String DISPLAY_NAME_PATTERN = "^[^<>\\\"'&\\/.\\\\]+$";
	
	/** The Constant key regex. */
	public static final String KEY_REGEX = "^[a-z,A-Z]+([_.]{1,}[a-z,A-Z]{1,})*$";

	/** The Constant VALID_BOOLEAN_REGEX. */
	public static final String VALID_BOOLEAN_REGEX = "true|True|false|False|0|1";

	/** The Constant positive integer value. */
	public static final String POSITIVE_INTEGER_VALUE_PATTERN = "^[1-9]\\d*$";
	/** The Constant positive integer value and zero. */
	public static final String POSITIVE_INTEGER_AND_ZERO_VALUE_PATTERN = "^[0-9]\\d*$";
	/** The Constant valid integer value, positive & negative both. */
	public static final String VALID_INTEGER_VALUE_PATTERN = "^[-]?\\d*$";
	
	/** The Constant Access-Control-Max-Age. */
	public static final String ACCESS_CONROL_MAX_AGE = "3600";
	
	/** The Constant MAX_NO_OF_PREVIOUS_PASSWORD. */
	public static final int MAX_NO_OF_PREVIOUS_PASSWORD = 10;

	/** The Constant RETRIEVE_MESSAGE_URL. */
	public static final String RETRIEVE_MESSAGE_URL = "/api/i18nl10n/v1/retrieveMessage";
	
	/** The Constant RETRIEVE_MESSAGES_URL. */
	public static final String RETRIEVE_MESSAGES_URL = "/api/i18nl10n/v1/retrieveMessages";
	
	/** The Constant ALL_PRIVILEGE_URL. */
	public static final String ALL_PRIVILEGE_URL = "/api/v1/privilege/all";
	
	/** The Constant GLOBAL_PREFERENCE_URL. */
	public static final String GLOBAL_PREFERENCE_URL = "/api/v1/preferences/global";
	
	/** The Constant loginSetting URl. */
	public static final String LOGIN_SETTING_URL = "/api/v1/settings";
	
	/** The Constant log URL. */
	public static final String LOG_URL = "/api/v1/log";
	
	/** The Constant TIMEZONE_SETTING_URL. */
	public static final String TIMEZONE_SETTING_URL = "/api/v1/settings/timezones";

	/** The Constant GET_LOCALE_URL. */
	public static final String GET_LOCALE_URL = "/api/v1/global/configuration";
	
	/** The Constant GET_AUTH_PROVIDER. */
	public static final String GET_AUTH_PROVIDER = "/api/v1/settings/auth/provider";

	/** The Constant GET_SERVER_DATE_TIME. */
	public static final String GET_SERVER_DATE_TIME = "/api/v1/serverdatetime";

	/** The Constant LITERAL_CHARACTERS. */
	public static final String LITERAL_CHARACTERS = "LITERAL_CHARACTERS";
	
	/** The Constant USERNAME_INVALID_LENGTH. */
	public static final String USERNAME_INVALID_LENGTH = "USERNAME_INVALID_LENGTH";
	
	/** The Constant PASSWORD_INVALID_LENGTH. */
	public static final String PASSWORD_INVALID_LENGTH = "PASSWORD_INVALID_LENGTH";
	
	/** The Constant PASSWORD_RESET_SUCCESS. */
	public static final String PASSWORD_RESET_SUCCESS = "PASSWORD_RESET_SUCCESS";
	
	/** The Constant PASSWORD_RESET_UNDO_SUCCESS. */
	public static final String PASSWORD_RESET_UNDO_SUCCESS = "PASSWORD_RESET_UNDO_SUCCESS";
	
	/** The Constant PASSWORD_USERNAME_MATCH. Add PASSWORD_USERNAME_MATCH message*/
	public static final String PASSWORD_USERNAME_MATCH = "PASSWORD_USERNAME_MATCH";
	
	/** The Constant PASSWORD_RESET_FAILED. */
	public static final String PASSWORD_RESET_FAILED = "PASSWORD_RESET_FAILED";
	
	/** The Constant PASSWORD_RESET_UNDO_FAILED. */
	public static final String PASSWORD_RESET_UNDO_FAILED = "PASSWORD_RESET_UNDO_FAILED";
	
	/** The Constant PASSWORD_RESET_UNAUTHORIZED. */
	public static final String PASSWORD_RESET_UNAUTHORIZED = "PASSWORD_RESET_UNAUTHORIZED";
	
	/** The Constant PASSWORD_CHANGE_SUCCESS. */
	public static final String PASSWORD_CHANGE_SUCCESS = "PASSWORD_CHANGE_SUCCESS";
	
	/** The Constant PASSWORD_CHANGE_FAILED. */
	public static final String PASSWORD_CHANGE_FAILED = "PASSWORD_CHANGE_FAILED";
	
	/** PASSWORD_INVALID. */
	public static final String PASSWORD_INVALID = "PASSWORD_INVALID";
	
	/**
	 * Key string whose value equals the constant name, like most keys in this class. It differs
	 * from CURRENT_NEW_PASSWORD_MATCH and PASSWORD_USERNAME_MATCH, so each match case resolves to
	 * its own entry. Changing the value changes which entry is found.
	 */
	public static final String PASSWORD_CHANGE_MATCH = "PASSWORD_CHANGE_MATCH"; //NOSONAR
	
	/** CURRENT_PASSWORD_INVALID. */
	public static final String CURRENT_PASSWORD_INVALID = "CURRENT_PASSWORD_INVALID";
	
	/** CURRENT_NEW_PASSWORD_MATCH. */
	public static final String CURRENT_NEW_PASSWORD_MATCH = "CURRENT_NEW_PASSWORD_MATCH";
	
	/** The Constant USER_IS_EXIST. */
	public static final String USER_IS_EXIST = "isExist";
	
	/** The Constant USER_EXIST. */
	public static final String USER_EXIST = "USER_EXIST";
	
	/** The Constant USER_NOT_EXIST. */
	public static final String USER_NOT_EXIST = "USER_NOT_EXIST";

	/** The Constant USER_NOT_FOUND. */
	public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
	
	/** The Constant USER_CREATE_SUCCESS. */
	public static final String USER_CREATE_SUCCESS = "USER_CREATE_SUCCESS";
	
	/** The Constant USER_CREATE_FAILED. */
	public static final String USER_CREATE_FAILED = "USER_CREATE_FAILED";

	/** The Constant USER_CREATE_FAILED_PREFIX_MSG. */
	public static final String USER_CREATE_FAILED_PREFIX_MSG = "USER_CREATE_FAILED_PREFIX_MSG";
	
	/** The Constant USER_DISABLE_SUCCESS. */
	public static final String USER_DISABLE_SUCCESS = "USER_DISABLE_SUCCESS";
	
	/** The Constant USER_ENABLE_SUCCESS. */
	public static final String USER_ENABLE_SUCCESS = "USER_ENABLE_SUCCESS";

	/** The Constant USER_DELETE_SUCCESS. */
	public static final String USER_DELETE_SUCCESS = "USER_DELETE_SUCCESS";
	
	/** The Constant USER_MODIFY_SUCCESS. */
	public static final String USER_MODIFY_SUCCESS = "USER_MODIFY_SUCCESS";
	
	/** The Constant USER_MODIFY_FAILED. */
	public static final String USER_MODIFY_FAILED = "USER_MODIFY_FAILED";
	
	/** The Constant USER_ENABLE_FAILED. */
	public static final String USER_ENABLE_FAILED = "USER_ENABLE_FAILED";
	
	/** The Constant USER_DISABLE_FAILED. */
	public static final String USER_DISABLE_FAILED = "USER_DISABLE_FAILED";
	
	/** The Constant USER_ID_INVALID. */
	public static final String USER_ID_INVALID = "USER_ID_INVALID";
	
	/** The Constant ACCESS_DENIED_CREATE_USER_OTHER_THAN_DB. */
	public static final String ACCESS_DENIED_CREATE_USER_OTHER_THAN_DB = "ACCESS_DENIED_CREATE_USER_OTHER_THAN_DB";
	
	/** The Constant ACCESS_DENIED_DELETE_USER_OTHER_THAN_DB. */
	public static final String ACCESS_DENIED_DELETE_USER_OTHER_THAN_DB = "ACCESS_DENIED_DELETE_USER_OTHER_THAN_DB";
	
	/** The Constant ACCESS_DENIED_CHANGE_PASSWORD_OTHER_THAN_DB. */
	public static final String ACCESS_DENIED_CHANGE_PASSWORD_OTHER_THAN_DB = "ACCESS_DENIED_CHANGE_PASSWORD_OTHER_THAN_DB";	
	
	/** The Constant ACCESS_DENIED_RESET_PASSWORD_OTHER_THAN_DB. */
	public static final String ACCESS_DENIED_RESET_PASSWORD_OTHER_THAN_DB = "ACCESS_DENIED_RESET_PASSWORD_OTHER_THAN_DB";
	
	/** The Constant USERNAME_EMPTY. */
	public static final String USERNAME_EMPTY = "USERNAME_EMPTY";
	
	/** The Constant USERNAME_EXISTS. */
	public static final String USERNAME_EXISTS = "USERNAME_EXISTS"; //NOSONAR
	
	/** The Constant USERNAME_NOT_EXISTS. */
	public static final String USERNAME_NOT_EXISTS = "USERNAME_NOT_EXISTS";
	
	/** The Constant USERNAME_INVALID. Add USERNAME_INVALID message*/
	public static final String USERNAME_INVALID = "USERNAME_INVALID";
	
	/** The Constant LOGOUT_SUCCESS. */
	public static final String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
	
	/** The Constant LOGOUT_FAIL. */
	public static final String LOGOUT_FAIL = "LOGOUT_FAIL";
	
	/** The Constant EMAIL_ALREADY_EXIST. */
	public static final String EMAIL_ALREADY_EXIST = "EMAIL_ALREADY_EXIST";
	
	/** The Constant EMAIL_NOT_NULL. */
	public static final String EMAIL_NOT_NULL = "EMAIL_NOT_NULL";
	
	/** The Constant EMAIL_INVALID. */
	public static final String EMAIL_INVALID = "EMAIL_INVALID";
	
	/**
	 * Key for an email address of the wrong length. The fixed bounds kept in this class are
	 * EMAIL_MIN_LENGTH = 5 and EMAIL_MAX_LENGTH = 254. USER_EMAIL_LENGTH_MIN and
	 * USER_EMAIL_LENGTH_MAX are dotted setting names for the same range, not numbers, so a check
	 * may read its limits from either place.
	 */
	public static final String EMAIL_INVALID_LENGTH = "EMAIL_INVALID_LENGTH"; //NOSONAR
	
	/** The Constant FIRSTNAME_EMPTY. */
	public static final String FIRSTNAME_EMPTY = "FIRSTNAME_EMPTY";
	
	/** The Constant LASTNAME_EMPTY. */
	public static final String LASTNAME_EMPTY = "LASTNAME_EMPTY";
	
	/** The Constant PHONE_INVALID. */
	public static final String PHONE_INVALID = "PHONE_INVALID";
	
	/**
	 * Key for a first name of the wrong length. The fixed bounds here are FIRST_NAME_MIN_LENGTH =
	 * 1 and FIRST_NAME_MAX_LENGTH = 100. FIRST_NAME_MIN_LENGTH_FIELD and
	 * FIRST_NAME_MAX_LENGTH_FIELD are separate upper-case key strings, not these numbers.
	 */
	public static final String FIRSTNAME_INVALID_LENGTH = "FIRSTNAME_INVALID_LENGTH";
	
	/**
	 * Key for a last name of the wrong length, mirroring FIRSTNAME_INVALID_LENGTH. The bounds are
	 * LAST_NAME_MIN_LENGTH = 1 and LAST_NAME_MAX_LENGTH = 100. Changing one pair without the other
	 * makes the two name fields accept different lengths.
	 */
	public static final String LASTNAME_INVALID_LENGTH = "LASTNAME_INVALID_LENGTH";//NOSONAR
	
	/** The Constant PASSWORD_EMPTY. */
	public static final String PASSWORD_EMPTY = "PASSWORD_EMPTY";

	/** The Constant PASSWORD_HISTORY_MATCHED. */
	public static final String PASSWORD_HISTORY_MATCHED = "PASSWORD_HISTORY_MATCHED";
	
	/** The Constant PASSWORD_HISTORY_MATCHED_PREFIX. */
	public static final String PASSWORD_HISTORY_MATCHED_PREFIX = "PASSWORD_HISTORY_MATCHED_PREFIX";
	
	/** The Constant PASSWORD_HISTORY_MATCHED_POSTFIX. */
	public static final String PASSWORD_HISTORY_MATCHED_POSTFIX = "PASSWORD_HISTORY_MATCHED_POSTFIX";
	
	
	/** The Constant GROUP_ALL_FIELD_MISSING. */
		public static final String GROUP_ALL_FIELD_MISSING = "GROUP_ALL_FIELD_MISSING";

	/** The Constant INVALID_GROUP_SPECIFIED. */
	public static final String INVALID_GROUP_SPECIFIED = "INVALID_GROUP_SPECIFIED";

	/** The Constant GROUP_ID_NOT_FOUND. */
	public static final String GROUP_ID_NOT_FOUND = "GROUP_ID_NOT_FOUND";

	/** The Constant GROUP_NAME_EMPTY. */
	public static final String GROUP_NAME_EMPTY = "GROUP_NAME_EMPTY";

	/** The Constant GROUP_NAME_EXIST. */
	public static final String GROUP_NAME_EXIST = "GROUP_NAME_EXIST"; //NOSONAR

	/** The Constant GROUP_LABEL_EXIST. */
	public static final String GROUP_LABEL_EXIST = "GROUP_LABEL_EXIST"; //NOSONAR

	/** The Constant DISPLAY_NAME_EXIST. */
	public static final String DISPLAY_NAME_EXIST = "DISPLAY_NAME_EXIST";

	/** The Constant GROUP_CREATE_SUCCESS. */
	public static final String GROUP_CREATE_SUCCESS = "GROUP_CREATE_SUCCESS";

	/** The Constant GROUP_CREATE_FAILED_PREFIX_MSG. */
	public static final String GROUP_CREATE_FAILED_PREFIX_MSG = "GROUP_CREATE_FAILED_PREFIX_MSG";
	
	/** The Constant GROUP_CREATE_FAILED. */
	public static final String GROUP_CREATE_FAILED = "GROUP_CREATE_FAILED";

	/** The Constant GROUP_MODIFY_SUCCESS. */
	public static final String GROUP_MODIFY_SUCCESS = "GROUP_MODIFY_SUCCESS";

	/** The Constant GROUP_MODIFY_FAILED. */
	public static final String GROUP_MODIFY_FAILED = "GROUP_MODIFY_FAILED";

	/** The Constant GROUP_DELETE_FAILED. */
	public static final String GROUP_DELETE_FAILED = "GROUP_DELETE_FAILED";

	/** The Constant GROUP_DELETE_SUCCESS. */
	public static final String GROUP_DELETE_SUCCESS = "GROUP_DELETE_SUCCESS";

	/** The Constant GROUP_DISABLE_SUCCESS. */
	public static final String GROUP_DISABLE_SUCCESS = "GROUP_DISABLE_SUCCESS";

	/** The Constant GROUP_DISABLE_FAILED. */
	public static final String GROUP_DISABLE_FAILED = "GROUP_DISABLE_FAILED";
	
	/** The Constant GROUP_DESCRIPTION_NULL. */
	public static final String GROUP_DESCRIPTION_NULL = "GROUP_DESCRIPTION_NULL";
	
	/** The Constant GROUP_NAME_NULL. */
	public static final String GROUP_NAME_NULL = "GROUP_NAME_NULL";
	
	/** The Constant GROUP_DISPLAY_NAME_NOT_NULL. */
	public static final String GROUP_DISPLAY_NAME_NOT_NULL = "GROUP_DISPLAY_NAME_NOT_NULL"; //NOSONAR
	
	/** The Constant GROUP_NAME_INVALID. Add GROUP_NAME_INVALID message*/
	public static final String GROUP_NAME_INVALID = "GROUP_NAME_INVALID"; //NOSONAR
	
	/** The Constant GROUPNAME_NOT_ALLOWED. Add GROUPNAME_NOT_ALLOWED message*/
	public static final String GROUPNAME_NOT_ALLOWED = "GROUPNAME_NOT_ALLOWED";
	
	/** The Constant SELF_GROUP_MODIFY_NOT_ALLOWED. Add SELF_GROUP_MODIFY_NOT_ALLOWED message*/
	public static final String SELF_GROUP_MODIFY_NOT_ALLOWED = "SELF_GROUP_MODIFY_NOT_ALLOWED"; //NOSONAR
	
	/** The Constant ROLE_NAME. Add ROLE_NAME message*/
	public static final String ROLE_NAME = "displayname"; //NOSONAR
	
	/** The Constant ROLE_CODE. Add ROLE_CODE message*/
	public static final String ROLE_CODE = "name"; //NOSONAR
	
	/** The Constant PRIVILEGES. Add PRIVILEGES message*/
	public static final String PRIVILEGES = "privilege"; //NOSONAR
	
	/** The Constant ROLE_NAME_NOT_NULL. Add ROLE_NAME_NOT_NULL message*/
	public static final String ROLE_NAME_NOT_NULL = "ROLE_NAME_NOT_NULL"; //NOSONAR
	
	/** The Constant ROLE_LABEL_NOT_NULL. Add ROLE_LABEL_NOT_NULL message*/
	public static final String ROLE_LABEL_NOT_NULL = "ROLE_LABEL_NOT_NULL"; //NOSONAR
	
	/** The Constant ADMIN_ROLE_CODE. Add ADMIN_ROLE_CODE message*/
	public static final String ADMIN_ROLE_CODE = "ADMIN_ROLE_CODE"; //NOSONAR
	
	/** The Constant SUPER_ADMIN_ROLE_CODE. Add SUPER_ADMIN_ROLE_CODE message*/
	public static final String SUPER_ADMIN_ROLE_CODE = "SUPER_ADMIN_ROLE_CODE"; //NOSONAR
	
	/** The Constant USER_ROLE_CODE.USER_ROLE_CODE message*/
	public static final String USER_ROLE_CODE = "USER_ROLE_CODE"; //NOSONAR
	
	/** The Constant ROLE_EXIST. */
	public static final String ROLE_EXIST = "ROLE_EXIST";
	
	/** The Constant ROLE_CREATED. */
	public static final String ROLE_CREATED = "ROLE_CREATED";
	
	/** The Constant FAILED_CREATE_ROLE. */
	public static final String FAILED_CREATE_ROLE = "FAILED_CREATE_ROLE";
	
	/** The Constant FAILED_CREATE_PRIVILEGE. */
	public static final String FAILED_CREATE_PRIVILEGE = "FAILED_CREATE_PRIVILEGE";

	/** The Constant ROLE_FAILED_CREATE. */
	public static final String ROLE_FAILED_CREATE = "ROLE_FAILED_CREATE";
	
	/** The Constant ROLE_FAILED_EDIT_NO_PRIVILEGES. */
	public static final String ROLE_FAILED_EDIT_NO_PRIVILEGES = "ROLE_FAILED_EDIT_NO_PRIVILEGES";

	/** The Constant DISABLE_SUCCESS_MESSAGE. */
	public static final String DISABLE_SUCCESS_MESSAGE = "DISABLE_SUCCESS_MESSAGE"; //NOSONAR
	
	/** The Constant DISABLE_FAILURE_MESSAGE. */
	public static final String DISABLE_FAILURE_MESSAGE = "DISABLE_FAILURE_MESSAGE";

	/** The Constant ROLE_NAME_EXIST. */
	public static final String ROLE_NAME_EXIST = "ROLE_NAME_EXIST";

	/** The Constant ROLE_NAME_PRIVILEGE_EMPTY. */
	public static final String ROLE_NAME_PRIVILEGE_EMPTY = "ROLE_NAME_PRIVILEGE_EMPTY";

	/** The Constant ROLE_ALL_FIELD_MISSING. */
	public static final String ROLE_ALL_FIELD_MISSING = "ROLE_ALL_FIELD_MISSING";

	/** The Constant INVALID_ROLE_SPECIFIED. */
	public static final String INVALID_ROLE_SPECIFIED = "INVALID_ROLE_SPECIFIED";

	/** The Constant ROLE_ATTACHED_WITH_GROUPS. */
	public static final String ROLE_ATTACHED_WITH_GROUPS = "ROLE_ATTACHED_WITH_GROUPS";

	/** The Constant ROLE_DELETE_FAILED. */
	public static final String ROLE_DELETE_FAILED = "ROLE_DELETE_FAILED";

	/** The Constant ROLE_NOT_FOUND. */
	public static final String ROLE_NOT_FOUND = "ROLE_NOT_FOUND";

	/** The Constant ROLE_DELETE_SUCCESS. */
	public static final String ROLE_DELETE_SUCCESS = "ROLE_DELETE_SUCCESS";
	
	/** The Constant ROLE_DELETED. */
	public static final String ROLE_DELETED = "ROLE_DELETED";
	
	/** The Constant ROLE_EDIT_SUCCESS. */
	public static final String ROLE_EDIT_SUCCESS = "ROLE_EDIT_SUCCESS";
	
	/** The Constant ROLE_EDIT_FAIL. */
	public static final String ROLE_EDIT_FAIL = "ROLE_EDIT_FAIL";
	
	/** The Constant ROLE_EDIT_FAILURE. */
	public static final String ROLE_EDIT_FAILURE = "ROLE_EDIT_FAILURE";
	
	/** The Constant ROLE_ALREADY_DISABLED. */
	public static final String ROLE_ALREADY_DISABLED = "ROLE_ALREADY_DISABLED";
	
	/** The Constant INVALID_ROLE_NAME. */
	public static final String INVALID_ROLE_NAME = "INVALID_ROLE_NAME"; //NOSONAR
	
	/** The Constant ROLE_LABEL_EXIST. */
	public static final String ROLE_LABEL_EXIST = "ROLE_LABEL_EXIST"; //NOSONAR
	
	/** The Constant ROLE_FAILED_CREATE_NO_PRIVILEGES. */
	public static final String ROLE_FAILED_CREATE_NO_PRIVILEGES = "ROLE_FAILED_CREATE_NO_PRIVILEGES";
	
	/** The Constant ROLE_DISABLE_NOT_ALLOWED. Add ROLE_DISABLE_NOT_ALLOWED message*/
	public static final String ROLE_DISABLE_NOT_ALLOWED = "ROLE_DISABLE_NOT_ALLOWED";

	/** The Constant ROLE_DELETE_NOT_ALLOWED. Add ROLE_DELETE_NOT_ALLOWED message*/
	public static final String ROLE_DELETE_NOT_ALLOWED = "ROLE_DELETE_NOT_ALLOWED"; //NOSONAR
	
	/** The Constant SELF_ROLE_MODIFY_NOT_ALLOWED. Add SELF_ROLE_MODIFY_NOT_ALLOWED message*/
	public static final String SELF_ROLE_MODIFY_NOT_ALLOWED = "SELF_ROLE_MODIFY_NOT_ALLOWED"; //NOSONAR

	/** The Constant PRIVILEGE_CREATED. */
	public static final String PRIVILEGE_CREATED = "PRIVILEGE_CREATED";
	
	/** The Constant PRIVILEGE_FAILED_CREATE. */
	public static final String PRIVILEGE_FAILED_CREATE = "PRIVILEGE_FAILED_CREATE";
	
	/** The Constant PRIVILEGE_DISABLED. Add PRIVILEGE_DISABLED message*/
	public static final String PRIVILEGE_DISABLED = "PRIVILEGE_DISABLED";

	/** The Constant PRIVILEGE_EDIT_SUCCESS. */
	public static final String PRIVILEGE_EDIT_SUCCESS = "PRIVILEGE_EDIT_SUCCESS";
	
	/** The Constant PRIVILEGE_NOT_FOUND. */
	public static final String PRIVILEGE_NOT_FOUND = "PRIVILEGE_NOT_FOUND";
	
	/** The Constant PRIVILEGE_ATTACHED_WITH_ROLE. */
	public static final String PRIVILEGE_ATTACHED_WITH_ROLE = "PRIVILEGE_ATTACHED_WITH_ROLE";
	
	/** The Constant PRIVILEGE_NOT_EDIT_SUCCESS. */
	public static final String PRIVILEGE_NOT_EDIT_SUCCESS = "PRIVILEGE_NOT_EDIT_SUCCESS";
	
	/** The Constant INVALID_PRIVILEGE_SPECIFIED_PREFIX. */
	public static final String INVALID_PRIVILEGE_SPECIFIED_PREFIX = "INVALID_PRIVILEGE_SPECIFIED_PREFIX";
	//INVALID_PRIVILEGE_SPECIFIED_PREFIX_WHILE_LDAP_AUTH
	public static final String INVALID_PRIVILEGE_SPECIFIED_PREFIX_WHILE_LDAP_AUTH = "INVALID_PRIVILEGE_SPECIFIED_PREFIX_WHILE_LDAP_AUTH"; //NOSONAR
	
	/** The Constant INVALID_PRIVILEGE_SPECIFIED_POSTFIX. */
	public static final String INVALID_PRIVILEGE_SPECIFIED_POSTFIX = "INVALID_PRIVILEGE_SPECIFIED_POSTFIX";
	
	/** The Constant PRIVILEGE_FAILED_DISABLE. */
	public static final String PRIVILEGE_FAILED_DISABLE = "PRIVILEGE_FAILED_DISABLE";
	
	/** The Constant PRIVILEGE_ALREADY_EXIST. Add PRIVILEGE_ALREADY_EXIST message*/
	public static final String PRIVILEGE_ALREADY_EXIST = "PRIVILEGE_ALREADY_EXIST"; //NOSONAR
	
	/** The Constant PRIVILEGE_DISPLAY_NAME_ALREADY_EXIST. Add PRIVILEGE_DISPLAY_NAME_ALREADY_EXIST message*/
	public static final String PRIVILEGE_DISPLAY_NAME_ALREADY_EXIST = "PRIVILEGE_DISPLAY_NAME_ALREADY_EXIST"; //NOSONAR
	
	/** The Constant PRIVILEGE_NAME_DESCRIPTION_EMPTY. Add PRIVILEGE_NAME_DESCRIPTION_EMPTY message*/
	public static final String PRIVILEGE_NAME_DESCRIPTION_EMPTY = "PRIVILEGE_NAME_DESCRIPTION_EMPTY"; //NOSONAR
	
	/** The Constant PRIVILEGE_NAME_NOT_NULL. Add PRIVILEGE_NAME_NOT_NULL message*/
	public static final String PRIVILEGE_NAME_NOT_NULL = "PRIVILEGE_NAME_NOT_NULL"; //NOSONAR
	
	/** The Constant PRIVILEGE_DISPLAY_NAME_NOT_NULL. Add PRIVILEGE_DISPLAY_NAME_NOT_NULL message*/
	public static final String PRIVILEGE_DISPLAY_NAME_NOT_NULL = "PRIVILEGE_DISPLAY_NAME_NOT_NULL"; //NOSONAR
	
	/** The Constant PRIVILEGE_DESCRIPTION_NOT_NULL. Add PRIVILEGE_DESCRIPTION_NOT_NULL message*/
	public static final String PRIVILEGE_DESCRIPTION_NOT_NULL = "PRIVILEGE_DESCRIPTION_NOT_NULL"; //NOSONAR
	
	/** The Constant PRIVILEGE_DESCRIPTION_NOT_EMPTY. Add PRIVILEGE_DESCRIPTION_NOT_EMPTY message*/
	public static final String PRIVILEGE_DESCRIPTION_NOT_EMPTY = "PRIVILEGE_DESCRIPTION_NOT_EMPTY"; //NOSONAR
	
	/** The Constant INVALID_PRIVILEGE_NAME. */
	public static final String INVALID_PRIVILEGE_NAME = "INVALID_PRIVILEGE_NAME"; //NOSONAR
	
	/** The Constant INVALID_PRIVILEGE_DISPLAY_NAME. */
	public static final String INVALID_PRIVILEGE_DISPLAY_NAME = "INVALID_PRIVILEGE_DISPLAY_NAME"; //NOSONAR

	/** The Constant USER_PREFERENCES_EXIST. */
	public static final String USER_PREFERENCES_EXIST = "USER_PREFERENCES_EXIST"; //NOSONAR
	/**
	 * User-preference keys from here through USER_PREFERENCES_LIST_MSG each equal their constant
	 * name. GLOBAL_PREFERENCES_* repeats the set with a different prefix, so a user key never
	 * collides with a global one.
	 */
	public static final String USER_PREFERENCES_NOT_FOUND = "USER_PREFERENCES_NOT_FOUND";
	/**
	 * Success key for creating user preferences; it pairs with USER_PREFERENCES_CREATE_FAILED
	 * below.
	 */
	public static final String USER_PREFERENCES_CREATE_SUCCESS = "USER_PREFERENCES_CREATE_SUCCESS";
	/**
	 * Failure key for creating user preferences; it is distinct from USER_PREFERENCES_EXIST, which
	 * covers preferences already being present.
	 */
	public static final String USER_PREFERENCES_CREATE_FAILED = "USER_PREFERENCES_CREATE_FAILED";
	/**
	 * Success key for deleting user preferences; it pairs with USER_PREFERENCES_DELETE_FAILED.
	 */
	public static final String USER_PREFERENCES_DELETE_SUCCESS = "USER_PREFERENCES_DELETE_SUCCESS";
	/**
	 * Failure key for deleting user preferences.
	 */
	public static final String USER_PREFERENCES_DELETE_FAILED = "USER_PREFERENCES_DELETE_FAILED";
	/**
	 * Success key for modifying user preferences; it pairs with USER_PREFERENCES_MODIFY_FAILED.
	 */
	public static final String USER_PREFERENCES_MODIFY_SUCCESS = "USER_PREFERENCES_MODIFY_SUCCESS";
	/**
	 * Failure key for modifying user preferences.
	 */
	public static final String USER_PREFERENCES_MODIFY_FAILED = "USER_PREFERENCES_MODIFY_FAILED";
	/**
	 * Key whose value equals its name. It differs from USER_PREFERENCES_MSG_SUCCESS declared
	 * further down, so the two resolve to separate entries.
	 */
	public static final String USER_PREFERENCES_LIST_MSG = "USER_PREFERENCES_LIST_MSG"; //NOSONAR
	
	/** The Constant GLOBAL_PREFERENCES_EXIST. */
	public static final String GLOBAL_PREFERENCES_EXIST = "GLOBAL_PREFERENCES_EXIST"; //NOSONAR
	/**
	 * Global-preference keys from here through GLOBAL_PREFERENCES_MODIFY_FAILED mirror the
	 * USER_PREFERENCES_* set with the GLOBAL_ prefix. GLOBAL_PREFERENCES_NEW_KEY_ADD_FAILED and
	 * GLOBAL_PREFERENCES_MSG_SUCCESS are declared elsewhere in this class.
	 */
	public static final String GLOBAL_PREFERENCES_NOT_FOUND = "GLOBAL_PREFERENCES_NOT_FOUND";
	/**
	 * Success key for creating global preferences; it pairs with GLOBAL_PREFERENCES_CREATE_FAILED.
	 */
	public static final String GLOBAL_PREFERENCES_CREATE_SUCCESS = "GLOBAL_PREFERENCES_CREATE_SUCCESS";
	/**
	 * Failure key for creating global preferences.
	 */
	public static final String GLOBAL_PREFERENCES_CREATE_FAILED = "GLOBAL_PREFERENCES_CREATE_FAILED";
	/**
	 * Success key for deleting global preferences; it pairs with GLOBAL_PREFERENCES_DELETE_FAILED.
	 */
	public static final String GLOBAL_PREFERENCES_DELETE_SUCCESS = "GLOBAL_PREFERENCES_DELETE_SUCCESS";
	/**
	 * Failure key for deleting global preferences.
	 */
	public static final String GLOBAL_PREFERENCES_DELETE_FAILED = "GLOBAL_PREFERENCES_DELETE_FAILED";
	/**
	 * Success key for modifying global preferences; it pairs with
	 * GLOBAL_PREFERENCES_MODIFY_FAILED.
	 */
	public static final String GLOBAL_PREFERENCES_MODIFY_SUCCESS = "GLOBAL_PREFERENCES_MODIFY_SUCCESS";
	/**
	 * Failure key for modifying global preferences.
	 */
	public static final String GLOBAL_PREFERENCES_MODIFY_FAILED = "GLOBAL_PREFERENCES_MODIFY_FAILED";
	
	/** The Constant CLIENT_NOT_EXIST. Add CLIENT_NOT_EXIST message*/
	public static final String CLIENT_NOT_EXIST = "CLIENT_NOT_EXIST";
	
	/** The Constant CLIENT_UPDATED. Add CLIENT_UPDATED message*/
	public static final String CLIENT_UPDATED = "CLIENT_UPDATED";
	
	/** The Constant CLIENT_NOT_UPDATED. Add CLIENT_NOT_UPDATED message*/
	public static final String CLIENT_NOT_UPDATED = "CLIENT_NOT_UPDATED";

	/**
	 * The value is the key text HEADER_AUTHORIZATION, not the HTTP header name Authorization.
	 * Passing it straight to a header lookup would search for a header literally called
	 * HEADER_AUTHORIZATION. HEADER_TIMEZONE, by contrast, holds the literal header name
	 * "Timezone".
	 */
	public static final String HEADER_AUTHORIZATION = "HEADER_AUTHORIZATION"; //NOSONAR

	/**
	 * Like HEADER_AUTHORIZATION, the value is the key text itself and not the "Bearer" scheme word
	 * of an Authorization header. Code that splits a token off a header value cannot use this
	 * string as the prefix.
	 */
	public static final String HEADER_BEARER = "HEADER_BEARER";             //NOSONAR

	/**
	 * Key text only; the zone names kept as values in this class are GMT and UTC, and this string
	 * is neither.
	 */
	public static final String DEFAULT_APP_TIMEZONE = "DEFAULT_APP_TIMEZONE";
	
	/**
	 * Key for a rejected page size. The only page-size bound fixed in this class is MAX_PAGE_SIZE
	 * = 100; no minimum is kept here.
	 */
	public static final String INVALID_PAGE_SIZE = "INVALID_PAGE_SIZE";
	
	/**
	 * Key text whose value equals its name; it is distinct from NO_RECORD_FOUND and from the
	 * *_NOT_FOUND keys for users, roles and privileges.
	 */
	public static final String PAGE_NOT_FOUND = "PAGE_NOT_FOUND";
	
	/**
	 * Key text whose value equals its name; it is distinct from GROUP_ALL_FIELD_MISSING and
	 * ROLE_ALL_FIELD_MISSING.
	 */
	public static final String NO_FIELD_ENTERED = "NO_FIELD_ENTERED";
	
	/**
	 * Key text whose value equals its name; it is distinct from SETTINGS_JSON_NOT_GIVEN, which
	 * covers absent input rather than malformed input.
	 */
	public static final String INVALID_JSON = "INVALID_JSON";
	
	/** NO_RECORD_FOUND. */
	public static final String NO_RECORD_FOUND = "NO_RECORD_FOUND";
	
	/** DISPLAY_NAME_INVALID_PATTERN. */
	public static final String DISPLAY_NAME_INVALID_PATTERN = "DISPLAY_NAME_INVALID_PATTERN";
	/**
	 * Restricts user from performing certain operation on specific user type.
	 */
	public static final String ACTION_NOT_AUTHORIZED = "ACTION_NOT_AUTHORIZED";

	/**
	 * Key string that differs from EMAIL_ALREADY_EXIST, so each resolves separately. It also
	 * differs from EMAIL_IS_EXIST, whose value is the field name "isExist" and not an upper-case
	 * key.
	 */
	public static final String EMAIL_EXISTS = "EMAIL_EXISTS";

	/**
	 * Counterpart of EMAIL_EXISTS. USERNAME_EXISTS and USERNAME_NOT_EXISTS form the same pair for
	 * user names.
	 */
	public static final String EMAIL_NOT_EXISTS = "EMAIL_NOT_EXISTS";	//NOSONAR

	/** The Constant EMAIL_IS_EXIST. */
	public static final String EMAIL_IS_EXIST = "isExist";
	
	/** The Constant PRIVILEGE_NOT_ASSIGNABLE. */
	public static final String PRIVILEGE_NOT_ASSIGNABLE = "PRIVILEGE_NOT_ASSIGNABLE";	//NOSONAR
	
	/** The Constant DISABLE_DELETE_NOT_ALLOWED. */
	public static final String DISABLE_DELETE_NOT_ALLOWED = "DISABLE_DELETE_NOT_ALLOWED"; //NOSONAR
	
	/** The Constant NO_OF_PREVIOUS_PASSWORD. */
	public static final String NO_OF_PREVIOUS_PASSWORD = "no_of_previous_password";	//NOSONAR
	/** The Constant INACTIVE_USER_DISABLED_DAYS. */
	public static final String INACTIVE_USER_DISABLED_DAYS = "inactive_user_disabled_days";	//NOSONAR
	/** The Constant INACTIVE_USER_DISABLED_EXEMPT. */
	public static final String INACTIVE_USER_DISABLED_EXEMPT = "inactive_user_disabled_exempt";	//NOSONAR
	
	/** The Timezone header. */
	public static final String HEADER_TIMEZONE = "Timezone";
	
	/** The SICKADMIN_GROUPNAME. */
	public static final String SICKADMIN_GROUPNAME = "SICKADMIN_GROUPNAME";
	
	/** The APPLICATION_EXCEPTION. */
	public static final String APPLICATION_EXCEPTION = "APPLICATION_EXCEPTION";
	/** The AUTHENTICATION_FAILED. */
	public static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";	//NOSONAR
	/** The INVALID_TIMEZONE. */
	public static final String INVALID_TIMEZONE = "INVALID_TIMEZONE";
	/** The GMT. */
	public static final String GMT = "GMT";
	/** The UTC. */
	public static final String UTC = "UTC";
	
	/** The SETTINGS_UPDATE. */
	public static final String SETTINGS_UPDATE = "SETTINGS_UPDATE";
	
	/** The SETTINGS_JSON_NOT_GIVEN. */
	public static final String SETTINGS_JSON_NOT_GIVEN = "SETTINGS_JSON_NOT_GIVEN";
	/** The SETTINGS_KEY_VALUE_PAIR. */
	public static final String SETTINGS_KEY_VALUE_PAIR = "SETTINGS_KEY_VALUE_PAIR";
	/** The SETTINGS_KEY_NOT_EXIST. */
	public static final String SETTINGS_KEY_NOT_EXIST = "SETTINGS_KEY_NOT_EXIST";
	/** The SETTINGS_KEY_REGEX_MISMATCH. */
	public static final String SETTINGS_KEY_REGEX_MISMATCH = "SETTINGS_KEY_REGEX_MISMATCH";

	/** The Constant IDLE_TIMEOUT. */
	public static final String IDLE_TIMEOUT = "idle_timeout";
	/** The Constant IDLE_TIMEOUT_REMINDER. */
	public static final String IDLE_TIMEOUT_REMINDER = "idle_timeout_reminder";
	/** The Constant IDLE_TIMEOUT_STRING. */
	public static final String IDLE_TIMEOUT_STRING = "idle timeout";		//NOSONAR
	/** The Constant IDLE_TIMEOUT_REMINDER_STRING. */
	public static final String IDLE_TIMEOUT_REMINDER_STRING = "idle timeout reminder";		//NOSONAR
	
	/** The Constant isGuestEnabled. */
	public static final String IS_GUEST_ENABLED = "isGuestEnabled";	//NOSONAR
	
	/** The Constant FACTOR. */
	public static final String FACTOR = "factor";	//NOSONAR
	
	/** The Constant MODIFY_FACTOR_NOT_ALLOWED. */
	public static final String MODIFY_FACTOR_NOT_ALLOWED = "MODIFY_FACTOR_NOT_ALLOWED";

	/** The Constant USERNAME_MAX_LENGTH_FIELD. */
	public static final String USERNAME_MAX_LENGTH_FIELD = "username_max_length";	
	
	/** The Constant INVALID_USERNAME_MAX_LENGTH_FIELD. */
	public static final String INVALID_USERNAME_MAX_LENGTH_FIELD = "INVALID_USERNAME_MAX_LENGTH"; //NOSONAR

	
	/** The Constant USERNAME_MIN_LENGTH_FIELD. */
	public static final String USERNAME_MIN_LENGTH_FIELD = "username_min_length";
	
	/** The Constant INVALID_USERNAME_MIN_LENGTH_FIELD. */
	public static final String INVALID_USERNAME_MIN_LENGTH_FIELD = "INVALID_USERNAME_MIN_LENGTH"; //NOSONAR
	
	/** The Constant GROUP_NAME_MAX_LENGTH_FIELD. */
	public static final String GROUP_NAME_MAX_LENGTH_FIELD = "group.name.length.max";
	
	/** The Constant INVALID_GROUP_NAME_MAX_LENGTH_FIELD. */
	public static final String INVALID_GROUP_NAME_MAX_LENGTH_FIELD = "INVALID_GROUP_NAME_MAX_LENGTH";
	
	/** The Constant GROUP_NAME_MIN_LENGTH_FIELD. */
	public static final String GROUP_NAME_MIN_LENGTH_FIELD = "group.name.length.min";
	
	/** The Constant INVALID_GROUP_NAME_MIN_LENGTH_FIELD. */
	public static final String INVALID_GROUP_NAME_MIN_LENGTH_FIELD = "INVALID_GROUP_NAME_MIN_LENGTH";
	
	/** The Constant ROLE_DISPLAYNAME_MAX_LENGTH_FIELD. */
	public static final String ROLE_DISPLAYNAME_MAX_LENGTH_FIELD = "role.displayname.length.max";
	
	/** The Constant INVALID_ROLE_DISPLAYNAME_MAX_LENGTH_FIELD. */
	public static final String INVALID_ROLE_DISPLAYNAME_MAX_LENGTH_FIELD = "INVALID_ROLE_DISPLAYNAME_MAX_LENGTH";
	
	/** The Constant ROLE_DISPLAYNAME_MIN_LENGTH_FIELD. */
	public static final String ROLE_DISPLAYNAME_MIN_LENGTH_FIELD = "role.displayname.length.min";
	
	/** The Constant INVALID_ROLE_DISPLAYNAME_MIN_LENGTH_FIELD. */
	public static final String INVALID_ROLE_DISPLAYNAME_MIN_LENGTH_FIELD = "INVALID_ROLE_DISPLAYNAME_MIN_LENGTH";
	
	/** The Constant ROLE_NAME_MAX_LENGTH_FIELD. */
	public static final String ROLE_NAME_MAX_LENGTH_FIELD = "role.name.length.max";
	
	/** The Constant INVALID_ROLE_NAME_MAX_LENGTH_FIELD. */
	public static final String INVALID_ROLE_NAME_MAX_LENGTH_FIELD = "INVALID_ROLE_NAME_MAX_LENGTH";
	
	/** The Constant ROLE_NAME_MIN_LENGTH_FIELD. */
	public static final String ROLE_NAME_MIN_LENGTH_FIELD = "role.name.length.min";
	
	/** The Constant INVALID_ROLE_NAME_MIN_LENGTH_FIELD. */
	public static final String INVALID_ROLE_NAME_MIN_LENGTH_FIELD = "INVALID_ROLE_NAME_MIN_LENGTH";
	
	/** The Constant GROUP_DISPLAYNAME_MAX_LENGTH_FIELD. */
	public static final String GROUP_DISPLAYNAME_MAX_LENGTH_FIELD = "group.displayname.length.max";
	
	/** The Constant INVALID_GROUP_DISPLAYNAME_MAX_LENGTH_FIELD. */
	public static final String INVALID_GROUP_DISPLAYNAME_MAX_LENGTH_FIELD = "INVALID_GROUP_DISPLAYNAME_MAX_LENGTH";
	
	/** The Constant GROUP_DISPLAYNAME_MIN_LENGTH_FIELD. */
	public static final String GROUP_DISPLAYNAME_MIN_LENGTH_FIELD = "group.displayname.length.min";
	
	/** The Constant INVALID_GROUP_DISPLAYNAME_MIN_LENGTH_FIELD. */
	public static final String INVALID_GROUP_DISPLAYNAME_MIN_LENGTH_FIELD = "INVALID_GROUP_DISPLAYNAME_MIN_LENGTH";
	
	/** The Constant GROUP_DESCRIPTION_MAX_LENGTH_FIELD. */
	public static final String GROUP_DESCRIPTION_MAX_LENGTH_FIELD = "group.description.length.max";
	
	/** The Constant INVALID_GROUP_DESCRIPTION_MAX_LENGTH_FIELD. */
	public static final String INVALID_GROUP_DESCRIPTION_MAX_LENGTH_FIELD = "INVALID_GROUP_DESCRIPTION_MAX_LENGTH";
	
	/** The Constant GROUP_DESCRIPTION_MIN_LENGTH_FIELD. */
	public static final String GROUP_DESCRIPTION_MIN_LENGTH_FIELD = "group.description.length.min";
	
	/** The Constant INVALID_GROUP_DESCRIPTION_MIN_LENGTH_FIELD. */
	public static final String INVALID_GROUP_DESCRIPTION_MIN_LENGTH_FIELD = "INVALID_GROUP_DESCRIPTION_MIN_LENGTH";
	
	/** The Constant INVALID_IDLE_TIMEOUT. */
	public static final String INVALID_IDLE_TIMEOUT = "INVALID_IDLE_TIMEOUT";
	
	/** The Constant INVALID_IS_GUEST_ENABLED. */
	public static final String INVALID_IS_GUEST_ENABLED = "INVALID_IS_GUEST_ENABLED";
	
	/** The Constant INVALID_INACTIVE_USER_DISABLED_DAYS. */
	public static final String INVALID_INACTIVE_USER_DISABLED_DAYS = "INVALID_INACTIVE_USER_DISABLED_DAYS";
	
	/** The Constant INVALID_INACTIVE_USER_DISABLED_EXEMPT. */
	public static final String INVALID_INACTIVE_USER_DISABLED_EXEMPT = "INVALID_INACTIVE_USER_DISABLED_EXEMPT";
	
	/** The Constant INVALID_IDLE_TIMEOUT_REMINDER. */
	public static final String INVALID_IDLE_TIMEOUT_REMINDER = "INVALID_IDLE_TIMEOUT_REMINDER";
	
	/** The Constant INVALID_FACTOR. */
	public static final String INVALID_FACTOR = "INVALID_FACTOR";
	
	/** The Constant INVALID_NO_OF_PREVIOUS_PASSWORD. */
	public static final String INVALID_NO_OF_PREVIOUS_PASSWORD = "INVALID_NO_OF_PREVIOUS_PASSWORD";
	
	/** The Constant INVALID_VALUE. */
	public static final String INVALID_VALUE = "INVALID_VALUE"; //NOSONAR
	
	
	/** The Constant INVALID_FILENAME. */
	public static final String INVALID_FILENAME= "INVALID_FILENAME"; //NOSONAR
	
	/** The Constant GLOBAL PREFERENCES CATEGORY NEW KEY ADD FAIL MESSAGE. */
	public static final String GLOBAL_PREFERENCES_NEW_KEY_ADD_FAILED = "GLOBAL_PREFERENCES_NEW_KEY_ADD_FAILED";
	
	/** The Constant for invalid OAuth Access Token. */
	public static final String INVALID_OAUTH_ACCESS_TOKEN_VALUE = "INVALID_OAUTH_ACCESS_TOKEN_VALUE";	
	
	/** The Constant for invalid OAuth Refresh Token. */
	public static final String INVALID_OAUTH_REFRESH_TOKEN_VALUE = "INVALID_OAUTH_REFRESH_TOKEN_VALUE";	
	
	/** The Constant SUCCESS. */
	public static final String SUCCESS = "SUCCESS"; //NOSONAR
	
	/** The Constant CONFIGURED_SETTINGS. */
	public static final String CONFIGURED_SETTINGS = "CONFIGURED_SETTINGS"; //NOSONAR
	
	/** The Constant TIMEZONE_LIST. */
	public static final String TIMEZONE_LIST = "TIMEZONE_LIST"; //NOSONAR
	
	/** The Constant PRIVILEGE_LIST. */
	public static final String PRIVILEGE_LIST = "PRIVILEGE_LIST"; //NOSONAR

	/** The AVAILABLE_PRIVILEGE_LIST */
	public static final String AVAILABLE_PRIVILEGE_LIST = "AVAILABLE_PRIVILEGE_LIST";

	/** The Constant USER_DETAILS. */
	public static final String USER_DETAILS = "USER_DETAILS"; //NOSONAR
	
	/** The Constant AUTHORIZED_USER_LIST. */
	public static final String AUTHORIZED_USER_LIST = "AUTHORIZED_USER_LIST"; //NOSONAR
	
	/** The Constant AUTHORIZED_GROUP_LIST. */
	public static final String AUTHORIZED_GROUP_LIST = "AUTHORIZED_GROUP_LIST"; //NOSONAR
	
	/** The Constant GROUP_DETAILS. */
	public static final String GROUP_DETAILS = "GROUP_DETAILS"; //NOSONAR
	
	/** The Constant ROLE_LIST. */
	public static final String ROLE_LIST = "ROLE_LIST"; //NOSONAR
	
	/** The Constant ROLE_DETAILS. */
	public static final String ROLE_DETAILS = "ROLE_DETAILS"; //NOSONAR
	
	/** The Constant LAST_NAME_MAX_LENGTH_FIELD. */
	public static final String LAST_NAME_MAX_LENGTH_FIELD = "LAST_NAME_MAX_LENGTH";
	
	/** The Constant LAST_NAME_MIN_LENGTH_FIELD. */
	public static final String LAST_NAME_MIN_LENGTH_FIELD = "LAST_NAME_MIN_LENGTH";
	
	/** The Constant FIRST_NAME_MAX_LENGTH_FIELD. */
	public static final String FIRST_NAME_MAX_LENGTH_FIELD = "FIRST_NAME_MAX_LENGTH";
	
	/** The Constant FIRST_NAME_MIN_LENGTH_FIELD. */
	public static final String FIRST_NAME_MIN_LENGTH_FIELD = "FIRST_NAME_MIN_LENGTH";
	
	public static final String INVALID_RANGE = "INVALID_NO_OF_PREVIOUS_PASSWORD"; //NOSONAR
	
	/** The Constant GLOBAL_NAME_MIN_LENGTH_FIELD. */
	public static final String GLOBAL_NAME_MIN_LENGTH_FIELD = "global.name.length.min";
	
	/** The Constant GLOBAL_NAME_MAX_LENGTH_FIELD. */
	public static final String GLOBAL_NAME_MAX_LENGTH_FIELD = "global.name.length.max";

	/** The Constant GLOBAL_DISPLAY_NAME_MIN_LENGTH_FIELD. */
	public static final String GLOBAL_DISPLAY_NAME_MIN_LENGTH_FIELD = "global.displayname.length.min";
	
	/** The Constant GLOBAL_DISPLAY_NAME_MAX_LENGTH_FIELD. */
	public static final String GLOBAL_DISPLAY_NAME_MAX_LENGTH_FIELD = "global.displayname.length.max";
	
	/** The Constant GLOBAL_DESCRIPTION_MIN_LENGTH_FIELD. */
	public static final String GLOBAL_DESCRIPTION_MIN_LENGTH_FIELD = "global.description.length.min";
	
	/** The Constant GLOBAL_DESCRIPTION_MAX_LENGTH_FIELD. */
	public static final String GLOBAL_DESCRIPTION_MAX_LENGTH_FIELD = "global.description.length.max";
	
	/** The Constant USER_EMAIL_LENGTH_MIN. */
	public static final String USER_EMAIL_LENGTH_MIN = "user.email.length.min";
	
	/** The Constant USER_EMAIL_LENGTH_MAX. */
	public static final String USER_EMAIL_LENGTH_MAX = "user.email.length.max";
	
	/** The Constant PROFILE_MODIFY_SUCCESS. */
	public static final String PROFILE_MODIFY_SUCCESS = "PROFILE_MODIFY_SUCCESS"; //NOSONAR
	
	/** The Constant PROFILE_MODIFY_FAILED. */
	public static final String PROFILE_MODIFY_FAILED = "PROFILE_MODIFY_FAILED"; //NOSONAR
	
	/** The Constant INVALID_MIN_RANGE. */
	public static final String INVALID_MIN_RANGE = "INVALID_MIN_RANGE"; //NOSONAR
	
	/** The Constant INVALID_MAX_RANGE. */
	public static final String INVALID_MAX_RANGE = "INVALID_MAX_RANGE"; //NOSONAR
	
	/** The INTERAPP_REMOTE_USER_TOKEN_VALIDITY. */
	public static final long INTERAPP_REMOTE_USER_TOKEN_VALIDITY = 525600L;
	
	/** The Constant INTER_AUTH_TOKEN_API_URL_PATH. */
	public static final String INTER_AUTH_TOKEN_API_URL_PATH = "/api/v1/token";
	
	/** The Constant SECURE_KEY_NOT_MATCH. */
	public static final String SECURE_KEY_NOT_MATCH = "SECURE_KEY_NOT_MATCH";
	
	/** The Constant SECURITY_DETAIL_MISSING. */
	public static final String SECURITY_DETAIL_MISSING = "SECURITY_DETAIL_MISSING";
	
	/** The Constant SECURITY_KEY_IS_EMPTY. */
	public static final String SECURITY_KEY_IS_EMPTY = "SECURITY_KEY_IS_EMPTY";
	
	/** The Constant APPLICATION_DEPLOYMENT_ID_MISSING. */
	public static final String APPLICATION_DEPLOYMENT_ID_MISSING = "APPLICATION_DEPLOYMENT_ID_MISSING";
	
	/** The Constant TARGET_APP_URL_INVALID. */
	public static final String TARGET_APP_URL_INVALID = "TARGET_APP_URL_INVALID";
	
	/** The Constant UNABLE_TO_CONNECT. */
	public static final String UNABLE_TO_CONNECT = "UNABLE_TO_CONNECT";
	
	/** The Constant REQUEST_VALIDITY_EXPIRED. */
	public static final String REQUEST_VALIDITY_EXPIRED = "REQUEST_VALIDITY_EXPIRED";
	
	/** The Constant EXTERNAL_USERS_NOT_MODIFYIABLE. */
	public static final String EXTERNAL_USERS_NOT_MODIFYIABLE = "EXTERNAL_USERS_NOT_MODIFYIABLE";
	
	public static final String DEFAULT_PASSWORD_EAUSER = "<DEFAULT_EAUSER_PASSWORD>"; //NOSONAR
	
	/** The Constant LOGIN_SOURCE_EAUSER. */
	public static final String LOGIN_SOURCE_EAUSER = "ea";
	
	/** The Constant LOGIN_SOURCE_DBUSER. */
	public static final String LOGIN_SOURCE_DBUSER = "db";
	
	/**
	 * Key for a missing attribute on a user from the "ea" login source (LOGIN_SOURCE_EAUSER).
	 * LDAP_USER_ATTRIBUTE_MISSING is the separate key for the "ldap" source.
	 */
	public static final String EA_USER_ATTRIBUTE_MISSING = "EA_USER_ATTRIBUTE_MISSING"; //NOSONAR
	
	/**
	 * Create-failure key for the "ea" login source. LDAP_USER_CREATE_FAILED and the other
	 * *_USER_CREATE_FAILED keys cover other sources and resolve separately.
	 */
	public static final String EAUSER_USER_CREATE_FAILED = "EAUSER_USER_CREATE_FAILED"; //NOSONAR
	
	/**
	 * Key string distinct from USER_MODIFY_FAILED and PROFILE_MODIFY_FAILED, so each of the three
	 * failures resolves to its own entry.
	 */
	public static final String USER_EDIT_FAILED = "USER_EDIT_FAILED";
	
	/** enum for authProviders. */
	public enum AuthProviders {
		/**
		 * Declaration order fixes ordinal(), so inserting or reordering these constants changes
		 * the ordinal() and compareTo result of the ones after them. Enum.valueOf is
		 * case-sensitive: name() gives LDAP, while LOGIN_SOURCE_LDAP holds the lower-case "ldap",
		 * so valueOf("ldap") throws IllegalArgumentException unless the text is upper-cased first.
		 */
		LDAP,
		/**
		 * Both LOGIN_SOURCE_DB and LOGIN_SOURCE_DBUSER hold "db", so either one, once upper-cased,
		 * maps to this constant through valueOf.
		 */
		DB,
		/**
		 * No login-source string in this class is spelled "openid", so this constant has no
		 * lower-case counterpart to convert from, unlike LDAP and DB.
		 */
		OPENID
	}
	
	/** The Constant DEFAULT_USER_LIST. */
	public static final List<String> DEFAULT_USER_LIST = Arrays.asList("sickadmin", "sickservice", "operator");
	
	/** The Constant DEFAULT_INACTIVE_USER_EXEMPT. */
	public static final List<String> DEFAULT_INACTIVE_USER_EXEMPT = Arrays.asList("sickadmin", "sickservice", "guest");

	/** The Constant IGNORE_LICENSE_DEPLOYMENT_ID_USERNAMES. */
	public static final String IGNORE_LICENSE_DEPLOYMENT_ID_USERNAMES = "ignore.license.deployment.id.usernames";
	
	/** The Constant IGNORE_LICENSE_DEPLOYMENT_ID_DEFAULT_DEPLOYMENT_ID. */
	public static final String IGNORE_LICENSE_DEPLOYMENT_ID_DEFAULT_DEPLOYMENT_ID = "ignore.license.deployment.id.default.deployment.id";

	/** The Constant DEFAULT_USER_ID_LIST. */
	public static final List<Long> DEFAULT_USER_ID_LIST = Arrays.asList(-1L, -2L, -3L);
	
	/** The Constant DEFAULT_GROUP_ID_LIST. */
	public static final List<Long> DEFAULT_GROUP_ID_LIST = Arrays.asList(-1L, -2L, -3L);
	
	/** The Constant DEFAULT_ROLE_ID_LIST. */
	public static final List<Long> DEFAULT_ROLE_ID_LIST = Arrays.asList(-1L, -2L, -3L);
	
	/** The Constant SUPER_ADMIN_GROUP_ID. */
	public static final int SUPER_ADMIN_GROUP_ID = -1;
	
	/** The Constant SUPER_ADMIN_ROLE_ID. */
	public static final int SUPER_ADMIN_ROLE_ID = -1;
	
	/** The Constant PRIVILEGE_DETAILS. */
	public static final String PRIVILEGE_DETAILS = "PRIVILEGE_DETAILS"; //NOSONAR
	
	/** The Constant LDAP_USER_ATTRIBUTE_MISSING. */
	public static final String LDAP_USER_ATTRIBUTE_MISSING = "LDAP_USER_ATTRIBUTE_MISSING";
	
	/** The Constant LDAP_USER_CREATE_FAILED. */
	public static final String LDAP_USER_CREATE_FAILED = "LDAP_USER_CREATE_FAILED";
	
	/** The Constant LDAP_USER_DEFAULT_GROUP_NAME. */
	public static final String LDAP_USER_DEFAULT_GROUP_NAME = "LdapUserDefaultGroup";
	
	/** The Constant LDAP_SUCCESS. */
	public static final String LDAP_SUCCESS = "LDAP_SUCCESS";
	
	/** The Constant LDAP_VALIDATION_SUCCESS. */
	public static final String LDAP_VALIDATION_SUCCESS = "LDAP_VALIDATION_SUCCESS";
	/** The Constant LDAP_VALIDATION_FAIL. */
	public static final String LDAP_VALIDATION_FAIL = "LDAP_VALIDATION_FAIL";
	
	/** The Constant DB_VALIDATION_SUCCESS. */
	public static final String DB_VALIDATION_SUCCESS = "DB_VALIDATION_SUCCESS";
	/** The Constant DB_VALIDATION_FAIL. */
	public static final String DB_VALIDATION_FAIL = "DB_VALIDATION_FAIL";
	/** The Constant DB_SUCCESS. */
	public static final String DB_SUCCESS = "DB_SUCCESS";
	
	
	/** The Constant AUTH_SAVE_SUCCESS. */
	public static final String AUTH_SAVE_SUCCESS = "AUTH_SAVE_SUCCESS";
	
	/** The Constant CURRENT_AUTH_PROVIDER. */
	public static final String CURRENT_AUTH_PROVIDER = "auth.provider";
	
	/** The Constant AUTH_SAVE_FAILED. */
	public static final String AUTH_SAVE_FAILED = "AUTH_SAVE_FAILED";
	
	/** The Constant LOGIN_SOURCE_LDAP. */
	public static final String LOGIN_SOURCE_LDAP = "ldap";
	
	/** The Constant LOGIN_SOURCE_DB. */
	public static final String LOGIN_SOURCE_DB = "db";		//NOSONAR
	
	/** The Constant SUPER_ADMIN_LIST. */
	public static final List<String> SUPER_ADMIN_LIST = Arrays.asList("sickadmin", "sickservice");
	
	/** The Constant USER_PREFERENCES_MSG_SUCCESS. */
	public static final String USER_PREFERENCES_MSG_SUCCESS="USER_PREFERENCES_MSG_SUCCESS"; //NOSONAR
	
	/** The Constant LDAP_USER_USERNAME. */
	public static final String LDAP_USER_USERNAME = "uid";
	
	/** The Constant LDAP_USER_PASSWORD. */
	public static final String LDAP_USER_PASSWORD = "userpassword";
	
	/** The Constant LDAP_USER_LASTNAME. */
	public static final String LDAP_USER_LASTNAME = "sn";
	
	/** The Constant LDAP_USER_COMPLETE_NAME. */
	public static final String LDAP_USER_COMPLETE_NAME = "cn";
	
	/** The Constant LDAP_USER_EMAIL. */
	public static final String LDAP_USER_EMAIL = "mail";
	
	/** The Constant LDAP_USER_PRINCIPAL_NAME. */
	public static final String LDAP_USER_PRINCIPAL_NAME = "userprincipalname";	//NOSONAR
	
	/** The Constant LDAP_PROVIDER_TYPES. */
	public static final String LDAP_PROVIDER_TYPES = "LDAP_PROVIDER_TYPES"; //NOSONAR
	
	/** The Constant OPENID_SETTINGS_SUCCESS. */
	public static final String OPENID_SETTINGS_SUCCESS = "OPENID_SETTINGS_SUCCESS";
	
	/** open id token date expired. */
	public static final String OPENID_TOKEN_DATE_EXPIRED = "OPENID_TOKEN_DATE_EXPIRED";	//NOSONAR
	
	/** The Constant NO_AUTHENTICATION_FOUND. */
	public static final String NO_AUTHENTICATION_FOUND = "NO_AUTHENTICATION_FOUND";	//NOSONAR
	
	/** The Constant USER_DETAILS_NOT_FOUND. */
	public static final String USER_DETAILS_NOT_FOUND = "USER_DETAILS_NOT_FOUND";	//NOSONAR
	
	/** The Constant TOKEN_NOT_FOUND. */
	public static final String TOKEN_NOT_FOUND = "TOKEN_NOT_FOUND";	//NOSONAR
	
	/** The Constant LOGIN_SOURCE_SICKID. */
	public static final String LOGIN_SOURCE_SICKID = "sickid";	//NOSONAR
	
	/** The Constant SICKID_USER_CREATE_FAILED. */
	public static final String SICKID_USER_CREATE_FAILED = "SICKID_USER_CREATE_FAILED";	//NOSONAR
	
	/** The Constant OPENID_IDTOKEN_REQ_PARAM. */
	public static final String OPENID_IDTOKEN_REQ_PARAM = "?id_token_hint=";	//NOSONAR
	
	/** The Constant OPENID_LOGIN_URL_SUCCESS. */
	public static final String OPENID_LOGIN_URL_SUCCESS = "openid login url success";	//NOSONAR
	
	/** The Constant PRESERVED_PRIVILEGE. */
	public static final String PRESERVED_PRIVILEGE = "PRESERVED_PRIVILEGE";
	
	/** The Constant OPENID_SETTINGS_VERIFICATION_SUCCESS. */
	public static final String OPENID_SETTINGS_VERIFICATION_SUCCESS = "OPENID_SETTINGS_VERIFICATION_SUCCESS";
	
	/** The Constant OPENID_SETTINGS_VERIFICATION_FAILED. */
	public static final String OPENID_SETTINGS_VERIFICATION_FAILED = "OPENID_SETTINGS_VERIFICATION_FAILED";
	
	/** The Constant LDAP_USER_DISABLED. */
	public static final String LDAP_USER_DISABLED = "User is disabled";
	
	/** The Constant LDAP_USER_ACCOUNT_EXPIRED. */
	public static final String LDAP_USER_ACCOUNT_EXPIRED = "User account has expired";
	
	/** The Constant BAD_CREDENTIALS. */
	public static final String BAD_CREDENTIALS = "Bad credentials";
	
	/** The Constant LDAP_SEARCH_FILTER_INVALID. */
	public static final String LDAP_SEARCH_FILTER_INVALID = "LDAP_SEARCH_FILTER_INVALID"; //NOSONAR

	/** The Constant GLOBAL_PREFERENCES_MSG_SUCCESS. */
	public static final String GLOBAL_PREFERENCES_MSG_SUCCESS="GLOBAL_PREFERENCES_MSG_SUCCESS"; //NOSONAR
	
	/** The Constant UNDO_SUCCESSFUL_MSG. */
	public static final String UNDO_SUCCESSFUL_MSG="UNDO_SUCCESSFUL_MSG"; //NOSONAR
	
	/** The Constant UNDO_FAIL_MSG. */
	public static final String UNDO_FAIL_MSG="UNDO_FAIL_MSG"; //NOSONAR
	
	/** The Constant LDAP_USER_DEFAULT_GROUP_ID. */
	public static final String LDAP_USER_DEFAULT_GROUP_ID = "ldap.user.default.group.id";
	
	/** The Constant INVALID_LDAP_USER_DEFAULT_GROUP_ID. */
	public static final String INVALID_LDAP_USER_DEFAULT_GROUP_ID = "INVALID_LDAP_USER_DEFAULT_GROUP_ID";
	
	/** The Constant DEFAULT_GROUP_SUCCESS. */
	public static final String DEFAULT_GROUP_SUCCESS = "DEFAULT_GROUP_SUCCESS";
	
	/** The Constant DEFAULT_GROUP_FAIL. */
	public static final String DEFAULT_GROUP_FAIL = "DEFAULT_GROUP_FAIL";
	
	/** The Constant MODIFY_DEFAULT_GROUP_ID_NOT_ALLOWED. */
	public static final String MODIFY_DEFAULT_GROUP_ID_NOT_ALLOWED = "MODIFY_DEFAULT_GROUP_ID_NOT_ALLOWED";

	/** The Constant DEFAULT_GROUP_CANNOT_BE_DELETED. */
	public static final String DEFAULT_GROUP_CANNOT_BE_DELETED = "DEFAULT_GROUP_CANNOT_BE_DELETED";
	
	/** The Constant DEFAULT_GROUP_CANNOT_BE_DISABLED. */
	public static final String DEFAULT_GROUP_CANNOT_BE_DISABLED = "DEFAULT_GROUP_CANNOT_BE_DISABLED";
	
	/** The Constant GROUP_CANNOT_BE_DELETED_DUE_TO_USER_ASSIGNED. */
	public static final String GROUP_CANNOT_BE_DELETED_DUE_TO_USER_ASSIGNED = "GROUP_CANNOT_BE_DELETED_DUE_TO_USER_ASSIGNED"; //NOSONAR
	
	/** The Constant LOGIN_TO_VIEW_IMAGES_MSG. */
	public static final String LOGIN_TO_VIEW_IMAGES_MSG = "userRequiredLogin"; //NOSONAR
	
	/** The Constant NO_PRIVILEGES_TO_VIEW_IMAGES_MSG. */
	public static final String NO_PRIVILEGES_TO_VIEW_IMAGES_MSG = "userRequiredPrivileges"; //NOSONAR
	
	/** The Constant PHONE_REGEX. */
	public static final String PHONE_REGEX = "^\\+(?:[0-9] ?){6,14}[0-9]$"; //NOSONAR
	
	/** The Constant SMS. */
	public static final String SMS = "SMS"; //NOSONAR

	/** The Constant EMAIL. */
	public static final String EMAIL = "EMAIL"; //NOSONAR

	/** The Constant ALL_RULE_TYPES_URL. */
	public static final String ALL_RULE_TYPES_URL = "/api/v1/allruletypes"; //NOSONAR
	
	/** The Constant GET_ALL_RULE_URL. */
	public static final String GET_ALL_RULE_URL = "/api/v1/getrules"; //NOSONAR
	
	/** The Constant REFRESH_RULE_URL. */
	public static final String REFRESH_RULE_URL = "/api/v1/refresh/rules"; //NOSONAR
	
	/** The Constant DEFAULT_GROUP_ROLE_DELETE_FAILD. */
	public static final String DEFAULT_GROUP_ROLE_DELETE_FAILD = "DEFAULT_GROUP_ROLE_DELETE_FAILD"; //NOSONAR
	
	/** The Constant UNDO_PROFILE_ERROR. */
	public static final String UNDO_PROFILE_ERROR = "Cannot undone profile changes of self due to group change has been done."; //NOSONAR
	
	/** The Constant SELF_ROLE_UNDO_NOT_ALLOWED. */
	public static final String SELF_ROLE_UNDO_NOT_ALLOWED = "User cannot perform undo operation on their assigned role"; //NOSONAR
	
	/** The Constant LDAP_UPDATED_VALIDATION_FAIL. */
	public static final String LDAP_UPDATED_VALIDATION_FAIL = "LDAP_UPDATED_VALIDATION_FAIL";
	
	/** The Constant MAX_USERS_LICENSE_RESTRICTION. */
	public static final String MAX_USERS_LICENSE_RESTRICTION = "MAX_USERS_LICENSE_RESTRICTION";

	/**
	 * Prevents instantiation of this constants holder.
	 */
	private ApLoginUserConstants() {
		
	}

}
