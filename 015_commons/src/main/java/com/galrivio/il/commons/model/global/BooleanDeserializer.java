package com.galrivio.il.commons.model.global;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a flag strictly: only the JSON literals true/false or the strings "true"/"false"
 * (any case) are accepted; anything else, numbers included, is rejected.
 */
public class BooleanDeserializer extends JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		JsonToken token = parser.getCurrentToken();
		if (token == JsonToken.VALUE_TRUE) {
			return Boolean.TRUE;
		}
		if (token == JsonToken.VALUE_FALSE) {
			return Boolean.FALSE;
		}
		if (token == JsonToken.VALUE_STRING) {
			// Surrounding whitespace is dropped, so " TRUE " reads as true; an empty or blank
			// string falls through and is rejected.
			String text = parser.getText().trim();
			if ("true".equalsIgnoreCase(text)) {
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(text)) {
				return Boolean.FALSE;
			}
		}
		// By default Jackson throws a MismatchedInputException here unless a registered problem
		// handler returns a value, which must then be a Boolean or null for the cast.
		return (Boolean) context.handleUnexpectedToken(Boolean.class, parser);
	}
}
