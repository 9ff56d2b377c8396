/*
 * Contract for saved search queries exchanged as SavedQueryDTO, keyed by Integer id and listed per
 * user name.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.exception.SavedQueryException;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;

import java.util.List;

public interface ISavedQueryCommonsService {

    /**
     * Saving declares BaseException, while the read, delete and existence methods declare
     * SavedQueryException.
     */
    void save(SavedQueryDTO savedQuery) throws BaseException;

    /**
     * Takes the user name that decides which private queries are included alongside public ones.
     */
    List<SavedQueryDTO> getAllSavedQuery(String userName) throws SavedQueryException;

    SavedQueryDTO getOneSavedQueryById(Integer id) throws SavedQueryException;

    void deleteOneSavedQueryById(Integer id) throws SavedQueryException;

    Boolean isExist(Integer id) throws SavedQueryException;
}
