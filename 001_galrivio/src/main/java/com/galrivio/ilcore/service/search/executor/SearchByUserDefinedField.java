/*
 * Validates a user-defined-field search query under the bean name byUserDefinedField. It checks
 * the facility, the start/end date range, and userDefinedFieldSearchPattern in place of the plain
 * searchPattern that the sequence-number executor checks.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("byUserDefinedField")
public class SearchByUserDefinedField extends BaseSearch {

  @Override
  public List<SearchErrorDTO> validateParams(SearchQueryDTO query,
      List<SearchTypeDTO> searchTypes, boolean allowNullFields) {
    List<SearchErrorDTO> errors = new ArrayList<SearchErrorDTO>();
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "facilityId", allowNullFields));
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "startDate", "endDate",
        allowNullFields));
    // This field name is the only check that differs from the unassigned-object executor. Errors
    // from all three checks are concatenated in this order.
    errors.addAll(SearchErrorUtil.getErrorListByPareParam(query, searchTypes, "userDefinedFieldSearchPattern",
        allowNullFields));
    return errors;
  }

  @Override
  String getType() {
    return "userdefinedfield";
  }
}
