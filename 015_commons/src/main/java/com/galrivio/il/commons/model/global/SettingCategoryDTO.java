package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.DisplayPayloadDTO;

import java.util.List;

/**
 * A category of software settings: code and label come from DisplayPayloadDTO, the settings of
 * the category are added here.
 */
public class SettingCategoryDTO extends DisplayPayloadDTO {

    private static final long serialVersionUID = 1L;

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show
     * here.
     */
    private List<SettingDTO> settings;

    public List<SettingDTO> getSettings() {
        return settings;
    }

    public void setSettings(List<SettingDTO> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "SettingCategoryDTO [code=" + getCode() + ", label=" + getLabel() + ", settings=" + settings + "]";
    }
}
