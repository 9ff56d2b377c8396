/*
 * Gathers string constants for control boxes: display labels for the dimension, weight, name and
 * barcode fields, their tolerance labels, validation and success message keys, and one subcategory
 * identifier. The message values are camel-case keys rather than sentences, so they name text to
 * be resolved rather than text to show.
 */
package com.galrivio.ilcore.util;

public class ControlBoxConstants {

  private ControlBoxConstants() {
  }

  /**
   * These labels are capitalized words, and each tolerance label below appends " Tolerance" to one
   * of them, for example "Length" becomes "Length Tolerance".
   */
  public static final String LENGTH = "Length";
  public static final String WIDTH = "Width";
  public static final String HEIGHT = "Height";
  public static final String WEIGHT = "Weight";
  public static final String NAME = "Name";
  public static final String BARCODE = "Barcode";

  //tolerance
  public static final String LENGTH_TOLERANCE = "Length Tolerance";
  public static final String WIDTH_TOLERANCE = "Width Tolerance";
  public static final String HEIGHT_TOLERANCE = "Height Tolerance";
  public static final String WEIGHT_TOLERANCE = "Weight Tolerance";

  //validation messages
  public static final String UNIQUE_FIELD_MSG = "uniqueFieldErrorMessage";
  /**
   * Like UNIQUE_FIELD_MSG above, each value here is a key and not the message itself.
   */
  public static final String FIELD_EXTRA_SPACES = "leadingTrailingSpacesNotAllowed";
  public static final String FIELD_SIZE_VALIDATION_MSG = "cbFieldMaxLength";
  public static final String SPECIAL_CHARS_VALIDATION_MSG = "cbFieldSpecialChars";
  public static final String TOLERANCE_VALIDATION_MSG = "toleranceErrorMsg";
  public static final String DIMENSION_VALIDATION_MSG = "dimensionErrorMsg";
  public static final String DISTANCE_MEASURING_UNIT_MSG = "cbDistanceMeasuringUnitInvalid";
  public static final String WEIGHT_MEASURING_UNIT_MSG = "cbWeightMeasuringUnitInvalid";
  public static final String LICENSE_ERROR = "cbLicenseError";

  /**
   * This value is lower-case and hyphenated, unlike the capitalized field labels above.
   */
  public static final String SUBCATEGORY = "control-box";

  //success messages
  public static final String CONTROL_BOX_ADD_SUCCESS = "controlBoxAddSuccess";
  public static final String CONTROL_BOX_EDIT_SUCCESS = "controlBoxEditSuccess";
  public static final String CONTROL_BOX_DELETE_SUCCESS = "controlBoxDeleteSuccess";
}
