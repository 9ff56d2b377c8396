/*
 * Rewrites a saved search result in place for display: its epoch-millisecond added and updated
 * dates become locale-formatted date DTOs, distance bounds in dimension or gap queries are
 * converted to the current unit system, and the query label is replaced by a localized one.
 * convert runs these three steps in that order on the same object and returns it. The date
 * formatter arrives through setter injection and the localization service through field injection.
 * If the service is absent or fails, only the label step is skipped; the dates and values have
 * already been rewritten by then.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import java.time.Instant;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SavedQueryDateConverter {

	/**
	 * Set only through setConvertorUtility; convertDate dereferences it, so convert needs this
	 * injected first.
	 */
	private IConvertorUtility convertorUtility;

	@Autowired
	private ILocalizedMessagesService localizationService;

	private static final Logger LOG = LoggerFactory.getLogger(SavedQueryDateConverter.class);

	/**
	 * Method to format dates, unit values and query label of SavedQuery result.
	 * 
	 * @param result
	 *            {@link SavedQueryDTO}
	 * @param locale
	 *            String
	 * @returns {@link SavedQueryDTO}
	 */
	public SavedQueryDTO convert(final SavedQueryDTO result, String locale) {
		// result, both of its dates and its query must be non-null here, because this step and the
		// next dereference them before any null check.
		convertDate(result, locale);
		// Mutates the query's values map in place, so the caller's DTO sees the converted numbers.
		convertQueryValueByCurrentUnitType(result.getQuery());

		// Runs last, so a failed label lookup cannot undo the date and unit conversions already
		// done.
		convertQueryType(result, locale);
		return result;
	}

	/**
	 * Converts only byDimensions and byGap queries that carry unitSystemType; any other type, or a
	 * map without that key, is left untouched.
	 */
	private void convertQueryValueByCurrentUnitType(final SearchQueryDTO searchQuery) {
		String type = searchQuery.getType();
		if (searchQuery.getValues().containsKey("unitSystemType") && "byDimensions".equals(type)) {
			convertDimensionType(searchQuery.getValues());
		} else if (searchQuery.getValues().containsKey("unitSystemType") && "byGap".equals(type)) {
			convertGapType(searchQuery.getValues());
		}
	}

	/**
	 * The six bounds are converted first, because convertQueryParam reads unitSystemType as the
	 * source unit; rewriting the unit key earlier would make every value convert from the new unit
	 * instead.
	 */
	private void convertDimensionType(final Map<String, String> value) {
		convertQueryParam(value, "maxHeight");
		convertQueryParam(value, "minHeight");
		convertQueryParam(value, "maxLength");
		convertQueryParam(value, "minLength");
		convertQueryParam(value, "minWidth");
		convertQueryParam(value, "maxWidth");
		value.put("unitSystemType", UnitConverter.convertUnitToCurrentDistanceSystemUnitType(value.get("unitSystemType")));
	}

	/**
	 * Gap queries have only two bounds; the unit key is again rewritten after them for the same
	 * ordering reason.
	 */
	private void convertGapType(final Map<String, String> value) {
		convertQueryParam(value, "maxValueUnit");
		convertQueryParam(value, "minValueUnit");
		value.put("unitSystemType", UnitConverter.convertUnitToCurrentDistanceSystemUnitType(value.get("unitSystemType")));
	}

	/**
	 * Absent keys are skipped; a present value goes through Float.parseFloat, so non-numeric text
	 * throws NumberFormatException, and the result is stored via Float.toString, so 12 is written
	 * back as "12.0".
	 */
	private void convertQueryParam(final Map<String, String> values, final String paramName) {
		if (values.containsKey(paramName)) {
			Float value = Float.parseFloat(values.get(paramName));
			String unit = values.get("unitSystemType");
			Float result = UnitConverter.convertValueToCurrentDistanceSystemUnitType(value, unit);
			values.put(paramName, result.toString());
		}
	}

	/**
	 * Method to format the added and updated dates of a SavedQuery.
	 * 
	 * @param savedQuery
	 *            {@link SavedQueryDTO}
	 * @param locale
	 *            String
	 */
	private void convertDate(final SavedQueryDTO savedQuery, String locale) {

		// getDate() is read as epoch milliseconds; both dates are then formatted with the same
		// flags and locale.
		Instant dateAdded = Instant.ofEpochMilli(savedQuery.getDateAdded().getDate());
		Instant dateUpdated = Instant.ofEpochMilli(savedQuery.getDateUpdated().getDate());
		savedQuery.setDateAdded(convertorUtility.createDateDTO(dateAdded, false, true, locale));
		savedQuery.setDateUpdated(convertorUtility.createDateDTO(dateUpdated, false, true, locale));
	}

	private void convertQueryType(SavedQueryDTO result, String locale) {

		Map<String, String> messages = null;
		// Without the injected service the label is left as it was.
		if (null != localizationService) {
			try {
				messages = localizationService.getLocalizedLabelsMap("search-options", locale);
			} catch (BaseException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Failed to fetch localized Messages: {}", e);
				}
				// On lookup failure the label stays unchanged and the method returns without
				// rethrowing.
				return;
			}
			// The label is replaced only when the query type is a key of the search-options
			// messages; otherwise it keeps its value.
			if (result != null && result.getQuery() != null && messages.containsKey(result.getQuery().getType())) {

				result.getQuery().setLabel(messages.get(result.getQuery().getType()));
			}
		}

	}

	@Autowired
	public void setConvertorUtility(IConvertorUtility convertorUtility) {
		this.convertorUtility = convertorUtility;
	}

}
