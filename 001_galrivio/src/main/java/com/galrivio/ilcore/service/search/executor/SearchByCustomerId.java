/*
 * Customer-id search strategy, registered as bean "byCustomerId": it requires facility, the
 * start/end date pair and a customer-id pattern, then sends the request to the "customerid" DACQ
 * path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byCustomerId")
public class SearchByCustomerId extends BaseSearch {

    /**
     * Every check runs and their errors are collected in order; there is no early exit.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // The pattern is validated as a single field.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "customerIdSearchPattern", parseDate));

        return errorDTOList;
    }

    /**
     * Lowercase and unseparated, which differs from the bean name.
     */
    @Override
    String getType() {
        return "customerid";
    }
}
