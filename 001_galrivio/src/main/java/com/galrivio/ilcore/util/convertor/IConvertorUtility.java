package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.DateDTO;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * Interface for convertor utility methods.
 */
public interface IConvertorUtility {

    /**
     * Creates a localized date presentation model object from an instant representing a point on the time-line.
     *
     * @param instant The instant
     * @param asEpoch If true, epoch millis representation will be added to the presentation model object
     * @param withTimeZone whenever set to false formatter doesn't add timezone to the formatted date
     * @param locale The target locale 
     * @return The date presentation model object
     */
    DateDTO createDateDTO(Instant instant, boolean asEpoch, boolean withTimeZone, String locale);

    /**
     * Creates a localized date presentation model object from a date.
     *
     * @param date    The date
     * @param replace  Whether to replace the date if true
     * @param withTimeZone whenever set to false formatter doesn't add timezone to the formatted date
     * @param locale The target locale
     * @return The date presentation model object
     */
    DateDTO createDateDTO(Date date, boolean replace, boolean withTimeZone, String locale);

    /**
     * Creates a localized date presentation model object from a local date time
     *
     * @param dateTime     The date time object
     * @param replacePlus  Whether to replace the "+" char in relative time or not
     * @param withTimeZone whenever set to false formatter doesn't add timezone to the formatted date
     * @param locale The target locale
     * @return The date presentation model object
     */
    DateDTO createDateDTO(LocalDateTime dateTime, boolean replacePlus, boolean withTimeZone, String locale);
}
