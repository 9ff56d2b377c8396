/*
 * Groups the message keys that LicenseController passes to the localized message converter with
 * the status codes it writes, as strings, into LicenseResponseDTO.
 */
package com.galrivio.ap.services.license.constants;

public class RestResponseConstant  {

	public static String LICENSE_SUCCESS_MSG = "LICENSE_SUCCESS_MSG";
	public static String LICENSE_UNDO_SUCCESS_MSG = "LICENSE_UNDO_SUCCESS_MSG";
	public static String LICENSE_UNDO_FAILED_MSG = "LICENSE_UNDO_FAILED_MSG";
	public static String LICENSE_ADD_FAILURE_MSG = "LICENSE_ADD_FAILURE_MSG";
	public static String LICENSE_SWITCH_SUCCESS_MSG = "LICENSE_SWITCH_SUCCESS_MSG";
	public static String LICENSE_SWITCH_FAILED_MSG = "LICENSE_SWITCH_FAILED_MSG";

	/**
	 * These code strings match the HTTP statuses returned alongside them, for example "201" with
	 * HttpStatus.CREATED.
	 */
	public static String OK = "200";
	public static String CREATE = "201";
	public static String NOT_FOUND = "404";
	public static String BAD_REQUEST = "400";

}
