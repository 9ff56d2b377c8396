/*
 * Names one system with three plain strings: an id, a name and a label. None of them is checked or
 * required.
 */
package com.galrivio.as.models.common.v1;

/**
 * Identifies a system by id, name and display label.
 */
public class SystemDTO {

    private String systemId;
    private String systemName;
    private String systemLabel;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemLabel() {
        return systemLabel;
    }

    public void setSystemLabel(String systemLabel) {
        this.systemLabel = systemLabel;
    }

    @Override
    public String toString() {
        // Prints all three fields; any unset field shows as null.
        return "SystemDTO [systemId=" + systemId + ", systemName=" + systemName + ", systemLabel=" + systemLabel + "]";
    }
}
