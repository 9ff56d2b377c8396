/*
 * Declares the two calls that post a search query to a base path: one returns search results, the
 * other export data.
 */
package com.galrivio.ilcore.service.search;

import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchCrossModuleDTO;

import javax.management.ServiceNotFoundException;

public interface ISearchRestService {

    /**
     * Only this call declares ServiceNotFoundException.
     */
    public SearchCrossModuleDTO getSearchDataFromDACQ(String basePath, SearchQueryDTO query, String locale) throws ServiceNotFoundException;

    public ExportCrossModuleDTO getExportDataFromDACQ(String basePath, SearchQueryDTO query);

}
