/*
 * Declares UUID operations for implementers: generating one, time-based or as a string, validating
 * a string, and parsing it, which may throw ParameterValidationException.
 */
package com.galrivio.il.commons.util;

import com.galrivio.ap.global.exception.ParameterValidationException;

import java.util.UUID;

public interface IUUIDUtils {
	
	public UUID generateUUID();

	public String generateUUIDAsString();
	
	public boolean isValidUUID(String uuid);

    public UUID getUUIDfromString(final String str) throws ParameterValidationException;
    
    public UUID generateTimeBasedUUID();
    
}
