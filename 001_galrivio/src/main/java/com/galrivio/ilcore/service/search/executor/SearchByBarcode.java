/*
 * Barcode search strategy, registered as bean "byBarcode": it requires facility, the start/end
 * date pair and a barcode pattern, then sends the request to the "barcode" DACQ path.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byBarcode")
public class SearchByBarcode extends BaseSearch {

    /**
     * Every check runs and their errors are collected in order; there is no early exit.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));
        // The pattern is checked as a single field, not as a pair.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "barcodeSearchPattern", parseDate));

        return errorDTOList;
    }

    /**
     * URL segment used in "/search/by/" and "/export/by/".
     */
    @Override
    String getType() {
        return "barcode";
    }
}
