/*
 * Holds privilege identifier strings as static constants in a final class whose private
 * constructor blocks instances. Most values equal their names, but some drop an underscore or
 * differ entirely, so compare by value.
 */
package com.galrivio.il.commons.util;

public final class LoginPrivilegesConstants {

	public static final String FULL_ACCESS = "FULL_ACCESS";
	public static final String READ_CONFIGURATION = "READ_CONFIGURATION";
	public static final String CREATE_CONFIGURATION = "CREATE_CONFIGURATION";
	public static final String MODIFY_CONFIGURATION = "MODIFY_CONFIGURATION";
	public static final String DELETE_CONFIGURATION = "DELETE_CONFIGURATION";
	public static final String DOWNLOAD_CONFIGURATION = "DOWNLOAD_CONFIGURATION";
	public static final String ACCESS_SEARCH = "ACCESS_SEARCH";
	public static final String CREATE_SEARCH = "CREATE_SEARCH";
	public static final String UPDATE_SEARCH = "UPDATE_SEARCH";
	public static final String DELETE_SEARCH = "DELETE_SEARCH";
	/**
	 * The value DOWNLOAD_OBJECTDETAILS drops the underscore between OBJECT and DETAILS; the same
	 * happens for CURRENTRESULT, EXPORTDATA, MEDIASERVERLOGS and READRATES below.
	 */
	public static final String DOWNLOAD_OBJECT_DETAILS = "DOWNLOAD_OBJECTDETAILS";
	public static final String DOWNLOAD_TIMELINE = "DOWNLOAD_TIMELINE";
	public static final String DOWNLOAD_SEARCH = "DOWNLOAD_SEARCH";
	public static final String DOWNLOAD_CURRENT_RESULT = "DOWNLOAD_CURRENTRESULT";
	public static final String DOWNLOAD_EXPORT_DATA = "DOWNLOAD_EXPORTDATA";
	public static final String DOWNLOAD_MEDIA_SERVER_LOG_PRIVILEGE = "DOWNLOAD_MEDIASERVERLOGS";
	public static final String ACCESS_READ_RATES = "ACCESS_READRATES";
	public static final String RESET_STATUS = "RESET_STATUS";
	public static final String SHOW_ABOUTINFO = "SHOW_ABOUTINFO";
	/**
	 * Name and value differ here: the stored string is BRIDGE_ACCESS.
	 */
	public static final String MAXWELL_BRIDGE_CONNECT = "BRIDGE_ACCESS";


	public static final String READ_PARAMETERS = "READ_PARAMETERS";
	public static final String MODIFY_PARAMETERS = "MODIFY_PARAMETERS";

	public static final String MODIFY_ALLPREFERENCE = "MODIFY_ALLPREFERENCE";
	
	public static final String SYSTEM_STATUS = "SYSTEM_STATUS";
	
	private LoginPrivilegesConstants() {

	}
}
