/*
 * Declares storage for objects keyed by a classification, an object id and a returnType string,
 * with the object passed to saveObject as JSON text. It also declares a batch save of
 * change-history entries into a named table and deletion by a short numeric id.
 */
package com.galrivio.il.commons.dao;

import com.galrivio.il.commons.model.global.config.ChangesHistoryDTO;

import java.util.List;
import java.util.Set;

public interface IUndoDao<T> {

  T getObject(String facilityId, String classification, String objectId, String returnType);

  List<T> getObjectList(String objectType, String classification, String objectId, String returnType);

  List<T> getObjectByIds(String objectType, String classification, Set<String> objectIds, String returnType);

  void saveObject(String facilityId, String classification, String objectId, String returnType, String objectJson);
  
  public <E> void saveObjectList(List<ChangesHistoryDTO<E>> changes, String tableName);
  
  void deleteObject(Short id);
  
}
