/*
 * Read-only view of a control box: identity, barcode, expected length, width, height and weight,
 * each with its own tolerance, plus units and timestamps.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.time.Instant;

public interface IControlBoxConfig {

	Short getId();
	
	String getName();
	
	String getBarcode();
	
	Float getLength();
	
	Float getWidth(); 

	Float getHeight();

	Float getWeight();

	Float getLengthTolerance(); 

	Float getWidthTolerance(); 

	Float getHeightTolerance(); 

	Float getWeightTolerance();
	
    String getWeightUnit();
    
    String getDistanceUnit();
	
	Instant getDateUpdated();
	
	Instant getDateAdded(); 
}
