/*
 * Wraps a list of SystemConfigDTO objects as one unit for export and import.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.List;

/**
 * System configuration export/import object
 *
 */
public class ExportSystemsDTO {

    private List<SystemConfigDTO> systems;

    public List<SystemConfigDTO> getSystems() {
        return systems;
    }

    public void setSystems(List<SystemConfigDTO> systems) {
        this.systems = systems;
    }

    @Override
    public String toString() {
        // The label reads "ExportImportSystemsDTO", which differs from the class name, so search
        // logs for that string.
        return "ExportImportSystemsDTO [systems=" + systems + "]";
    }

}
