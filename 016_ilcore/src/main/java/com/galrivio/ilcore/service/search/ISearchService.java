package com.galrivio.ilcore.service.search;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.search.SearchResultDTO;
import com.galrivio.as.models.enterprise.v1.SearchExportDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Interface for search service
 */
public interface ISearchService {

  /**
   * Add saved query
   *
   * @param savedQueryDTO new query
   * @param userName user performing action
   * @throws BaseException if something goes wrong
   */
  void addSavedQuery(SavedQueryDTO savedQueryDTO, String userName) throws BaseException;

  /**
   * Update saved query
   *
   * @param id query id
   * @param savedQueryDTO updated saved query
   * @param userName user performing action
   * @throws BaseException if something goes wrong
   */
  void updateSavedQuery(String id, SavedQueryDTO savedQueryDTO, String userName) throws BaseException;

  /**
   * Get all saved queries from the repository
   *
   * @param userName requesting user
   * @param organizationId organization id
   * @return list of saved queries
   * @throws BaseException if something goes wrong
   */
  List<SavedQueryDTO> getAll(String userName, String organizationId) throws BaseException;

  /**
   * Get saved query with provided id
   *
   * @param id query id
   * @param userName requesting user
   * @return saved query
   * @throws BaseException if something goes wrong
   */
  SavedQueryDTO getOneById(Integer id, String userName) throws BaseException;

  /**
   * Delete saved query with provided id
   *
   * @param id query id
   * @throws BaseException if something goes wrong
   */
  void deleteOneById(Integer id) throws BaseException;

  /**
   * Get search results
   *
   * @param userName user
   * @param annotation search query definition
   * @param headers all request headers
   *
   * @return search results
   * @throws BaseException exception
   */
  SearchResultDTO getSearchResults(SearchQueryDTO annotation, Map<String, String> headers, String userName)
          throws BaseException;

  /**
   * Get export for search result
   *
   * @param searchExportDTO export definition
   * @param headers all request headers
   * @param userName requesting user
   * @return exported file
   * @throws BaseException if something goes wrong
   * @throws IOException if the export file cannot be written
   */
  File searchExport(SearchExportDTO searchExportDTO, Map<String, String> headers, String userName)
          throws BaseException, IOException;
}
