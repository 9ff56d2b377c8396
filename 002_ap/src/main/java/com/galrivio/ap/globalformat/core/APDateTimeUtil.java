package com.galrivio.ap.globalformat.core;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class APDateTimeUtil {
	
	public static final Logger LOGGER = LoggerFactory.getLogger(APDateTimeUtil.class);
	
	private static final int HALF_HOUR_MINUTE = 30;

	private static final long DAY_TO_HOUR = 24;

	private static final int SECONDS_IN_HOUR = 3600;
	
	private APDateTimeUtil() {
		
	}
	
	public static Date getCurrentDate() {
		// Goes through local wall time, so during a DST overlap the earlier offset is chosen.
		return Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * @param instant from when start of effective time for a hour needs to
	 *                determine
	 * @return Instant returns value of start of the hourly
	 */
	public static Instant getStartOfHour(Instant instant) {
		// A null instant, or a null from the conversion, yields null rather than an exception.
		if (instant == null) {
			return null;
		}

		LocalDateTime hourStartTime = APDateTimeConvertor.convertToLocalDateTime(instant);
		if (hourStartTime == null) {
			return null;
		}
		hourStartTime = hourStartTime.withMinute(0).withSecond(0).withNano(0);

		return APDateTimeConvertor.convertToInstant(hourStartTime);

	}

	/**
	 * @param instant from when End of effective time for a hour needs to determine
	 * @return Instant returns value of End of the hourly
	 */
	public static Instant getEndOfHour(Instant instant) {

		if (instant == null) {
			return null;
		}

		LocalDateTime hourEndTime = APDateTimeConvertor.convertToLocalDateTime(instant);
		if (hourEndTime == null) {
			return null;
		}
		// For example, 10:25 gives 10:59:59.999999999, the last nanosecond of that hour.
		hourEndTime = hourEndTime.withMinute(0).withSecond(0).withNano(0).plusHours(1).minusNanos(1);

		return APDateTimeConvertor.convertToInstant(hourEndTime);

	}

	/**
	 * @param instant from when start of effective time for a day needs to determine
	 * @return Instant returns value of start of the day
	 */
	public static Instant getStartOfDay(Instant instant) {
		if (instant == null) {
			return null;
		}

		LocalDateTime dayStartTime = APDateTimeConvertor.convertToLocalDateTime(instant);
		if (dayStartTime == null) {
			return null;
		}

		dayStartTime = dayStartTime.withHour(0).withMinute(0).withSecond(0).withNano(0);

		return APDateTimeConvertor.convertToInstant(dayStartTime);
	}

	/**
	 * Get the time N days before given LocalDateTime instance.
	 * 
	 * @param localDateTimeNow
	 * @param numberOfDays
	 * @return LocalDateTime
	 */
	public static LocalDateTime getTimeNDaysBefore(LocalDateTime localDateTimeNow, int numberOfDays) {
		if (localDateTimeNow == null) {
			return null;
		}

		// from the half hour on, one hour is added back to the result.

		if (localDateTimeNow.get(ChronoField.MINUTE_OF_HOUR) < HALF_HOUR_MINUTE) {
			// DAY_TO_HOUR is a long, so the product is computed in long and cannot overflow int
			// for large day counts.
			return localDateTimeNow.plusHours(-numberOfDays * DAY_TO_HOUR);
		} else {
			return localDateTimeNow.plusHours(-numberOfDays * DAY_TO_HOUR + 1);
		}
	}

	/**
	 * @param instant from when End of effective time for a day needs to determine
	 * @return Instant returns value of End of the day
	 */
	public static Instant getEndOfDay(Instant instant) {

		if (instant == null) {
			return null;
		}

		LocalDateTime dayEndTime = APDateTimeConvertor.convertToLocalDateTime(instant);
		if (dayEndTime == null) {
			return null;
		}
		// we are adding one day and subtract one nanosecond to get end of day.
		dayEndTime = dayEndTime.withHour(0).withMinute(0).withSecond(0).withNano(0).plusDays(1).minusNanos(1);

		return APDateTimeConvertor.convertToInstant(dayEndTime);

	}
	
	/**
	 * Derives the Locale for date time based on given locale string of two or five
	 * chars length.
	 * 
	 * @param locale
	 * @return Locale to use
	 */
	public static Locale getLocaleForDateTime(String locale) {

		Locale defaultLocale = Locale.ENGLISH;
		if (locale != null) {
			// Only two-character codes ("en") and five-character codes ("en_US" or "en-GB") are
			// accepted. Any other length, and null, fall back to English.
			if (locale.length() == 2 || locale.length() == 5) {
				// Underscores become hyphens because forLanguageTag expects BCP 47 tags; for
				// example, "en_US" becomes "en-US".
				locale = locale.contains("_") ? locale.replace("_", "-") : locale;
				Locale resultLocale = Locale.forLanguageTag(locale);
				defaultLocale = resultLocale;
			}
		}

		return defaultLocale;

	}
	public static boolean isDSTOverlappedTime(LocalDateTime dateTime){
		// Uses the JVM default zone; a null dateTime throws NullPointerException from
		// ZonedDateTime.of.
		ZoneId zone = ZoneId.of(ZoneId.systemDefault().getId());
		ZoneRules rules = zone.getRules();
		ZonedDateTime dateTimeInZone = ZonedDateTime.of(dateTime, zone);
		// In an overlap, ZonedDateTime.of picks the earlier offset. The next transition after that
		// instant is therefore the overlap the time falls in.
		ZoneOffsetTransition transition = rules.nextTransition(dateTimeInZone.toInstant());

		boolean isOverlappedTime = Boolean.FALSE;
		// In an overlap, dateTimeBefore lies after dateTimeAfter; for example, clocks going from
		// 03:00 back to 02:00. Only times strictly between them count, so 02:30 is true and 02:00
		// itself is false.
		if (transition != null && transition.isOverlap() && transition.getDateTimeAfter().isBefore(dateTime) && transition.getDateTimeBefore().isAfter(dateTime)) {
			isOverlappedTime = Boolean.TRUE;
		}

		return isOverlappedTime;
	}
	public static Instant adjustTimeForDSTOverlappedTransition(Instant dateTime){
		// a time inside a DST overlap is moved one hour later
		if(dateTime != null && isDSTOverlappedTime(APDateTimeConvertor.convertToLocalDateTime(dateTime))){
			// Assumes the overlap is exactly one hour long (3600 seconds).
			dateTime = dateTime.plusSeconds(SECONDS_IN_HOUR);
			LOGGER.info("Adjusted EndTime for DST overlap, {}",APDateTimeConvertor.convertToLocalDateTime(dateTime));
			return dateTime;
		}

		return dateTime;
	}
}
