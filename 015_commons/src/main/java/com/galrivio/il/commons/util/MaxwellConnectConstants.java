/*
 * Holds string keys as static constants: one subcategory name and message keys for controller
 * lookup, parameter reads and updates, password reset, value validation and device changes. All
 * values but two equal their own constant names.
 */
package com.galrivio.il.commons.util;

public class MaxwellConnectConstants {
	
	/**
	 * The only lowercase, hyphenated value, unlike the message keys.
	 */
	public static final String MSC_SUBCATEGORY = "msc-parameters";
	
	/**
	 * Controller lookup outcomes: none found, more than one, no valid IP, or no UUID for an IP.
	 */
	public static final String CONTROLLER_DEVICE_NOT_FOUND = "CONTROLLER_DEVICE_NOT_FOUND";
	public static final String TOO_MANY_CONTROLLER_DEVICE_FOUND = "TOO_MANY_CONTROLLER_DEVICE_FOUND";
	public static final String NO_VALID_IP_FOR_CONTROLLER_DEVICE = "NO_VALID_IP_FOR_CONTROLLER_DEVICE";
	public static final String CONTROLLER_DEVICE_UUID_NOT_FOUND_WITH_IP = "CONTROLLER_DEVICE_UUID_NOT_FOUND_WITH_IP";
	public static final String GET_ALL_PARAMETERS_ERROR = "GET_ALL_PARAMETERS_ERROR";
	public static final String ERROR_GETTING_VARIABLE_INFO_FROM_MWC = "ERROR_GETTING_VARIABLE_INFO_FROM_MWC";
	public static final String PARAMETERS_UPDATE_SUCCESS_MSG = "PARAMETERS_UPDATE_SUCCESS_MSG";
	
	public static final String READING_LOGGED_IN_USER_LEVEL_ERROR = "READING_LOGGED_IN_USER_LEVEL_ERROR";
	public static final String UPDATING_LOGGED_IN_USER_LEVEL_ERROR = "UPDATING_LOGGED_IN_USER_LEVEL_ERROR";
	public static final String UPDATING_CONTROLLER_PARAMETERS_ERROR = "UPDATING_CONTROLLER_PARAMETERS_ERROR";
	public static final String DEVICE_LOGOUT_ERROR = "DEVICE_LOGOUT_ERROR";
	
	public static final String RESET_NATIVE_ACCESS_PASSWORD_FAILD_MSG = "RESET_NATIVE_ACCESS_PASSWORD_FAILD_MSG";
	public static final String NATIVE_ACCESS_PASSWORD_UPDATE_SUCCESS_MSG = "NATIVE_ACCESS_PASSWORD_UPDATE_SUCCESS_MSG";
	public static final String MWC_NATIVE_ACCESS_PASSWORD_RESET_ERROR = "MWC_NATIVE_ACCESS_PASSWORD_RESET_ERROR";

	/**
	 * Length and range checks come in pairs, one for a value and one for its default value; enum
	 * matching below follows the same pairing.
	 */
	public static final String DEFAULT_VALUE_LENGTH_EXCEED_ERROR  = "DEFAULT_VALUE_LENGTH_EXCEED_ERROR";
	public static final String VALUE_LENGTH_EXCEED_ERROR  = "VALUE_LENGTH_EXCEED_ERROR";
	public static final String VALUE_NOT_IN_RANGE_ERROR_MSG = "VALUE_NOT_IN_RANGE_ERROR_MSG";
	public static final String DEFAULT_VALUE_NOT_IN_RANGE_ERROR_MSG = "DEFAULT_VALUE_NOT_IN_RANGE_ERROR_MSG";
	
	public static final String DEFAULT_VALUE_ENUM_MATCH_ERROR  = "DEFAULT_VALUE_ENUM_MATCH_ERROR";
	public static final String VALUE_ENUM_MATCH_ERROR  = "VALUE_ENUM_MATCH_ERROR";
	/**
	 * These two cover missing setup rather than a bad value: no range given, or no enum choices.
	 */
	public static final String RANGE_NOT_MENTION_ERROR  = "RANGE_NOT_MENTION_ERROR";
	public static final String NO_ENUM_CHOICES_ERROR  = "NO_ENUM_CHOICES_ERROR";
	
	public static final String DEVICE_ADD_FAILD_MSG  = "DEVICE_ADD_FAILD_MSG";
	public static final String DEVICE_DELETE_FAILD_MSG  = "DEVICE_DELETE_FAILD_MSG";
	/**
	 * Breaks the naming pattern, since its value is the camelCase deleteDeviceBridgeFailureMsg,
	 * not its constant name.
	 */
	public static final String DELETE_DEVICE_BRIDGE_FAILURE_MSG ="deleteDeviceBridgeFailureMsg";
}
