/*
 * Read-only view of an evaluation condition: its id, name, level, timestamps and whether it is a
 * negative condition.
 */
package com.galrivio.il.commons.dao.entity.config;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;

import java.time.Instant;

public interface IConditionConfig {

    String getConditionId();

    String getName();

    EvaluationConditionLevel getLevel();

    Instant getDateAdded();

    Instant getLastModified();

    Boolean getNegativeCondition();

}
