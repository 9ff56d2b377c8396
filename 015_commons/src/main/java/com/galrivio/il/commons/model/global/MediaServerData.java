package com.galrivio.il.commons.model.global;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.il.commons.cache.ICacheKey;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POJO class to hold data of a Media Server. It also holds the data for the systems of the same MediaServer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaServerData {

    /**
     * Identifier of the media server. It appears in toString output but has no inline note like
     * the fields below.
     */
    private String msId;
    private String msName;          // Name of the media server
    private String msVersion;       // Version of the media server
    private String msIpAddress;     // IP address of the media server
    private String port;            // port at which the media server is running

    /**
     * Keys of the systems associated with this media server.
     */
    private Set<ICacheKey> systems = Collections.newSetFromMap(new ConcurrentHashMap<>());
    
    /**
     * A new instance reports OK until a caller sets another state.
     */
    private HealthState status = HealthState.OK;
    private MediaServerSettingsDTO settings;        // Settings of the media server
    private boolean isHttpsEnabled;                 // true if https, else http
    
    /**
     * Returns the live set, not a copy, so changes made by the caller change this object.
     */
    public Set<ICacheKey> getSystems() {
        return systems;
    }
    
    /**
     * Replaces the concurrent default with the given set as is. Thread safety and null handling
     * then depend on the set the caller passes, and null leaves getSystems returning null.
     */
    public void setSystems(Set<ICacheKey> systems) {
        this.systems = systems;
    }

    public HealthState getStatus() {
        return status;
    }

    public void setStatus(HealthState status) {
        this.status = status;
    }    

    public boolean isHttpsEnabled() {
        return isHttpsEnabled;
    }

    public void setHttpsEnabled(boolean isHttpsEnabled) {
        this.isHttpsEnabled = isHttpsEnabled;
    }  

    public MediaServerSettingsDTO getSettings() {
        return settings;
    }

    public void setSettings(MediaServerSettingsDTO settings) {
        this.settings = settings;
    }

    public String getMsName() {
        return msName;
    }

    public void setMsName(String msName) {
        this.msName = msName;
    }

    public String getMsVersion() {
        return msVersion;
    }

    public void setMsVersion(String msVersion) {
        this.msVersion = msVersion;
    }

    public String getMsIpAddress() {
        return msIpAddress;
    }

    public void setMsIpAddress(String msIpAddress) {
        this.msIpAddress = msIpAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMsId() {
        return msId;
    }

    public void setMsId(String msId) {
        this.msId = msId;
    }

    @Override
    public String toString() {
        // Log lines for this class begin with "ImageServerData". The port is not part of the
        // output.
        return "ImageServerData [Name =" + msName + ", msIpAddress" + msIpAddress + ", msId = " + msId + ", status="
                + status + ", isHttpsEnabled =" + isHttpsEnabled + ", version =" + msVersion + ", settings ="
                + settings + ", systems=" + systems + "]";
    }
}
