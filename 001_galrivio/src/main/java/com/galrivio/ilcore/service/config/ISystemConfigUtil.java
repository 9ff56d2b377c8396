package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.model.global.config.BaseSystemConfigDTO;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.UdfDTO;

import java.util.Collection;

import org.springframework.web.multipart.MultipartFile;

/**
 * Every checkUniqueness method reports a repeat by throwing ResourceAlreadyExistException. Devices
 * are checked by number; conditions, statistics, device groups and UDFs are checked by name. Of
 * the name and label checks, only validateSystemName receives a facility ID. checkJsonFile
 * returns nothing and signals a bad file only by throwing
 * ParameterValidationException. Of the validation methods shown, validateSystemConfig is the only
 * one that takes a locale.
 */
public interface ISystemConfigUtil {

	/**
	 * It will check whether the name repeats in the condition.
	 *
	 * @param conditions
	 * @throws ResourceAlreadyExistException
	 */
	void checkUniquenessOfNameInCondition(Collection<ConditionDTOV2> conditions) throws ResourceAlreadyExistException;

	/**
	 * It will check whether the name repeats in the statistic.
	 *
	 * @param statistics
	 * @throws ResourceAlreadyExistException
	 */
	void checkUniquenessOfNameInStats(Collection<StatisticDTO> statistics) throws ResourceAlreadyExistException;

	/**
	 * It will check whether the number repeats in the devices.
	 *
	 * @param devices
	 * @throws ResourceAlreadyExistException
	 */
	void checkUniquenessOfNumberInDevice(Collection<DeviceDTO> devices) throws ResourceAlreadyExistException;

	/**
	 * It will check whether the name repeats in the device groups.
	 *
	 * @param configs
	 * @throws ResourceAlreadyExistException
	 */
	void checkUniquenessOfNameInDeviceGroups(Collection<DeviceGroupDTO> configs) throws ResourceAlreadyExistException;

	/**
	 * It will check whether the name repeats in the UDF.
	 *
	 * @param configs
	 * @throws ResourceAlreadyExistException
	 */
	void checkUniquenessOfNameInUdf(Collection<UdfDTO> configs) throws ResourceAlreadyExistException;

	/**
	 * It will check whether system settings values are valid along with statistics
	 *
	 * @param dto
	 * @throws ParameterValidationException
	 * @throws BaseException
	 */
	void validateSystemSettings(BaseSystemConfigDTO dto) throws ParameterValidationException, BaseException;

	/**
	 * It will check whether system group is valid
	 *
	 * @param configs
	 * @throws BaseException
	 */
	void validateSystemGroups(Collection<SystemGroupDTO> configs) throws BaseException;

	/**
	 * It will validate system name while creating system
	 *
	 * @param systemName
	 * @param facilityId
	 * @throws ParameterValidationException
	 */
	void validateSystemName(String systemName, String facilityId) throws ParameterValidationException;

	/**
	 * It will validate system label while creating system
	 *
	 * @param label
	 * @throws ParameterValidationException
	 */
	void validateSystemLabel(String label) throws ParameterValidationException;

	/**
	 * It will check for file type
	 *
	 * @param multipartFile
	 * @param locale
	 * @throws ParameterValidationException
	 */
	void checkJsonFile(MultipartFile multipartFile, String locale) throws ParameterValidationException;

	/**
	 * It will check whether system settings values are valid along with statistics
	 *
	 * @param importConfig
	 * @param locale
	 * @throws BaseException
	 */
	void validateSystemConfig(SystemConfigDTO importConfig, String locale)
			throws BaseException;
}
