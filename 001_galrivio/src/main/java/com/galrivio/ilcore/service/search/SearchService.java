/*
 * Runs searches, saved-query maintenance and CSV exports by working out which systems a query may
 * touch and passing the query to an ISearchStrategy bean, which is looked up by the query's type
 * name. Searches and exports follow the same path. They load search params and options, validate
 * the query, check license features for the search source, resolve system names from systemName
 * and systemGroupId, and cap those names by the licensed system count. Then they call the strategy
 * and stamp systems, dates and group names on its result. Saved queries go through the same system
 * resolution and strategy parameter checks before being stored. Exports page through results in
 * batches of batchSize, write them through CSV parsers into a temporary folder, and zip that
 * folder.
 */
package com.galrivio.ilcore.service.search;

import com.galrivio.ap.components.license.exception.FeatureDisabledException;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.common.v1.search.SearchResultDTO;
import com.galrivio.as.models.enterprise.v1.ConditionList;
import com.galrivio.as.models.enterprise.v1.SearchExportDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.exception.SavedQueryException;
import com.galrivio.il.commons.exception.SearchExecuteEmptyResultException;
import com.galrivio.il.commons.exception.SearchExecuteException;
import com.galrivio.il.commons.exception.SearchParamException;
import com.galrivio.il.commons.exception.SystemGroupNotExistException;
import com.galrivio.il.commons.model.global.ObjectExportDTO;
import com.galrivio.il.commons.model.global.search.BaseCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;
import com.galrivio.il.commons.model.global.search.SearchParamDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.il.commons.util.SearchUtil;
import com.galrivio.ilcore.dao.service.ISavedQueryCommonsService;
import com.galrivio.ilcore.dao.service.ISearchOptionsCommonsService;
import com.galrivio.ilcore.dao.service.ISearchParamsCommonService;
import com.galrivio.ilcore.service.IArchiveService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupsService;
import com.galrivio.ilcore.service.search.executor.ISearchStrategy;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;
import com.galrivio.ilcore.util.ObjectDataMapper;
import com.galrivio.ilcore.util.convertor.SavedQueryDateConverter;
import com.galrivio.ilcore.util.convertor.UnitConverter;
import com.galrivio.ilcore.util.csv.ICSVParser;
import com.galrivio.ilcore.util.validators.SearchValidator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.management.ServiceNotFoundException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class SearchService implements ISearchService {

  private static final Logger LOGGER = LoggerFactory.getLogger(SearchService.class);
  private ISearchOptionsCommonsService optionsCommonsService;
  private ISavedQueryCommonsService queryCommonsService;
  private SavedQueryDateConverter converter;
  private ISearchParamsCommonService paramsCommonService;
  private ISystemGroupsService systemGroupsService;
  private ISearchExportService exportService;
  private SearchValidator validator;
  private BeanFactory beanFactory;
  private ISystemConfigurationCache cacheService;
  private ILicenseService licenseService;
  @Autowired
  private ILocalizedMessagesService localizationService;
  @Autowired
  private IArchiveService zipService;
  @Autowired
  private ISystemGroupConfigurationCache systemGroupConfigurationCache;
  /**
   * Page size for export requests: it is sent as the "size" param on every request, added to the
   * offset to step through batches, and passed on when the CSV parsers are created.
   */
  @Value("${export.batch.size:10000}")
  private Long batchSize;
  /**
   * When true, searchExport skips the per-user authorization check, so no authenticated User
   * principal is needed.
   */
  @Value("${mqtt.enabled:false}")
  private Boolean mqttEnabled;
  private ObjectDataMapper objectDataMapper;

  /**
   * Marker value in systemName or systemGroupId that means every system or group rather than a
   * specific one; it is compared case-insensitively.
   */
  private static final String ALL = "all";
  /**
   * Group id that stands for systems belonging to no system group; it is resolved by findUngrouped
   * instead of a group lookup.
   */
  private static final String UNGROUP = "ungroup";
  /**
   * Query value key that turns on strict system checks for exports; getSystems removes it from the
   * values before anything else reads them.
   */
  private static final String VALIDATE_FIELD = "validate";
  /**
   * Used when the query carries no "validate" value, so strict system checks are off by default.
   */
  private static final boolean DEFAULT_EXPORT_VALIDATION = false;
  private static final String ACTION_NOT_AUTHORIZED = "ACTION_NOT_AUTHORIZED";
  /**
   * Format string filled with the unresolved group id by validateSystemGroupsConditions.
   */
  private static final String SYSTEM_GROUP_NOT_FOUND = "System Group with SystemGroupId %s does not exist.";

  @Override
  public void addSavedQuery(SavedQueryDTO queryDTO, String locale) throws BaseException {
    List<SearchParamDTO> params = paramsCommonService.getAll();
    List<SavedQueryDTO> queryList = queryCommonsService.getAllSavedQuery(queryDTO.getUserName());
    List<SearchTypeDTO> searchTypes = optionsCommonsService.getOptions().getSearchTypes();
    if (StringUtils.isEmpty(queryDTO.getName())) {
      throw new SavedQueryException("Query name can not be null");
    }
    validator.validate(queryDTO, queryList, params, searchTypes);
    // Facility is fixed to "1" before system resolution, which reads facilityId to look up groups
    // and system configs.
    queryDTO.getQuery().getValues().put("facilityId", "1");
    // Running in saved-query mode makes the resolver write "all" into systemName or systemGroupId
    // when either is empty, so the stored query always carries both keys.
    List<String> systems = systemSearchHandler(queryDTO.getQuery(), true, false);
    if (!systems.isEmpty()) {
      // The empty state of endDate is captured before strategy validation and unit tagging run, so
      // any value set by those steps can be recognised below.
      boolean isEndDateEmpty = StringUtils.isEmpty(queryDTO.getQuery().getValues().get("endDate"));
      validateQueryParams(queryDTO, searchTypes, locale);
      // The query's own id is cleared, and the creation and update dates get the same current
      // epoch-millisecond timestamp.
      queryDTO.getQuery().setId(null);
      addUnitTypeToSavedQuery(queryDTO.getQuery());
      Instant now = Instant.now();
      DateDTO date = new DateDTO();
      date.setDate(now.toEpochMilli());
      queryDTO.setDateAdded(date);
      queryDTO.setDateUpdated(date);
      // If endDate was empty on input but is filled after the steps in between, the added value is
      // removed, so the stored query keeps no end date.
      if (isEndDateEmpty && !StringUtils.isEmpty(queryDTO.getQuery().getValues().get("endDate"))) {
        queryDTO.getQuery().getValues().remove("endDate");
      }
      queryCommonsService.save(queryDTO);
    } else {
      throw new SavedQueryException("The system or systems was not found for query");
    }
  }

  /**
   * Looks up the strategy bean named after the query type and asks it to check the parameters.
   * Every error it reports is localized from the "search" bundle and joined into one
   * SearchParamException message, for example "Param: startDate; Message: ...; Param: endDate;
   * Message: ...; ". A missing bean becomes SEARCH_STRATEGY_NOT_FOUND.
   */
  private void validateQueryParams(SavedQueryDTO queryDTO, List<SearchTypeDTO> searchTypes, String locale) throws BaseException {
    try {
      List<SearchErrorDTO> results = beanFactory.getBean(queryDTO.getQuery().getType(), ISearchStrategy.class)
                                                .validateParams(queryDTO.getQuery(), searchTypes, true);
      if (!results.isEmpty()) {
        StringBuilder builder = new StringBuilder();
        for (SearchErrorDTO error : results) {
          error.setMessage(localizationService.getLocalizedMessage(error.getMessageKey(), "search", locale,
                                                                   error.getMessageArgs()));
          builder.append("Param: ").append(error.getParam())
                 .append("; Message: ").append(error.getMessage()).append("; ");
        }
        throw new SearchParamException(builder.toString());
      }
    } catch (BeansException e) {
      throw new SearchParamException("SEARCH_STRATEGY_NOT_FOUND", e);
    }
  }

  @Override
  public void updateSavedQuery(String queryId, SavedQueryDTO queryDTO, String locale) throws BaseException {
    List<SearchParamDTO> params = paramsCommonService.getAll();
    List<SavedQueryDTO> queryList = queryCommonsService.getAllSavedQuery(queryDTO.getUserName());
    List<SearchTypeDTO> searchTypes = optionsCommonsService.getOptions().getSearchTypes();
    if (StringUtils.isEmpty(queryDTO.getName())) {
      throw new SavedQueryException("Query name can not be null");
    }
    validator.validate(queryDTO, queryList, params, searchTypes);
    queryDTO.getQuery().getValues().put("facilityId", "1");
    List<String> systems = systemSearchHandler(queryDTO.getQuery(), true, false);
    if (!systems.isEmpty()) {
      validateQueryParams(queryDTO, searchTypes, locale);
      addUnitTypeToSavedQuery(queryDTO.getQuery());
      Instant now = Instant.now();
      DateDTO date = new DateDTO();
      date.setDate(now.toEpochMilli());
      queryDTO.setDateUpdated(date);
      queryDTO.setId(queryId);
      queryDTO.getQuery().setId(queryId);
      queryCommonsService.save(queryDTO);
    } else {
      throw new SavedQueryException("The system or systems was not found for query");
    }
  }

  @Override
  public List<SavedQueryDTO> getAll(String userName, String locale) throws BaseException {
    return queryCommonsService.getAllSavedQuery(userName).stream()
                              .map(savedQuery -> converter.convert(savedQuery, locale))
                              .collect(Collectors.toList());
  }

  @Override
  public SavedQueryDTO getOneById(Integer id, String locale) throws BaseException {
    if (queryCommonsService.isExist(id)) {
      return converter.convert(queryCommonsService.getOneSavedQueryById(id), locale);
    }
    throw new ResourceNotFoundException("Can't find saved query with this id: " + id);
  }

  @Override
  public void deleteOneById(Integer id) throws BaseException {
    if (queryCommonsService.isExist(id)) {
      queryCommonsService.deleteOneSavedQueryById(id);
    } else {
      throw new ResourceNotFoundException("Can't find saved query with this id: " + id);
    }
  }

  @Override
  public SearchResultDTO getSearchResults(SearchQueryDTO query, Map<String, String> param, String locale) throws
                                                                                                          BaseException {
    SearchResultDTO searchResultDTO = new SearchResultDTO();
    SearchCrossModuleDTO dacqResults = searchExecutor(query, param, locale);
    searchResultDTO.setErrors(dacqResults.getErrors());
    searchResultDTO.setTotal(dacqResults.getTotalCount() != null ? dacqResults.getTotalCount().longValue() : 0L);

    Instant start = Instant.now();
    if (dacqResults.getResults() != null) {
      dacqResults.getResults().stream().forEach(dacqResult -> objectDataMapper.updateActivityTableDTOFromSearch(dacqResult, locale));
    }
    searchResultDTO.setResults(dacqResults.getResults());
    if (LOGGER.isDebugEnabled() && searchResultDTO.getResults() != null) {
      Duration duration = Duration.between(start, Instant.now());
      LOGGER.debug("It took {} ms to update {} results from DACQ", duration.toMillis(), searchResultDTO.getResults()
                                                                                                      .size());
    }
    return searchResultDTO;
  }

  /**
   * When no permitted system is left, the result holds only systemNotFound errors and the strategy
   * is never called. Otherwise the strategy bean named after the query type runs, a null result
   * becomes an empty DTO, and processResult stamps systems, dates and group names on it.
   */
  private SearchCrossModuleDTO searchExecutor(SearchQueryDTO query, Map<String, String> param, String locale)
      throws BaseException {
    List<SearchParamDTO> params = paramsCommonService.getAll();
    SearchOptionsDTO options = optionsCommonsService.getOptions();
    validator.validate(query, params, options.getSearchTypes());
    SearchCrossModuleDTO result;
    // The license and feature check runs before system resolution, so an unlicensed request fails
    // before any system or group lookup.
    checkAccess(query.getSearchSource(), query.getType(),locale);
    List<String> systems = getSystems(query);
    if (!systems.isEmpty()) {
      ISearchStrategy searchObj = beanFactory.getBean(query.getType(), ISearchStrategy.class);
      try {
        result = performSearch(searchObj, query, options, param, systems, locale);
        if (result == null) {
          result = new SearchCrossModuleDTO();
        }
        processResult(result, systems, query);
      } catch (BeansException e) {
        throw new SearchParamException("SEARCH_STRATEGY_NOT_FOUND", e);
      }
    } else {
      result = new SearchCrossModuleDTO();
      result.setErrors(SearchErrorUtil.systemNotFound());
    }
    return result;
  }

  /**
   * Returns whatever the strategy returns, which may be null; only ServiceNotFoundException is
   * handled here.
   */
  private SearchCrossModuleDTO performSearch(ISearchStrategy searchObj, SearchQueryDTO query,
                                             SearchOptionsDTO options,
                                             Map<String, String> param, List<String> systems,
                                             String locale) throws BaseException {
    SearchCrossModuleDTO result;
    try {
      result = searchObj.search(query, options, param, systems, locale);
    } catch (ServiceNotFoundException serviceEx) {
      // A missing service on a "controlbox" search is retried after 90 seconds, and again for as
      // long as it stays missing, so the calling thread is blocked for each wait. An interrupted
      // sleep ends the retries with null and keeps the thread's interrupt set. Every other source
      // gets null, which searchExecutor turns into an empty result.
      if ("controlbox".equals(query.getSearchSource())) {
        try {
          Thread.sleep(90000);
        } catch (InterruptedException ex) {
          Thread.currentThread().interrupt();
          return null;
        }
        return performSearch(searchObj, query, options, param, systems, locale);
      }
      result = null;
    }
    return result;
  }

  /**
   * An invalid license fails first with a localized LicenseValidationException. Each of timeline,
   * export, currentresults and controlbox checks only its own feature key. An empty source,
   * "search" or an unknown source instead needs both SEARCH/ENABLED and the SEARCH/ key for the
   * query type.
   */
  private void checkAccess(String searchSource, String queryType, String locale) throws BaseException {
    if (!licenseService.isValid()) {
      String validationError = localizationService
          .getLocalizedMessage("snackMsgInvalidLicense", "system-license", locale);
      throw new LicenseValidationException(validationError);
    }
    boolean checkSearchAccess = false;
    // The raw key stays as the error text if the localized lookup throws; the failure is only
    // logged.
    String errorMsg = "noSearchAccess";
    try {
      errorMsg = localizationService
          .getLocalizedMessage("noSearchAccess", "system-license", locale);
    } catch (Exception e) {
      LOGGER.warn(e.getMessage());
      LOGGER.trace(e.getMessage(), e);
    }
    if (StringUtils.isEmpty(searchSource)) {
      checkSearchAccess = true;
    } else {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug(" Search Source is {} ", searchSource);
      }
      switch (searchSource) {
      case "timeline":
        checkAccess("TIMELINE", errorMsg);
        break;
      case "export":
        checkAccess("DATA_EXPORT/ENABLED", errorMsg);
        break;
      case "currentresults":
        checkAccess("CURRENT_RESULTS", errorMsg);
        break;
      case "controlbox":
        checkAccess("CONTROL_BOX/ENABLED", errorMsg);
        break;
      case "search":
        checkSearchAccess = true;
        break;
      default:
        checkSearchAccess = true;
        if (LOGGER.isErrorEnabled()) {
          LOGGER.error("Invalid Search Source {} ", searchSource);
        }
      }
    }
    if (checkSearchAccess) {
      String searchAccessKey = "SEARCH/ENABLED";
      String searchTypeAccessKey = "SEARCH/" + SearchUtil.getSearchTypeKey(queryType);
      if (!licenseService.hasFeature(searchAccessKey) || !licenseService.hasFeature(searchTypeAccessKey)) {
        if (LOGGER.isErrorEnabled()) {
          LOGGER.error("ACCESS DENIED - this functionality is not enabled in the License : {} ",
                       searchTypeAccessKey);
        }
        throw new FeatureDisabledException(errorMsg);
      }
    }
  }

  /**
   * Resolves the requested systems, then keeps only those within the licensed count. For example,
   * with a limit of 2 and systems A, B and C added in that order, only A and B are allowed, so a
   * request for B and C yields [B]. An expired or invalid license gives a limit of 0 and always an
   * empty list.
   */
  private List<String> getSystems(SearchQueryDTO query) throws BaseException {
    Map<String, String> queryMap = query.getValues();
    var validateExport = DEFAULT_EXPORT_VALIDATION;
    if (!ObjectUtils.isEmpty(queryMap) && queryMap.containsKey(VALIDATE_FIELD)) {
      // Any text other than "true", ignoring case, reads as false, and the key is removed so later
      // steps don't see it.
      validateExport = Boolean.valueOf(queryMap.get(VALIDATE_FIELD));
      queryMap.remove(VALIDATE_FIELD);
    }
    query.getValues().put("facilityId", "1");
    // A controlbox barcode search with no systemName is widened to every system.
    if (StringUtils.isEmpty(query.getValues().get("systemName")) && "byBarcode".equals(query.getType())
        && "controlbox".equals(query.getSearchSource())) {
      query.getValues().put("systemName", ALL);
    }
    List<String> systems = systemSearchHandler(query, false, validateExport);
    List<ISystemConfig> allSystems = cacheService.getAllSystems();
    int systemLimit = !licenseService.isExpired() && licenseService.isValid() ? licenseService
        .getNumberOfSystemAllowed() : 0;
    // Systems are sorted by dateAdded from oldest to newest, so the licensed allowance goes to the
    // oldest configured systems.
    List<String> validSystems = allSystems.stream().sorted((s1, s2) -> s1.getDateAdded().compareTo(s2.getDateAdded()))
                                          .map(ISystemConfig::getSystemName)
                                          .limit(systemLimit)
                                          .collect(Collectors.toList());

    systems.removeIf(s -> !validSystems.contains(s));
    return systems;
  }

  /**
   * Throws FeatureDisabledException with the given message when the license lacks the feature key.
   */
  private void checkAccess(String key, String errorMsg) throws FeatureDisabledException {
    if (!licenseService.hasFeature(key)) {
      if (LOGGER.isErrorEnabled()) {
        LOGGER.error("ACCESS DENIED - this functionality is not enabled in the License : {} ", key);
      }
      throw new FeatureDisabledException(errorMsg);
    }
  }

  /**
   * Copies the resolved systems and the raw startDate and endDate values onto the result. A
   * non-null systemGroupId such as "3,ungroup" becomes "<name of group 3>,ungroup". The "ungroup"
   * and "all" entries are written in lowercase whatever their input case, and empty entries are
   * skipped.
   */
  private void processResult(BaseCrossModuleDTO result, List<String> systems, SearchQueryDTO query) {
    result.setSystems(systems);
    result.setStartTime(query.getValues().get("startDate"));
    result.setEndTime(query.getValues().get("endDate"));
    if (query.getValues().containsKey("systemGroupId") && query.getValues().get("systemGroupId") != null) {
      String[] groupIds = query.getValues().get("systemGroupId").split(",");
      List<String> groupNameList = new ArrayList<>();
      for (String groupId : groupIds) {
        if (groupId.equalsIgnoreCase(UNGROUP)) {
          groupNameList.add(UNGROUP);
        } else if (groupId.equalsIgnoreCase(ALL)) {
          groupNameList.add(ALL);
        } else if (!StringUtils.isEmpty(groupId)) {
          groupNameList.add(systemGroupConfigurationCache.getSystemGroup(groupId).getSystemGroupName());
        }
      }
      String groupNames = String.join(",", groupNameList);
      result.setSystemGroup(groupNames);

    }
  }

  /**
   * Returns an empty list when the values contain none of systemName, systemId or systemGroupId.
   * Otherwise it picks one of four cases: specific names and specific groups, specific groups
   * only, specific names only, or neither specific (empty or "all"), which selects every
   * configured system.
   */
  private List<String> systemSearchHandler(SearchQueryDTO query, boolean savedQuery, boolean validateExport)
      throws BaseException {
    List<String> result = new ArrayList<>();
    if (query.getValues().containsKey("systemName")
        || query.getValues().containsKey("systemId") || query.getValues().containsKey("systemGroupId")) {
      String systemQueryName = query.getValues().get("systemName");
      String systemGroupId = query.getValues().get("systemGroupId");
      String facility = query.getValues().get("facilityId");
      // A facility of "01" is treated the same as "1".
      if ("01".equals(facility)) {
        facility = "1";
      }
      // In strict export mode both systemName and systemGroupId must be present; this check runs
      // before any lookup.
      if (validateExport && (StringUtils.isEmpty(systemQueryName) || StringUtils.isEmpty(systemGroupId))) {
        throw new SearchParamException("SYSTEM_NAME_NULL_ERROR");
      }
      List<String> systemNames = stringToList(systemQueryName);
      // A modifiable copy of the split group ids.
      List<String> systemGroupIds = new LinkedList<>(stringToList(systemGroupId));
      try {
        // Because && binds tighter than ||, this is true when the names or the groups, or both,
        // are specific values other than "all".
        if (!StringUtils.isEmpty(systemQueryName) && !ALL.equalsIgnoreCase(systemQueryName)
            || (!StringUtils.isEmpty(systemGroupId) && !ALL.equalsIgnoreCase(systemGroupId))) {
          // Both are specific, so every named system must belong to one of the named groups; the
          // lookup throws if any name falls outside them.
          if (!StringUtils.isEmpty(systemGroupId) && !StringUtils.isEmpty(systemQueryName)
              && !ALL.equalsIgnoreCase(systemGroupId) && !ALL.equalsIgnoreCase(systemQueryName)) {
            List<String> systemsNames = getSystemsForGivenGroupIds(savedQuery, facility, systemNames, systemGroupIds);
            validateSystemsConditions(facility, systemsNames, query.getConditions());
            result.addAll(getSystemsForGivenGroupIds(savedQuery, facility, systemNames, systemGroupIds));
          } else if (!StringUtils.isEmpty(systemGroupId) && !ALL.equalsIgnoreCase(systemGroupId)
                     && (StringUtils.isEmpty(systemQueryName) || ALL.equalsIgnoreCase(systemQueryName))) {
            validateSystemGroupsConditions(query.getConditions(), systemGroupIds);
            result.addAll(getGroupSystems(facility, systemGroupIds));
          } else if ((StringUtils.isEmpty(systemGroupId) || ALL.equalsIgnoreCase(systemGroupId))
                     && !StringUtils.isEmpty(systemQueryName) && !ALL.equalsIgnoreCase(systemQueryName)) {
            List<String> systemsNames = getSystemsByName(facility, systemNames);
            validateSystemsConditions(facility, systemsNames, query.getConditions());
            result.addAll(systemsNames);
          }
        } else {
          // Neither side is specific, so every configured system is selected, and each one is
          // checked against the query conditions.
          List<String> systemsNames = cacheService.getAllSystems().stream()
                                                  .map(ISystemConfig::getSystemName).collect(Collectors.toList());
          validateSystemsConditions(facility, systemsNames, query.getConditions());
          result.addAll(systemsNames);
        }
      } catch (BaseException e) {
        if (LOGGER.isErrorEnabled()) {
          LOGGER.error(e.getMessage(), e);
        }
        throw new SearchParamException(e.getMessage());
      }
      // In saved-query mode, empty selectors are stored as "all". This happens after resolution,
      // so it doesn't change which systems were chosen.
      if (savedQuery) {
        if (StringUtils.isEmpty(systemGroupId)) {
          query.getValues().put("systemGroupId", ALL);
        }
        if (StringUtils.isEmpty(systemQueryName)) {
          query.getValues().put("systemName", ALL);
        }
      }
    }
    // Duplicates are removed while the first order is kept, for example when one system is reached
    // through two groups.
    return result.stream().distinct().collect(Collectors.toList());
  }

  /**
   * Returns the requested names only if each one belongs to a requested group (or, outside
   * saved-query mode, to the ungrouped set). If any name falls outside them, or no name was given,
   * it throws with a message listing the missing names.
   */
  private List<String> getSystemsForGivenGroupIds(boolean savedQuery, String facility, List<String> systemNames,
                                                  List<String> groupIds)
      throws BaseException {

    List<String> result = new ArrayList<>();
    List<String> systemsByGroup = new ArrayList<>();
    boolean hasUngroup = false;
    List<String> ungroupedSystems = null;
    List<String> groupNameList = new ArrayList<>();
    // In saved-query mode every id, including "ungroup", is looked up as an ordinary group, and
    // only groups the cache returns are named in the message.
    if (savedQuery) {
      for (String id : groupIds) {
        Set<String> systems = systemGroupsService.getAllSystemNameBySystemGroupId(facility, id);
        systemsByGroup.addAll(systems);
        ISystemGroup systemGroup = systemGroupConfigurationCache.getSystemGroup(id);
        if (!ObjectUtils.isEmpty(systemGroup)) {
          groupNameList.add(systemGroup.getSystemGroupName());
        }
      }
    } else {
      for (String id : groupIds) {
        if (UNGROUP.equalsIgnoreCase(id)) {
          hasUngroup = true;
          ungroupedSystems = findUngrouped(facility);
          groupNameList.add(UNGROUP);
        } else {
          Set<String> systems = systemGroupsService.getAllSystemNameBySystemGroupId(facility, id);
          systemsByGroup.addAll(systems);
          ISystemGroup systemGroup = systemGroupConfigurationCache.getSystemGroup(id);
          if (!ObjectUtils.isEmpty(systemGroup)) {
            groupNameList.add(systemGroup.getSystemGroupName());
          }
        }
      }
    }

    List<String> unavailableSystems = new ArrayList<>();
    for (String systemName : systemNames) {
      // For example, with group G1 holding A and B and names [A, C], A is kept and C is
      // unavailable, so the call throws "Can not find Systems [C] in the System Groups [G1]".
      if (systemsByGroup.contains(systemName) || (hasUngroup && ungroupedSystems.contains(systemName))) {
        result.add(systemName);
      } else {
        unavailableSystems.add(systemName);
      }
    }
    String errorMessage = getUnavailableSystemsMessage(groupNameList, hasUngroup, ungroupedSystems, unavailableSystems);
    if (unavailableSystems.isEmpty() && !result.isEmpty()) {
      return result;
    }
    throw new SearchParamException(errorMessage);
  }

  /**
   * Builds the message text. When "ungroup" was requested, it is removed from the caller's
   * groupNameList, and the text becomes "... either in the System Groups [G1] or in Ungrouped
   * Systems [D, E]", with the group part left out if no named group remains.
   */
  private static String getUnavailableSystemsMessage(List<String> groupNameList, boolean hasUngroup,
                                                     List<String> ungroupedSystems,
                                                     List<String> unavailableSystems) {
    StringBuilder errorMessage = new StringBuilder("Can not find Systems ").append(unavailableSystems);
    if (hasUngroup) {
      groupNameList.remove(UNGROUP);
      if (!groupNameList.isEmpty()) {
        errorMessage.append(" either in the System Groups ").append(groupNameList).append(" or");
      }
      errorMessage.append(" in Ungrouped Systems ").append(ungroupedSystems);
    } else {
      errorMessage.append(" in the System Groups ").append(groupNameList);
    }
    return errorMessage.toString();
  }

  /**
   * Each name is checked against the configuration cache, and the returned list holds every input
   * name in its original order.
   */
  private List<String> getSystemsByName(String facility, List<String> systemNames) throws BaseException {

    List<String> result = new ArrayList<>();
    for (String systemName : systemNames) {
      cacheService.isConfiguredSystemWithName(facility, systemName);
    }
    result.addAll(systemNames);
    return result;
  }

  /**
   * Collects the systems of each group id in order. "ungroup" contributes the systems that belong
   * to no group; duplicates are removed later by the caller.
   */
  private List<String> getGroupSystems(String facility, List<String> groupIds) throws BaseException {

    List<String> result = new ArrayList<>();
    for (String id : groupIds) {
      if (UNGROUP.equalsIgnoreCase(id)) {
        result.addAll(findUngrouped(facility));
      } else {
        result.addAll(systemGroupsService.getAllSystemNameBySystemGroupId(facility, id));
      }
    }
    return result;
  }

  /**
   * Splits on commas and trims whitespace around them, so "A , B" becomes [A, B]. Empty or null
   * input gives an empty immutable list, and any other input gives a fixed-size list.
   */
  private static List<String> stringToList(String commaSeparatedString) {
    return StringUtils.isEmpty(commaSeparatedString) ? Collections.emptyList()
           : Arrays.asList(commaSeparatedString.split("\\s*,\\s*"));
  }

  /**
   * Returns every configured system name that appears in no system group of the facility;
   * removeAll also drops repeated names.
   */
  private List<String> findUngrouped(String facility) {
    List<String> allGroupSystems = systemGroupsService.getAll(facility, null).stream()
                                                      .flatMap(systemsList -> systemsList.getSystems().stream())
                                                      .collect(Collectors
                                                                   .mapping(SystemConfigSimplifiedDTO::getSystemName,
                                                                            Collectors.toList()));
    List<String> allSystemNames = cacheService.getAllSystems().stream().map(ISystemConfig::getSystemName)
                                              .collect(Collectors.toList());
    allSystemNames.removeAll(allGroupSystems);
    return allSystemNames;
  }

  /**
   * For dimension and gap queries, records the currently configured distance unit when the query
   * doesn't already name one.
   */
  private static void addUnitTypeToSavedQuery(SearchQueryDTO query) {
    if (!query.getValues().containsKey("unitSystemType")
        && ("byDimensions".equals(query.getType()) || "byGap".equals(query.getType()))) {
      query.getValues().put("unitSystemType", UnitConverter.getCurrentConfigDistanceUnitType());
    }
  }

  @Override
  public File searchExport(SearchExportDTO export, Map<String, String> param, String locale) throws BaseException,
                                                                                                    IOException {
    if (ObjectUtils.isEmpty(export.getQuery()) || ObjectUtils.isEmpty(export.getQuery().getType())) {
      throw new ExportException("Export query or type can not be null or empty");
    }

    if (!mqttEnabled) {
      validateAuthorization(export.getQuery().getType());
    }

    if (export.getOptions() == null || export.getOptions().isEmpty()) {
      throw new ExportException("Export options can not be null or empty");
    }

    validateDates(export);
    Map<String, String> objPreferences = export.getObjectPreferenceObj() != null ? export.getObjectPreferenceObj()
                                                                                         .getObjectPreferences() : null;

    validator.validateBarcodeCount(objPreferences, locale);

    // The first request starts at offset 0 and asks for one batch of batchSize results.
    param.put("size", String.valueOf(batchSize));
    param.put("offset", "0");

    // Send search request to DACQ
    Instant start = Instant.now();
    ExportCrossModuleDTO results = exportExecutor(export.getQuery(), param, locale);
    // Throws when the first batch reports no results, so no temp folder or CSV files are created
    // for an empty export.
    validateResults(results, locale);

    // Create a csv parser for each object type
    List<ICSVParser> parsers = new ArrayList<>();
    Path exportFolder = Files.createTempDirectory("export-folder");
    // Image options are removed only from the list used to create the CSV files; exportDTO still
    // receives the full option list.
    List<String> options = filterOptions(export.getOptions());
    createParsers(parsers, exportFolder, options, results, objPreferences, locale, batchSize.intValue());
    ObjectExportDTO exportDTO = new ObjectExportDTO(export.getOptions());
    exportDTO.setObjectPreferenceObj(export.getObjectPreferenceObj());
    String requestedUnitSystemType = export.getQuery().getValues().get("unitSystemType");

    try {
      // Update the csv parsers with the first batch of results
      exportService.getObjectDetailsArchive(results, exportDTO, locale, exportFolder, parsers, requestedUnitSystemType);

      // If total result count is greater than size, continue querying DACQ for next batch
      long resultsRetrieved = batchSize + Long.valueOf(param.get("offset"));
      while (resultsRetrieved < results.getTotalCount()) {
        param.put("offset", String.valueOf(resultsRetrieved));
        results = exportExecutor(export.getQuery(), param, locale);
        exportService.getObjectDetailsArchive(results, exportDTO, locale, exportFolder, parsers, requestedUnitSystemType);
        resultsRetrieved = batchSize + Long.valueOf(param.get("offset"));
      }
    } finally {
      // The CSV files are closed even when a batch request fails, and only after that is the
      // folder zipped.
      exportService.closeExportFiles(parsers);
    }

    // Returns null when the export folder ended up empty, otherwise the zip produced by the
    // archive service.
    File result = generateZipFile(exportFolder);
    if (LOGGER.isDebugEnabled()) {
      Duration duration = Duration.between(start, Instant.now());
      LOGGER.debug("It took {} ms to export the data for {} results", duration.toMillis(),
                   results.getTotalCount());
    }
    return result;
  }

  /**
   * Drops the image-related options (ply, thumbnail, fullsize, image_metadata) and keeps every
   * other option in order.
   */
  private static List<String> filterOptions(List<String> options) {
    List<String> filteredOptions = new ArrayList<>();
    for (String option : options) {
      switch (option) {
        case "ply":
        case "thumbnail":
        case "fullsize":
        case "image_metadata":
          break;
        default:
          filteredOptions.add(option);
          break;
      }
    }
    return filteredOptions;
  }

  /**
   * A null or empty result raises SearchExecuteException. A null or zero total always ends in
   * SearchExecuteEmptyResultException, carrying the localized text when the lookup succeeds and
   * otherwise the "!!!export-data:emptyResultException!!!" fallback built here.
   */
  private void validateResults(ExportCrossModuleDTO searchResult, String locale) throws BaseException {
    if (ObjectUtils.isEmpty(searchResult)) {
      LOGGER.error("Unable to retrieve search results");
      throw new SearchExecuteException("Unable to retrieve search results");
    }
    if (searchResult.getTotalCount() == null || searchResult.getTotalCount() == 0) {
      String localizedMessage = new StringBuilder("!!!").append("export-data")
                                                        .append(':')
                                                        .append("emptyResultException")
                                                        .append("!!!").toString();
      LOGGER.error(localizedMessage);
      try {
        localizedMessage = localizationService.getLocalizedMessage("emptyResultException", "export-data", locale);
        throw new SearchExecuteEmptyResultException(localizedMessage);
      } catch (Exception ex) {
        LOGGER.error(ex.getMessage());
        throw new SearchExecuteEmptyResultException(localizedMessage, ex);
      }
    }
    if (!ObjectUtils.isEmpty(searchResult.getResults())) {
      LOGGER.info("Retrieved {} out of {} results from DACQ", searchResult.getResults().size(),
                  searchResult.getTotalCount());
    }
  }

  /**
   * Asks the export service to create the output files for the chosen options and adds them to the
   * given parser list, passing on the group names, systems and time range stamped on the first
   * batch.
   */
  private void createParsers(List<ICSVParser> parsers, Path exportFolder, List<String> options,
                             ExportCrossModuleDTO results, Map<String, String> objectPreferences, String locale,
                             int batchSize)
      throws ExportException {
    exportService.createExportFiles(parsers, options, exportFolder, locale, results.getSystemGroup(),
                                    results.getSystems(), results.getStartTime(), results.getEndTime(),
                                    objectPreferences, batchSize);
  }

  private File generateZipFile(Path exportFolder) throws IOException {
    File exportFile = File.createTempFile("export", ".zip");
    if (exportFolder.toFile().list() == null || exportFolder.toFile().list().length <= 0) {
      return null;
    }
    return zipService.compress(exportFolder.toFile(), exportFile);
  }

  /**
   * Casts the authenticated principal to a Spring Security User, so another principal type fails
   * with ClassCastException. Authority names are compared ignoring case.
   */
  private static void validateAuthorization(String exportType) {
    User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    // Users with DOWNLOAD_SEARCH/FULL_ACCESS authorization can export all data;
    // Users without DOWNLOAD_SEARCH/FULL_ACCESS authorization have export by date limitations.
    if (!exportType.equalsIgnoreCase("byDate") && user.getAuthorities().stream().noneMatch(
        auth -> auth.getAuthority().equalsIgnoreCase("DOWNLOAD_SEARCH")
                || auth.getAuthority().equalsIgnoreCase("FULL_ACCESS"))) {
      throw new AccessDeniedException(ACTION_NOT_AUTHORIZED);
    }
  }

  /**
   * Runs only when both startDate and endDate are non-empty. Both are parsed as ISO-8601 instants,
   * which throws DateTimeParseException on bad text, and the end must be strictly after the start,
   * so equal instants are rejected.
   */
  private static void validateDates(SearchExportDTO export) throws SearchParamException {
    Map<String, String> queryMap = export.getQuery().getValues();
    if (!ObjectUtils.isEmpty(queryMap) && queryMap.containsKey("startDate") && !ObjectUtils.isEmpty(
        queryMap.get("startDate")) && queryMap.containsKey("endDate") && !ObjectUtils.isEmpty(
        queryMap.get("endDate"))) {
      Instant start = Instant.parse(queryMap.get("startDate"));
      Instant end = Instant.parse(queryMap.get("endDate"));
      if (end.isBefore(start) || end.equals(start)) {
        throw new SearchParamException("SEARCH_DATE_VALIDATION_ERROR");
      }
    }
  }

  /**
   * Same validation, access check and system resolution as searchExecutor. The difference is that
   * finding no system throws instead of returning an error DTO, and the strategy's export method
   * is called with the paged param map.
   */
  private ExportCrossModuleDTO exportExecutor(SearchQueryDTO query, Map<String, String> param, String locale)
      throws BaseException {
    ExportCrossModuleDTO result;
    List<SearchParamDTO> params = paramsCommonService.getAll();
    SearchOptionsDTO options = optionsCommonsService.getOptions();
    validator.validate(query, params, options.getSearchTypes());
    checkAccess(query.getSearchSource(), query.getType(),locale);

    List<String> systems = getSystems(query);
    if (systems.isEmpty()) {
      LOGGER.error("System not found");
      throw new SearchExecuteException("Unable to retrieve search results as system was not found");
    }

    try {
      result = beanFactory.getBean(query.getType(), ISearchStrategy.class).export(query, options, param, systems,
                                                                                  locale);
      if (result == null) {
        result = new ExportCrossModuleDTO();
      }
      processResult(result, systems, query);
      // An empty page is given a total of 0, which makes validateResults reject it and ends the
      // paging loop in searchExport.
      if (ObjectUtils.isEmpty(result.getResults())) {
        result.setTotalCount(0L);
      }
    } catch (BeansException e) {
      throw new SearchParamException("SEARCH_STRATEGY_NOT_FOUND", e);
    }

    return result;
  }

  /**
   * Skipped when the query has no conditions or both the olc and blc lists are empty; otherwise
   * each system's configured conditions are checked against the query.
   */
  private void validateSystemsConditions(String facilityId, List<String> systemNames, ConditionList queryConditions)
      throws BaseException {
    if (ObjectUtils.isEmpty(queryConditions)) {
      return;
    }
    if (ObjectUtils.isEmpty(queryConditions.getOlc()) && ObjectUtils.isEmpty(queryConditions.getBlc())) {
      return;
    }
    for (String systemName : systemNames) {
      validator
          .validateConditions(queryConditions, cacheService.getSystemByName(facilityId, systemName).getConditions());
    }
  }

  /**
   * Same skip rule as validateSystemsConditions. Each group's configured conditions are checked,
   * and an id for which the cache returns no group raises SystemGroupNotExistException.
   */
  private void validateSystemGroupsConditions(ConditionList queryConditions, List<String> systemGroupIds)
      throws BaseException {
    if (ObjectUtils.isEmpty(queryConditions)) {
      return;
    }
    if (ObjectUtils.isEmpty(queryConditions.getOlc()) && ObjectUtils.isEmpty(queryConditions.getBlc())) {
      return;
    }
    for (String systemGroupId : systemGroupIds) {
      ISystemGroup systemGroup = systemGroupConfigurationCache.getSystemGroup(systemGroupId);
      if (!ObjectUtils.isEmpty(systemGroup)) {
        validator.validateConditions(queryConditions, systemGroup.getConditions());
      } else {
        throw new SystemGroupNotExistException(
            String.format(SYSTEM_GROUP_NOT_FOUND, systemGroupId));
      }
    }
  }

  @Autowired
  public void setQueryCommonsService(ISavedQueryCommonsService queryCommonsService) {
    this.queryCommonsService = queryCommonsService;
  }

  @Autowired
  public void setParamsCommonService(ISearchParamsCommonService paramsCommonService) {
    this.paramsCommonService = paramsCommonService;
  }

  @Autowired
  public void setValidator(SearchValidator validator) {
    this.validator = validator;
  }

  @Autowired
  public void setConverter(SavedQueryDateConverter converter) {
    this.converter = converter;
  }

  @Autowired
  public void setBeanFactory(BeanFactory beanFactory) {
    this.beanFactory = beanFactory;
  }

  @Autowired
  public void setOptionsCommonsService(ISearchOptionsCommonsService optionsCommonsService) {
    this.optionsCommonsService = optionsCommonsService;
  }

  @Autowired
  public void setSystemGroupsService(ISystemGroupsService systemGroupsService) {
    this.systemGroupsService = systemGroupsService;
  }

  @Autowired
  public void setCacheService(ISystemConfigurationCache cacheService) {
    this.cacheService = cacheService;
  }

  @Autowired
  @Lazy
  public void setExportService(ISearchExportService exportService) {
    this.exportService = exportService;
  }

  @Autowired
  public void setLicenseService(ILicenseService licenseService) {
    this.licenseService = licenseService;
  }

  @Autowired
  @Lazy
  public void setObjectDataMapper(ObjectDataMapper objectDataMapper) {
    this.objectDataMapper = objectDataMapper;
  }
}
