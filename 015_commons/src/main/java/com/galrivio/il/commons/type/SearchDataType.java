package com.galrivio.il.commons.type;

/**
 * Data types of the values used in searches.
 *
 */
public enum SearchDataType {
	
			/**
			 * Constants hold no fields; only the constant chosen tells the four types apart.
			 */
			FLOAT,
			DATETIME,
			STRING,
			INTEGER

}
