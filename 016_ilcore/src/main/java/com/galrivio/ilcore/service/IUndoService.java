/*
 * Declares generic storage of change snapshots. Objects are saved per facility under an array and
 * a name, and they are read back as maps with Short keys, either by name or by a set of shift ids.
 */
package com.galrivio.ilcore.service;

import com.galrivio.il.commons.model.global.config.ChangesHistoryDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IUndoService {

  <T> Map<Short, T> getObject( String facilityId, Class<T> instance, String array, String objectName )
      throws IOException;

  <T> Map<Short, T> getObjectList( String facilityId, Class<T> instance, String array, String name )
      throws IOException;

  <T> Map<Short, T> getObjectByIds( String facilityId, Class<T> instance, String array,
      Set<String> shiftIds )
      throws IOException;

  <T> void saveObject( String facilityId, T shifts, String array, String name ) throws IOException;

  <T> void saveObjectList( List<ChangesHistoryDTO<T>> changesHistory ) throws IOException;

  /**
   * Takes a single Short change id, the same type as the keys in the maps the getters return.
   */
  void deleteObject( Short changeId );
}
