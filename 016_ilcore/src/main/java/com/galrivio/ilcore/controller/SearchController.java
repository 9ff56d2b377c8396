/*
 * Provides create, read, update and delete endpoints for saved search queries under
 * /fa/api/v1/search, each guarded by a search permission and delegating to a search service
 * injected through a setter. Update first copies the stored query's dateAdded onto the incoming
 * DTO, so it reads the existing record before saving. Delete turns any BaseException into 404. Two
 * local exception handlers map parameter errors to 412 and duplicate-resource errors to 409, each
 * with a SearchErrorDTO body.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.il.commons.exception.SearchParamException;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.ilcore.service.search.ISearchService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/fa/api/v1/search")
public class SearchController {

    /**
     * Used only by deleteOneById to log the exception it converts to 404.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SearchController.class);

    private ISearchService searchService;

    /**
     * To add the given query
     * @param authorization
     * @param queryDTO
     * @return Response Entity
     */
    @PostMapping(value = "/saved-query", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    @PreAuthorize("hasAnyAccess('CREATE_SEARCH')")
    public ResponseEntity<Void> addSavedQuery(@RequestHeader("Authorization") final String authorization, @RequestBody final SavedQueryDTO queryDTO,
                                              @RequestParam(value = "locale", required = false) final String locale) throws BaseException {
        // The Authorization header is required, so a missing header gives 400, but its value is
        // not read here; locale may be null because it has no default.
        searchService.addSavedQuery(queryDTO, locale);
        // Answers 201 with no body and no Location header.
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }


    /**
     * To update the saved query for the given Id
     * @param authorization
     * @param queryDTO
     * @return ResponseEntity<Void>
     */
    @PutMapping(value = "/saved-query/{id}", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    @PreAuthorize("hasAnyAccess('UPDATE_SEARCH')")
    public ResponseEntity<Void> updateSavedQuery(@RequestHeader("Authorization") final String authorization,
                                                 @PathVariable("id") final String queryId, @RequestBody final SavedQueryDTO queryDTO,
                                                 @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        /* Keep the date the stored query was originally added */
        queryDTO.setDateAdded(searchService.getOneById(Integer.parseInt(queryId), locale).getDateAdded());
        // queryId stays a raw string here. The parseInt above throws NumberFormatException for a
        // non-numeric id, and the lookup above runs before the update, so anything it throws stops
        // the update.
        searchService.updateSavedQuery(queryId, queryDTO, locale);
        return ResponseEntity.status(HttpStatus.OK).build();
    }


    /**
     * To Get saved query for the given Id.
     * @param id
     * @return ResponseEntity<SavedQueryDTO>
     */
    @GetMapping(value = "/saved-query/{id}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_SEARCH')")
    public ResponseEntity<SavedQueryDTO> getOneById(@PathVariable("id") final Integer id, @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
        // id binds as Integer, so a non-numeric path segment fails conversion before the service
        // is reached.
        final SavedQueryDTO result = searchService.getOneById(id, locale);
        return new ResponseEntity<SavedQueryDTO>(result, HttpStatus.OK);
    }


    /**
     * Get Saved query
     * @param userName
     * @return ResponseEntity<List<SavedQueryDTO>>
     */
    @GetMapping(value = "/saved-query", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_SEARCH')")
    public ResponseEntity<List<SavedQueryDTO>> getAll(@RequestParam(required = false, value = "userName") final String userName, @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

        // userName is optional and passed as null when absent; how null filters the list is up to
        // the service.
        final List<SavedQueryDTO> result = searchService.getAll(userName, locale);
        return new ResponseEntity<List<SavedQueryDTO>>(result, HttpStatus.OK);
    }

    /**
     * To Delete the given Id
     * @param authorization
     * @param id
     * @return 200 when deleted, 404 otherwise
     */
    @DeleteMapping("/saved-query/{id}")
    @PreAuthorize("hasAnyAccess('DELETE_SEARCH')")
    public ResponseEntity<Void> deleteOneById(@RequestHeader("Authorization") final String authorization, @PathVariable("id") final Integer id) {

        // Only BaseException is caught; other exceptions escape and are not turned into 404.
        try {
            searchService.deleteOneById(id);
            return ResponseEntity.status(HttpStatus.OK).build();

        } catch (BaseException e) {

            // The guard skips the call when warn is off; the stack trace is logged together with
            // the message.
            if (LOG.isWarnEnabled()) {
                LOG.warn(e.getMessage(), e);
            }

            // Every BaseException becomes 404, whatever its cause.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
    }

    /**
     * Covers SearchParamException thrown from this controller's handlers, answering 412 with a
     * SearchErrorDTO body.
     */
    @ExceptionHandler({ SearchParamException.class })
    @ResponseStatus(HttpStatus.PRECONDITION_FAILED)
    @ResponseBody
    public SearchErrorDTO handle(SearchParamException e) {
        SearchErrorDTO error = new SearchErrorDTO();
        // A fixed marker rather than the offending parameter's name; the exception message carries
        // the detail.
        error.setParam("wrongParam");
        error.setMessage(e.getMessage());
        return error;
    }


    /**
     * Maps ResourceAlreadyExistException from any handler in this controller to 409.
     */
    @ExceptionHandler({ ResourceAlreadyExistException.class })
    @ResponseStatus(HttpStatus.CONFLICT)
    @ResponseBody
    public SearchErrorDTO handleConflict(ResourceAlreadyExistException e) {
        SearchErrorDTO error = new SearchErrorDTO();
        // A fixed marker value; the message comes from the exception.
        error.setParam("AlreadyExists");
        error.setMessage(e.getMessage());
        return error;
    }


    /**
     * Setter injection; Spring calls it after construction, before any request reaches the
     * handlers.
     */
    @Autowired
    public void setSearchService(ISearchService searchService) {
        this.searchService = searchService;
    }
}
