/*
 * Turns search request inputs into the forms other code uses: paging and sort arguments become a
 * string map, and a searchType string becomes the name of a SearchTypeEnum constant. Both methods
 * are static and keep no state.
 */
package com.galrivio.il.commons.util;

import com.galrivio.il.commons.model.global.enums.SearchTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class SearchUtil {

	/**
	 * Builds a new HashMap with exactly four entries keyed by SearchConstants names; for example
	 * (20, 40, "date", "asc") gives size "20" and offset "40".
	 */
	public static Map<String, String> getParamMap(Integer size, Integer offset, String sortAttribute, String sortDirection) {
		Map<String, String> result = new HashMap<>();
		// Integer.toString takes an int, so size and offset are unboxed here and a null for either
		// throws NullPointerException.
		result.put(SearchConstants.SIZE, Integer.toString(size));
		result.put(SearchConstants.OFFSET, Integer.toString(offset));
		// The sort values are stored unchanged, and a null is kept as a null value because HashMap
		// allows null values.
		result.put(SearchConstants.SORT_ATTRIBUTE, sortAttribute);
		result.put(SearchConstants.SORT_DIRECTION, sortDirection);
		return result;
	}

	/**
	 * A switch on a String calls hashCode on it, so a null searchType throws NullPointerException
	 * before any case is tried. Matching is exact and case-sensitive: "byDate" gives "BY_DATE",
	 * but "bydate" falls to default.
	 */
	public static String getSearchTypeKey(String searchType) {
		switch (searchType) {
			case SearchConstants.TYPE_DIMENSION:
				return SearchTypeEnum.BY_DIMENSIONS.name();
			case SearchConstants.TYPE_NO_READS:
				return SearchTypeEnum.BY_NO_READS.name();
			case SearchConstants.TYPE_GAP:
				return SearchTypeEnum.BY_GAP.name();
			case SearchConstants.TYPE_DATE:
				return SearchTypeEnum.BY_DATE.name();
			case SearchConstants.TYPE_OBJECT_ID:
				return SearchTypeEnum.BY_OBJECT_ID.name();
			case SearchConstants.TYPE_CUSTOMER_ID:
				return SearchTypeEnum.BY_CUSTOMER_ID.name();
			case SearchConstants.TYPE_SEQUENCE_NUMBER:
				return SearchTypeEnum.BY_SEQUENCE_NUMBER.name();
			case SearchConstants.TYPE_UNASSIGNED_OBJECT:
				return SearchTypeEnum.BY_UNASSIGNED_OBJECT.name();
			case SearchConstants.TYPE_OBJECT_INDEX:
				return SearchTypeEnum.BY_OBJECT_INDEX.name();
			case SearchConstants.TYPE_BOX_FACTOR:
				return SearchTypeEnum.BY_BOX_FACTOR.name();
			case SearchConstants.TYPE_ANGLE:
				return SearchTypeEnum.BY_ANGLE.name();
			case SearchConstants.TYPE_BARCODE:
				return SearchTypeEnum.BY_BARCODE.name();
			case SearchConstants.TYPE_USERDEFINED_FIELD:
				return SearchTypeEnum.BY_USERDEFINED_FIELD.name();
			case SearchConstants.TYPE_NORCA:
				return SearchTypeEnum.BY_NORCA.name();
			case SearchConstants.TYPE_CONDITIONS:
				return SearchTypeEnum.BY_CONDITIONS.name();
			// Any other string gives null, and that includes
			// SearchConstants.TYPE_BARCODE_IN_GROUP, which has no case of its own.
			default:
				return null;
		}
	}
	

}
