/*
 * Request body naming the target systems and the configuration properties to copy onto them; both
 * fields start null.
 */
package com.galrivio.il.commons.model.global.config;

import com.galrivio.il.commons.util.SystemConfigEnum;

import java.util.Set;
import java.util.TreeSet;

public class SystemCopyDTO {

    /**
     * The systems to be copied to
     */
    private Set<String> systemIds;

    /**
     * Set of properties for a system to be copied
     */
    private TreeSet<SystemConfigEnum> properties;

    public SystemCopyDTO() {
    }

    public Set<String> getSystemIds() {
        return systemIds;
    }

    public void setSystemIds(Set<String> systemIds) {
        this.systemIds = systemIds;
    }

    /**
     * Because the type is TreeSet, the properties come back in the natural order of
     * SystemConfigEnum, which for an enum is its declaration order.
     */
    public TreeSet<SystemConfigEnum> getProperties() {
        return properties;
    }

    public void setProperties(TreeSet<SystemConfigEnum> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "SystemCopyDTO [systemIds=" + systemIds + ", properties=" + properties + "]";
    }
}
