/*
 * Jackson-mapped holder of one media server storage path; unknown JSON properties are ignored on
 * reading.
 */
package com.galrivio.ap.components.mediaserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A storage path of the media server (full size images or thumbnails).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaServerSettingsPathDTO {

    private String path;

    /**
     * The no-argument constructor lets Jackson create the object before it sets path.
     */
    public MediaServerSettingsPathDTO() {
    }

    public MediaServerSettingsPathDTO(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "MediaServerSettingsPathDTO [path=" + path + "]";
    }
}
