/*
 * Collects the string keys used to look up product license features, plus a few message and
 * exception codes. Top-level names such as SEARCH stand alone, while child keys take the form
 * PARENT/CHILD, which is the slash path that ILicenseProductUtil.hasFeature expects.
 * LdaServiceSwaggerConfig, for one, passes API_DOCUMENTATION to it. Most families pair a bare
 * parent key with an ENABLED child and further children. hasFeature receives the values, not the
 * constant names, so renaming a constant leaves lookups unchanged, while editing a value changes
 * which license entry is read.
 */
package com.galrivio.ilcore.util;

public class LicenseFeatures {

  // FEATURE

  public static final String ENABLED = "ENABLED";

  // Feature names

  public static final String BARCODE = "BARCODE";
  /**
   * These are bare names with no slash. DEVICE and DEVICE_GROUP each have an _EXCLUSIVE variant,
   * and the same four device suffixes recur under CHARTS_LONGTERM and CHARTS_SHIFT.
   */
  public static final String SEARCH = "SEARCH";
  public static final String STATISTIC = "STATISTIC";
  public static final String DEVICE = "DEVICE";
  public static final String DEVICE_EXCLUSIVE = "DEVICE_EXCLUSIVE";
  public static final String DEVICE_GROUP = "DEVICE_GROUP";
  public static final String DEVICE_GROUP_EXCLUSIVE = "DEVICE_GROUP_EXCLUSIVE";

  // Subfeatures

  public static final String SEARCH_ENABLED = "SEARCH/ENABLED";

  // CHARTS_DAILY feature and children

  public static final String CHARTS_DAILY = "CHARTS_DAILY";
  /**
   * Each child repeats its parent value plus a slash, for example CHARTS_DAILY and GAP give
   * "CHARTS_DAILY/GAP".
   */
  public static final String CHARTS_DAILY_ENABLED = "CHARTS_DAILY/ENABLED";
  public static final String CHARTS_DAILY_BARCODE_POSITION = "CHARTS_DAILY/BARCODE_POSITION";
  public static final String CHARTS_DAILY_DIMENSION = "CHARTS_DAILY/DIMENSION";
  public static final String CHARTS_DAILY_GAP = "CHARTS_DAILY/GAP";

  // CHARTS_LONGTERM feature and children

  public static final String CHARTS_LONGTERM = "CHARTS_LONGTERM";
  public static final String CHARTS_LONGTERM_ENABLED = "CHARTS_LONGTERM/ENABLED";
  public static final String CHARTS_LONGTERM_STATISTIC = "CHARTS_LONGTERM/STATISTIC";
  public static final String CHARTS_LONGTERM_DEVICE = "CHARTS_LONGTERM/DEVICE";
  public static final String CHARTS_LONGTERM_DEVICE_EXCLUSIVE = "CHARTS_LONGTERM/DEVICE_EXCLUSIVE";
  public static final String CHARTS_LONGTERM_DEVICE_GROUP = "CHARTS_LONGTERM/DEVICE_GROUP";
  public static final String CHARTS_LONGTERM_DEVICE_GROUP_EXCLUSIVE = "CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE";


  // DATA_EXPORT feature and children

  public static final String DATA_EXPORT = "DATA_EXPORT";
  /**
   * Each DATA_EXPORT child is a separate key, for example "DATA_EXPORT/PLY", so one export type
   * can be licensed without the others.
   */
  public static final String DATA_EXPORT_ENABLED = "DATA_EXPORT/ENABLED";
  public static final String DATA_EXPORT_CSV = "DATA_EXPORT/CSV";
  public static final String DATA_EXPORT_TRACE = "DATA_EXPORT/TRACE";
  public static final String DATA_EXPORT_IMAGE_METADATA = "DATA_EXPORT/IMAGE_METADATA";
  public static final String DATA_EXPORT_THUMBNAIL = "DATA_EXPORT/THUMBNAIL";
  public static final String DATA_EXPORT_FULLSIZE = "DATA_EXPORT/FULLSIZE";
  public static final String DATA_EXPORT_PLY = "DATA_EXPORT/PLY";

  // TIMELINE

  public static final String TIMELINE = "TIMELINE";

  // CURRENT_RESULTS

  public static final String CURRENT_RESULTS = "CURRENT_RESULTS";

  // CHARTS_SHIFT feature and children

