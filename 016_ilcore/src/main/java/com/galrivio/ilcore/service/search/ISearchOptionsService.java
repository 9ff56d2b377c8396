/*
 * Declares one abstract method, so a lambda can implement it; it returns the search options for a
 * namespace, full or light.
 */
package com.galrivio.ilcore.service.search;

import com.galrivio.il.commons.exception.SearchOptionsException;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;

/**
 * Service to return the search options
 */
@FunctionalInterface
public interface ISearchOptionsService {

  SearchOptionsDTO getOptions(String namespace, boolean lightVersion) throws SearchOptionsException;

}
