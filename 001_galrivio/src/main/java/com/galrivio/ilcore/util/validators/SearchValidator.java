/*
 * Validates search queries, saved queries, condition lists and barcode export counts, throwing a
 * typed exception at the first failed check. Both validate entry points run checkSearchQuery and
 * then validateParamsCodes, in that order. checkSearchQuery rejects a null or empty values map and
 * also rewrites the caller's map. It drops an unsupported unitSystemType and renames a legacy
 * searchPattern key before the keys are matched against the allowed parameter codes. The
 * saved-query path first checks the required fields, the name and uniqueness.
 */
package com.galrivio.ilcore.util.validators;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.globalformat.exception.NoSupportedUnitException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.ConditionList;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.exception.SearchParamDoesNotContainException;
import com.galrivio.il.commons.exception.SearchParamException;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchParamDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.il.commons.util.CommonConstants;
import com.galrivio.il.commons.util.ConversionUtils;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.util.ValidationUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Component
public class SearchValidator {

    /**
     * Used only by validateBarcodeCount, to build the localized INVALID_BARCODE_COUNT message for
     * the caller's locale.
     */
    @Autowired
    private ILocalizedMessagesService localizationService;

    /**
     * Performs all the validation on the SavedQueryDTO object before saving
     *
     * @param queryDTO
     * @param queryList
     * @param params
     * @param searchTypes
     * @throws BaseException
     */
    public void validate(SavedQueryDTO queryDTO, List<SavedQueryDTO> queryList, List<SearchParamDTO> params, List<SearchTypeDTO> searchTypes) throws BaseException {
        // Runs first so that the name and query read by the following checks are non-null.
        checkNull(queryDTO);
        validateQueryName(queryDTO.getName());
        checkUniqueness(queryDTO, queryList);
        SearchQueryDTO query = queryDTO.getQuery();
        checkSearchQuery(query, searchTypes);
        // Must follow checkSearchQuery, which guarantees a non-empty values map and has already
        // renamed or removed keys, so params must list barcodeSearchPattern rather than
        // searchPattern.
        validateParamsCodes(query, params);
    }

    private void validateQueryName(String queryName) throws SearchParamException {
        try {
            // Assert.state throws IllegalStateException when a check fails; the catch turns either
            // failure into a SearchParamException with key QUERY_NAME_NOT_VALID, keeping the
            // cause.
            Assert.state(ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(queryName), "Invalid query name. Leading or trailing spaces detected");
            Assert.state(ValidationUtil.isNameHasValidCharsAndLength(queryName), "Invalid query name. Invalid characters or length detected");
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new SearchParamException("QUERY_NAME_NOT_VALID", e);
        }
    }

    /**
     * Performs validation on SearchQueryDTO object
     *
     * @param query
     * @param params
     * @param searchTypes
     * @throws SearchParamException
     */
    public void validate(SearchQueryDTO query, List<SearchParamDTO> params, List<SearchTypeDTO> searchTypes) throws SearchParamException {
        // This path skips the saved-query checks: only type, operator and parameter keys are
        // validated, and the values map may be modified.
        checkSearchQuery(query, searchTypes);
        validateParamsCodes(query, params);
    }

