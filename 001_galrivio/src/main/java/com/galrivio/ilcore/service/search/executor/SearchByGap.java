/*
 * Gap search strategy, registered as bean "byGap": it validates facility, dates and the
 * unit-bearing min/max gap bounds. It then ensures a unit system type is present in the query
 * before the request goes to the "gap" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;
import com.galrivio.ilcore.util.convertor.UnitConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("byGap")
public class SearchByGap extends BaseSearch {

    /**
     * Every check runs and their errors are collected in order; there is no early exit.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // Bounds are named with a Unit suffix, and addUnit below supplies the unit system type
        // they are interpreted in.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "minValueUnit", "maxValueUnit", parseDate));

        return errorDTOList;
    }

    @Override
    String getType() {
        return "gap";
    }

    @Override
    void addUnit(Map<String, String> values) {
        if(!values.containsKey("unitSystemType")) {
            values.put("unitSystemType", UnitConverter.getCurrentConfigDistanceUnitType());
        }
    }
}
