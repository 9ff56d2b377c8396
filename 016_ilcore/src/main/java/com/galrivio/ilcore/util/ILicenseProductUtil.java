package com.galrivio.ilcore.util;

import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.global.exception.BaseException;

import org.json.JSONObject;

/**
 * Product identity, license features and the control box limit from the stored license.
 * LdaServiceSwaggerConfig calls migrateLicense(false) before it reads the product name or checks
 * any feature.
 */
public interface ILicenseProductUtil {

  /**
   * Get the product code of the product.
   *
   * @return String
   */
  String getProductCode();

  /**
   * Get the product name of the product.
   *
   * @return String
   */
  String getProductName();

  /**
   * Get the product version of the product.
   *
   * @return String
   */
  String getProductVersion();

  /**
   * Get product help by language.
   *
   * @param language language
   *
   * @return String
   */
  String getProductHelp(String language) throws BaseException;

  /**
   * Migrate the product license.
   *
   * @param hardReset boolean
   *
   * @throws LicenseValidationException if the license is invalid
   */
  void migrateLicense(boolean hardReset) throws LicenseValidationException;

  /**
   * Indicates whether the feature exists for the product.
   *
   * @param feature feature path on the form FEATURE_NAME/SUB_FEATURE
   *
   * @return boolean
   */
  boolean hasFeature(String feature);

  /**
   * Verify if the feature flag has valid value.
   *
   * @param featureJson feature json
   *
   * @return boolean
   */
  boolean featureValueValidation(JSONObject featureJson) throws LicenseValidationException;

  /**
   * Get the maximum number of CBs allowed on license
   *
   * @return int
   */
  int getMaxControlBoxesFromLicense();

  /**
   * Undo any changes done to the current stored license if anything wrong was detected
   */
  void undoInvalidLicense();
}
