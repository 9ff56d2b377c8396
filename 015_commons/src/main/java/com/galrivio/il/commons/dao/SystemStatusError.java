/*
 * Enumerates system status errors, each carrying a fixed numeric code.
 */
package com.galrivio.il.commons.dao;

public enum SystemStatusError {
	
	SYSTEM_READ_RATE_LIMIT_EXCEEDED_ERROR(101),
	STATISTICS_THRESHOLD_EXCEEDED_ERROR(102),
	MOVING_AVERAGE_DEVIATION_ERROR(103);
	
	private final int id;
	
    private SystemStatusError(final int id) {
		this.id = id;
	}
	
    public int getValue() { return id; }
    
    /**
     * Gives the code as decimal text, for example "101" for SYSTEM_READ_RATE_LIMIT_EXCEEDED_ERROR.
     */
    public String getStringValue() { return Integer.toString(id); }
	
}
