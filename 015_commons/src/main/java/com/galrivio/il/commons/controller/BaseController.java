package com.galrivio.il.commons.controller;

import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base controller for providing common utility functions
 */
public abstract class BaseController {
	private static final Logger LOGGER = LoggerFactory.getLogger(BaseController.class);
	/**
	 * Day offsets for default query ranges when no date is given. END_DAYS of 0 ends the range
	 * today, and processStartDate(null, DAILY_START_DAYS) starts 365 days before the start of the
	 * current day.
	 */
	protected static final Integer END_DAYS = 0;
	protected static final Integer HOURLY_START_DAYS = 7;
	protected static final Integer SHIFT_LEVEL_START_DAYS = 7;
	protected static final Integer DAILY_START_DAYS = 365;
	private static final String UTC = "UTC";
	/**
	 * The date is required and everything after it is optional. 'Z' is a quoted literal, not a
	 * parsed offset, so the zone always comes from withZone(UTC).
	 */
	private static final String DATE_FORMAT = "uuuu-MM-dd['T'[HH][:mm][:ss][.SSS]['Z']]";
	/**
	 * Missing time fields default to the start of the day, so a bare date parses to 00:00:00.000
	 * UTC. STRICT resolving needs uuuu, because yyyy would also demand an era.
	 */
	private static final DateTimeFormatter START_DATE_FORMATTER = new DateTimeFormatterBuilder().parseStrict()
			.appendPattern(DATE_FORMAT).parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
			.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
			.parseDefaulting(ChronoField.NANO_OF_SECOND, 0).toFormatter().withResolverStyle(ResolverStyle.STRICT)
			.withZone(ZoneId.of(UTC));
	/**
	 * Defaults fill to the last nanosecond so that a date-only end covers the whole day. Each
	 * missing field is filled on its own, so "T10" ends at 10:59:59.999999999.
	 */
	private static final DateTimeFormatter END_DATE_FORMATTER = new DateTimeFormatterBuilder().parseStrict()
			.appendPattern(DATE_FORMAT).parseDefaulting(ChronoField.HOUR_OF_DAY, 23)
			.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 59).parseDefaulting(ChronoField.SECOND_OF_MINUTE, 59)
			.parseDefaulting(ChronoField.NANO_OF_SECOND, 999999999).toFormatter()
			.withResolverStyle(ResolverStyle.STRICT).withZone(ZoneId.of(UTC));

	/**
	 * This method will parse date to local date time in the system default zone.
	 * @param date
	 * @return LocalDateTime
	 */
	protected LocalDateTime parseToLocalDateTime(ZonedDateTime date) {
		if (date == null) {
			return null;
		} else {
			try {
				// The result depends on the JVM default zone, so the same instant gives different
				// local times on servers set to different zones.
				return date.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
			} catch (DateTimeParseException e) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("Failed to parse to date " + date);
				}
				throw e;
			}
		}
	}
	
	/**
	 * This method will process the start date for queries.
	 * If the date is null then the start of the current day minus the given days is used.
	 * @param date
	 * @param minusDays
	 * @return LocalDateTime
	 */
	protected LocalDateTime processStartDate(ZonedDateTime date, Integer minusDays) {
		LocalDateTime dateTime;
		if (date != null) {
			dateTime = parseToLocalDateTime(date);
		} else {
			// minusDays is only used when date is null, and in that case it must not be null or
			// unboxing fails.
			dateTime = APDateTimeConvertor.convertToLocalDateTime(APDateTimeUtil.getStartOfDay(Instant.now()))
					.minusDays(minusDays);
		}
		return dateTime;
	}

	/**
	 * This method will process the end date for queries.
	 * If the date is null then the end of the current day minus the given days is used.
	 * @param date
	 * @param minusDays
	 * @return LocalDateTime
	 */
	protected LocalDateTime processEndDate(ZonedDateTime date, Integer minusDays) {
		LocalDateTime dateTime;
		if (date != null) {
			dateTime = parseToLocalDateTime(date);
		} else {
			dateTime = APDateTimeConvertor.convertToLocalDateTime(APDateTimeUtil.getEndOfDay(Instant.now()))
					.minusDays(minusDays);
		}
		return dateTime;
	}

	protected ZonedDateTime parseStartTimeToUTC(String startTime) {
		ZonedDateTime start = null;
		if(startTime!=null){
			// normalized() turns the "UTC" region into ZoneOffset.UTC, so results carry offset Z
			// and the instant is unchanged. Bad input throws DateTimeParseException, which the
			// handler answers with 400.
			start = ZonedDateTime.parse(startTime, START_DATE_FORMATTER).withZoneSameInstant(ZoneId.of(UTC).normalized());
		}
		return start;
	}

	protected ZonedDateTime parseEndTimeToUTC(String endTime) {
		ZonedDateTime end = null;
		if(endTime!=null){
			end = ZonedDateTime.parse(endTime, END_DATE_FORMATTER).withZoneSameInstant(ZoneId.of(UTC).normalized());
		}
		return end;
	}

}
