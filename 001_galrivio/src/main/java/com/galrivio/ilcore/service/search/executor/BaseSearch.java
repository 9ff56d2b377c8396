/*
 * Runs one kind of search or export against the DACQ service in a fixed order. The query is
 * validated first, and if there are errors it stops and returns them with localized messages.
 * Otherwise subclass hooks may adjust the payload and the query values, a URL ending in the type
 * segment is built, and the request goes to the rest service. search and export share these steps
 * and differ in the path segment, the result DTO and whether the locale is passed on. All three
 * collaborators are injected by Spring, so an instance built outside the container would hit null
 * references.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.search.ISearchRestService;
import com.galrivio.ilcore.service.search.util.SearchServiceUtil;

import java.util.List;
import java.util.Map;

import javax.management.ServiceNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base strategy to realize template method pattern in search
 */
public abstract class BaseSearch implements ISearchStrategy {

    /**
     * Supplies the DACQ base URL that every request URL starts with.
     */
    private IServicesProperties configuration;
    /**
     * Performs the actual HTTP call once validation has passed; it is not reached when errors
     * exist.
     */
    private ISearchRestService searchRestService;

    /**
     * Sits between the configured DACQ base URL and the search or export path, giving for example
     * base + "/fa/api/v1/search/by/angle" for the angle strategy.
     */
    private static final String API_V1_PATH = "/fa/api/v1";

    /**
     * Returns either a DTO holding only errors or the result of the rest service, never both.
     */
    @Override
    public SearchCrossModuleDTO search(SearchQueryDTO searchQueryDto, SearchOptionsDTO searchOptionsDto, Map<String, String> params, List<String> modules, String locale)
            throws ServiceNotFoundException, BaseException {

        List<SearchTypeDTO> defaultSFTypeList = searchOptionsDto.getSearchTypes();
        // parseDate is always false here, so subclass checks that depend on it (such as the
        // dimension requirement) run in their false mode.
        List<SearchErrorDTO> errorDTOList = validateParams(searchQueryDto, defaultSFTypeList, false);
        // Any error, even one among several, blocks the remote call.
        if (!errorDTOList.isEmpty()) {
            for (SearchErrorDTO searchErrorDTO : errorDTOList) {
                // Message keys and arguments come from the validator; text is resolved from the
                // "search" bundle in the caller's locale and written back into the same error
                // objects.
                searchErrorDTO.setMessage(localizationService.getLocalizedMessage(
                        searchErrorDTO.getMessageKey(), "search", locale, searchErrorDTO.getMessageArgs()));
            }
            // A fresh result carrying only the errors, with no search data.
            SearchCrossModuleDTO errorSearch = new SearchCrossModuleDTO();
            errorSearch.setErrors(errorDTOList);
            return errorSearch;
        }

        //adjust the request payload for the search type
        configDacqRequestPayload(searchQueryDto);

        // call DACQ service to search data
        Map<String, String> searchQueryParams = searchQueryDto.getValues();

        // Runs after configDacqRequestPayload and on the same map that is then handed to URL
        // building, so entries a subclass adds here end up in the request URL.
        addUnit(searchQueryParams);

        // getType() gives the last path segment, e.g. "gap" yields base +
        // "/fa/api/v1/search/by/gap".
        String dacqSearchUrl = configuration.getDacqUrl() + API_V1_PATH + "/search/by/" + getType();
        // Combines the endpoint with the query values, the caller's extra params and the module
        // list into the final URL.
        String sdbSearchUrl = SearchServiceUtil.createSearchUrl(dacqSearchUrl, searchQueryParams, params, modules);

        // The locale is forwarded so the rest service can localize the search result.
        return searchRestService.getSearchDataFromDACQ(sdbSearchUrl, searchQueryDto, locale);
    }

    /**
     * Same validation and hook sequence as search, but it targets the export endpoint and returns
     * an export DTO.
     */
    @Override
    public ExportCrossModuleDTO export(SearchQueryDTO searchQueryDto,
                                       SearchOptionsDTO searchOptionsDto, Map<String, String> params, List<String> modules,
                                       String locale)
            throws BaseException {

        List<SearchTypeDTO> defaultSFTypeList = searchOptionsDto.getSearchTypes();
        // Same parseDate=false validation as search, so a request that search rejects is also
        // rejected here.
        List<SearchErrorDTO> errorDTOList = validateParams(searchQueryDto, defaultSFTypeList, false);
        if (!errorDTOList.isEmpty()) {
            for (SearchErrorDTO searchErrorDTO : errorDTOList) {
                searchErrorDTO.setMessage(localizationService.getLocalizedMessage(
                        searchErrorDTO.getMessageKey(), "search", locale, searchErrorDTO.getMessageArgs()));
            }
            ExportCrossModuleDTO errorSearch = new ExportCrossModuleDTO();
            errorSearch.setErrors(errorDTOList);
            return errorSearch;
        }

        //adjust the request payload for the search type
        configDacqRequestPayload(searchQueryDto);

        // call DACQ service to export data
        Map<String, String> searchQueryParams = searchQueryDto.getValues();

        addUnit(searchQueryParams);

        // Differs from search only in the "/export/by/" segment.
        String dacqSearchUrl = configuration.getDacqUrl() + API_V1_PATH + "/export/by/" + getType();
        String sdbSearchUrl = SearchServiceUtil.createSearchUrl(dacqSearchUrl, searchQueryParams, params, modules);

        // Unlike search, no locale is passed to the rest service for export.
        return searchRestService.getExportDataFromDACQ(sdbSearchUrl, searchQueryDto);
    }

    /**
     * The path segment that names the search type on the DACQ endpoint; each subclass returns a
     * fixed lowercase word.
     */
    abstract String getType();

    /**
     * Hook for adding unit information to the query values before the URL is built; it does
     * nothing by default.
     */
    void addUnit(Map<String, String> values) {
    }

    /**
     * Hook for reshaping the query DTO before its values are read; it does nothing by default.
     */
    void configDacqRequestPayload(SearchQueryDTO searchQueryDto) {
    }

    /**
     * Setter injection for the configuration.
     */
    @Autowired
    public void setConfiguration(IServicesProperties configuration) {
        this.configuration = configuration;
    }

    @Autowired
    public void setSearchRestService(ISearchRestService searchRestService) {
        this.searchRestService = searchRestService;
    }

    /**
     * Field-injected by Spring and used only to fill error messages.
     */
    @Autowired
    private ILocalizedMessagesService localizationService;
}
