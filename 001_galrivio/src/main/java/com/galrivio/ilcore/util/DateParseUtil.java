/*
 * Formats a Date or Instant into a "date, time" display string for a locale. The date part becomes
 * a localized "today" label when requested and it matches the current day; otherwise it is a
 * fixed-pattern date, localized through DateTimeUtil for any locale other than en-US. The time
 * part is a 24-hour string or, when the configured time format is 12-hour, converted by
 * DateTimeUtil. Localized dates, formatted times and the common label map are held in static
 * caches shared by all instances.
 */
package com.galrivio.ilcore.util;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.globalformat.core.APDateTimeFormatter;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Formats dates and times for display
 */
@Component
public class DateParseUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(DateParseUtil.class);
	private static final String UNDEFINED = "undefined";
	/**
	 * Both spellings of the default locale skip date localization; the check ignores case.
	 */
	private static final String DEFAULT = "en-US";
	private static final String DEFAULT_LOCALE = "en_US";

	/**
	 * Set by Spring through the setter. When null, parseDate returns only the undefined label on a
	 * time-cache miss.
	 */
	private UnitAndTimeConfig unitAndTimeConfig;
	private ILocalizedMessagesService localizationService;
	private DateTimeUtil dateTimeUtil;

	// Add Cache Locale- Date/TimeFormat
	private static Map<String, Map<LocalDate, String>> LOCALE_DATE_CACHE = new ConcurrentHashMap<>();
	/**
	 * Keyed by locale plus "|" plus the includeSeconds flag, so "de_DE|true" and "de_DE|false"
	 * keep separate time entries.
	 */
	private static Map<String, Map<LocalTime, String>> LOCALE_TIME_CACHE = new ConcurrentHashMap<>();
	/**
	 * Holds the "common" labels. It is loaded only while empty, and its "today" and "undefined"
	 * entries are read with literal fallbacks.
	 */
	private static Map<String, String> MSG_CACHE = new HashMap<>();

	public DateParseUtil() {
	}

	@Autowired
	public void setUnitAndTimeConfig(UnitAndTimeConfig unitAndTimeConfig) {
		this.unitAndTimeConfig = unitAndTimeConfig;
	}

	@Autowired
	public void setLocalizationService(ILocalizedMessagesService localizationService) {
		this.localizationService = localizationService;
	}

	public DateTimeUtil getDateTimeUtil() {
		return dateTimeUtil;
	}

	@Autowired
	public void setDateTimeUtil(DateTimeUtil dateTimeUtil) {
		this.dateTimeUtil = dateTimeUtil;
	}

	/**
	 * Format local date 
	 * @param date {@code - Date}
	 * @param formatCurrentDateToToday flag to convert current date to today
	 * @param includeSeconds flag to include seconds
	 * @param locale {@code - String}
	 * @return formatted 
	 */
	public String parseDate(Date date, boolean formatCurrentDateToToday, boolean includeSeconds, String locale) {
		if (date == null) return "";
		try {
			// Loads the labels only when the locale is non-null and the map is still empty. A
			// lookup failure is logged and the literal fallbacks are used instead.
			if (locale != null && ObjectUtils.isEmpty(MSG_CACHE)) {
				MSG_CACHE = localizationService.getLocalizedLabelsMap("common", locale);
			}
		} catch (BaseException e) {
			LOGGER.warn("Failed to retrieve the common message set for locale {}", locale);
			LOGGER.trace(e.getMessage(), e);
		}
		Date today =  APDateTimeUtil.getCurrentDate();
		LocalDateTime ldt = APDateTimeConvertor.convertToLocalDateTime(date);
		LocalDateTime localToday = APDateTimeConvertor.convertToLocalDateTime(today);
		String pureDate;
		// Both day of year and year must match, so the same calendar day in another year still
		// gets a full date.
		if (formatCurrentDateToToday && localToday.getDayOfYear() == ldt.getDayOfYear() && localToday.getYear() == ldt.getYear()) {
			pureDate= MSG_CACHE.containsKey("today") ? MSG_CACHE.get("today") : "!!!common:today!!!";
		}else {
			// Starts from the fixed-pattern date; this value is kept as-is for null, empty or
			// default locales.
			pureDate = APDateTimeFormatter.formatDateTimeToString(date, TimeFormatEnum.PURE_DATE_LOCAL_US);
			if(!StringUtils.isEmpty(locale) && (!(DEFAULT.equalsIgnoreCase(locale) || DEFAULT_LOCALE.equalsIgnoreCase(locale)))) {
				// Memoizes one localized string per locale and calendar date, so each day is
				// formatted once per locale.
				Map<LocalDate, String> dateCache = LOCALE_DATE_CACHE.computeIfAbsent(locale, k -> new ConcurrentHashMap<>());
				if (dateCache.containsKey(ldt.toLocalDate())) {
					pureDate = dateCache.get(ldt.toLocalDate());
				} else {
					// Uses the same pattern as the fixed date but formats it with the requested
					// locale. If the result is null, the fixed date is kept and cached.
					String localizedDate  = dateTimeUtil.getDateByLocale(APDateTimeFormatter.getDateFormatInString(TimeFormatEnum.PURE_DATE_LOCAL_US), date.getTime(),locale);
					pureDate = (localizedDate != null)? localizedDate :pureDate;
					dateCache.put(ldt.toLocalDate(), pureDate);
				}
			}
		}
		String pureTime;
		// A null locale still gets a cache, under the key "null|true" or "null|false".
		Map<LocalTime, String> timeCache = LOCALE_TIME_CACHE.computeIfAbsent(locale + "|" + includeSeconds, k -> new ConcurrentHashMap<>());
		if (timeCache.containsKey(ldt.toLocalTime())) {
			pureTime = timeCache.get(ldt.toLocalTime());
		}else {
			String defaultDateTime = MSG_CACHE.containsKey(UNDEFINED) ? MSG_CACHE.get(UNDEFINED) : "!!!common:undefined!!!";
			// Returns only the undefined label, dropping the date part already built.
			if (unitAndTimeConfig == null) {
				return defaultDateTime;
			}
			TimeFormatEnum timeFormat = (includeSeconds) ? TimeFormatEnum.PURE_TIME_24HOUR_INCLUDE_SECONDS :  TimeFormatEnum.PURE_TIME_24HOUR;
			pureTime = APDateTimeFormatter.formatDateTimeToString(date, timeFormat);
			// For ISO_12_HOUR the 24-hour string is reparsed and reformatted in 12-hour form for
			// the locale; ISO_24_HOUR keeps it unchanged.
			switch (unitAndTimeConfig.getTimeFormat()) {
			case ISO_12_HOUR:
				pureTime =  dateTimeUtil.get12HourTimeByLocale(pureTime ,locale,includeSeconds);
				break;
			case ISO_24_HOUR:
				break;
			// Any other time format returns only the undefined label and caches nothing.
			default:
				return defaultDateTime;
			}
			timeCache.put(ldt.toLocalTime(), pureTime);
		}
		// For example, with locale "en-US" and formatCurrentDateToToday true on the current day,
		// the result is the "today" label, then ", ", then the time.
		return pureDate + Constants.COMMA_STR + pureTime;
	}

	/**
	 * Parse date from Instant format
	 * @param date
	 * @param formatCurrentDateToToday
	 * @param includeSeconds
	 * @param selectedLang
	 * @return
	 */
	public String parseDate(Instant date, boolean formatCurrentDateToToday, boolean includeSeconds, String selectedLang) {
		// Returns the empty string for a null Instant, matching the Date overload's null case, and
		// otherwise converts and delegates.
		if (date == null) return Constants.EMPTY_STR;
		Date parsedDate= Date.from(date);
		return parseDate(parsedDate, formatCurrentDateToToday, includeSeconds, selectedLang);
	}

}
