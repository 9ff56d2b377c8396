/*
 * Defines the contract the search executor strategies share: validate a query, run a search, run
 * an export. BaseSearch implements search and export on top of validateParams, so an
 * implementation mainly supplies validation and its type name.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;

import java.util.List;
import java.util.Map;

import javax.management.ServiceNotFoundException;

/**
 * The strategy interface defines individual search type methods
 */
public interface ISearchStrategy {

    /**
     * Returns the list of problems found; an empty list means the query may proceed. BaseSearch
     * passes parseDate as false, and SearchByDimensions skips its at-least-one-dimension rule when
     * it is true.
     */
    List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate);

    /**
     * Results come back in a cross-module DTO that carries either data or errors.
     */
    SearchCrossModuleDTO search(SearchQueryDTO searchQueryDto, SearchOptionsDTO searchOptionDto,
                                Map<String, String> params, List<String> modules, String locale)
            throws ServiceNotFoundException, BaseException;

    /**
     * Declares only BaseException, unlike search, which also declares ServiceNotFoundException.
     */
    ExportCrossModuleDTO export(SearchQueryDTO searchQueryDto, SearchOptionsDTO searchOptionDto,
                               Map<String, String> params, List<String> modules, String locale)
            throws BaseException;
}
