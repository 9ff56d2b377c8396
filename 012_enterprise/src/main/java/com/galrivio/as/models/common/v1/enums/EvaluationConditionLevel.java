package com.galrivio.as.models.common.v1.enums;

/**
 * The level a condition is evaluated on.
 */
public enum EvaluationConditionLevel {
    /** Barcode level condition. */
    BLC,
    /** Object level condition. */
    OLC
}
