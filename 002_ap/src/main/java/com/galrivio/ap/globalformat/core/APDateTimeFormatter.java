package com.galrivio.ap.globalformat.core;

import com.galrivio.ap.globalformat.exception.NoSupportedUnitException;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class APDateTimeFormatter {
	
	public static final Logger LOG = LoggerFactory.getLogger(APDateTimeFormatter.class);

	/**
	 * Each pattern below backs both a shared formatter and the string returned by
	 * getDateFormatInString, so the two must change together.
	 */
	private static final String ISO_24_HOURS_FORMATTER = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static final String ISO_12_HOURS_FORMATTER = "yyyy-MM-dd'T'hh:mm:ss.SSS a";
	private static final String PURE_TIME_24_HOUR_FORMATTER = "HH:mm";
	private static final String PURE_TIME_12_HOUR_FORMATTER = "hh:mm a";
	private static final String PURE_DATE_LOCAL_USFORMATTER = "dd MMM yyyy";
	private static final String SHORT_DATE_TIME_FORMATTER = "yyyyMMddHHmmss";
	private static final String PURE_TIME_24_HOUR_SECONDS_FORMATTER = "HH:mm:ss";
	private static final String PURE_TIME_12_HOUR_SECONDS_FORMATTER = "hh:mm:ss a";

	/**
	 * SimpleDateFormat is not thread-safe. These shared instances may only be used inside the
	 * synchronized methods of this class, all of which lock on the class.
	 */
	private static final DateFormat formatter12 = new SimpleDateFormat(ISO_12_HOURS_FORMATTER);
	private static final DateFormat formatter24 = new SimpleDateFormat(ISO_24_HOURS_FORMATTER);
	private static final DateFormat pureTime24Formatter = new SimpleDateFormat(PURE_TIME_24_HOUR_FORMATTER);
	private static final DateFormat pureTime12Formatter = new SimpleDateFormat(PURE_TIME_12_HOUR_FORMATTER);
	private static final DateFormat pureDateUSFormatter = new SimpleDateFormat(PURE_DATE_LOCAL_USFORMATTER, Locale.US);
	private static final DateFormat pureDateFormatter = new SimpleDateFormat(SHORT_DATE_TIME_FORMATTER);
	private static final DateFormat pureTime24SFormatter = new SimpleDateFormat(PURE_TIME_24_HOUR_SECONDS_FORMATTER);
	private static final DateFormat pureTime12SFormatter = new SimpleDateFormat(PURE_TIME_12_HOUR_SECONDS_FORMATTER);
	
	/**
	 * Formatter be not lenient,only number format is match standard formatter mode
	 * can be recognized
	 */
	static {
		// Strict parsing rejects out-of-range fields; for example, month 13 throws ParseException
		// instead of rolling into the next year.
		formatter12.setLenient(false);
		formatter24.setLenient(false);
		pureTime24Formatter.setLenient(false);
		pureTime12Formatter.setLenient(false);
		pureDateUSFormatter.setLenient(false);
		pureDateFormatter.setLenient(false);
		pureTime24SFormatter.setLenient(false);
		pureTime12SFormatter.setLenient(false);
		
	}

	/**
	 * this method aim to converting one format of string time to the other.
	 * @param sourceTimeString
	 * @param sourceTimeFormat
	 * @param targetTimeFormat
	 * @return
	 * @throws ParseException
	 */
	public static synchronized String convertTime(String sourceTimeString, TimeFormatEnum sourceTimeFormat,
			TimeFormatEnum targetTimeFormat) throws ParseException {
		
		// skip the time shifting if source and target format are same.
		if(sourceTimeFormat.equals(targetTimeFormat)) {
			// Returned unchanged even if the string does not match the format. A null
			// sourceTimeFormat throws NullPointerException here.
			return sourceTimeString;
		}

		// from source format string to convertion
		Date date = formatTimeStringToDate(sourceTimeString, sourceTimeFormat);

		// change time format string based on requirements.
		return formatDateTimeToString(date, targetTimeFormat);
	}

	/**
	 * Converts a date time object to string based on the given format
	 * 
	 * @param date
	 * @param targetTimeFormat
	 * @return
	 */
	public synchronized static String formatDateTimeToString(Date date, TimeFormatEnum targetTimeFormat) {
		// Returns one of the shared formatters, so this call must stay under the class lock.
		DateFormat dateFormat = getDateFormat(targetTimeFormat);
		return dateFormat.format(date);
	}

	/**
	 * Formats the given time string and converts it to date instance, based on the
	 * given format
	 * 
	 * @param timeString
	 * @param sourceTimeFormat
	 * @return
	 * @throws ParseException
	 */
	public synchronized static Date formatTimeStringToDate(String timeString, TimeFormatEnum sourceTimeFormat)
			throws ParseException {
		DateFormat dateFormat = getDateFormat(sourceTimeFormat);
		// DateFormat.parse reads from the start and may ignore trailing text, so a longer string
		// can still parse.
		return dateFormat.parse(timeString);
	}

	/**
	 * A null timeFormat throws NullPointerException from the switch before the default branch is
	 * reached.
	 */
	private static DateFormat getDateFormat(TimeFormatEnum timeFormat) {
		switch (timeFormat) {
		case ISO_12_HOUR:
			return formatter12;
		case ISO_24_HOUR:
			return formatter24;
		case PURE_TIME_24HOUR:
			return pureTime24Formatter;
		case PURE_TIME_12HOUR:
			return pureTime12Formatter;
		case PURE_DATE_LOCAL_US:
			return pureDateUSFormatter;
		case SHORT_TIME_FORMAT:
			return pureDateFormatter;
		case PURE_TIME_24HOUR_INCLUDE_SECONDS:
			return pureTime24SFormatter;
		case PURE_TIME_12HOUR_INCLUDE_SECONDS:
			return pureTime12SFormatter;

		default:
			throw new NoSupportedUnitException("the time format you input is illegal!");
		}
	}

	/**
	 * To convert String enum to standard date format
	 * 
	 * @param timeFormat
	 * @return
	 */
	public static String getDateFormatInString(TimeFormatEnum timeFormat) {
		switch (timeFormat) {
		case ISO_12_HOUR:
			return ISO_12_HOURS_FORMATTER;
		case ISO_24_HOUR:
			return ISO_24_HOURS_FORMATTER;
		case PURE_TIME_24HOUR:
			return PURE_TIME_24_HOUR_FORMATTER;
		case PURE_TIME_12HOUR:
			return PURE_TIME_12_HOUR_FORMATTER;
		case PURE_DATE_LOCAL_US:
			return PURE_DATE_LOCAL_USFORMATTER;
		case SHORT_TIME_FORMAT:
			return SHORT_DATE_TIME_FORMATTER;
		case PURE_TIME_24HOUR_INCLUDE_SECONDS:
			return PURE_TIME_24_HOUR_SECONDS_FORMATTER;
		case PURE_TIME_12HOUR_INCLUDE_SECONDS:
			return PURE_TIME_12_HOUR_SECONDS_FORMATTER;

		default:
			throw new NoSupportedUnitException("the time format you input is illegal!");
		}
	}

	public static String convertTime(String sourceTimeString, String sourceTimeFormat,
			String targetTimeFormat, String locale) throws ParseException {

		// skip the time shifting if source and target format are same.
		if(sourceTimeFormat.equals(targetTimeFormat)) {
			// This overload takes patterns, not enum values, and compares them as plain strings.
			return sourceTimeString;
		}

		// from source format string to convertion
		Date date = formatTimeStringToDate(sourceTimeString, sourceTimeFormat);
		// Locale for date/time
		Locale localeCode = APDateTimeUtil.getLocaleForDateTime(locale);

		// change time format string based on requirements.
		return formatDateTimeToString(date, targetTimeFormat, localeCode);
	}

	/**
	 * Aim to verify input time format date string to Date type.
	 * 
	 * @param timeString.
	 * @param sourceTimeFormat.
	 * @return date.
	 * @throws ParseException.
	 */
	public synchronized static Date formatTimeStringToDate(String timeString, String sourceTimeFormat)
			throws ParseException {
		// A fresh instance per call keeps the default lenient mode, unlike the shared ones, so
		// out-of-range fields roll over.
		DateFormat dateFormat = new SimpleDateFormat(sourceTimeFormat);
		return dateFormat.parse(timeString);
	}

	/**
	 * Converts a date time object to string based on the given format and locale
	 * 
	 * @param date
	 * @param targetTimeFormat
	 * @param locale
	 * @return
	 */
	public synchronized static String formatDateTimeToString(Date date, String targetTimeFormat, Locale locale) {
		DateFormat dateFormat = new SimpleDateFormat(targetTimeFormat, locale);
		return dateFormat.format(date);
	}
}
