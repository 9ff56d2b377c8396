/*
 * Produces and parses UUIDs as a Spring bean behind IUUIDUtils: random ones, and time-based ones
 * with the first group reversed. The parse methods either report failure as false or turn it into
 * a ParameterValidationException, and in both cases log it first.
 */
package com.galrivio.il.commons.util;

import com.datastax.oss.driver.api.core.uuid.Uuids;
import com.galrivio.ap.global.exception.ParameterValidationException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UUIDUtils implements IUUIDUtils {
	private static final Logger LOG = LoggerFactory.getLogger(UUIDUtils.class);

	@Override
	public UUID generateTimeBasedUUID() {
		String uuidText = Uuids.timeBased().toString();

		// reverse the leading (time-low) group of the time based uuid
		int endIndex = uuidText.indexOf('-');
		// Reversing the eight hex digits of the first group keeps its length, so fromString still
		// parses the result; for example "1a2b3c4d-…" becomes "d4c3b2a1-…". The version digit lies
		// in the third group, which stays untouched.
		String timestampReversedUUID = new StringBuilder(uuidText.substring(0, endIndex)).reverse()
				+ uuidText.substring(endIndex);

		return UUID.fromString(timestampReversedUUID);
	}

	@Override
	public UUID generateUUID() {
		return UUID.randomUUID();
	}

	@Override
	public String generateUUIDAsString() {
		// This goes through generateUUID, so the string is from a random UUID, not a time-based
		// one.
		return generateUUID().toString();
	}

	@Override
	public boolean isValidUUID(String uuidString) {
		try {
			UUID.fromString(uuidString);
			return true;
		} catch (IllegalArgumentException e) {
			if (LOG.isErrorEnabled()) {
				// SLF4J treats a Throwable passed as the last argument as the exception to log, so
				// the stack trace is printed after the message with {} filled by uuidString.
				LOG.error("fail to convert string {} to uuid", uuidString, e);
			}
			return false;
		}
	}

	@Override
	public UUID getUUIDfromString(String uuidString) throws ParameterValidationException {
		try {
			return UUID.fromString(uuidString);
		} catch (IllegalArgumentException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("fail to convert string {} to uuid", uuidString, e);
			}
			// Callers see ParameterValidationException instead of IllegalArgumentException. The
			// message says "system id" whatever the string was used for.
			throw new ParameterValidationException("The system id " + uuidString + " is not valid.");
		}
	}
}
