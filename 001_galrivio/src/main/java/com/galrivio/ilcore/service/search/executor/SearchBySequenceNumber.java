/*
 * Validates a sequence-number search query and reports its type key as a Spring bean named
 * bySequenceNumber. The checks cover the facility, the start/end date range and the search
 * pattern.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("bySequenceNumber")
public class SearchBySequenceNumber extends BaseSearch {

  @Override
  public List<SearchErrorDTO> validateParams(SearchQueryDTO query,
      List<SearchTypeDTO> searchTypes, boolean allowNullFields) {
    // Results of every check are appended in call order. No check stops the others, so an empty
    // list means none of them reported a problem.
    List<SearchErrorDTO> errors = new ArrayList<SearchErrorDTO>();
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "facilityId", allowNullFields));
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "startDate", "endDate",
        allowNullFields));
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "searchPattern",
        allowNullFields));
    return errors;
  }

  @Override
  String getType() {
    return "sequencenumber";
  }
}
