package com.galrivio.as.models.common.v1.enums;

/**
 * Severity of a system state, from DEBUG to FATALERROR.
 */
public enum SystemStateType {
    /**
     * Declared most severe first, so the ordinal rises as severity falls. Reordering the constants
     * changes compareTo.
     */
    FATALERROR,
    ERROR,
    WARNING,
    INFORMATION,
    DEBUG
}
