/*
 * Pairs a user defined field id with its string value in a serializable bean, built empty or from
 * both values at once.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * The value of one user defined field of an object.
 */
public class ObjectUdfDataDTO implements Serializable {

    private static final long serialVersionUID = 8406311707734101622L;

    private String udfId;
    private String value;

    public String getUdfId() {
        return udfId;
    }

    public void setUdfId(String udfId) {
        this.udfId = udfId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public ObjectUdfDataDTO() {
    }

    /**
     * Takes the two values in the order id, then value; swapping the arguments compiles but stores
     * them in the wrong fields.
     */
    public ObjectUdfDataDTO(String udfId, String value) {
        this.udfId = udfId;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ObjectUdfDataDTO [udfId=" + udfId + ", value=" + value + "]";
    }
}
