/*
 * Dimension search strategy, registered as bean "byDimensions": it validates facility, dates and
 * the min/max bounds of length, height and width. It also requires at least one of the six bounds.
 * Before the URL is built, it adds the configured distance unit system unless the caller supplied
 * one, so the remote side can read the bounds in that unit.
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("byDimensions")
public class SearchByDimensions extends BaseSearch {

    /**
     * Errors from the pair checks come first; the at-least-one-dimension error, if any, is
     * appended last.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));

        // Each dimension is checked as an independent min/max pair.
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "minLength", "maxLength", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "minHeight", "maxHeight", parseDate));
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "minWidth", "maxWidth", parseDate));

        // Values are read again only to decide whether every dimension bound is empty.
        String minLength = searchQueryDto.getValues().get("minLength");
        String maxLength = searchQueryDto.getValues().get("maxLength");
        String minHeight = searchQueryDto.getValues().get("minHeight");
        String maxHeight = searchQueryDto.getValues().get("maxHeight");
        String minWidth = searchQueryDto.getValues().get("minWidth");
        String maxWidth = searchQueryDto.getValues().get("maxWidth");

        // Applies only when parseDate is false, which is how BaseSearch calls it. For example, a
        // query with only minWidth set passes, while one with none of the six fails.
        if (!parseDate && StringUtils.isEmpty(minLength) && StringUtils.isEmpty(maxLength) && StringUtils.isEmpty(minHeight)
                && StringUtils.isEmpty(maxHeight) && StringUtils.isEmpty(minWidth) && StringUtils.isEmpty(maxWidth)) {

            // Built here with a fixed English message and the param "Dimension" rather than
            // through SearchErrorUtil.
            SearchErrorDTO dimensionsError = new SearchErrorDTO();
            dimensionsError.setMessage("One of length, width or height must be provided in the query");
            dimensionsError.setParam("Dimension");
            errorDTOList.add(dimensionsError);
        }

        return errorDTOList;
    }

    /**
     * Singular "dimension", unlike the plural bean name.
     */
    @Override
    String getType() {
        return "dimension";
    }

    @Override
    void addUnit(Map<String, String> values) {
        // A unitSystemType already present is kept; only a missing key gets the configured default
        // from UnitConverter.
        if(!values.containsKey("unitSystemType")) {
            values.put("unitSystemType", UnitConverter.getCurrentConfigDistanceUnitType());
        }
    }
}
