package com.galrivio.il.commons.model.global.config;

import java.util.List;

import javax.validation.constraints.NotNull;

public class GroupPreferenceDTO {
    @NotNull
    private List<Long> groupIds;

    /**
     * Held untyped, so any value shape passes as long as it is present.
     */
    @NotNull
    private Object preference;

    /**
     * A primitive is never null, so this constraint never fails, and an absent value reads false.
     */
    @NotNull
    private boolean publishGuestPreference;

    public boolean isPublishGuestPreference(){
        return publishGuestPreference;
    }

    public void setPublishGuestPreference(boolean publishGuestPreference){
        this.publishGuestPreference = publishGuestPreference;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public Object getPreference() {
        return preference;
    }

    public void setPreference(Object preference) {
        this.preference = preference;
    }

}
