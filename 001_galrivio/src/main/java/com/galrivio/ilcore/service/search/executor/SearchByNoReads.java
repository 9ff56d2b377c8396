/*
 * No-read search strategy, registered as bean "byNoReads": it needs only facility and the date
 * range, with no pattern or bounds, and sends the request to the "noreads" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byNoReads")
public class SearchByNoReads extends BaseSearch {

    /**
     * Has the fewest checks among these strategies: no field specific to no-reads is validated.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        //validate Facility Id
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        //validate date range
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));

        return errorDTOList;
    }

    /**
     * Lowercase and unseparated, which differs from the bean name.
     */
    @Override
    String getType() {
        return "noreads";
    }
}
