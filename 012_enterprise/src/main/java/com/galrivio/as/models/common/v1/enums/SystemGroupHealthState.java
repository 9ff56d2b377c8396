package com.galrivio.as.models.common.v1.enums;

/**
 * Ranks the current state of the systems of a group; the group takes the state with the lowest
 * priority number. Unlike {@link HealthState}, a working system ranks first, so a group is shown
 * as running while any of its systems runs. Holds a constant for every HealthState name.
 */
public enum SystemGroupHealthState {
    /**
     * Example: systems at OK (1) and DISCONNECTED (4) put the group at OK. Keep these names equal
     * to HealthState's, because valueOf throws IllegalArgumentException for a missing name.
     */
    OK(1),
    WARNING(2),
    ERROR(3),
    DISCONNECTED(4),
    UNKNOWNNOTCONNECTED(5);

    private final int priority;

    SystemGroupHealthState(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
