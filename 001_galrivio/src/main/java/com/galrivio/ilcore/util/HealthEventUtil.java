package com.galrivio.ilcore.util;

import com.galrivio.il.commons.dao.entity.IShiftLevelHealthEvents;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to get the device number and device name 
 * corresponding to the health Event error message.
 *
 */
public class HealthEventUtil {
	
	private HealthEventUtil() {
	
	}

	private static final Logger LOG = LoggerFactory.getLogger(HealthEventUtil.class);

	/**
	 * Returns the {@link IDeviceConfig} for the given device number.
	 * <p>
	 * Returns null if the device could not be found for the given device number.
	 * 
	 * @param deviceNumber
	 *            Device number
	 * @return the IDeviceConfig object if found else null
	 */
	private static IDeviceConfig getDevice(final String deviceNumber, final ISystemConfig systemConfig) {
		try {
			final Collection<IDeviceConfig> systemDevices = systemConfig.getDevices().values();
			for (final IDeviceConfig d : systemDevices) {
				if (d.getDeviceNumber().equals(deviceNumber)) {
					return d;
				}
			}
			return null;
		} catch (final Exception e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Could not find the device {} details for the system {}", deviceNumber,
						systemConfig.getSystemId());
			}
			return null;
		}
	}

	/**
	 * Returns the error description for the corresponding health events
	 * 
	 * @param errorId
	 * @param systemConfig
	 * @param event
	 * @param messages
	 * @return
	 */
	public static String getErrorDescriptoin(String errorId, final ISystemConfig systemConfig,
			final IShiftLevelHealthEvents event, final Map<String, String> messages) {
		IDeviceConfig device = null;
		StringBuilder errorMsg = null;
		// event must be non-null whenever systemConfig is. Device number 99 is not looked up, so
		// its message carries no device name.
		if (systemConfig != null && event.getDeviceNumber() != null && !event.getDeviceNumber().equals(99)) {
			device = getDevice(event.getDeviceNumber().toString(), systemConfig);
		}
		if (!StringUtils.isEmpty(errorId)) {
			// Only a lower-case "0x" prefix is stripped. The id is then lower-cased for lookup, as
			// in "0x1A2B" to "1a2b".
			if (errorId.startsWith("0x")) {
				errorId = errorId.substring(2);
			}
			errorMsg = new StringBuilder();
			// The name is followed by ", " so the description can be appended directly.
			String deviceName = (device != null && !StringUtils.isEmpty(device.getDeviceName()))
					? device.getDeviceName()+ Constants.COMMA_STR  :  StringUtils.EMPTY;
			String errorDesc = messages.get(errorId.toLowerCase());
			if (!StringUtils.isEmpty(errorDesc)) {
				errorMsg.append(deviceName);
				errorMsg.append(errorDesc);
			} else {
				// The event's own description is used only when the device name is known.
				// Otherwise the result is "".
				if(!StringUtils.isEmpty(deviceName)){
					errorMsg.append(deviceName);
					errorMsg.append(event.getErrorDescription());
				}
				LOG.error("HealthEventUtil::getErrorDescriptoin() : Health Event Error ID Not Found in i18n : {}", errorId);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("HealthEventUtil::getErrorDescriptoin() : Error Id = {} Error Message {}", errorId, errorMsg);
			}
		}
		// A null or empty errorId gives "".
		return errorMsg != null ? errorMsg.toString() : Constants.EMPTY_STR;
	}
}
