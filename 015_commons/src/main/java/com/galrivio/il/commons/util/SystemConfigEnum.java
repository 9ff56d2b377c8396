/*
 * Maps each system configuration section to a number and a lower-case text, read through getKey
 * and getValue.
 */
package com.galrivio.il.commons.util;

/**
 * System configuration sections with their keys
 *
 */
public enum SystemConfigEnum {
	SETTINGS(1, "systemsettings"),
	CONDITIONS(2, "evaluationconditions"),
	STATISTICS(3, "statistics"),
	UDF(4, "userdefinedfield"),
	DEVICES(5, "device"),
	DEVICE_GROUPS(6, "devicegroup");

    private final String config;
    private final int key;

    /**
     * The constructor takes the key before the text. The keys run 1 to 6 in declaration order, so
     * for every constant ordinal() is key minus one.
     */
    SystemConfigEnum(int key, String config) {
        this.config = config;
        this.key = key;
    }
    public String getValue() {
        return config;
    }
    public int getKey() { return key; }
}
