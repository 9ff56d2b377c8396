package com.galrivio.il.commons.model.global.config;

/**
 * One option of a user defined field, such as MAX_LENGTH or PRECISION, with its value as text.
 */
public class UdfOptionDTO {

    private String code;
    /**
     * Text whatever the option's type, so a maximum length of 20 is held as "20".
     */
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "UdfOptionDTO [code=" + code + ", value=" + value + "]";
    }
}
