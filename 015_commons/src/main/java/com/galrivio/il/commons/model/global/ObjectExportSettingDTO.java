package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.DisplayPayloadDTO;

/**
 * One export option offered for objects (such as csv, trace or a device's media): its code and
 * localized label.
 */
public class ObjectExportSettingDTO extends DisplayPayloadDTO {

    private static final long serialVersionUID = 1L;

    /**
     * A constructor with no arguments, for frameworks that create the object first and fill it
     * afterwards.
     */
    public ObjectExportSettingDTO() {}

    public ObjectExportSettingDTO(String code, String label) {
        super(code, label);
    }

    @Override
    public String toString() {
        return "ObjectExportSettingDTO [getCode()=" + getCode() + ", getLabel()=" + getLabel() + "]";
    }
}
