package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.DisplayPayloadDTO;
import com.galrivio.as.models.common.v1.enums.SystemStateType;

/**
 * A severity: its code (the raw state name) and its localized label.
 */
public class SeverityDTO extends DisplayPayloadDTO {

    private static final long serialVersionUID = -4608623717770302932L;

    public SeverityDTO() {
    }

    /**
     * Sets the code only. The label is whatever DisplayPayloadDTO leaves it as.
     */
    public SeverityDTO(String code) {
        setCode(code);
    }

    public SeverityDTO(String code, String label) {
        super(code, label);
    }

    /**
     * The code is the name of the state; a null state leaves it null.
     */
    public SeverityDTO(SystemStateType state) {
        setCode(state != null ? state.name() : null);
    }

    @Override
    public String toString() {
        return "SeverityDTO [code=" + getCode() + ", label=" + getLabel() + "]";
    }
}
