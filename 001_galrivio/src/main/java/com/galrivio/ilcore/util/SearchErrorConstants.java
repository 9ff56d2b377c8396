/*
 * Holds error code strings for search and query validation. Each constant's value is identical to
 * its name, so a code seen in output maps straight back to the constant that produced it.
 */
package com.galrivio.ilcore.util;

public class SearchErrorConstants {

    public static final String QUERY_NAME_NOT_VALID = "QUERY_NAME_NOT_VALID";
    public static final String QUERY_NULL_ERROR = "QUERY_NULL_ERROR";
    public static final String QUERY_VALUES_NULL_ERROR = "QUERY_VALUES_NULL_ERROR";
    public static final String QUERY_TYPE_NULL_ERROR = "QUERY_TYPE_NULL_ERROR";
    public static final String QUERY_INVALID_FILTER = "QUERY_INVALID_FILTER";
	public static final String QUERY_TYPE_ERROR = "QUERY_TYPE_ERROR";
	public static final String SYSTEM_NAME_NULL_ERROR = "SYSTEM_NAME_NULL_ERROR";
    public static final String SEARCH_DATE_VALIDATION_ERROR = "SEARCH_DATE_VALIDATION_ERROR";
    public static final String SEARCH_STRATEGY_NOT_FOUND = "SEARCH_STRATEGY_NOT_FOUND";
    public static final String QUERY_CONDITION_INVALID = "QUERY_CONDITION_INVALID";
}
