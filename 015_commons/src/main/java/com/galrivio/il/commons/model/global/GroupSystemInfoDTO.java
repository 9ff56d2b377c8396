/*
 * Pairs the id of one system in a system group with its type. Both are free strings, and nothing
 * here checks their values.
 */
package com.galrivio.il.commons.model.global;

/**
 * Id and type of one system of a system group.
 */
public class GroupSystemInfoDTO {

    private String systemId;
    private String systemType;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    @Override
    public String toString() {
        return "GroupSystemInfoDTO [systemId=" + systemId + ", systemType=" + systemType + "]";
    }
}
