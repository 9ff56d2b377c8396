/*
 * Holds one entry of a barcode's feature vector as a Serializable bean, with every field null
 * until set. ObjectBarcodeDTO keeps a list of these.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * One feature of a barcode's quality vector: its code, its value and the localized description.
 */
public class FeatureVectorDTO implements Serializable {

    private static final long serialVersionUID = 6634140960522453386L;

    private String code;
    /**
     * A boxed Float, so a missing value stays null instead of 0, and toString prints "null".
     */
    private Float value;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "FeatureVectorDTO [code=" + code + ", value=" + value + ", description=" + description + "]";
    }
}
