/*
 * Validates the parameter values of a search query and turns each problem into a SearchErrorDTO
 * that holds the parameter name and a message key. All problems found are collected into a list,
 * so validation does not stop at the first failure. The two public getErrorListByPareParam entry
 * points choose a validator from the query type or the parameter names: single values go to
 * pattern or Norca checks, and value pairs go to date-range or numeric-range checks. Whether a
 * value is required is read from the validation rules of the matching SearchTypeDTO. The nullParam
 * flag silences missing-value errors (notNull, notEmpty, atleastOneValue), while format and range
 * errors are still reported.
 */
package com.galrivio.ilcore.service.search.util;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchParamDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.il.commons.util.SearchConstants;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * Holds no state and all members are static; the private constructor keeps it from being
 * instantiated.
 */
public class SearchErrorUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(SearchErrorUtil.class);
    /**
     * Message key shared by every numeric parse failure that checkIsParseValue reports.
     */
    private static final String INVALID_VALUE = "invalidValue";

    private SearchErrorUtil() {
    }

    /**
     * Validates one parameter, whose value is read from query.getValues() by name, so an absent
     * key is treated as null. query.getType() must be non-null because equals is called on it. For
     * byBarcode and byCustomerId the matching SearchTypeDTO is looked up so that its searchPattern
     * regex rules can apply. byNorca gets operator and feature checks. Any other type takes the
     * pattern path with no type, so only the null and empty checks run.
     */
    public static List<SearchErrorDTO> getErrorListByPareParam(SearchQueryDTO query, List<SearchTypeDTO> types, String param, boolean nullParam) {
        List<SearchErrorDTO> errorDTOS = new ArrayList<>();
        String value = query.getValues().get(param);
        Boolean isRequired = valueIsRequired(types, query.getType(), param);

        String querySearchType = query.getType();
        if (querySearchType.equals("byBarcode") || querySearchType.equals("byCustomerId")) {
            SearchTypeDTO searchType = null;
            for (SearchTypeDTO type : types) {
                if (querySearchType.equals(type.getCode())) {
                    searchType = type;
                    break;
                }
            }
            // If no type in the list has this code, searchType stays null and the regex step is
            // skipped, leaving only the null and empty checks.
            errorDTOS.addAll(generatePatternSearchErrorDTO(value, param, isRequired, searchType, nullParam));
            return errorDTOS;
        }
        else if(querySearchType.equals("byNorca")){
            errorDTOS.addAll(generateNorcaErrorDTO(value, param, isRequired, nullParam));
        }
        else {
            errorDTOS.addAll(generatePatternSearchErrorDTO(value, param, isRequired, nullParam));
        }
        return errorDTOS;
    }

    /**
     * Validates a pair of parameters that form a range. Each bound's value and required flag are
     * looked up separately under its own name.
     */
    public static List<SearchErrorDTO> getErrorListByPareParam(SearchQueryDTO query, List<SearchTypeDTO> types, String startValue,
            String endValue, boolean nullParam) {
        List<SearchErrorDTO> errorDTOS = new ArrayList<>();
        String minValue = query.getValues().get(startValue);
        String maxValue = query.getValues().get(endValue);
        Boolean isMinRequired = valueIsRequired(types, query.getType(), startValue);
        Boolean isMaxRequired = valueIsRequired(types, query.getType(), endValue);

        // Only the exact pair startDate then endDate is treated as a date range; every other pair
        // is parsed as floats.
        if( "startDate".equals(startValue) && "endDate".equals(endValue)){
            errorDTOS.addAll(generateDateSearchErrorDTO(minValue, maxValue, isMinRequired, isMaxRequired, nullParam));
        }else{
            errorDTOS.addAll(generateValueSearchErrorDTO(query.getType(), minValue, maxValue, startValue, endValue, isMinRequired, isMaxRequired, nullParam));
        }
       return errorDTOS;
    }

    /**
     * Null and empty errors appear only when nullParam is false, because the required flag is
     * combined with !nullParam and the result is also filtered on it. Format checks run only for
     * the names norcaFeatures and norcaOperator, so any other name yields at most the null and
     * empty errors. Both format checks let null or empty values pass.
     */
    public static List<SearchErrorDTO> generateNorcaErrorDTO(String value, String param, Boolean required, boolean nullParam) {
        List<SearchErrorDTO> errorDTOS = new ArrayList<>();
        SearchErrorDTO nullError = checkIsNull(value, required && !nullParam, param);
        if (nullError != null && !nullParam) {
            errorDTOS.add(nullError);
        }
        SearchErrorDTO emptyError = checkIsEmpty(value, required && !nullParam, param);
        if (emptyError != null && !nullParam) {
            errorDTOS.add(emptyError);
        }

        if ("norcaFeatures".equals(param)) {
            SearchErrorDTO norcaFeatureError = checkIfValidNorcaFeatures(value, param);
            if (!ObjectUtils.isEmpty(norcaFeatureError)) {
                errorDTOS.add(norcaFeatureError);
            }
        } else if ("norcaOperator".equals(param)) {
            SearchErrorDTO norcaOperatorError = checkIfValidNorcaOperator(value, param);
            if (!ObjectUtils.isEmpty(norcaOperatorError)) {
                errorDTOS.add(norcaOperatorError);
            }
        }
        return errorDTOS;
    }

    /**
     * Returns a new one-element list on each call, so a caller may add to it without affecting
     * later results.
     */
    public static List<SearchErrorDTO> systemNotFound() {
        List<SearchErrorDTO> resultList = new ArrayList<>();
        SearchErrorDTO result = new SearchErrorDTO();
        result.setParam("systemName");
        result.setMessageKey("systemNotFound");
        resultList.add(result);
        return resultList;
    }

    /**
     * The null and empty errors depend on the required flag and are dropped when nullParam is
     * true. The regex step runs only when the parameter is named searchPattern (compared ignoring
     * case), a type was given and the value is non-null. The rules come from the type's parameter
     * whose code is exactly searchPattern. If there is no such parameter, searchParam stays null
     * and the check passes.
     */
    private static List<SearchErrorDTO> generatePatternSearchErrorDTO(String value, String param, Boolean required, SearchTypeDTO type, boolean nullParam) {
        List<SearchErrorDTO> errorDTOS = new ArrayList<>();
        SearchErrorDTO nullError = checkIsNull(value, required, param);
        if (nullError != null && !nullParam) {
            errorDTOS.add(nullError);
        }
        SearchErrorDTO emptyError = checkIsEmpty(value, required, param);
        if (emptyError != null && !nullParam) {
            errorDTOS.add(emptyError);
        }

        if ("searchPattern".equalsIgnoreCase(param) && type != null && value != null) {
            SearchParamDTO searchParam = null;
            for (SearchParamDTO searchParamDTO : type.getParams()) {
                if ("searchPattern".equals(searchParamDTO.getCode())) {
                    searchParam = searchParamDTO;
                    break;
                }
            }

            SearchErrorDTO patternError = checkSearchPatternIsValid(value, param, searchParam);
            if (patternError != null) {
                errorDTOS.add(patternError);
            }
            return errorDTOS;
        }
        return errorDTOS;
    }

    /**
     * Overload for query types without pattern rules: passing a null type turns the regex step
     * into a no-op.
     */
    private static List<SearchErrorDTO> generatePatternSearchErrorDTO(String value, String param, Boolean required, boolean nullParam) {
        return generatePatternSearchErrorDTO(value, param, required, null, nullParam);
    }

    /**
     * The checks run in a fixed order, so errors come out as min null, empty and parse errors,
     * then the same three for max, then min greater than max, then the type-specific checks. An
     * empty string is non-null and fails Float.parseFloat, so a required empty bound yields both
     * notEmpty and invalidValue. Each comparison check first confirms that its strings parse. An
     * unparseable bound is therefore reported once as invalidValue and not again as a range error.
     */
    private static List<SearchErrorDTO> generateValueSearchErrorDTO(String queryType, String minValue, String maxValue, String startValue, String endValue,
            Boolean isMinRequired, Boolean isMaxRequired, boolean nullParam) {
        List<SearchErrorDTO> errorDTOS = new ArrayList<>();
        SearchErrorDTO minNullError = checkIsNull(minValue, isMinRequired, startValue);
        if (minNullError != null && !nullParam) {
            errorDTOS.add(minNullError);
        }
        SearchErrorDTO minEmptyError = checkIsEmpty(minValue, isMinRequired, startValue);
        if (minEmptyError != null && !nullParam) {
            errorDTOS.add(minEmptyError);
        }
        SearchErrorDTO minParseError = checkIsParseValue(minValue, startValue);
        if (minParseError != null) {
            errorDTOS.add(minParseError);
        }
        SearchErrorDTO endNullError = checkIsNull(maxValue, isMaxRequired, endValue);
        if (endNullError != null && !nullParam) {
            errorDTOS.add(endNullError);
        }
        SearchErrorDTO endEmptyError = checkIsEmpty(maxValue, isMaxRequired, endValue);
        if (endEmptyError != null && !nullParam) {
            errorDTOS.add(endEmptyError);
        }
        SearchErrorDTO maxParseError = checkIsParseValue(maxValue, endValue);
        if (maxParseError != null) {
            errorDTOS.add(maxParseError);
        }
        SearchErrorDTO minGreaterThanMaxError = checkMinValueGreaterThanMax(minValue, maxValue, startValue, endValue);
        if (minGreaterThanMaxError != null) {
            errorDTOS.add(minGreaterThanMaxError);
        }

        // For these types at least one bound must be present. When both are null, atleastOneValue
        // is reported on the start parameter unless nullParam suppresses it. Empty strings count
        // as present here.
        if ("byGap".equals(queryType) || "byAngle".equals(queryType)
            || "byBoxFactor".equals(queryType)) {
            SearchErrorDTO atLeastOneValueError = checkOneOfValueIs(minValue, maxValue, startValue);
            if (atLeastOneValueError != null && !nullParam) {
                errorDTOS.add(atLeastOneValueError);
            }
        }

        // Each angle bound is compared with its SearchConstants threshold on its own, and either
        // bound may be absent.
        if ("byAngle".equals(queryType)) {
            SearchErrorDTO minThresholdError = checkMinValueGreaterThanMinThreshold(minValue, startValue);
            if (minThresholdError != null) {
                errorDTOS.add(minThresholdError);
            }

            SearchErrorDTO maxThresholdError = checkMaxValueLowerThanMaxThreshold(maxValue, endValue);
            if (maxThresholdError != null) {
                errorDTOS.add(maxThresholdError);
            }
        }
        // Box factor bounds must both lie in zero to one inclusive unless they are equal. For
        // example, min 0.2 and max 1.5 gives valueRangeZeroToOne, while 2 and 2 passes.
        if ("byBoxFactor".equals(queryType)) {
            SearchErrorDTO boxFactorRangeError = checkRangeBetweenZeroAndOne(minValue, maxValue, startValue);
            if (boxFactorRangeError != null) {
                errorDTOS.add(boxFactorRangeError);
            }
        }
        // Each bound is checked separately: zero is accepted, and a negative value gives
        // valueGreaterThanZero on that bound's own name.
        if ("byDimensions".equals(queryType) || "byGap".equals(queryType)) {
            SearchErrorDTO negativeValueError = checkFloatValuesGreaterThanZero(minValue, startValue);
            if (negativeValueError != null) {
                errorDTOS.add(negativeValueError);
            }
            negativeValueError = checkFloatValuesGreaterThanZero(maxValue, endValue);
            if (negativeValueError != null) {
                errorDTOS.add(negativeValueError);
            }
        }
        return errorDTOS;
    }

    /**
     * Follows the numeric range flow but with instants, and always names the parameters startDate
     * and endDate. Only the start date is compared with the current time, so the end date may lie
     * in the future. The range error is reported on startDate.
     */
    private static List<SearchErrorDTO> generateDateSearchErrorDTO(String startDate, String endDate, Boolean isStartRequired, Boolean isEndRequired,
        boolean nullParam) {
        List<SearchErrorDTO> errorDTOS = new ArrayList<>();

        SearchErrorDTO startNullError = checkIsNull(startDate, isStartRequired, "startDate");
        if (startNullError != null && !nullParam) {
            errorDTOS.add(startNullError);
        }

        SearchErrorDTO startEmptyError = checkIsEmpty(startDate, isStartRequired, "startDate");
        if (startEmptyError != null && !nullParam) {
            errorDTOS.add(startEmptyError);
        }

        // isDateBeforeNow returns false when parsing fails, so an unparseable start date gets both
        // invalidDate and dateInFuture.
        SearchErrorDTO startDateError = checkIsValidDate(startDate, "startDate");
        if (startDateError != null) {
            errorDTOS.add(startDateError);
        }
        SearchErrorDTO startInFutureError = checkIsDateBeforeNow(startDate, "startDate");
        if (startInFutureError != null) {
            errorDTOS.add(startInFutureError);
        }

        SearchErrorDTO endNullError = checkIsNull(endDate, isEndRequired, "endDate");
        if (endNullError != null && !nullParam) {
            errorDTOS.add(endNullError);
        }
        SearchErrorDTO endEmptyError = checkIsEmpty(endDate, isEndRequired, "endDate");
        if (endEmptyError != null && !nullParam) {
            errorDTOS.add(endEmptyError);
        }
        SearchErrorDTO endDateError = checkIsValidDate(endDate, "endDate");
        if (endDateError != null) {
            errorDTOS.add(endDateError);
        }
        SearchErrorDTO dateRangeError = checkIsValidDateRange(startDate, endDate, "startDate");
        if (dateRangeError != null) {
            errorDTOS.add(dateRangeError);
        }

        return errorDTOS;
    }

    /**
     * Reports the range when the end is not strictly after the start, so equal instants also give
     * startDateAfterEndDate. The format checks run first because isStartDateGreaterEndDate parses
     * without catching exceptions.
     */
    private static SearchErrorDTO checkIsValidDateRange(String startDate, String endDate, String param) {
        SearchErrorDTO result;
        if (endDate != null && startDate != null && isValidDateFormat(startDate) && isValidDateFormat(endDate) && !isStartDateGreaterEndDate(startDate,
            endDate)) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(param);
            error.setMessageKey("startDateAfterEndDate");
            result = error;
        }
        else {
            result = null;
        }
        return result;
    }

    private static SearchErrorDTO checkIsValidDate(String date, String param) {
        SearchErrorDTO result;
        if (date != null && !isValidDateFormat(date)) {
            SearchErrorDTO current = new SearchErrorDTO();
            current.setParam(param);
            current.setMessageKey("invalidDate");
            result = current;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * now is read once, so the comparison and the message arguments use the same instant. The date
     * must be strictly earlier than it.
     */
    private static SearchErrorDTO checkIsDateBeforeNow(String date, String param) {
        Instant now = Instant.now();
        SearchErrorDTO result;
        if (date != null && !isDateBeforeNow(date, now)) {
            SearchErrorDTO current = new SearchErrorDTO();
            current.setParam(param);
            current.setMessageKey("dateInFuture");
            current.setMessageArgs(new Object[] { date, now });
            result = current;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Null is left to checkIsNull. Any non-null string that Float.parseFloat rejects, including
     * the empty string, gets invalidValue. Forms such as "1e3", " 2 " and "NaN" are accepted.
     */
    private static SearchErrorDTO checkIsParseValue(String value, String param) {
        SearchErrorDTO result;
        if (value != null && !isValidValue(value)) {
            SearchErrorDTO current = new SearchErrorDTO();
            current.setParam(param);
            current.setMessageKey(INVALID_VALUE);
            result = current;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Uses Float.compare, so min "5" and max "3" compare as greater and give minGreaterThanMax on
     * the min parameter, with both parameter names as message arguments. Equal bounds pass.
     */
    private static SearchErrorDTO checkMinValueGreaterThanMax(String min, String max, String minParamName, String maxParamName) {
        SearchErrorDTO result;
        if (min != null && max != null && isValidValue(min) && isValidValue(max) && isMinValueGreaterThan(min, max)) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(minParamName);
            error.setMessageKey("minGreaterThanMax");
            error.setMessageArgs(new Object[] { minParamName, maxParamName });
            result = error;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Equality is tested first, so a range of two equal bounds is never reported, whatever their
     * value.
     */
    private static SearchErrorDTO checkRangeBetweenZeroAndOne(String min, String max, String paramName) {
        SearchErrorDTO result;
        if (min != null && max != null && isValidValue(min) && isValidValue(max) && !isMinValueEqualMaxValue(min, max) && !isBetweenZeroAndOne(min, max)) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(paramName);
            error.setMessageKey("valueRangeZeroToOne");
            result = error;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Only parseable non-null values are tested, so an unparseable value is reported only once, by
     * checkIsParseValue.
     */
    private static SearchErrorDTO checkFloatValuesGreaterThanZero(String value, String paramName) {
        SearchErrorDTO result;
        if (value != null && isValidValue(value) && !isFloatNotNegative(value)) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(paramName);
            error.setMessageKey("valueGreaterThanZero");
            result = error;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Only null counts as missing. The error is keyed to the start parameter even though it
     * concerns both bounds.
     */
    private static SearchErrorDTO checkOneOfValueIs(String min, String max, String paramName) {
        SearchErrorDTO result;
        if (min == null && max == null) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(paramName);
            error.setMessageKey("atleastOneValue");
            result = error;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * After the pattern characters are removed, "AB%12" is tested as "AB12". A value made only of
     * them, such as "%%", becomes empty and skips the regex check. The rules are read as a Set
     * under the "regex" validation key.
     */
    private static SearchErrorDTO checkSearchPatternIsValid(String value, String paramName, SearchParamDTO searchParam) {
        SearchErrorDTO result = null;
        String replaceAll = null;

        //Replacing pattern characters % and _
        if (value != null) {
            replaceAll = value.replaceAll("[%_]", "");
        }

        if (!StringUtils.isEmpty(replaceAll) && (searchParam != null) && (!ObjectUtils.isEmpty(searchParam.getValidations()))) {
            Set<String> regexPatterns = (Set) searchParam.getValidations().get("regex");

            if (!ObjectUtils.isEmpty(regexPatterns)) {
                result = checkSearchPatternRegex(replaceAll, paramName, regexPatterns);
            }
        }

        return result;
    }

    /**
     * Every pattern must match the whole string, since String.matches anchors at both ends. The
     * first failing pattern is returned as a message argument. When several patterns fail, the
     * set's iteration order decides which one is reported.
     */
    private static SearchErrorDTO checkSearchPatternRegex(String paramValue, String paramName, Set<String> regexPatterns) {
        for (String regexPattern : regexPatterns) {
            if (StringUtils.isEmpty(paramValue) || !paramValue.matches(regexPattern)) {
                SearchErrorDTO result = new SearchErrorDTO();
                result.setParam(paramName);
                result.setMessageKey("paramShouldMatchPattern");
                result.setMessageArgs(new Object[] { paramName, regexPattern });
                return result;
            }
        }
        return null;
    }

    /**
     * isRequired is unboxed, so it must be non-null. An error results only when the value is both
     * null and required.
     */
    private static SearchErrorDTO checkIsNull(String value, Boolean isRequired, String paramName) {
        SearchErrorDTO result;
        if (value == null && isRequired) {
            SearchErrorDTO current = new SearchErrorDTO();
            current.setParam(paramName);
            current.setMessageKey("notNull");
            result = current;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Only the exact empty string counts, so whitespace such as " " is not flagged here.
     */
    private static SearchErrorDTO checkIsEmpty(String value, Boolean isRequired, String paramName) {
        SearchErrorDTO result;
        if (value != null && value.isEmpty() && isRequired) {
            SearchErrorDTO current = new SearchErrorDTO();
            current.setParam(paramName);
            current.setMessageKey("notEmpty");
            result = current;
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Scans every type and parameter without stopping, so if several entries match, the last one
     * decides. The flag comes from the first element of the parameter's "required" set, parsed
     * with Boolean.parseBoolean: "true" in any case gives true, and any other text gives false. An
     * empty set leaves the result unchanged. With no matching type or parameter the result is
     * false.
     */
    private static Boolean valueIsRequired(List<SearchTypeDTO> types, String queryType, String checkParam) {
        Boolean result = false;
        for (SearchTypeDTO type : types) {
            if (type.getCode().equals(queryType)) {
                for (SearchParamDTO param : type.getParams()) {
                    if (param.getCode().equals(checkParam)) {
                        Set<String> required = (Set) param.getValidations().get("required");
                        Optional<String> value = required.stream().findFirst();
                        if (value.isPresent()) {
                            String valueIsRequired = value.get();
                            result = Boolean.parseBoolean(valueIsRequired);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * A date is valid when Instant.parse accepts the text. A failure is logged at debug level and
     * returns false instead of throwing.
     */
    private static Boolean isValidDateFormat(String date) {
        Boolean result = true;
        try {
            Instant.parse(date);
        }
        catch (DateTimeParseException e) {
            LOGGER.debug(e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * Returns false when parsing fails, and callers treat that as not before now.
     */
    private static Boolean isDateBeforeNow(String date, Instant now) {
        try {
            return now.isAfter(Instant.parse(date));
        }
        catch (DateTimeParseException e) {
            LOGGER.debug(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns true only when the end is strictly after the start. Both strings must already be
     * known to parse, because exceptions are not caught here.
     */
    private static Boolean isStartDateGreaterEndDate(String startDate, String endDate) {
        Boolean result = true;
        Instant start = Instant.parse(startDate);
        Instant end = Instant.parse(endDate);
        if (end.isBefore(start) || end.equals(start)) {
            result = false;
        }
        return result;
    }

    /**
     * A value is valid when Float.parseFloat accepts the text. As in isValidDateFormat, a failure
     * is logged at debug level and turned into false.
     */
    private static Boolean isValidValue(String value) {
        Boolean result = true;
        try {
            Float.parseFloat(value);
        }
        catch (NumberFormatException e) {
            LOGGER.debug(e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * Both inputs must already pass isValidValue. Float.compare ranks NaN above every number and
     * -0.0 below 0.0, unlike the > operator.
     */
    private static Boolean isMinValueGreaterThan(String minVal, String maxVal) {
        Boolean result = false;
        Float min = Float.parseFloat(minVal);
        Float max = Float.parseFloat(maxVal);
        int compare = Float.compare(min, max);
        if (compare > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Also uses Float.compare, so "0" and "-0" are not equal here, while "1" and "1.0" are.
     */
    private static Boolean isMinValueEqualMaxValue(String minVal, String maxVal) {
        Boolean result = false;
        Float min = Float.parseFloat(minVal);
        Float max = Float.parseFloat(maxVal);
        int compare = Float.compare(min, max);
        if (compare == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Both ends are inclusive, and the result is true only when both values lie within zero to
     * one.
     */
    private static Boolean isBetweenZeroAndOne(String minValue, String maxValue) {
        Boolean result = false;
        Float min = Float.parseFloat(minValue);
        Float max = Float.parseFloat(maxValue);
        if (min >= 0 && min <= 1 && max >= 0 && max <= 1) {
            result = true;
        }
        return result;
    }

    /**
     * NaN fails the >= test, so "NaN" is reported as valueGreaterThanZero.
     */
    private static Boolean isFloatNotNegative(String value) {
        Boolean result = false;
        Float floatValue = Float.parseFloat(value);
        // Zero passes. "0" and "-0" are accepted, while "-0.5" yields
        // valueGreaterThanZero.
        if (floatValue >= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Reports a minimum strictly below SearchConstants.ANGLE_GREATER_THAN_MIN_VALUE; a value equal
     * to the threshold passes. The threshold is included in the message arguments.
     */
    private static SearchErrorDTO checkMinValueGreaterThanMinThreshold(String value, String paramName) {
        if (value != null && isValidValue(value) && Float.compare(Float.parseFloat(value), SearchConstants.ANGLE_GREATER_THAN_MIN_VALUE) < 0) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(paramName);
            error.setMessageKey("angleMinValue");
            error.setMessageArgs(new Object[] { paramName, SearchConstants.ANGLE_GREATER_THAN_MIN_VALUE });
            return error;
        }
        return null;
    }

    /**
     * Reports a maximum strictly above SearchConstants.ANGLE_LESS_THAN_MAX_VALUE; a value equal to
     * the threshold passes.
     */
    private static SearchErrorDTO checkMaxValueLowerThanMaxThreshold(String value, String paramName) {
        if (value != null && isValidValue(value) && Float.compare(Float.parseFloat(value), SearchConstants.ANGLE_LESS_THAN_MAX_VALUE) > 0) {
            SearchErrorDTO error = new SearchErrorDTO();
            error.setParam(paramName);
            error.setMessageKey("angleMaxValue");
            error.setMessageArgs(new Object[] { paramName, SearchConstants.ANGLE_LESS_THAN_MAX_VALUE });
            return error;
        }
        return null;
    }

    /**
     * A null or empty operator passes. Otherwise only AND or OR, ignoring case, is accepted, so
     * "and" passes and "XOR" fails.
     */
    private static SearchErrorDTO checkIfValidNorcaOperator(String value, String paramName) {
        if (!StringUtils.isEmpty(value)) {
            if (!value.equalsIgnoreCase("AND") && !value.equalsIgnoreCase("OR")) {
                SearchErrorDTO error = new SearchErrorDTO();
                error.setParam(paramName);
                error.setMessageKey("invalidNorcaOperator");
                return error;
            }
        }
        return null;
    }

    /**
     * Each comma-separated item must be a plain integer, with an optional minus sign and no
     * leading zeros or spaces. "1,-2,30" passes, while "01" or "1, 2" fails. split drops trailing
     * empty items, so "1,2," passes, but ",1" and "1,,2" contain an empty item and fail.
     */
    private static SearchErrorDTO checkIfValidNorcaFeatures(String value, String paramName) {
        if (!StringUtils.isEmpty(value)) {
            String[] norcaFeatures = value.split(",");
            for (String feature : norcaFeatures) {
                if (!feature.matches("-?(0|[1-9]\\d*)")) {
                    SearchErrorDTO error = new SearchErrorDTO();
                    error.setParam(paramName);
                    error.setMessageKey("invalidNorcaFeatures");
                    return error;
                }
            }
        }
        return null;
    }
}
