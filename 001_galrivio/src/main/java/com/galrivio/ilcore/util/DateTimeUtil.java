/*
 * Date and time helpers used by DateParseUtil. getDateByLocale formats epoch milliseconds in the
 * system default zone with a pattern and locale, or returns a localized "today" label when the
 * pattern is "today". get12HourTimeByLocale reformats an ISO time string into a 12-hour pattern.
 * getDateDiff is a static span helper. Locale strings are turned into Locale objects by getLocale,
 * which falls back to English.
 */
package com.galrivio.ilcore.util;

import com.galrivio.ap.globalformat.core.APDateTimeFormatter;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.ap.services.i18nl10n.controller.service.IApI18nL10NSickI18NRetrieveService;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Generic Date Utility class for date related services
 *
 */
@Component
public class DateTimeUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(DateTimeUtil.class);
	/**
	 * Pattern value that switches getDateByLocale from formatting to a message lookup, compared
	 * ignoring case.
	 */
	private static final String TODAY = "today";

	/**
	 * Resolved lazily, and queried for the product code used as the message category.
	 */
	@Autowired @Lazy
	private ILicenseProductUtil productUtil;

	@Autowired
	private IApI18nL10NSickI18NRetrieveService apI18nL10NSickI18NRetrieveService;

	private DateTimeUtil() {
	}

	/**
	 * To get difference between two dates with provided TimeUnit
	 * 
	 * @param startDate
	 * @param endDate
	 * @param timeUnit
	 * @return long
	 */
	public static long getDateDiff(Date startDate, Date endDate, TimeUnit timeUnit) {
		// The result is end minus start, so it is negative when end comes first. TimeUnit.convert
		// truncates: a 90-minute gap gives 90 in MINUTES but 1 in HOURS.
		long diffInMillies = endDate.getTime() - startDate.getTime();
		return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}

	/**
	 * Get date by provide locale.
	 * 
	 * @param dateTimeFormat
	 * @param dateTimeMiliSec
	 * @param locale
	 * @return {@code - String}
	 */
	public String getDateByLocale(String dateTimeFormat, Long dateTimeMiliSec, String locale) {
		// The product code is fetched before the arguments are checked, even on calls that end
		// with the empty result.
		String category = productUtil.getProductCode();
		// A null or empty pattern, or null milliseconds, returns the empty string.
		if (dateTimeFormat != null && !dateTimeFormat.isEmpty() && dateTimeMiliSec != null) {
			if(!dateTimeFormat.equalsIgnoreCase(TODAY)) {
				// Uses the JVM default time zone, so the same instant can format differently on
				// hosts set to different zones.
				ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateTimeMiliSec), TimeZone.getDefault().toZoneId());
				DateTimeFormatter chTimeFormatter = DateTimeFormatter.ofPattern(dateTimeFormat, getLocale(locale));
				return chTimeFormatter.format(zonedDateTime);
			}
			String subCategory = "common";
			try {
				// Strings longer than two characters have '-' turned into '_', so "de-DE" becomes
				// "de_DE" for the message lookup.
				locale = (locale != null && locale.length() > 2) ? locale.replace('-', '_') : locale;
				// check message
				Map<String, String> messages = apI18nL10NSickI18NRetrieveService.retrieveMessages(locale,category, subCategory);
				// Falls back to the literal "today" when the map is null or has no non-empty
				// "today" entry.
				return messages != null && !StringUtils.isEmpty(messages.get(TODAY)) ? messages.get(TODAY) : TODAY;

			} catch (Exception e) {
				// Any lookup failure is logged only at trace level and ends in the literal
				// "today".
				LOGGER.trace(e.getMessage(), e);
			}		
			return TODAY;
		}
		return Constants.EMPTY_STR;
	}

	/**
	 * get 12 hour time by provided locale
	 * 
	 * @param time
	 * @param locale
	 * @param includeSeconds
	 * @return {@code - String}
	 */
	public String get12HourTimeByLocale(String time, String locale, Boolean includeSeconds) {
		// Expects an ISO local time such as "14:05"; any other text makes LocalTime.parse throw. A
		// null includeSeconds fails on unboxing in the next line.
		LocalTime localeTime = LocalTime.parse(time);
		TimeFormatEnum timeFormat = includeSeconds ? TimeFormatEnum.PURE_TIME_12HOUR_INCLUDE_SECONDS : TimeFormatEnum.PURE_TIME_12HOUR;

		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(APDateTimeFormatter.getDateFormatInString(timeFormat));
		return localeTime.format(formatter.withLocale(getLocale(locale)));
	}

	/**
	 * Get locale from locale string
	 * @param locale
	 * @return Locale
	 */
	private static Locale getLocale(String locale) {
		Locale defaultLocale = Locale.ENGLISH;
		// Only 2- or 5-character strings are converted. For example "de_DE" becomes "de-DE" and
		// then a German-Germany Locale, while null, "" or "zh_Hans" fall back to English.
		if(locale != null && (locale.length() == 2  || locale.length() == 5)) {
			locale = (locale.contains(Constants.UNDERSCORE_STR))? locale.replace(Constants.UNDERSCORE_STR, "-") : locale;
			defaultLocale = Locale.forLanguageTag(locale);
			return defaultLocale;
		}
		return defaultLocale;

	}

}
