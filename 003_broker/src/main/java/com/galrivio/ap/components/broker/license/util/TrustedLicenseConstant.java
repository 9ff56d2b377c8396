/*
 * String constants for the trusted-license flow: the local license file path, the data-URI prefix
 * for the posted body, and the endpoint path that the key is appended to.
 */
package com.galrivio.ap.components.broker.license.util;

public class TrustedLicenseConstant {
	
	public static final String LICENSE_PATH = "license/license.xml";
	public static final String LICENSE_BODY_PREPEND = "data:text/xml;base64,";
	public static final String TRUSTED_LICENSE_API = "/config/trusted-license/";
	public static final String DYNAMIC_DASHBOARD_FEATURES = "DYNAMIC_DASHBOARD_FEATURES";
	public static final String LICENSE_SUCCESS_MSG = "LICENSE_SUCCESS_MSG";
	public static final String CREATE_CONFIGURATION = "CREATE_CONFIGURATION";
	public static final String CREATE = "201";

}
