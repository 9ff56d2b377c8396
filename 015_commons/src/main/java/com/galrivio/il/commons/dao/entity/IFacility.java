package com.galrivio.il.commons.dao.entity;

public interface IFacility {

	/**
	 * @return String
	 */
	public String getFacilityId();
	
	/**
	 * @param facilityId the facility id
	 */
	default void setFacilityId(String facilityId) {
		// Read-only by default; implementations that allow reassigning the facility must override
		// this.
		throw new UnsupportedOperationException("Set Facility Id for System To be Implemented");
	}

}
