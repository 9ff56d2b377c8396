package com.galrivio.ilcore.util;

import com.galrivio.ap.global.exception.ValidationException;

import java.time.Instant;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility Class which contains common methods for validations.
 * 
 */
public class ValidationUtil {

	/**
	 * Patterns are compiled once and shared; Pattern is immutable and safe across threads, and
	 * each call makes its own Matcher.
	 */
	private static Pattern namePattern;
	private static Pattern labelPattern;
	private static Pattern ipv4Pattern;
	private static Pattern oneDecimalPattern;
	private static Pattern onlyNumbersPattern;
	private static Pattern shiftNamePattern;
	private static Pattern hostNamePattern;

	static {
		// A negated class with ^...+$ means every character must be outside the listed set.
		// Because of the anchors, find() behaves like matches().
		namePattern = Pattern.compile("^[^\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/#=:]+$", Pattern.CASE_INSENSITIVE);
		labelPattern = Pattern.compile("^[^/\\\\<>&\"+$^\\[\\]']+$", Pattern.CASE_INSENSITIVE);
		// each octet is 0-255
		ipv4Pattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
		// A dot is required: "12.5" and "12." match, while "12" and "1.25" do not.
		oneDecimalPattern = Pattern.compile("^\\d*\\.\\d?$");
		// There are no anchors here, but callers use matches(), so the whole string must be ASCII
		// digits of any length, with no sign.
		onlyNumbersPattern = Pattern.compile("[0-9]+");
		shiftNamePattern = Pattern.compile("^[^&\\/\\\\]+$", Pattern.CASE_INSENSITIVE);
		// Each label is 1 to 63 characters and cannot start or end with a hyphen. At least one dot
		// is needed, and the last part must be 2 to 6 letters. So "localhost" and "a.b.1" do not
		// match.
		hostNamePattern = Pattern
				.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$");
	}

	/**
	 * Only static methods; no instances.
	 */
	private ValidationUtil() {
	}
	
	/**
	 * Checks for validation of name.
	 * 
	 * @param name
	 *            - Name.
	 * @return {@link boolean} - true Or false -
	 */
	public static boolean isNameValidAndHasNoInvalidSplChars(String name) {
		// Empty or null input returns false before the pattern is tried.
		return !StringUtils.isEmpty(name) && namePattern.matcher(name).find()
				&& !ValidationConstants.INVALID_ENTITY_NAMES.contains(name);
	}

	/**
	 * Checks for validation of label.
	 * 
	 * @param label
	 *            - label.
	 * @return {@link boolean} - true Or false -
	 */
	public static boolean isLabelValidAndHasNoInvalidSplChars(String label) {
		return !StringUtils.isEmpty(label) && labelPattern.matcher(label).find();
	}

	/**
	 * Checks for validity of name length.
	 * 
	 * @param name
	 *            - name.
	 * @return {@link boolean} - true Or false -
	 */
	public static boolean isNameLengthValid(String name) {
		return !StringUtils.isEmpty(name) && name.length() <= ValidationConstants.MAX_NAME_LENGTH;
	}

	/**
	 * Checks for validity of name and its special characters.
	 * 
	 * @param name
	 *            - name.
	 * @return {@link boolean} - true Or false -
	 */
	public static boolean isNameHasValidCharsAndLength(String name) {
		if (name == null) {
			return false;
		}
		return isNameLengthValid(name) && isNameValidAndHasNoInvalidSplChars(name);
	}
	
	/**
	 * Checks for numberic
	 * 
	 * @param str
	 *          - String to be parsed
	 * 
	 * @return true Or false
	 */
	public static boolean isStringNumberic(String str) {
	  if (StringUtils.isEmpty(str))
	   return false;
	  
	  try {
	    // Accepts a leading '+' or '-' and rejects values outside int range: "-5" passes,
	    // "2147483648" fails.
	    Integer.parseInt(str);
	  } catch (NumberFormatException nfe) {
	     return false;
	  }
	  
	  return true;
	}

