package com.galrivio.ap.global.hibernate.attributeconverters;

import com.galrivio.ap.globalformat.core.APDateTimeConvertor;

import java.time.Instant;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Converts Instant to EpochMillis when storing Instant fields to the database
 * and back when reading them.
 */
@Converter
public class InstantToEpochMilliConvertor implements AttributeConverter<Instant, Long> {

	@Override
	public Long convertToDatabaseColumn(Instant timestamp) {
		// Null passes through in both directions, so a nullable column stays null instead of
		// becoming zero.
		return timestamp != null ? APDateTimeConvertor.convertToMillis(timestamp) : null;
	}

	@Override
	public Instant convertToEntityAttribute(Long millis) {
		if (millis == null) {
			return null;
		}
		// Reads back whole milliseconds only; for example, 1500 becomes 1.5 seconds past the
		// epoch.
		return Instant.ofEpochMilli(millis);
	}
}
