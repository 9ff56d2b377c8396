/*
 * A code/label pair that adds no fields to DisplayPayloadDTO; the two-argument constructor passes
 * both straight to the parent, and toString prints them back through its getters.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.DisplayPayloadDTO;

public class SettingPayloadDTO  extends DisplayPayloadDTO {

    private static final long serialVersionUID = 6195647783318868068L;

    public SettingPayloadDTO() {}
    
    public SettingPayloadDTO(String code, String label) {
        super(code, label);
    }

    @Override
    public String toString() {
        return "SettingPayloadDTO [getCode()=" + getCode() + ", getLabel()=" + getLabel() + "]";
    }
}
