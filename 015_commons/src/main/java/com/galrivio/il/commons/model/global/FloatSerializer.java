/*
 * Jackson serializer that writes a Float as a JSON number rounded to at most one fractional digit,
 * and writes JSON null for a null value.
 */
package com.galrivio.il.commons.model.global;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class FloatSerializer extends JsonSerializer<Float> {

	/**
	 * Maximum number of fractional digits kept.
	 */
	private static final int FLOAT_PRECISION = 1;

	@Override
	public void serialize(Float value, JsonGenerator jgen, SerializerProvider provider) throws IOException {

		if (null == value) {
			jgen.writeNull();
		} else {
			// formatting and parsing must use the same locale
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
			df.setMaximumFractionDigits(FLOAT_PRECISION);
			df.setGroupingUsed(false);

			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			// DecimalFormat rounds half-even by default and drops trailing zeros: 3.14159f gives
			// "3.1", 2.0f gives "2", and 2.25f gives "2.2".
			String decimal = df.format(value);

			try {
				// The parsed Long or Double prints as "3.1" or "2" and is written as raw number
				// text.
				jgen.writeNumber(nf.parse(decimal).toString());
			} catch (ParseException e) {
				// Writes NaN if the formatted text fails to parse back.
				jgen.writeNumber(Float.NaN);
			}
		}
	}
}
