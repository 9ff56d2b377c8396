/*
 * Two nullable counts for a system type, allowed and used; instances are the values of
 * SystemConfigListDTO's availability map.
 */
package com.galrivio.il.commons.model.global.config;

public class SystemTypeDTO {

    /**
     * Package-private, so other classes in this package can read it without the getter.
     */
    Integer totalSystemsAllowed;

    Integer totalSystemsUsed;

    public Integer getTotalSystemsAllowed() {
        return totalSystemsAllowed;
    }

    public void setTotalSystemsAllowed(Integer totalSystemsAllowed) {
        this.totalSystemsAllowed = totalSystemsAllowed;
    }

    public Integer getTotalSystemsUsed() {
        return totalSystemsUsed;
    }

    public void setTotalSystemsUsed(Integer totalSystemsUsed) {
        this.totalSystemsUsed = totalSystemsUsed;
    }
}
