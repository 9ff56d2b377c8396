package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;

/**
 * Every modify method takes two SystemConfigImportDTO arguments of the same type. Swapping them
 * still compiles, so argument order must be kept by hand. The settings method declares only
 * ResourceNotFoundException. Conditions, statistics and UDFs declare only
 * ResourceAlreadyExistException, while devices and device groups declare both.
 * validateSystemSettingsBeforeImport takes a single DTO and may throw any BaseException.
 */
public interface ISystemConfigImportUtil {

	/**
	 * It will do validations on system settings DTO
	 *
	 * @param importConfig
	 * @param imported
	 * @throws ResourceNotFoundException
	 */
	void modifySystemSettingForValidation(SystemConfigImportDTO importConfig, SystemConfigImportDTO imported)
			throws ResourceNotFoundException;

	/**
	 * It will Valid the condition DTO if condition identifier is present
	 *
	 * @param importConfig
	 * @param imported
	 * @throws ResourceAlreadyExistException
	 */
	void modifyConditionForValidation(SystemConfigImportDTO importConfig, SystemConfigImportDTO imported)
			throws ResourceAlreadyExistException;

	/**
	 * It will Valid the Statistics DTO if statistics identifier is present
	 *
	 * @param importConfig
	 * @param imported
	 * @throws ResourceAlreadyExistException
	 */
	void modifyStatsForValidation(SystemConfigImportDTO importConfig, SystemConfigImportDTO imported)
			throws ResourceAlreadyExistException;

	/**
	 * It will Valid the Device DTO if device identifier is present
	 *
	 * @param importConfig
	 * @param imported
	 * @throws ResourceAlreadyExistException
	 * @throws ResourceNotFoundException
	 */
	void modifyDevicesForValidation(SystemConfigImportDTO importConfig, SystemConfigImportDTO imported)
			throws ResourceAlreadyExistException, ResourceNotFoundException;

	/**
	 * It will Valid the Device Group DTO if device identifier is present
	 *
	 * @param importConfig
	 * @param imported
	 * @throws ResourceAlreadyExistException
	 * @throws ResourceNotFoundException
	 */
	void modifyDeviceGroupForValidation(SystemConfigImportDTO importConfig, SystemConfigImportDTO imported)
			throws ResourceAlreadyExistException, ResourceNotFoundException;

	/**
	 * It will Valid the UDF DTO if UDF identifier is present
	 *
	 * @param importConfig
	 * @param imported
	 * @throws ResourceAlreadyExistException
	 */
	void modifyUdfsForValidation(SystemConfigImportDTO importConfig, SystemConfigImportDTO imported)
			throws ResourceAlreadyExistException;
	
	/**
	 * It will validate system settings and statistics before import data into the system
	 *
	 * @param importConfig
	 * @throws BaseException
	 */
	void validateSystemSettingsBeforeImport(SystemConfigImportDTO importConfig)
			throws BaseException;
}
