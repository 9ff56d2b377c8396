/*
 * Gathers privilege names as String constants in a class that cannot be instantiated, plus a fixed
 * list of four of them. Most values equal their constant names. The exceptions are LIST_ROLES,
 * whose value is "LIST_ROLE", and the three global preference constants, whose values have no
 * underscore before PREFERENCE. Any stored or compared privilege text must use the values, not the
 * names.
 */
package com.galrivio.ap.components.loginmodule.settings.configuration.constant;

import java.util.Arrays;
import java.util.List;

/**
 * Description: Class represents Privileges Constants
 * 
 */
public final class ApLoginPrivilegesConstants {
/** Private Constructor for ApLoginPrivilegesConstant Class */
	private ApLoginPrivilegesConstants() {
	}

	//Create User related constants
	public static final String CREATE_USER = "CREATE_USER";
	/**
	 * Each value here is a separate string, so a check for MODIFY_USER never matches CREATE_USER
	 * or EDIT_PROFILE.
	 */
	public static final String MODIFY_USER = "MODIFY_USER";
	public static final String DELETE_USER= "DELETE_USER";
	public static final String DISABLE_USER = "DISABLE_USER";
	public static final String EDIT_PROFILE = "EDIT_PROFILE";

	//Create Privilege related constants
	public static final String CREATE_PRIVILEGE = "CREATE_PRIVILEGE";
	public static final String MODIFY_PRIVILEGE = "MODIFY_PRIVILEGE";
	public static final String DISABLE_PRIVILEGE = "DISABLE_PRIVILEGE";

	//Create ROLE related constants
	public static final String CREATE_ROLE = "CREATE_ROLE";
	public static final String MODIFY_ROLE = "MODIFY_ROLE";
	public static final String DISABLE_ROLE = "DISABLE_ROLE";
	public static final String DELETE_ROLE = "DELETE_ROLE";

	// To assign or unassign Privileges to Roles
	public static final String ASSIGN_PRIVILEGE = "ASSIGN_PRIVILEGE";
	public static final String UNASSIGN_PRIVILEGE = "UNASSIGN_PRIVILEGE";

	//Create GROUP related constants
	public static final String CREATE_GROUP = "CREATE_GROUP";
	public static final String MODIFY_GROUP = "MODIFY_GROUP";
	public static final String DISABLE_GROUP = "DISABLE_GROUP";
	public static final String DELETE_GROUP = "DELETE_GROUP";

	// To assign or unassign Roles to Groups
	public static final String ASSIGN_ROLE = "ASSIGN_ROLE";
	public static final String UNASSIGN_ROLE = "UNASSIGN_ROLE";
	
	// To List GROUP
	public static final String LIST_GROUP="LIST_GROUP";
	
	//To list Roles
	public static final String LIST_ROLES = "LIST_ROLE";
	
 //To list Privileges
	public static final String LIST_PRIVILEGES = "LIST_PRIVILEGES";

	//To Reset user password
	public static final String RESET_PASSWORD = "RESET_PASSWORD";
	
	//To change user password
	public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";


	//To list users
	public static final String LIST_USER = "LIST_USER";
	
	/**
	 * MODIFY_SETTING, MODIFY_SMSSETTING and MODIFY_SMTPSETTING are three distinct values, and an
	 * equality check on one never matches the others.
	 */
	public static final String MODIFY_SETTING = "MODIFY_SETTING";
		
	public static final String FULL_ACCESS = "FULL_ACCESS";

	public static final String CREATE_PREFERENCE="CREATE_PREFERENCE";

	public static final String MODIFY_PREFERENCE="MODIFY_PREFERENCE";

	public static final String DELETE_PREFERENCE="DELETE_PREFERENCE";

	/**
	 * The value reads MODIFY_GLOBALPREFERENCE, with no underscore between GLOBAL and PREFERENCE,
	 * unlike the constant name. The same holds for the create and delete global preference values
	 * below.
	 */
	public static final String MODIFY_GLOBAL_PREFERENCE="MODIFY_GLOBALPREFERENCE";
	
	public static final String CREATE_GLOBAL_PREFERENCE="CREATE_GLOBALPREFERENCE";

	public static final String DELETE_GLOBAL_PREFERENCE="DELETE_GLOBALPREFERENCE";

	public static final String SHOW_AUTHENTICATION="SHOW_AUTHENTICATION";
	
	public static final String MODIFY_SMSSETTING = "MODIFY_SMSSETTING";
	
	public static final String MODIFY_SMTPSETTING = "MODIFY_SMTPSETTING";
	
	public static final String VIEW_IMAGES = "VIEW_IMAGES";
	public static final String BRIDGE_ACCESS = "BRIDGE_ACCESS";
	
	/**
	 * Reading and modifying parameters are granted under separate names, so holding one does not
	 * satisfy a check for the other.
	 */
	public static final String READ_PARAMETERS="READ_PARAMETERS";

	public static final String MODIFY_PARAMETERS="MODIFY_PARAMETERS";
	
	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. The final modifier fixes only the reference, so set can still
	 * replace an entry. The list holds four names and leaves out MODIFY_USER, DISABLE_USER and
	 * EDIT_PROFILE.
	 */
	public static final List<String> NON_DB_PRIVILEGES_LIST = Arrays.asList(CREATE_USER, DELETE_USER, CHANGE_PASSWORD, RESET_PASSWORD );

}
