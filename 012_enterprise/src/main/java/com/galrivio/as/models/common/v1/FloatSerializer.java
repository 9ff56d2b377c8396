package com.galrivio.as.models.common.v1;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes a Float as a JSON number with at most one decimal place (rounded half-even, so 3.0 is
 * written as 3).
 */
public class FloatSerializer extends JsonSerializer<Float> {

    /**
     * Maximum fraction digits; the "0" pattern sets the minimum to zero, so 2.25 is written as 2.2
     * and 2.75 as 2.8.
     */
    private static final int FLOAT_PRECISION = 1;

    @Override
    public void serialize(Float value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null) {
            jgen.writeNull();
        } else if (value.isNaN() || value.isInfinite()) {
            jgen.writeNumber(value);
        } else {
            // A new format per call, since DecimalFormat is not thread-safe. US symbols and no
            // grouping keep the text a valid JSON number.
            DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(FLOAT_PRECISION);
            jgen.writeNumber(df.format(value));
        }
    }
}
