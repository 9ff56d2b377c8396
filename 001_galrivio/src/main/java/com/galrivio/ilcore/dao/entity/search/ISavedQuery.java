/*
 * A saved search: its query, name, owning user, private flag and timestamps.
 */
package com.galrivio.ilcore.dao.entity.search;

import java.time.Instant;

public interface ISavedQuery {
  <E extends ISearchQuery> E getQuery();

  String getName();

  String getUserName();

  Boolean getPrivate();

  Instant getDateAdded();

  Instant getDateUpdated();
}
