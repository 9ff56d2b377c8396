/*
 * Pairs a code with the display label inherited from LabelDTO. The two-argument constructor sets
 * both, while the no-argument one leaves both null for bean binding. BarcodeType extends this
 * class to reuse the same pair.
 */
package com.galrivio.as.models.common.v1;

/**
 * A code with its display label.
 */
public class DisplayPayloadDTO extends LabelDTO {

    private static final long serialVersionUID = -8113528306271930442L;

    private String code;

    public DisplayPayloadDTO() {
    }

    public DisplayPayloadDTO(String code, String label) {
        this.code = code;
        setLabel(label);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DisplayPayloadDTO [code=" + code + ", label=" + getLabel() + "]";
    }
}
