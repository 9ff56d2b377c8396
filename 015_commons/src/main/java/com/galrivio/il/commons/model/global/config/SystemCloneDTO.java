package com.galrivio.il.commons.model.global.config;

import com.galrivio.as.models.common.v1.SystemDTO;
import java.util.List;

/**
 * The systems to create as clones of an existing system.
 */
public class SystemCloneDTO {

    /**
     * One entry per clone to create. Stays null until set, with no empty default.
     */
    private List<SystemDTO> systems;

    public List<SystemDTO> getSystems() {
        return systems;
    }

    public void setSystems(List<SystemDTO> systems) {
        this.systems = systems;
    }

    @Override
    public String toString() {
        return "SystemCloneDTO [systems=" + systems + "]";
    }
}
