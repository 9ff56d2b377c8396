package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;

/**
 * Converter interface for mapping swagger v2 systemGroupDTO object from external system to internal entity
 */
public interface ISystemGroupConverter {

    /**
     * Convert DTO to entity
     * @param dto the system group DTO
     * @return the system group entity
     */
    ISystemGroup convert(SystemGroupDTO dto);
}
