/*
 * Object-index search strategy, registered as bean "byObjectIndex": it validates facility, the
 * date range and "searchPattern", then sends the request to the "objectindex" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byObjectIndex")
public class SearchByObjectIndex extends BaseSearch {

    /**
     * Identical checks to SearchByObjectId; a change to one does not affect the other.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // Shares the "searchPattern" key with the object-id strategy.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "searchPattern", parseDate));

        return errorDTOList;
    }

    /**
     * The only difference from the object-id strategy: the URL segment "objectindex".
     */
    @Override
    String getType() {
        return "objectindex";
    }
}
