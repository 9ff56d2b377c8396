package com.galrivio.ap.services.util;

/**
 * This is a constant class for BIP-Services messages.
 *
 */
public class CommonValidationBipServiceMessagesConstants {


    /**
     * No License infomation found. Returning validity of license as invalid/false.
     */
    public static final String INVALID_LICENSE_INFO = "No License infomation found. Returning validity of license as invalid/false";
    
 // License file
    /**
     * Product is missing in license file.
     */
    public static final String PRODUCT_ID_MISSING_IN_LICENSE_FILE = "Product is missing in license file";
    /**
     * Product category is not defined in license file.
     */
    public static final String PRODUCT_CATEGORY_MISSING = "Product category is not defined in license file";
    
    /**
     * no localized message for software setting labels in i18n module
     */
	public static final String SOFTWARE_LOCALIZED_MESSAGE_MISSING = "No localized message for software setting labels in i18n module";
	/**
	 * There is some problem accessing in localized message from i18n
	 */
	public static final String RETRIVE_MESSAGE_ERROR = "There is some problem accessing in localized message from i18n";
	
	/**
	 * The default locale as fallback.
	 */
	public static final String DEFAULT_LOCALIZED_LOCALE="en_US";
	/**
	 * default value for sub category as fallback
	 */
	public static final String DEFAULT_SUB_CATEGORY= "bip-services";
	
	/**
	 * Ends with ": " so the missing key can be appended directly.
	 */
	public static final String MESSAGE_VALUE_NOT_FOUND = "message value not found for: ";
	
	/**
	 * The location given is the path "/messages".
	 */
	public static final String LOCALIZED_MESSAGE_FILE_LOCATION = "/messages";
	
	// Common Messages 
	/**
	 * unable to connect
	 */
	public static final String UNABLE_TO_CONNECT = "UNABLE_TO_CONNECT";
	

	/**
	 * privateConstructor for Constant class
	 */
	private CommonValidationBipServiceMessagesConstants() {
	}
}
