/*
 * Angle search strategy, registered as bean "byAngle": it checks facility, the start/end date pair
 * and the angle bounds, then sends the request to the "angle" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byAngle")
public class SearchByAngle extends BaseSearch {

    /**
     * The three checks run regardless of earlier failures, and their errors are concatenated in
     * order.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // The angle bounds are checked as a pair, like the date range.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "angleGreaterThan", "angleLessThan", parseDate));

        return errorDTOList;
    }

    /**
     * Lowercase and without the "by" prefix of the bean name.
     */
    @Override
    String getType() {
        return "angle";
    }
}
