/*
 * Contract that returns all search parameters as DTOs, or throws SearchParamException.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.il.commons.exception.SearchParamException;
import com.galrivio.il.commons.model.global.search.SearchParamDTO;

import java.util.List;

public interface ISearchParamsCommonService {
    List<SearchParamDTO> getAll() throws SearchParamException;
}
