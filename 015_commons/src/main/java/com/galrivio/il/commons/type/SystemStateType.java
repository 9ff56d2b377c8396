/*
 * Ranks system state severities by an integer level, DEBUG at 0 up to FATALERROR at 4, and maps
 * either a level or a name back to its constant. Both lookups throw UnsupportedOperationException
 * for null or unmatched input instead of returning null, so callers always receive a constant or
 * an exception.
 */
package com.galrivio.il.commons.type;

/**
 * This enumeration represents the type definitions for the system state.
 */
public enum SystemStateType {
    /**
     * Levels run contiguously from 0 to 4 and are mirrored case by case in byLevel, so a new
     * constant needs a matching case there.
     */
    FATALERROR(4), ERROR(3), WARNING(2), INFORMATION(1), DEBUG(0);

    private final Integer level;

    private SystemStateType(final Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Null is checked first because switching on a null Integer would throw NullPointerException;
     * byLevel(2) gives WARNING, while byLevel(5) throws.
     */
    public static SystemStateType byLevel(final Integer level) {
        if (level == null) {
            throw new UnsupportedOperationException("The severity level cannot be null");
        }
        switch (level) {
            case 0:
                return DEBUG;
            case 1:
                return INFORMATION;
            case 2:
                return WARNING;
            case 3:
                return ERROR;
            case 4:
                return FATALERROR;
            default:
                throw new UnsupportedOperationException("Unknown severity level: " + level);
        }
    }

    /**
     * Matching ignores case, so "warning" yields WARNING, but a digit string such as "2" is not
     * accepted and throws.
     */
    public static SystemStateType byString(final String severityString) {
        if (severityString == null) {
            throw new UnsupportedOperationException("The severity level cannot be null");
        }
        if (severityString.equalsIgnoreCase(SystemStateType.DEBUG.name())) {
            return SystemStateType.DEBUG;
        }
        if (severityString.equalsIgnoreCase(SystemStateType.INFORMATION.name())) {
            return SystemStateType.INFORMATION;
        }
        if (severityString.equalsIgnoreCase(SystemStateType.WARNING.name())) {
            return SystemStateType.WARNING;
        }
        if (severityString.equalsIgnoreCase(SystemStateType.ERROR.name())) {
            return SystemStateType.ERROR;
        }
        if (severityString.equalsIgnoreCase(SystemStateType.FATALERROR.name())) {
            return SystemStateType.FATALERROR;
        }
        throw new UnsupportedOperationException("Unknown severity level: " + severityString);
    }
}
