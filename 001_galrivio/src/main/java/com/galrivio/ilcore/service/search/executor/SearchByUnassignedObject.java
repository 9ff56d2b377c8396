/*
 * Validates an unassigned-object search query against the facility and the start/end date range
 * only, with no pattern field, under the bean name byUnassignedObject.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byUnassignedObject")
public class SearchByUnassignedObject extends BaseSearch {

  @Override
  public List<SearchErrorDTO> validateParams(SearchQueryDTO query,
      List<SearchTypeDTO> searchTypes, boolean allowNullFields) {
    List<SearchErrorDTO> errors = new ArrayList<SearchErrorDTO>();
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "facilityId", allowNullFields));
    // startDate and endDate go to one call together, unlike the single-field facility check, and
    // allowNullFields is passed through unchanged.
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "startDate", "endDate",
        allowNullFields));
    return errors;
  }

  @Override
  String getType() {
    return "unassignedobject";
  }
}
