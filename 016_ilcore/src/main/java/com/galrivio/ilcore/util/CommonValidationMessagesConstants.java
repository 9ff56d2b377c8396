/*
 * Holds fixed English messages for license and software-setting checks. Unlike the
 * ControlBoxConstants message values, which are camel-case keys, these are full sentences.
 */
package com.galrivio.ilcore.util;

/**
 * Utility class to hold frequent validation and exception messages.
 */
public class CommonValidationMessagesConstants {

  /**
   * The private constructor keeps this constant holder from being instantiated.
   */
  private CommonValidationMessagesConstants() {
  }

  //Software Setting Validation Messages
  public static final String INVALID_LICENSE_INFO = "No License infomation found. Returning validity of license as invalid/false";
  public static final String PRODUCT_ID_MISSING_IN_LICENSE_FILE = "Product is missing in license file";
  public static final String PRODUCT_CATEGORY_MISSING = "Product category is not defined in license file";
  public static final String RETRIVE_MESSAGE_ERROR = "There is some problem accessing in localized message from i18n";
  public static final String SOFTWARE_LOCALIZED_MESSAGE_MISSING = "No localized message for software setting labels in i18n module";

}
