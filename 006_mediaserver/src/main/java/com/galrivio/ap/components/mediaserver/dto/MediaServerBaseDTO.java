package com.galrivio.ap.components.mediaserver.dto;

import java.util.List;

/**
 * Common type of the media server objects kept in the undo history (image server configuration and
 * media server settings). It holds the storage, profiles and local IP addresses that a media
 * server reports with its settings.
 */
public class MediaServerBaseDTO {

    /**
     * Protected so subclasses read the lists directly. Each list is null until set, and the
     * setters keep the given list rather than a copy.
     */
    protected List<StorageDTO> storage;
    protected List<ProfileDTO> profiles;
    protected List<String> localips;

    public List<StorageDTO> getStorage() {
        return storage;
    }

    public void setStorage(List<StorageDTO> storage) {
        this.storage = storage;
    }

    public List<ProfileDTO> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<ProfileDTO> profiles) {
        this.profiles = profiles;
    }

    public List<String> getLocalips() {
        return localips;
    }

    public void setLocalips(List<String> localips) {
        this.localips = localips;
    }
}
