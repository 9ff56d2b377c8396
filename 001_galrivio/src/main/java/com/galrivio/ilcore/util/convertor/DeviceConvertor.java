package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.util.CommonConstants;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Component;

/**
 * The Class DeviceConvertor is responsible to convert data from the
 * {@link IDeviceConfig } entity to the {@link DeviceDTO} model and from the
 * {@link DeviceDTO} model to the {@link DeviceUIDTO} model.
 */
@Component
public class DeviceConvertor extends BaseConfigDtoConvertor {

    /** The decryption service. */
    @Autowired
    private IDecryptionService decryptionService;

    /** The Constant LOG. */
    static final Logger LOG = LoggerFactory.getLogger(DeviceConvertor.class);

    /**
     * Convert a {@link IDeviceConfig } entity to the {@link DeviceDTO} model
     * object.
     *
     * @param device
     *            the device
     * @param system
     *            the system
     * @param decryptCredentials
     *            the decrypt credentials
     * @param locale
     *            the locale
     * @return the device DTO
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceDTO convert(IDeviceConfig device, ISystemConfig system, boolean decryptCredentials, String locale) {
	if (device == null) {
	    return null;
	}
	DeviceDTO result = new DeviceDTO();
	result.setDeviceId(device.getDeviceId());
	result.setDeviceName(device.getDeviceName());
	result.setDeviceType(CommonConstants.getDeviceType(device.getDeviceType()));
	result.setNoreadThreshold(device.getNoReadThreshold());
	// Even with decryptCredentials true, the password may come back unchanged; decryptPassword
	// sets the conditions.
	result.setFtpPassword(decryptCredentials ? decryptPassword(device.getFtpPassword()) : device.getFtpPassword());
	result.setFtpUserId(device.getFtpUserId());
	result.setIpAddress(device.getIpAddress());
	if (device.getDateAdded() != null) {
	    DateDTO dateAdded = getConvertorUtility().createDateDTO(device.getDateAdded(), true, false, locale);
	    result.setDateAdded(dateAdded);
	}
	if (device.getLastModified() != null) {
	    DateDTO dateModified = getConvertorUtility().createDateDTO(device.getLastModified(), true, false, locale);
	    result.setLastModified(dateModified);
	}
	// Statistics are filled only when the device has assigned statistics and the license includes
	// the BARCODE feature; otherwise the field stays unset.
	if (device.getAssignedStatistics() != null && getLicenseService().hasFeature("BARCODE")) {
	    result.setStatistics(convertBarcodeStatistics(device.getAssignedStatistics(), system, locale));
	}
	try {
	    // A missing or non-numeric device number leaves the field unset
	    result.setDeviceNumber(Integer.parseInt(device.getDeviceNumber()));
	} catch (NumberFormatException e) {
	    if (LOG.isWarnEnabled()) {
		// The whole device is logged through its toString, not just the bad number.
		LOG.warn("Invalid device number - {}", device);
	    }
	}
	return result;
    }

    /**
     * Decrypt password.
     *
     * @param password
     *            the password
     * @return the decrypted password
     */
    final String decryptPassword(String password) {
	// Decryption needs a non-empty password, an authentication in the current security context,
	// and a principal that is a Spring Security User holding MODIFY_CONFIGURATION or FULL_ACCESS,
	// compared ignoring case. In every other case the input is returned as it is, which may still
	// be encrypted text.
	if (!StringUtils.isEmpty(password) && SecurityContextHolder.getContext() != null
		&& SecurityContextHolder.getContext().getAuthentication() != null) {
	    final Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	    if (principal instanceof User && ((User) principal).getAuthorities().stream()
		    .anyMatch(auth -> (auth.getAuthority().equalsIgnoreCase("MODIFY_CONFIGURATION")
			    || auth.getAuthority().equalsIgnoreCase("FULL_ACCESS")))) {
		return decryptionService.decryptTextUsingPlatformKeys(password);
	    }
	}
	return password;
    }

    /**
     * Convert set of deviceDTOs to UI deviceDTOS.
     *
     * @param devices
     *            the devices
     * @param types
     *            the types
     * @return the set of UI device DTOs
     */
    public Set<DeviceUIDTO> convert(Set<DeviceDTO> devices, Collection<DeviceTypeDTO> types) {
	// Collecting into a set merges results that are equal as DeviceUIDTO values, so the output can
	// hold fewer entries than the input.
	return devices.stream().map(d -> convert(d, types)).collect(Collectors.toSet());
    }

    /**
     * Convert a DeviceDTO to DeviceUIDTO.
     *
     * @param device
     *            the device
     * @param types
     *            the types
     * @return A DeviceUIDTO
     */
    public DeviceUIDTO convert(DeviceDTO device, Collection<DeviceTypeDTO> types) {
	DeviceUIDTO result = getModelMapper().map(device, DeviceUIDTO.class);
	// With null or empty types, the device type stays as the mapper set it.
	if (result != null && types != null && !types.isEmpty()) {
	    // The first type whose name matches exactly, case included, wins; an unknown name gets a
	    // placeholder with every capability false.
	    result.setDeviceType(types.stream().filter(t -> t.getName().equals(device.getDeviceType())).findFirst()
		    .orElseGet(() -> createEmptyDeviceTypeDTO(device.getDeviceType())));
	}
	return result;
    }

    private DeviceTypeDTO createEmptyDeviceTypeDTO(String name) {
	DeviceTypeDTO result = new DeviceTypeDTO();
	result.setName(name);
	result.setReadsBarcode(false);
	result.setMatrixImages(false);
	result.setCapturesImages(false);
	result.setGeneratesOverlay(false);
	return result;
    }

}
