package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.ilcore.util.DateParseUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class ConvertorUtility, is responsible for the conversion of application
 * data to {@link DateDTO}.
 */
@Component
public class ConvertorUtility implements IConvertorUtility {

    /** Date utility used to build the date labels. */
    private DateParseUtil dateUtil;

    /**
     * Convert the {@link Instant} into {@link DateDTO}.
     *
     * @param date
     *            the {@link Instant}
     * @param formatCurrentDateToToday
     *            Say whether current date needs to be converted to label {@code
     *            "today"}.
     * @param includeSeconds
     *            Say whether we need to include seconds in time. This is only
     *            applicable if a label will be followed by time. e.g. {@code
     *            Jan 4, 2013, 08:09:59 AM}.
     * @param locale
     *            the locale
     * @return the date DTO
     */
    @Override
    public DateDTO createDateDTO(Instant date, boolean formatCurrentDateToToday, boolean includeSeconds, String locale) {
	// A null date gives a null DTO rather than one with an empty label.
	if (date == null) {
	    return null;
	}
	DateDTO dateDTO = new DateDTO();
	// Precision below a millisecond is dropped, so Instant.ofEpochSecond(1, 500_000) is stored as
	// 1000.
	dateDTO.setDate(date.toEpochMilli());
	dateDTO.setLabel(dateUtil.parseDate(date, formatCurrentDateToToday, includeSeconds, locale));
	return dateDTO;
    }

    @Override
    public DateDTO createDateDTO(Date date, boolean formatCurrentDateToToday, boolean includeSeconds, String locale) {
	if (date == null) {
	    return null;
	}
	return createDateDTO(Instant.ofEpochMilli(date.getTime()), formatCurrentDateToToday, false, locale);
    }

    @Override
    public DateDTO createDateDTO(LocalDateTime date, boolean formatCurrentDateToToday, boolean includeSeconds,
	    String locale) {
	if (date == null) {
	    return null;
	}
	return createDateDTO(APDateTimeConvertor.convertToInstant(date), formatCurrentDateToToday, false, locale);
    }

    /**
     * Sets the date util.
     *
     * @param dateUtil
     *            the new date util
     */
    @Autowired
    public void setDateUtil(DateParseUtil dateUtil) {
	// The passed-in instance is changed before it is stored, so any other holder of the same
	// DateParseUtil also formats times in the 12-hour form. This runs on every injection and
	// overrides any time format set earlier.
	UnitAndTimeConfig uatc = new UnitAndTimeConfig();
	uatc.setTimeFormat(TimeFormatEnum.ISO_12_HOUR);
	dateUtil.setUnitAndTimeConfig(uatc);
	this.dateUtil = dateUtil;
    }
}