    /**
     * Performs validation on the search parameters in the SearchQueryDTO object The search type and operator must be valid.
     *
     * @param query
     * @param searchTypes
     * @throws SearchParamException
     */
    private void checkSearchQuery(SearchQueryDTO query, List<SearchTypeDTO> searchTypes) throws SearchParamException {
        // Only a query with a non-null values map and type gets past this; anything else,
        // including a null query, falls to QUERY_NULL_ERROR, while an empty map is rejected just
        // below.
        if (query != null && query.getValues() != null && query.getType() != null) {
            if (query.getValues() == null || query.getValues().isEmpty()) {
                throw new SearchParamException("QUERY_VALUES_NULL_ERROR");
            }
            if (query.getType() == null) {
                throw new SearchParamException("QUERY_TYPE_NULL_ERROR");
            }
            // A null, AND or OR operator (any case) requires the type to equal some search type
            // code exactly, case included; with codes [byBarcode, byConditions], byBarcode passes
            // and bybarcode does not.
            if (query.getOperator() == null || query.getOperator().equalsIgnoreCase("AND") || query.getOperator().equalsIgnoreCase("OR")) {
                boolean typeFlag = false;
                for (SearchTypeDTO searchType : searchTypes) {
                    if (searchType.getCode().equals(query.getType())) {
                        typeFlag = true;
                    }
                }

                if (!typeFlag) {
                    Object[] args = {query.getType()};
                    throw new SearchParamException("QUERY_TYPE_ERROR", args);
                }
            } else {
                // Any other operator is accepted only for type byConditions (any case) whose
                // values hold an operator entry of AND or OR, e.g. operator NOT with {operator:
                // or}; here the type is not matched against searchTypes.
                if (!query.getType().equalsIgnoreCase("byConditions")
                        || (!"OR".equalsIgnoreCase(query.getValues().get("operator"))
                        && !"AND".equalsIgnoreCase(query.getValues().get("operator")))) {
                    throw new SearchParamException("QUERY_INVALID_FILTER");
                }
            }

            // Remove the unit system from the search if it is not supported
            checkUnitSystem(query.getValues());
            // moves the legacy searchPattern value to barcodeSearchPattern for byBarcode searches
            fixForAPIBackwardCompatibility(query);
        } else {
            throw new SearchParamException("QUERY_NULL_ERROR");
        }
    }

    /**
     * Mutates the caller's map: for a byBarcode query, {searchPattern: AB*} becomes
     * {barcodeSearchPattern: AB*}, overwriting any barcodeSearchPattern already present.
     */
    private void fixForAPIBackwardCompatibility(SearchQueryDTO query){

    	if (!ObjectUtils.isEmpty(query) && "byBarcode".equalsIgnoreCase(query.getType())
				&& query.getValues() != null && query.getValues().containsKey("searchPattern")) {

			String barcodeSearchPattern = query.getValues().get("searchPattern");
			query.getValues().put("barcodeSearchPattern", barcodeSearchPattern);

			// remove key "searchPattern" from query map.
			query.getValues().remove("searchPattern");
		}
	
    }
    
    /**
     * The converted unit is discarded; the call only tests support, and an unsupported
     * unitSystemType entry is removed instead of failing the query, so it is never checked against
     * the parameter codes.
     */
    private void checkUnitSystem(Map<String, String> values) {
        if (values != null) {
            String unitSystem = values.get("unitSystemType");
            if (unitSystem != null) {
                try {
                    ConversionUtils.convertDistanceUnit(unitSystem);
                } catch (NoSupportedUnitException ex) {
                    values.remove("unitSystemType");
                }
            }
        }
    }

    /**
     * Each value key must equal some parameter code exactly, case included; the first unknown key
     * throws, naming it. With an empty params list, every query fails.
     */
    private void validateParamsCodes(SearchQueryDTO query, List<SearchParamDTO> params) throws SearchParamDoesNotContainException {
        for (Map.Entry<String, String> queryParam : query.getValues().entrySet()) {
            boolean checkFlag = false;
            for (SearchParamDTO param : params) {
                if (queryParam.getKey().equals(param.getCode())) {
                    checkFlag = true;
                }
            }

            if (!checkFlag) {
                throw new SearchParamDoesNotContainException("wrong param '" + queryParam.getKey() + "' found");
            }
        }
    }

    /**
     * Name, private flag and query must all be non-null; a missing one gives one
     * ParameterValidationException without saying which.
     */
    private void checkNull(SavedQueryDTO queryDTO) throws ParameterValidationException {
        if (queryDTO.getName() == null || queryDTO.getPrivate() == null || queryDTO.getQuery() == null) {
            throw new ParameterValidationException("empty fields in request body");
        }
    }

    /**
     * A stored query clashes when its name (case-sensitive) and query type both equal the new
     * one's.
     */
    private void checkUniqueness(SavedQueryDTO queryDTO, List<SavedQueryDTO> queryList)
            throws ResourceAlreadyExistException {
        for (SavedQueryDTO query : queryList) {
            if (query.getName().equals(queryDTO.getName())
                    && query.getQuery().getType().equals(queryDTO.getQuery().getType())) {
                // A clash passes only when the incoming DTO carries a dateAdded whose date equals
                // the stored one's: stored Daily/byBarcode with date D throws for an incoming
                // query without dateAdded and passes for one with date D.
                if (queryDTO.getDateAdded() == null
                        || !query.getDateAdded().getDate().equals(queryDTO.getDateAdded().getDate())) {
                    throw new ResourceAlreadyExistException(
                            "Query with name " + query.getName()
                                    + " for search type " + query.getQuery().getType()
                                    + " already exists");
                }
            }
        }
    }

