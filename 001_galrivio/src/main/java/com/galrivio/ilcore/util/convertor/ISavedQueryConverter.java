/*
 * Declares two-way conversion between saved-query DTOs and saved-query entities, overloaded on the
 * argument type.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.ilcore.dao.entity.search.ISavedQuery;

public interface ISavedQueryConverter {

    ISavedQuery converter(SavedQueryDTO savedQuery);

    SavedQueryDTO converter(ISavedQuery savedQuery);
}
