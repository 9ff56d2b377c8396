/*
 * Mutable holder for one user defined field. Every field starts null and is set through its
 * setter. toString prints all five, including the option list through its own toString.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.List;

/**
 * A user defined field of a system: its name, data type, data index (numeric text) and options.
 */
public class UdfDTO {

    private String id;
    private String name;
    private String dataType;
    /**
     * Kept as text; nothing here checks that the value is numeric.
     */
    private String dataIndex;
    /**
     * The setter stores the given list itself, so later changes to that list show through here; it
     * may be null.
     */
    private List<UdfOptionDTO> options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public List<UdfOptionDTO> getOptions() {
        return options;
    }

    public void setOptions(List<UdfOptionDTO> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        // Includes every option, so the output grows with the option count.
        return "UdfDTO [id=" + id + ", name=" + name + ", dataType=" + dataType + ", dataIndex=" + dataIndex + ", options=" + options + "]";
    }
}
