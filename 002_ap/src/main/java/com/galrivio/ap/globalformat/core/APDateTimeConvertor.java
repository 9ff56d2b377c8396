/*
 * Every conversion passes through Instant and reads ZoneId.systemDefault() on each call, so
 * results follow the JVM's default zone at that moment. The Date and Long overloads delegate to
 * the Instant ones.
 */
package com.galrivio.ap.globalformat.core;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts between Instant, Date, epoch milliseconds and LocalDateTime in the JVM default zone.
 * A null input gives null.
 */
public class APDateTimeConvertor {

	private APDateTimeConvertor() {

	}

	public static LocalDateTime convertToLocalDateTime(Instant instant) {
		return instant != null ? LocalDateTime.ofInstant(instant, ZoneId.systemDefault()) : null;
	}

	public static LocalDateTime convertToLocalDateTime(Date date) {
		return date != null ? convertToLocalDateTime(date.toInstant()) : null;
	}

	public static LocalDateTime convertToLocalDateTime(Long millis) {
		return millis != null ? convertToLocalDateTime(Instant.ofEpochMilli(millis)) : null;
	}

	public static Instant convertToInstant(LocalDateTime dateTime) {
		// A local time in a daylight-saving gap is moved later by the gap's length, and one in an
		// overlap takes the earlier offset, so such times do not round-trip unchanged.
		return dateTime != null ? dateTime.atZone(ZoneId.systemDefault()).toInstant() : null;
	}

	public static Date convertToDate(LocalDateTime dateTime) {
		return dateTime != null ? Date.from(convertToInstant(dateTime)) : null;
	}

	public static Long convertToMillis(LocalDateTime dateTime) {
		return dateTime != null ? convertToInstant(dateTime).toEpochMilli() : null;
	}

	public static Long convertToMillis(Instant instant) {
		return instant != null ? instant.toEpochMilli() : null;
	}
}
