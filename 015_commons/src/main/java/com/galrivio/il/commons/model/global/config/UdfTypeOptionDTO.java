package com.galrivio.il.commons.model.global.config;

/**
 * One option a user defined field type takes (such as MAX_LENGTH), with the data type of its
 * value, its localized label and whether it must be given.
 */
public class UdfTypeOptionDTO {

    private String code;

    /**
     * Type of the option's value, yet UdfOptionDTO still holds that value as text.
     */
    private String dataType;

    private String label;

    /**
     * Primitive, so it is false unless set. An option built with the no-argument constructor
     * counts as optional.
     */
    private boolean required;

    public UdfTypeOptionDTO() {
    }

    public UdfTypeOptionDTO(String code, String dataType, String label, boolean required) {
        this.code = code;
        this.dataType = dataType;
        this.label = label;
        this.required = required;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String toString() {
        return "UdfTypeOptionDTO [code=" + code + ", dataType=" + dataType + ", label=" + label + ", required=" + required + "]";
    }
}
