package com.galrivio.as.models.common.v1;

/**
 * Barcode type code with its translated label.
 */
public class BarcodeType extends DisplayPayloadDTO {

    /**
     * Adds no fields; code and label come from DisplayPayloadDTO.
     */
    private static final long serialVersionUID = 4390722655106434317L;

    @Override
    public String toString() {
        return "BarcodeType [code=" + getCode() + ", label=" + getLabel() + "]";
    }
}
