/*
 * Plain enum of the three constants UDS, UDI and UDF, carrying no data.
 */
package com.galrivio.il.commons.model.global.enums;

public enum UdfEnum {
	
	UDS,
	UDI,
	UDF

}
