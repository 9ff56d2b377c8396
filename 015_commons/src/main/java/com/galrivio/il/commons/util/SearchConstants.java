/*
 * Holds string keys for object search: search type names, request parameter names, validation
 * message keys, path segments and query-building words. SearchUtil reads the TYPE_ values as
 * switch labels and the size, offset and sort keys as map keys.
 */
package com.galrivio.il.commons.util;

/**
 * All members are static, and the private constructor leaves nothing to create an instance from
 * outside the class.
 */
public class SearchConstants {
	// Prevent instantiation of Class
	private SearchConstants() {

	}

	/**
	 * The TYPE_ values are the searchType strings that SearchUtil.getSearchTypeKey matches. They
	 * are static final String literals and so compile-time constants, which Java requires for case
	 * labels. Turning one into a computed value would stop that switch from compiling.
	 */
	public static final String TYPE_ANGLE = "byAngle";
	public static final String TYPE_DIMENSION = "byDimensions";
	public static final String TYPE_DATE = "byDate";
	public static final String TYPE_UNASSIGNED_OBJECT = "byUnassignedObject";
	public static final String TYPE_NO_READS = "byNoReads";
	public static final String TYPE_GAP = "byGap";
	public static final String TYPE_BOX_FACTOR = "byBoxFactor";
	public static final String TYPE_SEQUENCE_NUMBER = "bySequenceNumber";
	public static final String TYPE_BARCODE = "byBarcode";
	public static final String TYPE_CUSTOMER_ID = "byCustomerId";
	public static final String TYPE_OBJECT_ID = "byObjectId";
	public static final String TYPE_OBJECT_INDEX = "byObjectIndex";
	public static final String TYPE_BARCODE_IN_GROUP = "byBarcodeInGroup";
	public static final String TYPE_USERDEFINED_FIELD = "byUserDefinedField";
	public static final String TYPE_NORCA = "byNorca";
	public static final String TYPE_CONDITIONS = "byConditions";

	/**
	 * Parameter names are camelCase keys. Length, height and width each have a min and max key,
	 * and the angle filter has a less-than and a greater-than key.
	 */
	public static final String SYSTEM_GROUP_ID = "systemGroupId";
	public static final String SYSTEM_NAME = "systemName";
	public static final String FACILITY_ID = "facilityId";
	public static final String SYSTEM_ID = "systemId";
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	public static final String MAX_LENGTH = "maxLength";
	public static final String MIN_LENGTH = "minLength";
	public static final String MAX_HEIGHT = "maxHeight";
	public static final String MIN_HEIGHT = "minHeight";
	public static final String MAX_WIDTH = "maxWidth";
	public static final String MIN_WIDTH = "minWidth";
	public static final String ANGLE_LESS_THAN = "angleLessThan";
	public static final String ANGLE_GREATER_THAN = "angleGreaterThan";

	// Error Messages
	public static final String SYSTEM_NOT_FOUND = "systemNotFound";
	/**
	 * These values are keys in camelCase, not display sentences, unlike the texts in
	 * ResponseMessageConstant.
	 */
	public static final String INVALID_DATE = "invalidDate";
	public static final String INVALID_VALUE = "invalidValue";
	public static final String DATE_IN_FUTURE = "dateInFuture";
	public static final String START_DATE_AFTER_END_DATE = "startDateAfterEndDate";
	public static final String MIN_GREATERTHAN_MAX = "minGreaterThanMax";
	public static final String RANGE_ZERO_TO_ONE = "valueRangeZeroToOne";
	public static final String VALUE_GREATER_THAN_ZERO = "valueGreaterThanZero";
	public static final String ATLEAST_ONE_VALUE = "atleastOneValue";
	public static final String PARAM_SHOULD_MATCH_PATTERN = "paramShouldMatchPattern";
	public static final String NOT_NULL = "notNull";
	public static final String NOT_EMPTY = "notEmpty";
	public static final String ANGLE_MIN_VALUE = "angleMinValue";
	public static final String ANGLE_MAX_VALUE = "angleMaxValue";
	public static final String INVALID_NORCA_OPERATOR = "invalidNorcaOperator";
	public static final String INVALID_FEATURE_VECTOR_VALUES = "invalidNorcaFeatures";
	public static final String MIN_VALUE_UNIT = "minValueUnit";
	public static final String MAX_VALUE_UNIT = "maxValueUnit";

	/**
	 * The angle bounds are boxed Float values of 180.0F and -180.0F, a 360 degree span. Because
	 * they are objects, they are not constant expressions and cannot serve as case labels the way
	 * the String keys can.
	 */
	public static final Float ANGLE_LESS_THAN_MAX_VALUE = 180.0F;
	public static final Float ANGLE_GREATER_THAN_MIN_VALUE = -180.0F;
	public static final String SEARCH_PATTERN = "searchPattern";
	public static final String BARCODE_SEARCH_PATTERN = "barcodeSearchPattern";
	public static final String CUSTOMER_ID_SEARCH_PATTERN = "customerIdSearchPattern";
	public static final String USERDEFINED_FIELD_SEARCH_PATTERN = "userDefinedFieldSearchPattern";
	public static final String FEATURE_VECTOR_VALUES = "norcaFeatures";
	public static final String NORCA_OPERATOR = "norcaOperator";
	public static final String UNIT_SYSTEM_TYPE = "unitSystemType";
	public static final String MIN_VALUE = "minValue";
	public static final String MAX_VALUE = "maxValue";
	/**
	 * SIZE, OFFSET, SORT_ATTRIBUTE and SORT_DIRECTION are the four keys that
	 * SearchUtil.getParamMap writes.
	 */
	public static final String SIZE = "size";
	public static final String OFFSET = "offset";
	public static final String SORT_ATTRIBUTE = "sortAttribute";
	public static final String SORT_DIRECTION = "sortDirection";
	public static final String SEARCH_SOURCE = "searchSource";
	public static final String EMPTY_RESULT_EXCEPTION = "emptyResultException";

	public static final String SEARCH = "search";
	public static final String EXPORT_DATA = "export-data";
	public static final String SEARCH_BY_TIMELINE = "timeline";
	public static final String SEARCH_BY_EXPORT = "export";
	public static final String SEARCH_BY_CURRENT_RESULTS = "currentresults";
	public static final String SEARCH_BY_CONTROL_BOX = "controlbox";
	public static final String EMPTY_EXPORT_RESULT_MSG = "emptyExportResultMsg";
	/**
	 * EXPORT_API equals SEARCH + "/" + SEARCH_BY_EXPORT, that is "search" plus "/" plus "export".
	 */
	public static final String EXPORT_API = "search/export";

	/*
	 * Query Generation Constants
	 */
	public static final String OPERATOR = "operator";
	/**
	 * OR and AND are upper case while ALL is lower case, and String.equals is case-sensitive, so
	 * "or" does not match OR.
	 */
	public static final String OR = "OR";
	public static final String AND = "AND";
	public static final String ALL = "all";

	public static final String DATE = "date";

	// sort map order
	public static final String ASC = "asc";

	// InductSearch object key
	public static final String INDUCT_SEARCH = "inductSearch";

	public static final String UDI5 = "udi5";
}
