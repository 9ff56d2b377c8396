/*
 * Contract that returns the search options as one SearchOptionsDTO, or throws
 * SearchOptionsException.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.il.commons.exception.SearchOptionsException;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;

public interface ISearchOptionsCommonsService {
    SearchOptionsDTO getOptions() throws SearchOptionsException;
}
