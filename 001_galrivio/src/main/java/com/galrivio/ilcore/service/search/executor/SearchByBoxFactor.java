/*
 * Box-factor search strategy, registered as bean "byBoxFactor": it validates facility, the
 * start/end date pair and the min/max value bounds, then sends the request to the "boxfactor" DACQ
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

@Component("byBoxFactor")
public class SearchByBoxFactor extends BaseSearch {

    /**
     * Every check runs and their errors are collected in order; there is no early exit.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // The generic names minValue/maxValue hold the box-factor bounds and are checked as a
        // pair.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "minValue", "maxValue", parseDate));

        return errorDTOList;
    }

    /**
     * Lowercase and unseparated, which differs from the bean name.
     */
    @Override
    String getType() {
        return "boxfactor";
    }
}
