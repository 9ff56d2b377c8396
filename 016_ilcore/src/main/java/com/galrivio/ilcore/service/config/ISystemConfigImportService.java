package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;

import java.util.Set;

/**
 * Copies parts of a SystemConfigDTO into a target ISystemConfig during copy or import. Each part
 * has its own method. addDeviceGroups and addSystemSettings declare only
 * ParameterValidationException, and the rest declare BaseException. importSystem covers merge and
 * override in one call. Its overwriteIntegratedAppStatus is a boxed Boolean, so null can be
 * passed.
 */
public interface ISystemConfigImportService {

    /**
     * Adds User Defined Fields to a new system via copying/IMPORT
     * 
     * @param systemDTO System DTO from UI
     * @param systemConfig system configuration
     * @throws BaseException baseexception
     */
	void addUdfs(SystemConfigDTO systemDTO, ISystemConfig systemConfig) throws BaseException;

    /**
     * Adds deviceGroups to a new system via copying/IMPORT
     * 
     * @param systemDTO System DTO from UI
     * @param systemConfig system configuration
     * @throws ParameterValidationException parameter validation exception
     */
    void addDeviceGroups(SystemConfigDTO systemDTO, ISystemConfig systemConfig) throws ParameterValidationException;

    /**
     * Adds new devices to a system via copying
     * 
     * @param systemDTO system dto from UI
     * @param systemConfig system configuration
     * @param userName username
     * @throws BaseException baseexception
     */
    void addDevices(SystemConfigDTO systemDTO, ISystemConfig systemConfig, String userName) throws BaseException;

    /**
     * Adds system settings to a new system.
     * 
     * @param systemDTO System DTO from UI
     * @param systemConfig system configuration
     * @throws ParameterValidationException parameter validation exception
     */
    void addSystemSettings(SystemConfigDTO systemDTO, ISystemConfig systemConfig) throws ParameterValidationException;

    /**
     * Adds Conditions to a new system via copying/IMPORT
     * 
     * @param systemDTO System DTO from UI
     * @param systemConfig system configuration
     * @throws BaseException baseexception
     */
    void addConditions(SystemConfigDTO systemDTO, ISystemConfig systemConfig) throws BaseException;

    /**
     * Adds Statistics to a new system via copying
     * 
     * @param systemDTO System DTO from UI
     * @param systemConfig system confg
     * @throws BaseException baseexception
     */
    void addStatistics(SystemConfigDTO systemDTO, ISystemConfig systemConfig) throws BaseException;

    /**
     * This method used for operation Merge and Override
     * 
     * @param systemConfigDTO System DTO from UI
     * @param systemConfig system configuration
     * @param tempCamSerials temporary camera serials
     * @param userName username
     */
    void importSystem(SystemConfigDTO systemConfigDTO, ISystemConfig systemConfig, Set<String> tempCamSerials,
            String userName, Boolean overwriteIntegratedAppStatus) throws BaseException;
}
