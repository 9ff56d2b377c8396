/*
 * Holds string keys and password rules as static constants. Several values match those in
 * ImageServerConstants, such as errorEmptyName and errorInvalidHttpPortValue, so either class
 * yields the same key.
 */
package com.galrivio.il.commons.util;

public class IntegratedAppServerConstants {

	public static final String BIP_SERVICES = "bip-services";
	public static final String INTEGRATED_APP_SERVER_NOT_FOUND = "integratedAppServerNotFound";

	// Validation
	public static final int PASSWORD_MAX_LENGTH = 20;
	/**
	 * Matches the {8,} in PASSWORD_PATTERN; the pattern has no upper bound, so the 20 in
	 * PASSWORD_MAX_LENGTH is a separate limit the regex does not apply.
	 */
	public static final int PASSWORD_MIN_LENGTH = 8;
	/**
	 * Needs a digit, a lowercase and an uppercase letter, and forbids whitespace, underscore and
	 * any non-word character, leaving letters and digits only: Abcdef12 matches, abcdef12 fails
	 * for lacking an uppercase, Abcdef1! fails on the !.
	 */
	public static final String PASSWORD_PATTERN = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?!.*\\s)(?!.*_)(?!.*\\W).{8,}$";

	/**
	 * Unlike the others its name is camelCase, but its value still equals its name.
	 */
	public static final String emptyURLMsg ="emptyURLMsg";
	public static final String PASSWORD_INVALID_LENGTH = "PASSWORD_INVALID_LENGTH";
	public static final String PASSWORD_EMPTY = "PASSWORD_EMPTY";
	public static final String PASSWORD_INVALID = "PASSWORD_INVALID";
	public static final String ERROR_EMPTY_NAME = "errorEmptyName";
	public static final String ERROR_SPACE_IN_NAME = "errorSpaceInName";
	public static final String ERROR_MAX_LENGTH = "errorMaxLength";
	public static final String ERROR_INVALID_LETTERS = "errorInvalidLetters";
	public static final String ERROR_UNIQUE_NAME = "errorUniqueName";
	
	public static final String ERROR_INVALID_IP = "errorInvalidIp";
	public static final String ERROR_INVALID_PORT = "errorInvalidPort";

	public static final String DASHBOARD_CREATE_SUCCESS = "dashboardCreateSuccess";
	public static final String DASHBOARD_UPDATE_SUCCESS = "dashboardUpdateSuccess";
	public static final String DASHBOARD_DELETE_SUCCESS = "dashboardDeleteSuccess";
	public static final String ERROR_EMPTY_URL = "errorEmptyUrl";
	public static final String INVALID_URL_MESSAGE = "invalidUrlMessage";
	// Intermediate Layer
	public static final String URL_PATH_ERROR = "URL_PATH_ERROR";
	public static final String APP_SERVER_EXISTS = "appServerAlreadyExist";
	public static final String ERROR_INVALID_HTTP_PORT_VALUE = "errorInvalidHttpPortValue";
	public static final String ERROR_INVALID_HTTPS_PORT_VALUE = "errorInvalidHttpsPortValue";
	public static final String EXTERNAL = "EXTERNAL";
}
