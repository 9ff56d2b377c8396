/*
 * Checks that a device has both an FTP user id and an FTP password, either throwing a
 * MediaServerValidationException that names the device or returning a Boolean. The two public
 * validateDevice overloads take the name and credentials from a config entity or a DTO and share
 * one private check. isDeviceValid on a config first lets certain device types pass without any
 * credential check.
 */
package com.galrivio.ilcore.util.validators;

import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Validates device
 */
@Component
public class ImageServerDeviceValidator {

	public void validateDevice(IDeviceConfig deviceConfig) {
		validateDevice(deviceConfig.getDeviceName(), deviceConfig.getFtpUserId(), deviceConfig.getFtpPassword());
	}

	public void validateDevice(DeviceDTO deviceDTO) {
		validateDevice(deviceDTO.getDeviceName(), deviceDTO.getFtpUserId(), deviceDTO.getFtpPassword());
	}

	public Boolean isDeviceValid(IDeviceConfig deviceConfig) {

		// Types CLV, RFID, VMS and Other pass without credentials, compared ignoring case. Any
		// other type with, say, an empty password returns false.
		if(deviceConfig.getDeviceType().equalsIgnoreCase("CLV") || 
				deviceConfig.getDeviceType().equalsIgnoreCase("RFID") || 
				deviceConfig.getDeviceType().equalsIgnoreCase("VMS") || 
				deviceConfig.getDeviceType().equalsIgnoreCase("Other") )
			return true;
		else
			return isDeviceValid(deviceConfig.getFtpUserId(), deviceConfig.getFtpPassword());
	}
	
	private void validateDevice(String name, String ftpUserId, String ftpPassword) {
	
		if (!isDeviceValid(ftpUserId, ftpPassword)) {
			throw new MediaServerValidationException("errorDeviceNotConfigured","image-servers" , new Object[] { name });
		}			

	}

	private Boolean isDeviceValid(String ftpUserId, String ftpPassword) {
		// StringUtils.isEmpty treats null and "" as empty but not whitespace, so a password of " "
		// passes.
		return !(StringUtils.isEmpty(ftpUserId) || StringUtils.isEmpty(ftpPassword)); 		
	}
}
