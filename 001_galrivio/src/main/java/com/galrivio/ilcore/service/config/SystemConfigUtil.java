/*
 * Validates system-configuration input before it is used: duplicate checks within collections,
 * rules for names, labels, numeric settings, group names and system type, and a check on uploaded
 * files. validateSystemConfig runs the single-item checks in a fixed order, and the first failure
 * stops the rest. Spring Assert failures (IllegalStateException or IllegalArgumentException
 * carrying a message key) are caught and rethrown as ParameterValidationException. The system
 * name's message is localized through the "system-config" category; the others pass the key or a
 * fixed text. The compiled regex is shared by all name checks. validateSystemType may write a
 * default type back into the DTO.
 */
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
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.util.ValidationConstants;
import com.galrivio.ilcore.util.ValidationUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;
import org.thymeleaf.util.StringUtils;

@Component
public class SystemConfigUtil implements ISystemConfigUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemConfigUtil.class);

    @Autowired
    private ISystemGroupConfigurationCache cacheService;

    @Autowired
    private IFacilityService facilityService;

    /**
     * Character class: a name containing any one of these characters, anywhere, is rejected; the
     * raw pattern text is also passed as the error's message argument.
     */
    String pattern = "[\\\\<>&\"+$^?%()\\[\\]{}~|;*!`,'/]";
    /**
     * Compiled once per bean; each call makes its own Matcher, so concurrent calls share only the
     * immutable Pattern.
     */
    Pattern regexPattern = Pattern.compile(pattern);
    
    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    @Override
    public void checkUniquenessOfNameInCondition(Collection<ConditionDTOV2> conditions) throws ResourceAlreadyExistException {
        // The HashSet holds names seen so far, and the second occurrence throws. For names A, B, A
        // the exception names "A" on the third element. An empty collection passes, and two null
        // names also count as a duplicate.
        Set<String> condName = new HashSet<String>();
        for (ConditionDTOV2 cond : conditions) {
            if (condName.contains(cond.getName())) {
                throw new ResourceAlreadyExistException("Duplicate entry for condition with name " + cond.getName());
            }
            condName.add(cond.getName());
        }
    }

    @Override
    public void checkUniquenessOfNameInStats(Collection<StatisticDTO> statistics) throws ResourceAlreadyExistException {
        Set<String> statNames = new HashSet<String>();
        for (StatisticDTO stat : statistics) {
            if (statNames.contains(stat.getName())) {
                throw new ResourceAlreadyExistException("Duplicate entry for statistic with name " + stat.getName());
            }
            statNames.add(stat.getName());
        }
    }

    @Override
    public void checkUniquenessOfNumberInDevice(Collection<DeviceDTO> devices) throws ResourceAlreadyExistException {
        // Integer keys compare by value, so two devices both numbered 7 collide even as distinct
        // boxed objects.
        Set<Integer> deviceNumber = new HashSet<Integer>();
        for (DeviceDTO device : devices) {
            if (deviceNumber.contains(device.getDeviceNumber())) {
                throw new ResourceAlreadyExistException("Duplicate entry for device with number " + device.getDeviceNumber());
            }
            deviceNumber.add(device.getDeviceNumber());
        }
    }

    @Override
    public void checkUniquenessOfNameInDeviceGroups(Collection<DeviceGroupDTO> deviceGroups) throws ResourceAlreadyExistException {
        Set<String> deviceGroupName = new HashSet<String>();
        for (DeviceGroupDTO deviceGroup : deviceGroups) {
            if (deviceGroupName.contains(deviceGroup.getName())) {
                throw new ResourceAlreadyExistException("Duplicate entry for device with name " + deviceGroup.getName());
            }
            deviceGroupName.add(deviceGroup.getName());
        }
    }

    @Override
    public void checkUniquenessOfNameInUdf(Collection<UdfDTO> udfs) throws ResourceAlreadyExistException {
        Set<String> udfName = new HashSet<String>();
        for (UdfDTO udf : udfs) {
            if (udfName.contains(udf.getName())) {
                // The name is wrapped in quotes in the message, so leading or trailing spaces stay
                // visible.
                throw new ResourceAlreadyExistException("Duplicate entry for UDF with Name \"" + udf.getName() + "\"");
            }
            udfName.add(udf.getName());
        }
    }

    @Override
    public void validateSystemName(String systemName, String locale) throws ParameterValidationException {
        // Assert failures from validateName carry a message key, which is resolved for the given
        // locale. The special-character failure is already a ParameterValidationException, so it
        // bypasses this catch and leaves unlocalized, with the pattern as its argument.
        try {
            validateName(systemName);
        } catch (IllegalStateException | IllegalArgumentException e) {
        	LOGGER.trace(e.getMessage(), e);
        	 String message=getLocalizedMessage(e.getLocalizedMessage(), "system-config", locale);
        	 throw new ParameterValidationException(message);
        }
    }

	private void validateSpecialCharacter(String name) throws ParameterValidationException {
		Matcher match = regexPattern.matcher(name);
		// find() succeeds on a match at any position, not only when the whole name matches.
		if (match.find()) {
			throw new ParameterValidationException("NAME_INVALID_CHARACTERS_ERROR",new Object[] {pattern});
		}
	}

	private void validateName(String name) throws ParameterValidationException {

		// Checks run in this order, and only the first failing key is reported: null, blank,
		// leading/trailing spaces, allowed characters and length, then forbidden special
		// characters.
		Assert.notNull(name, "NAME_NULL_EMPTY_ERROR");
		Assert.hasText(name, "NAME_NULL_EMPTY_ERROR");
		Assert.state(ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(name), "NAME_CONTAINE_SPACES_ERROR");
		Assert.state(ValidationUtil.isNameHasValidCharsAndLength(name), "NAME_INVALID_CHARACTERS_LENGTH_ERROR");
		validateSpecialCharacter(name);
	}

    @Override
    public void validateSystemSettings(BaseSystemConfigDTO systemConfig) throws BaseException {
        try {
            Float movingAverageWarningThreshold = systemConfig.getMovingAverageWarningThreshold();
            Integer minReadCycles = systemConfig.getMinReadCycles();
            // A null setting means "not supplied" and passes. A supplied value must be between 1
            // and the constant maximum, inclusive.
            boolean validateMinReadCycle = (minReadCycles == null) ? true : minReadCycles.intValue() <= ValidationConstants.MAXIMUM_MIN_READ_CYCLE && minReadCycles.intValue() > 0;

            Integer noreadThreshold = systemConfig.getNoreadThreshold();
            boolean validateNoReadLimit = (noreadThreshold == null) ? true : noreadThreshold.intValue() <= ValidationConstants.MAXIMUM_NOREAD_THRESHOLD && noreadThreshold.intValue() > 0;

            Integer movingAverageLength = systemConfig.getMovingAverageLength();
            // The facility is looked up only when a length is supplied. The upper bound is that
            // facility's aggregated duration in days, so with 30 days a length of 30 passes and 31
            // fails.
            boolean validateMovingAverageLength = (movingAverageLength == null) ? true
                    : movingAverageLength.intValue() > 0
                            && movingAverageLength.intValue() <= facilityService.getFacilityDTO(systemConfig.getFacilityId())
                                    .getAggregatedObjectDurationDays();

            // Both ends are inclusive, so 0.0 and 100.0 are accepted and 100.1 is not.
            boolean validateMovingAverageDeviationPercentage = (movingAverageWarningThreshold == null) ? true
                    : movingAverageWarningThreshold.floatValue() <= 100.0f && movingAverageWarningThreshold.floatValue() >= 0.0f;

            // The assertions run only after all four flags are computed. If several settings are
            // bad, the error reports the first in this order.
            Assert.state(validateMinReadCycle, "INVALID_MIN_READ_CYCLE_VALUE");
            Assert.state(validateNoReadLimit, "INVALID_NO_READ_LIMIT_VALUE");
            Assert.state(validateMovingAverageLength, "INVALID_MOVING_AVERAGE_LENGTH_VALUE");
            Assert.state(validateMovingAverageDeviationPercentage, "INVALID_MOVING_AVERAGE_WARNING_VALUE");

        } catch (IllegalStateException | IllegalArgumentException e) {
            LOGGER.trace(e.getMessage(), e);
            // The message key is passed through without localization.
            throw new ParameterValidationException(e.getMessage());
        }

    }

    @Override
    public void validateSystemGroups(Collection<SystemGroupDTO> systemGroups) throws BaseException {
        // A null or empty collection is treated as having no groups to check.
        if (ObjectUtils.isEmpty(systemGroups)) {
            return;
        }
        for (SystemGroupDTO group : systemGroups) {
            // Only group names the cache does not already know go through name validation. A name
            // the cache reports as existing is accepted as is.
            if (!cacheService.isNameExist(group.getSystemGroupName())) {
                validateSystemGroupName(group.getSystemGroupName());
            }
        }
    }

    private void validateSystemGroupName(String systemGroupName) throws ParameterValidationException {
        try {
           validateName(systemGroupName);
        } catch (IllegalStateException | IllegalArgumentException e) {
        	LOGGER.trace(e.getMessage(), e);
        	 // Unlike validateSystemName, the key is not localized here.
        	 throw new ParameterValidationException(e.getLocalizedMessage());
        }

    }

    @Override
    public void validateSystemLabel(String label) throws ParameterValidationException {

        try {
            // A null or empty label is allowed. Any other label must be strictly shorter than the
            // maximum, so a label exactly at the maximum length fails. It must also have no
            // leading or trailing spaces and pass the label character check.
            Assert.state(
                    (label == null || ObjectUtils.isEmpty(label))
                            || (label.length() < ValidationConstants.MAX_SYSTEM_LABEL_LENGTH.intValue()
                                    && ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(label)
                                    && ValidationUtil.isLabelValidAndHasNoInvalidSplChars(label)),
                    "Label is not valid");
        } catch (IllegalStateException | IllegalArgumentException e) {
        	LOGGER.trace(e.getMessage(), e);
        	// The fixed text replaces the assertion message, so callers cannot tell which label
        	// rule failed.
        	throw new ParameterValidationException("The system label is invalid");
        }     
    }

    @Override
    public void validateSystemConfig(SystemConfigDTO systemConfig, String locale) throws BaseException {
        // Each step throws on failure, so later steps run only if earlier ones pass. As a result
        // the system type is defaulted only when the whole config is otherwise valid.
        validateSystemName(systemConfig.getSystemName(), locale);
        validateSystemLabel(systemConfig.getSystemLabel());
        validateSystemSettings(systemConfig);
        validateSystemGroups(systemConfig.getSystemGroups());
        validateSystemType(systemConfig);

    }

	private void validateSystemType(SystemConfigDTO systemConfig) throws ParameterValidationException {
		// A null or empty type is replaced in the caller's DTO. Any other value must match one of
		// three names, ignoring case, and is kept as sent (for example "active" stays lower-case).
		if (StringUtils.isEmpty(systemConfig.getSystemType())) {
			systemConfig.setSystemType("Non-Redundant");
		} else if (!systemConfig.getSystemType().equalsIgnoreCase("Active")
				&& !systemConfig.getSystemType().equalsIgnoreCase("Passive") 
				&& !systemConfig.getSystemType().equalsIgnoreCase("Non-Redundant")) {
			throw new ParameterValidationException("The systemType is invalid");
		}
	}
	
	/**
	 * The arguments are forwarded for placeholder substitution. Any exception from the service,
	 * not just a missing key, leads to the fallback.
	 */
	private String getLocalizedMessage(String key, String sub_category, String locale, Object... messageArgs) {
		String message = key;
		// Falls back to the key itself when no localized message can be resolved
		try {
		message = localizedMessagesService.getLocalizedMessage(key, sub_category, locale,messageArgs);
		}catch(Exception e) {
			message = key;
		}
		return message;
		
	}

	@Override
	public void checkJsonFile(MultipartFile file,String locale) throws ParameterValidationException {
		// A null upload and a zero-length upload get the same error.
		if (file == null || file.isEmpty()) {
			throw new ParameterValidationException(getLocalizedMessage("EMPTY_FILE", "system-config", locale));
		}
		// The extension is the text after the last dot. So "a.JSON" passes and "a.json.txt" fails.
		// A name without any dot is its own extension, so "json" passes. For "file." split drops
		// the trailing empty piece, leaving "file", which fails. Only the name is checked, never
		// the content.
		String[] fileFrags = file.getOriginalFilename().split("\\.");
		String extension = fileFrags[fileFrags.length - 1];
		if (!"json".equalsIgnoreCase(extension)) {
			throw new ParameterValidationException(
					getLocalizedMessage("ONLY_JSON_FILE_ACCEPTED", "system-config", locale));
		}
	}
}