    /**
     * Validates if conditions contained in ConditionList object exist
     *
     * @param queryConditions
     * @param conditions
     * @throws BaseException
     */
    public void validateConditions(ConditionList queryConditions, Map<String, Map<String, IConditionConfig>> conditions)
            throws BaseException {
        // Conditions are keyed by level name; each level stays valid when it has no configured
        // conditions or the query lists none for it.
        Map<String, IConditionConfig> olcConditions = conditions.get(EvaluationConditionLevel.OLC.toString());
        Map<String, IConditionConfig> blcConditions = conditions.get(EvaluationConditionLevel.BLC.toString());
        boolean olcConditionsExist = true;
        boolean blcConditionsExist = true;

        if (!ObjectUtils.isEmpty(olcConditions) && !ObjectUtils.isEmpty(queryConditions.getOlc())) {
            for (String queryOLCCondition : queryConditions.getOlc()) {
                boolean conditionExist = false;
                for (String olcConditionKey : olcConditions.keySet()) {
                    if (olcConditions.get(olcConditionKey).getName().equalsIgnoreCase(queryOLCCondition)) {
                        conditionExist = true;
                        break;
                    }
                }
                // Names are matched case-insensitively against each config's getName, not the map
                // keys; the first unmatched name fails the level, e.g. configured {Damaged},
                // requested [damaged, Late] fails on Late.
                olcConditionsExist = olcConditionsExist && conditionExist;
                if (!olcConditionsExist) {
                    break;
                }
            }
        }
        if (!ObjectUtils.isEmpty(blcConditions) && !ObjectUtils.isEmpty(queryConditions.getBlc())) {
            for (String queryBLCCondition : queryConditions.getBlc()) {
                boolean conditionExist = false;
                for (String blcConditionKey : blcConditions.keySet()) {
                    if (blcConditions.get(blcConditionKey).getName().equalsIgnoreCase(queryBLCCondition)) {
                        conditionExist = true;
                        break;
                    }
                }
                blcConditionsExist = blcConditionsExist && conditionExist;
                if (!blcConditionsExist) {
                    break;
                }
            }
        }
        if (!(olcConditionsExist && blcConditionsExist)) {
            throw new SearchParamException("QUERY_CONDITION_INVALID");
        }

    }

    /**
     * Barcode count validation
     *
     * @param objectPreferences
     * @param locale
     * @throws BaseException
     */
    public void validateBarcodeCount(Map<String, String> objectPreferences, String locale) throws BaseException {

        // No check at all when the map is null or empty or has no barcodeCount key.
        if (objectPreferences != null && !objectPreferences.isEmpty() && objectPreferences.containsKey("barcodeCount")) {
            try {
                // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
                // value such as "ten", handled below with the same message.
                int barcodeCount = Integer.parseInt(objectPreferences.get("barcodeCount"));
                // Both bounds are inclusive; the localized message receives MIN_BARCODE_COUNT and
                // MAX_BARCODE_COUNT as its two arguments.
                if (barcodeCount < CommonConstants.MIN_BARCODE_COUNT || barcodeCount > CommonConstants.MAX_BARCODE_COUNT) {
                    throw new ExportException(localizationService.getLocalizedMessage("INVALID_BARCODE_COUNT", "export-settings", locale,
                            new Object[]{CommonConstants.MIN_BARCODE_COUNT, CommonConstants.MAX_BARCODE_COUNT}));
                }
            } catch (NumberFormatException ex) {
                throw new ExportException(localizationService.getLocalizedMessage("INVALID_BARCODE_COUNT", "export-settings", locale,
                        new Object[]{CommonConstants.MIN_BARCODE_COUNT, CommonConstants.MAX_BARCODE_COUNT}));
            }
        }
    }

}