  public static final String CHARTS_SHIFT = "CHARTS_SHIFT";
  /**
   * Shift charts combine the children of the daily and long-term families and add an hourly child.
   */
  public static final String CHARTS_SHIFT_ENABLED = "CHARTS_SHIFT/ENABLED";
  public static final String CHARTS_SHIFT_BARCODE_POSITION = "CHARTS_SHIFT/BARCODE_POSITION";
  public static final String CHARTS_SHIFT_DIMENSION = "CHARTS_SHIFT/DIMENSION";
  public static final String CHARTS_SHIFT_GAP = "CHARTS_SHIFT/GAP";
  /**
   * The constant name and its value differ here: CHARTS_SHIFT_STATISTIC holds
   * "CHARTS_SHIFT/SYSTEM", while the long-term counterpart holds "CHARTS_LONGTERM/STATISTIC".
   */
  public static final String CHARTS_SHIFT_STATISTIC = "CHARTS_SHIFT/SYSTEM";
  public static final String CHARTS_SHIFT_DEVICE = "CHARTS_SHIFT/DEVICE";
  public static final String CHARTS_SHIFT_DEVICE_EXCLUSIVE = "CHARTS_SHIFT/DEVICE_EXCLUSIVE";
  public static final String CHARTS_SHIFT_DEVICE_GROUP = "CHARTS_SHIFT/DEVICE_GROUP";
  public static final String CHARTS_SHIFT_DEVICE_GROUP_EXCLUSIVE = "CHARTS_SHIFT/DEVICE_GROUP_EXCLUSIVE";
  /**
   * In the same way, HOURLY_STATISTIC carries only "CHARTS_SHIFT/HOURLY".
   */
  public static final String CHARTS_SHIFT_HOURLY_STATISTIC = "CHARTS_SHIFT/HOURLY";

  // DOWNLOAD_LOG_FILES

  public static final String DOWNLOAD_LOG_FILES = "DOWNLOAD_LOG_FILES";

  // CONFIG_AUTHENTICATION

  public static final String CONFIG_AUTHENTICATION = "CONFIG_AUTHENTICATION";

  // DOWNLOAD feature and children

  public static final String DOWNLOAD = "DOWNLOAD";
  public static final String DOWNLOAD_ENABLED = "DOWNLOAD/ENABLED";
  public static final String DOWNLOAD_TIMELINE = "DOWNLOAD/TIMELINE";
  public static final String DOWNLOAD_SEARCH = "DOWNLOAD/SEARCH";
  public static final String DOWNLOAD_CURRENT_RESULTS = "DOWNLOAD/CURRENT_RESULTS";
  public static final String DOWNLOAD_OBJECT_DETAILS = "DOWNLOAD/OBJECT_DETAILS";

  // REPORTING

  public static final String REPORTING = "REPORTING";

  // NOTIFICATION

  public static final String NOTIFICATION = "NOTIFICATION";

  // CONFIG FACILITY AND OBJECT DETAILS

  public static final String CONFIG_FACILITY = "CONFIG_FACILITY";
  public static final String OBJECT_DETAILS = "OBJECT_DETAILS";
  public static final String OBJECT_DETAILS_CAMERA = "OBJECT_DETAILS_CAMERA";

  // API

  public static final String API = "API";
  public static final String API_ENABLED = "API/ENABLED";
  /**
   * The Swagger configuration passes this key to hasFeature to decide whether the external
   * controller package is documented.
   */
  public static final String API_DOCUMENTATION = "API/DOCUMENTATION";

  // REDUNDANT SYSTEMS

  public static final String REDUNDANT_SYSTEMS = "REDUNDANT_SYSTEMS";
  public static final String REDUNDANT_SYSTEMS_ENABLED = "REDUNDANT_SYSTEMS/ENABLED";

  // CONTROL BOX

  public static final String CONTROL_BOX = "CONTROL_BOX";
  public static final String CONTROL_BOX_ENABLED = "CONTROL_BOX/ENABLED";
  /**
   * Unlike the other CONTROL_BOX keys, this value has no CONTROL_BOX/ prefix, so it is not a child
   * path of CONTROL_BOX.
   */
  public static final String CONTROL_BOX_MAX = "MAXIMUM_CB_ALLOWED";

  //SYSTEM STATUS
  public static final String SYSTEM_STATUS = "SYSTEM_STATUS";
  /**
   * This is a top-level key. The same name also appears as the child
   * SYSTEM_STATUS/ERROR_TRANSLATIONS below, and the two are distinct strings.
   */
  public static final String ERROR_TRANSLATIONS = "ERROR_TRANSLATIONS";
  public static final String SYSTEM_STATUS_ENABLED = "SYSTEM_STATUS/ENABLED";
  public static final String SYSTEM_STATUS_ERROR_TRANSLATIONS = "SYSTEM_STATUS/ERROR_TRANSLATIONS";


  // MESSAGES CODE

  public static final String SEARCH_ACCESS_ERROR_MSG = "noSearchAccess";
  /**
   * These message codes, and the exception reference code below, are not license feature paths;
   * they are held here only as string constants.
   */
  public static final String CHART_ACCESS_ERROR_MSG = "noChartAccess";

  //EXCEPTION REFERENCE CODE
  public static final String CONCURRENT_DOWNLOAD_REQUESTS_LIMIT_EXCEPTION = "CONCURRENT_DOWNLOAD_REQUESTS_LIMIT_EXCEPTION";

  /**
   * The standalone names from here to the end have no child paths defined in this class.
   */
  public static final String CONVEYOR_BELT = "CONVEYOR_BELT";

  public static final String DYNAMIC_DASHBOARD = "DYNAMIC_DASHBOARD";

  public static final String CONFIG_BACKUP_RESTORE = "CONFIG_BACKUP_RESTORE";

  /**
   * The private constructor prevents instances, since the class only holds static strings.
   */
  private LicenseFeatures() {
  }


}
