/*
 * Date-range search strategy, registered as bean "byDate": it validates facility and the start/end
 * pair, treating a missing end date as now. It then sends the request to the "date" DACQ path with
 * no other type-specific field.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("byDate")
public class SearchByDate extends BaseSearch {

    /**
     * Writes into the query's values map, so the values map must be present.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        //use current time
        if (StringUtils.isEmpty(searchQueryDto.getValues().get("endDate"))){
            // An end date that is null or empty is replaced in the request with the current
            // instant before the pair check, so the remote call also receives this filled value.
            searchQueryDto.getValues().put("endDate",  Instant.now().toString());
        }
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));

        return errorDTOList;
    }

    /**
     * Segment "date" in the DACQ URL.
     */
    @Override
    String getType() {
        return "date";
    }
}
