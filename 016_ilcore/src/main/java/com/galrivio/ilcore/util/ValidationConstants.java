package com.galrivio.ilcore.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * String and number constants for REST input data validation
 */
public class ValidationConstants {

  /**
   * Constants only, never instantiated. Under whole-string matching, ONE_DECIMAL_REGEX needs the
   * dot ("5" fails; "5." and "12.3" pass). VALID_INTEGER_REGEX rejects leading zeros ("007" fails;
   * "-0" passes). The ILLEGAL_*_CHARS_REGEX patterns end in "+", so an empty string fails them
   * too.
   */
  private ValidationConstants() {
  }

  /**
   * Max number of supported devices
   */
  public static final int MAX_DEVICE_NUMBER = 32;

  /**
   * Maximum allowed name length
   */
  public static final Integer MAX_NAME_LENGTH = 64;

  /**
   * Maximum allowed system label length
   */
  public static final Integer MAX_SYSTEM_LABEL_LENGTH = 256;

  /**
   * Illegal characters regex check for names.
   */
  public static final String ILLEGAL_NAME_CHARS_REGEX = "^[^\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/#=:]+$";

  /**
   *  Illegal characters regex check for label.
   */
  public static final String ILLEGAL_LABEL_CHARS_REGEX = "^[^/\\\\<>&\"+$^\\[\\]']+$";

  /**
   * Valid IP4 address regex
   */
  public static final String IPV4_ADDRESS_REGEX =
      "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

  // Only hostnames with a two to six letter top-level domain match; a single word such as
  // "localhost" does not
  /**
   * Valid hostname regex
   */
  public static final String HOST_NAME_REGEX = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$";

  /**
   * Hostname string for localhost
   */
  public static final String LOCALHOST = "localhost";

  /**
   * Regex for one decimal
   */
  public static final String ONE_DECIMAL_REGEX = "^\\d*\\.\\d?$";

  /**
   * Regex for valid integer
   */
  public static final String VALID_INTEGER_REGEX = "-?(0|[1-9]\\d*)";

  /**
   * Regex for allowed number characters only
   */
  public static final String ONLY_NUMBERS_REGEX = "[0-9]+";

  /**
   * Maximum Devices allowed on the system
   */
  public static final int MAXIMUM_ALLOWED_DEVICE_CONFIGURED = 64;

  /**
   * Maximun no read threshold allowed
   */
  public static final int MAXIMUM_NOREAD_THRESHOLD = 1000;

  /**
   * Minimum no read threshold allowed
   */
  public static final int MIN_NOREAD_THRESHOLD = 1;

  /**
   * invalid entity names. restricted to be used (switching directories etc)
   */
  public static final List<String> INVALID_ENTITY_NAMES = Collections.unmodifiableList(Arrays.asList(".", ".."));

  //NETWORK RELATED

  /**
   * Minimum allowed number of digits for port field
   */
  public static final Integer PORT_FIELD_MIN_LENGTH = 2;

  /**
   * Maximum allowed number of digits for port field
   */
  public static final Integer PORT_FIELD_MAX_LENGTH = 5;

  /**
   * Minimum value for port field
   */
  public static final Integer PORT_MIN_VALUE = 1024;

  /**
   * Https protocol port minimum value
   */
  public static final Integer HTTPS_PORT_MIN_VALUE = 400;

  /**
   * Maximum value for port field
   */
  public static final Integer PORT_MAX_VALUE = 65535;

  /**
   * Allowed network port values for FTP
   */
  public static final List<Integer> FTP_PORTS_AVAILABLE_VALUES = new ArrayList<>(Arrays.asList(21, 20));

  /**
   * Allowed network port values for FTPS Connections
   */
  public static final List<Integer> FTPS_PORTS_AVAILABLE_VALUES = new ArrayList<>(Arrays.asList(21, 990));

  /**
   * Allowed network port values for SFTP Connections
   */
  public static final List<Integer> SFTP_PORTS_AVAILABLE_VALUES = new ArrayList<>(Arrays.asList(22));

  /**
   * Allowed network port values for HTTP Connections
   */
  public static final List<Integer> HTTP_PORTS_AVAILABLE_VALUES = new ArrayList<>(Arrays.asList(21, 80));

  /**
   * Maximun number that can be entered for Minimum Read Cycle
   */
  public static final int MAXIMUM_MIN_READ_CYCLE = 1000;

  //SHIFT RELATED

  /**
   * Illegal characters regex check for shift names
   */
  public static final String ILLEGAL_SHIFT_NAME_CHARS_REGEX = "^[^&\\/\\\\]+$";

  /**
   * HTTP
   */
  public static final String HTTP = "http";

  /**
   * Https
   */
  public static final String HTTPS = "https";

  /**
   * IPV4_ADDRESS_REGEX matches this value, but HOST_NAME_REGEX matches neither it nor LOCALHOST,
   * because its last label must be two to six letters. Both therefore need their own comparison.
   */
  public static final String LOOPBACK_IP = "127.0.0.1";
}
