package com.galrivio.as.models.common.v1.enums;

/**
 * Health of a system or image server. A lower priority number is the more severe state, so the
 * state of a group is the one with the lowest priority among its members.
 */
public enum HealthState {
    /**
     * Compare states by getPriority. For example, members WARNING (3) and ERROR (2) give ERROR.
     */
    DISCONNECTED(1),
    ERROR(2),
    WARNING(3),
    OK(4),
    UNKNOWNNOTCONNECTED(5);

    private final int priority;

    HealthState(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
