/*
 * Holds the login schema name as a shared constant.
 */
package com.galrivio.ap.services.configuration.constant;

public class BIPConfigConstant {

	public static final String LOGIN_SCHEMA_NAME = "sick_ap_login";
	
	
}
