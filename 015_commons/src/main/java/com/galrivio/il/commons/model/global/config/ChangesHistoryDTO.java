/*
 * Holds one entry for the undo history: the changed object in typed form and as JSON text, plus
 * its object name and the facility, system and user it belongs to.
 */
package com.galrivio.il.commons.model.global.config;

/**
 * One change to keep in the undo history: the changed object, its JSON form and where it belongs.
 */
public class ChangesHistoryDTO<T> {

    private String objectName;
    /**
     * Typed form of the change. The class does not keep it in step with objectJson, so whoever
     * fills the entry must set both.
     */
    private T object;
    /**
     * JSON text of the same change, set separately from object.
     */
    private String objectJson;
    private String facilityId;
    private String systemId;
    private String userId;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public String getObjectJson() {
        return objectJson;
    }

    public void setObjectJson(String objectJson) {
        this.objectJson = objectJson;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints both the typed object and its JSON text in full.
     */
    @Override
    public String toString() {
        return "ChangesHistoryDTO [objectName=" + objectName + ", object=" + object + ", objectJson=" + objectJson + ", facilityId=" + facilityId + ", systemId=" + systemId + ", userId=" + userId + "]";
    }
}
