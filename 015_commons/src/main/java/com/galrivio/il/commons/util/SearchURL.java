/*
 * Holds path pieces for search and export requests: two base prefixes ending in a slash and one
 * segment per search kind. Joining a base and a segment gives a full path; for example
 * BASE_URL_SEARCH + BY_GAP is "/search/by/gap".
 */
package com.galrivio.il.commons.util;

public final class SearchURL {

	private SearchURL() {
		// Prevent instantiation of Class
	}

	public static final String BASE_URL_EXPORT="/export/by/";
	public static final String BASE_URL_SEARCH = "/search/by/";

	public static final String BY_DIMENSION = "dimension";
	public static final String BY_BOX_FACTOR = "boxfactor";
	public static final String BY_GAP = "gap";
	public static final String BY_ANGLE = "angle";
	public static final String BY_DATE = "date";
	public static final String BY_UNASSIGNED_OBJECT = "unassignedobject";
	public static final String BY_NO_READS = "noreads";
	public static final String BY_CUSTOMER_ID = "customerid";
	public static final String BY_SEQUENCE_NUMBER = "sequencenumber";
	public static final String BY_BARCODE = "barcode";
	public static final String BY_OBJECT_ID = "objectid";
	public static final String BY_OBJECT_INDEX = "objectindex";
	public static final String BY_USERDEFINED_FIELD = "userdefinedfield";
	public static final String BY_NORCA = "norca";
	public static final String BY_CONDITIONS = "conditions";
	/**
	 * Unlike the other lower-case segments, this value is camelCase and equals
	 * SearchConstants.TYPE_BARCODE_IN_GROUP, so joined with BASE_URL_SEARCH it gives
	 * "/search/by/byBarcodeInGroup".
	 */
	public static final String BY_BARCODE_IN_GROUP = "byBarcodeInGroup";
}
