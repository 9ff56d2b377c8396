/*
 * Abstract base for event beans that adds an id, a severity, an error text, a type value and a
 * system name to what LabelDTO carries. Subclasses supply the concrete event and can reach these
 * protected fields directly.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.LabelDTO;

public abstract class SystemEventDTO extends LabelDTO {

    /**
     * Pins the serialized class version, so Java serialization accepts streams written by
     * compatible builds of this class.
     */
    private static final long serialVersionUID = 7445015037983023360L;

    protected String eventId;

    protected SeverityDTO severityLevel;

    protected String errorDescription;
    protected String typeValue;
    protected String systemName;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public SeverityDTO getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(SeverityDTO severityLevel) {
        this.severityLevel = severityLevel;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
