/*
 * Object-id search strategy, registered as bean "byObjectId": it requires facility, the date range
 * and a generic "searchPattern" field, then sends the request to the "objectid" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byObjectId")
public class SearchByObjectId extends BaseSearch {

    /**
     * Same checks as SearchByObjectIndex, so the two differ only in their URL segment.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // Uses the generic key "searchPattern", not a type-prefixed one as barcode and customer-id
        // do.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "searchPattern", parseDate));

        return errorDTOList;
    }

    /**
     * Lowercase and unseparated, which differs from the bean name.
     */
    @Override
    String getType() {
        return "objectid";
    }
}
