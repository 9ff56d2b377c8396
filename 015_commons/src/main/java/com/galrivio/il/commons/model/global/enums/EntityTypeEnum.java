/*
 * Enum of entity types with OBJECT as its only constant.
 */
package com.galrivio.il.commons.model.global.enums;

public enum EntityTypeEnum {		
	
	OBJECT
}
