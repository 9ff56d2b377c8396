/*
 * Holds string constants for the reporting component: report role names, keys that name Metabase
 * settings, reporting category names, license keys, local host values and default Metabase ports
 * and redirect flag.
 */
package com.galrivio.ap.components.reporting.utils;

public class ReportConstants {

	/**
	 * The private constructor blocks instantiation, so the constants are reached only through the
	 * class.
	 */
	private ReportConstants() {
		
	}


	public static final String TYPE_METABASE = "metabase";
	public static final String REPORT_SUPER = "SUPER_REPORT";
	public static final String REPORT_ADMIN = "ADMIN_REPORT";
	public static final String REPORT_OPERATOR = "READ_REPORT";
	public static final String METABASE_URL = "metabase.url";
	public static final String METABASE_COOKIE_NAME = "metabase.cookieName";
	public static final String METABASE_COOKIE_PATH = "metabase.cookiePath";
	public static final String METABASE_REDIRECT_URL = "metabase.redirectUrl";
	public static final String REPORTING_SUBCATGORY = "reporting";
	public static final String REPORTING_CATGORY = "REPORTING";
	public static final String REPORTING_TOOL_NOT_FOUND = "reportNotFound";
	public static final String REPORTING = "REPORTING";
	public static final String ENABLED = "ENABLED";
	public static final String ADMIN = "ADMIN";

	/**
	 * Each license key joins the REPORTING category and a level with a slash, for example
	 * REPORTING and ENABLED give "REPORTING/ENABLED".
	 */
	public static final String LICENSE_REPORTING_ENABLED = "REPORTING/ENABLED";
	public static final String LICENSE_REPORTING_ADMIN = "REPORTING/ADMIN";
	public static final String LICENSE_REPORTING_SUPER = "REPORTING/SUPER";

	public static final String LOCALHOST_IP = "127.0.0.1";
	public static final String LOCALHOST = "localhost";
	
	/**
	 * The ports and the redirect flag are strings, such as "3443", not numbers or booleans.
	 */
	public static final String METABASE_DEFAULT_SECURE_PORT = "3443";
	public static final String METABASE_DEFAULT_HTTP_PORT = "3000";
	public static final String METABASE_HTTPS_REDIRECT_REQUESTS_TO_HTTPS = "false";
}
