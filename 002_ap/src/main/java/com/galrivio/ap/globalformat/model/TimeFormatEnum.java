package com.galrivio.ap.globalformat.model;

/**
 * There are eight enums for {@link TimeFormatEnum}. 1.{@link TimeFormatEnum#ISO_12_HOUR} 
 * shows an example as 2015/01/09 03:20:40 PM 2.{@link TimeFormatEnum#ISO_24_HOUR} shows an
 * example as 2015/01/09 15:20:40 3.{@link TimeFormatEnum#PURE_TIME_24HOUR} shows an example
 * as 15:20 4.{@link TimeFormatEnum#PURE_TIME_12HOUR} shows an example as 03:20 PM
 * 5.{@link TimeFormatEnum#PURE_DATE_LOCAL_US} shows an example as 01/09/2015
 * 6.{@link TimeFormatEnum#SHORT_TIME_FORMAT} shows an example as Jan 09, 2015 03:20:40 PM
 * 7.{@link TimeFormatEnum#PURE_TIME_24HOUR_INCLUDE_SECONDS} shows an example as 15:20:40
 * 8.{@link TimeFormatEnum#PURE_TIME_12HOUR_INCLUDE_SECONDS} shows an example as 03:20:40 PM
 * 
 *
 */
public enum TimeFormatEnum {
	/** shows format as 2015/01/09 03:20:40 PM */
	ISO_12_HOUR,
	/** shows format as 2015/01/09 15:20:40 */
	ISO_24_HOUR,
	/** shows format as 15:20 */
	PURE_TIME_24HOUR,
	/** shows format as 03:20 PM */
	PURE_TIME_12HOUR,
	/** shows format as 01/09/2015 for US */
	PURE_DATE_LOCAL_US,
	/** shows format as Jan 09, 2015 03:20:40 PM */
	SHORT_TIME_FORMAT,
	/** shows format as 15:20:40 */
	PURE_TIME_24HOUR_INCLUDE_SECONDS,
	/** shows format as 03:20:40 PM */
	PURE_TIME_12HOUR_INCLUDE_SECONDS;
}
