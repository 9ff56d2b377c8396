/*
 * Two-string view of a system group, holding just its id and its name; both are set through
 * setters and printed by toString.
 */
package com.galrivio.il.commons.model.global.config;

public class SystemGroupSimplifiedDTO {

    private String systemGroupId;

    private String systemGroupName;

    /**
     * The no-argument constructor leaves both strings null until the setters run.
     */
    public SystemGroupSimplifiedDTO() {
    }

    public String getSystemGroupName() {
        return systemGroupName;
    }

    public String getSystemGroupId() {
        return systemGroupId;
    }

    public void setSystemGroupId(String systemGroupId) {
        this.systemGroupId = systemGroupId;
    }

    public void setSystemGroupName(String systemGroupName) {
        this.systemGroupName = systemGroupName;
    }

    @Override
    public String toString() {
        return "SystemGroupSimplifiedDTO{" +
                "systemGroupId='" + systemGroupId + '\'' +
                ", systemGroupName='" + systemGroupName + '\'' +
                '}';
    }
}
