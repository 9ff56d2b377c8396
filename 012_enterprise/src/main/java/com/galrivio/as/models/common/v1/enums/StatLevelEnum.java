package com.galrivio.as.models.common.v1.enums;

/**
 * What a statistic is counted on: nothing beyond its condition, or the matched code.
 */
public enum StatLevelEnum {
    /**
     * Jackson writes enums by name by default, so renaming a constant changes its serialized form.
     */
    NONE,
    MATCHCODE
}
