/*
 * Norca search strategy, registered as bean "byNorca" through @Service rather than @Component. It
 * validates facility, dates and two single fields, the feature list and the operator, then sends
 * the request to the "norca" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("byNorca")
public class SearchByNorca extends BaseSearch {

    /**
     * Every check runs and their errors are collected in order; there is no early exit.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // Features and operator are each checked as a single field, not as a pair.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "norcaFeatures", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "norcaOperator", parseDate));

        return errorDTOList;
    }

    /**
     * Segment "norca" in the DACQ URL.
     */
    @Override
    String getType() {
        return "norca";
    }
}
