/*
 * Jackson serializer writing an OAuth2Exception as one flat JSON object: the OAuth2 error code
 * under error, the message under error_description, then each additional information entry as a
 * further string field, e.g. {"error":"invalid_grant","error_description":"User is disabled"}.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Map;

import org.springframework.security.oauth2.common.exceptions.OAuth2Exception;

/**
 * Writes an OAuth2 exception (ApLoginCustomOauthException, ApLoginBadCredentialsException) as the
 * OAuth2 error body: error, error_description and any additional information.
 */
public class ApLoginCustomOauthExceptionSerializer extends StdSerializer<OAuth2Exception> {

	private static final long serialVersionUID = 1L;

	public ApLoginCustomOauthExceptionSerializer() {
		// Passes the handled type to StdSerializer.
		super(OAuth2Exception.class);
	}

	@Override
	public void serialize(OAuth2Exception value, JsonGenerator gen, SerializerProvider provider)
			throws IOException {
		gen.writeStartObject();
		gen.writeStringField("error", value.getOAuth2ErrorCode());
		gen.writeStringField("error_description", value.getMessage());
		// With no additional information only the two fields are written.
		if (value.getAdditionalInformation() != null) {
			for (Map.Entry<String, String> entry : value.getAdditionalInformation().entrySet()) {
				gen.writeStringField(entry.getKey(), entry.getValue());
			}
		}
		gen.writeEndObject();
	}

}
