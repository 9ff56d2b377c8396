/*
 * Contract for creating system configurations from SystemConfigDTO and for updating them as a
 * whole, their image server, or their set of image server devices. Each method returns the
 * resulting ISystemConfig.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;

import java.util.Set;

public interface ISystemConfigService {
    /**
     * withDefaults is a boxed Boolean; creation declares no checked exception, unlike the update
     * methods.
     */
    ISystemConfig createSystem(SystemConfigDTO systemConfig, Boolean withDefaults);
    /**
     * Takes the stored configuration together with the incoming DTO and may reject the input with
     * ParameterValidationException.
     */
    ISystemConfig updateSystem(ISystemConfig systemConfigDb, SystemConfigDTO systemConfig) throws ParameterValidationException;
    ISystemConfig updateSystemImageServer(ISystemConfig systemConfig, ImageServerDTO imageServer) throws ParameterValidationException;
    ISystemConfig updateSystemImageServerDevices(ISystemConfig systemConfig, Set<String> imageServerDevices) throws ParameterValidationException;
}