	/**
	 * Checks for Only Numbers
	 *
	 */
	public static boolean onlyNumbers(final String s) {
		return (!StringUtils.isEmpty(s)) && onlyNumbersPattern.matcher(s).matches();
	}

	/**
	 * Checks for valid ftp port value
	 *
	 */
	public static boolean isFtpPortValid(final String s) {
		Integer port;

		try {
			// Null or non-numeric input throws ValidationException instead of returning false. A
			// port passes if it is in the listed set or within the range.
			port = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			throw new ValidationException(String.format("Error while parsing ftp-port '%s'.", s));
		}

		return (ValidationConstants.FTP_PORTS_AVAILABLE_VALUES.contains(port)) ||
				(port >= ValidationConstants.PORT_MIN_VALUE && port <= ValidationConstants.PORT_MAX_VALUE);
	}

    /**
   	 * Checks for valid ftps port value
   	 *
   	 */
   	public static boolean isFtpsPortValid(final String s) {
   		Integer port;

   		try {
   			port = Integer.valueOf(s);
   		} catch (NumberFormatException e) {
   			throw new ValidationException(String.format("Error while parsing ftp-port '%s'.", s));
   		}

   		return (ValidationConstants.FTPS_PORTS_AVAILABLE_VALUES.contains(port)) ||
   				(port >= ValidationConstants.PORT_MIN_VALUE && port <= ValidationConstants.PORT_MAX_VALUE);
   	}

    /**
     * Checks for valid sftp port value
     *
     */
    public static boolean isSftpPortValid(final String s) {
        Integer port;

        try {
            port = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            throw new ValidationException(String.format("Error while parsing ftp-port '%s'.", s));
        }

        return (ValidationConstants.SFTP_PORTS_AVAILABLE_VALUES.contains(port)) ||
                (port >= ValidationConstants.PORT_MIN_VALUE && port <= ValidationConstants.PORT_MAX_VALUE);
    }


	/**
	 * Checks for valid http port value
	 */
	public static boolean isHttpPortValid(final String s) {
		Integer port;

		try {
			port = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			throw new ValidationException(String.format("Error while parsing http-port '%s'.", s));
		}

		return (ValidationConstants.HTTP_PORTS_AVAILABLE_VALUES.contains(port)) ||
				(port >= ValidationConstants.PORT_MIN_VALUE && port <= ValidationConstants.PORT_MAX_VALUE);
	}

	/**
	 * Same contract as the http check, but the range starts at HTTPS_PORT_MIN_VALUE.
	 */
	public static boolean isHttpsPortValid(final String s) {
		Integer port;

		try {
			port = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			throw new ValidationException(String.format("Error while parsing http-port '%s'.", s));
		}

		return (ValidationConstants.HTTP_PORTS_AVAILABLE_VALUES.contains(port)) ||
				(port >= ValidationConstants.HTTPS_PORT_MIN_VALUE && port <= ValidationConstants.PORT_MAX_VALUE);
	}

	/**
	 * Checks that the length of the port field lies within the allowed bounds.
	 */
	public static boolean isPortFieldLengthValid(final String portString) {
		// Counts characters only, not the numeric value. A null string throws
		// NullPointerException.
		return portString.length() >= ValidationConstants.PORT_FIELD_MIN_LENGTH
				&& portString.length() <= ValidationConstants.PORT_FIELD_MAX_LENGTH;
	}

	/**
	 * Checks for valid number with one decimal pointer
	 */
	public static boolean isNumberWithOneDecimal(String number) {
		if (StringUtils.isEmpty(number)) {
			return false;
		}
		return oneDecimalPattern.matcher(number).find();
	}


	/**
	 * Check for Valid string with no leading and trailing spaces
	 * 
	 * @param str
	 *            - String value to be parsed
	 * 
	 * @return {@link boolean} - true Or false
	 */
	public static boolean isValidWithNoLeadingOrTrailingSpaces(String str) {
		if(str == null) {
			return Boolean.FALSE;
		}
		
		// trim() strips every char up to U+0020, so a leading tab or newline also fails.
		return (str.trim().equals(str)) ? Boolean.TRUE : Boolean.FALSE;
    }
	

