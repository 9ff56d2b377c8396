package com.galrivio.il.commons.model.global;

/**
 * One guest user setting of the global preferences (entry of the GuestSettings array). The value is kept untyped, as settings hold any JSON value.
 */
public class GuestSettingDTO {

    private String name;
    /**
     * Jackson fills this with a String, Number, Boolean, List, Map or null, so callers must check
     * the type before casting.
     */
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GuestSettingDTO [name=" + name + ", value=" + value + "]";
    }
}
