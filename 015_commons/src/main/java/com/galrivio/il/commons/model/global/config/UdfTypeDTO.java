package com.galrivio.il.commons.model.global.config;

import java.util.List;

/**
 * A user defined field type (UDS, UDF or UDI) with its localized label, how many fields of it the
 * facility allows and the options a field of it takes.
 */
public class UdfTypeDTO {

    private String code;

    private String label;

    /**
     * Boxed, so null means no count was given, while 0 means the facility allows no field of this
     * type.
     */
    private Integer available;

    private List<UdfTypeOptionDTO> options;

    public UdfTypeDTO() {
    }

    /**
     * Keeps the given list itself, so later changes to the caller's list show here.
     */
    public UdfTypeDTO(String code, String label, Integer available, List<UdfTypeOptionDTO> options) {
        this.code = code;
        this.label = label;
        this.available = available;
        this.options = options;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public List<UdfTypeOptionDTO> getOptions() {
        return options;
    }

    public void setOptions(List<UdfTypeOptionDTO> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "UdfTypeDTO [code=" + code + ", label=" + label + ", available=" + available + ", options=" + options + "]";
    }
}