	/**
	 * Check for Valid string with no space in between
	 * 
	 * @param str
	 *            - String value to be parsed
	 * 
	 * @return {@link boolean} - true Or false
	 */
	public static boolean isValidWithNoSpaceInBetween(String str) {
		// \S+ rejects whitespace anywhere, including at the ends.
		Pattern pattern = Pattern.compile("^\\S+$", Pattern.CASE_INSENSITIVE);
		return (!StringUtils.isEmpty(str) && pattern.matcher(str).find());
	}

	/**
	 * Check for Valid string with digits and alphabets
	 * 
	 * @param str
	 *            - String value to be parsed
	 * 
	 * @return {@link boolean} - true Or false
	 */
	public static boolean isNameValidWithOnlyAlphaNumericChars(String str) {
		// ASCII letters and digits only, so "é" or "_" fails.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$", Pattern.CASE_INSENSITIVE);
		return (!StringUtils.isEmpty(str) && pattern.matcher(str).find());
	}
	
	/**
	 * Check for the condition whether the startdate before enddate.
	 *
	 * @param startDate
	 *            - instant
	 * @param endDate
	 *            - instant
	 * @return {@link boolean} - true
	 */
	public static boolean isValidWithStartDateBeforeEndDate(Instant startDate, Instant endDate) {
	  	// Equal instants pass; either one being null fails.
	  	return (startDate != null && endDate != null && !startDate.isAfter(endDate));			
	}
	
	/**
	 * Check for the condition whether the given date is before current date.
	 *
	 * @param date
	 *            - instant
	 * @return {@link boolean} - true
	 */
	public static boolean isValidDateBeforeCurrentDate(Instant date) {
		// Compared against the clock at call time; an instant equal to now passes.
		return (date != null && !date.isAfter(Instant.now()));
	}

	/**
	 * Check IP address validity.
	 * @param ipAdress IPv4 address, "localhost" or host name as String.
	 * @return True, if it is a valid IPv4 address, "localhost" or host name, false otherwise.
	 */
	public static boolean isIpAddressValid(String ipAdress) {
		if (!StringUtils.isEmpty(ipAdress)) {
	
			return ipv4Pattern.matcher(ipAdress).matches() 
					|| ipAdress.equalsIgnoreCase("localhost")
					|| hostNamePattern.matcher(ipAdress).matches();
		} else {
			return false;
	}
	}

	/**
	 * Check for Valid IPV4 value
	 * @param ipv4 IPV4 String to be validated
	 * @return {@link boolean} - true Or false
	 */
	public static boolean isValidIpv4(String ipv4) {
		// There is no empty or null guard, so null throws. Host names are not accepted here, only
		// IPv4 or "localhost".
		return ipv4Pattern.matcher(ipv4).matches() 
				|| ipv4.equalsIgnoreCase("localhost");
	}
	
		/**
	 * Checks for validity of shift name and its special characters.
	 * 
	 * @param name
	 *            - name.
	 * @return {@link boolean} - true Or false -
	 */
	public static boolean isShiftNameHasValidCharsAndLength(String name) {
		if (name == null) {
			return false;
		}
		return isNameLengthValid(name) && isShiftNameValidAndHasNoInvalidSplChars(name);
	}
	
	/**
	 * Checks for validation of shift name.
	 * 
	 * @param shiftName
	 *            - Name.
	 * @return {@link boolean} - true Or false -
	 */
	public static boolean isShiftNameValidAndHasNoInvalidSplChars(String shiftName) {
		// Only '&', '/' and '\' are forbidden, which is looser than the general name pattern.
		return !StringUtils.isEmpty(shiftName) && shiftNamePattern.matcher(shiftName).find()
				&& !ValidationConstants.INVALID_ENTITY_NAMES.contains(shiftName);
	}

}
