package com.galrivio.il.commons.model.global.enums;

/**
 * Enum related to the search panel retrieval types.
 *
 */
public enum SearchTypeEnum {
	
	/**
	 * Retrieve data based on dimensions
	 */
	BY_DIMENSIONS,
	
	/**
	 * Retrieve data based on No. Reads
	 */
	BY_NO_READS,
	
	/**
	 * Retrieve data based on Gap.
	 */
	BY_GAP,
	
	/**
	 * Retrieve data based on date
	 */
	BY_DATE,
	
	/**
	 * Retrieve data based on Object Id
	 */
	BY_OBJECT_ID,
	
	/**
	 * Retrieve data based on customer Id
	 */
	BY_CUSTOMER_ID,
	
	/**
	 * Retrieve data based on Sequence number
	 */
	BY_SEQUENCE_NUMBER,
	
	/**
	 * Retrieve data based on Unassigned object number
	 */
	BY_UNASSIGNED_OBJECT,
	
	/**
	 * Retrieve data based on Object Index
	 */
	BY_OBJECT_INDEX,
	
	/**
	 * Retrieve data based on boxFactor
	 */
	BY_BOX_FACTOR,
	
	/**
	 * Retrieve data based on angle
	 */
	BY_ANGLE,
	
	/**
	 * Retrieve data based on barcode
	 */
	BY_BARCODE,
	
	/**
	 * Retrieve data based on UserDefinedField.
	 */
	BY_USERDEFINED_FIELD,

	/**
	 * Retrieve data based on NORCA.
	 */
	BY_NORCA,

	/**
	 * Retrieve data based on search conditions
	 */
	BY_CONDITIONS
}
