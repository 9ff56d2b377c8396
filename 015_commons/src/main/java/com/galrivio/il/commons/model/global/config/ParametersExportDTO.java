package com.galrivio.il.commons.model.global.config;

/**
 * Controller parameters of one system for the facility export: the parameters as JSON text, the controller IP and the system (its name, else its id).
 */
public class ParametersExportDTO {

    /**
     * Holds the system's name when it has one, else its id, so it is not always numeric.
     */
    private String systemId;
    private String ipAddress;
    private String parameters;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // Includes the whole parameters JSON text.
        return "ParametersExportDTO [systemId=" + systemId + ", ipAddress=" + ipAddress + ", parameters=" + parameters + "]";
    }
}
