package com.galrivio.ilcore.util.validators;

import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.ilcore.exception.integratedappserver.IntegratedAppServerValidationException;
import com.galrivio.ilcore.service.config.IIntegratedAppService;
import com.galrivio.ilcore.util.ValidationConstants;
import com.galrivio.ilcore.util.ValidationUtil;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Utility class for validating the input fields/form for an Appserver
 */
@Component
public class IntegratedAppServerValidators {

    private IIntegratedAppService service;

    private static final String URL_VALIDATOR = "^(http(s)?:\\/\\/)(www\\.)?[-a-zA-Z0-9@%._\\/\\+~#=]{2,256}(:((\\d{1,4})|([0-5]\\d{4})|(6[0-4]\\d{3})|(65[0-4]\\d{2})|(655[0-2]\\d)|(6553[0-5])){1})?(\\/)?$";
    private static Pattern urlPattern = Pattern.compile(URL_VALIDATOR);

    private static final Integer PORT_MIN = 0;
    private static final Integer PORT_MAX = 65535;
    private static final String EXTERNAL = "EXTERNAL";

    
    /**
     * Validates an Appserver object
     *
     * @param appServerDTO
     * @param appServerName
     * @throws IntegratedAppServerValidationException - if data is either invalid or does not match criteria
     */
    public void validate(IntegratedAppServerDTO appServerDTO, String appServerName) {
        validateName(appServerDTO.getAppName());
        validateUniqueAppName(appServerDTO.getAppName());
        // The app code must be non-null. It is compared with EXTERNAL ignoring case.
        boolean isExternal = appServerDTO.getAppCode().equalsIgnoreCase(EXTERNAL);
        validateUrl(appServerDTO.getUrl(), isExternal);
        // External servers skip the user name and password checks. The user name still takes part
        // in validateUniqueServer.
        if (!appServerDTO.getAppCode().equalsIgnoreCase(EXTERNAL)) {
        	// The user name must satisfy the same rules as an app server name.
        	validateName(appServerDTO.getUserName());
        	validatePassword(appServerDTO.getPassword());
        }
        validateUniqueServer(appServerDTO, appServerName);
    }

    
    /**
     * Validation for updating an Appserver object
     *
     * @param appServerDTO
     * @param appServerName
     * @throws IntegratedAppServerValidationException - if data is either invalid or does not match criteria
     */
    public void validateForUpdate(IntegratedAppServerDTO appServerDTO, String appServerName) {
        validateName(appServerDTO.getAppName());
        boolean isExternal = appServerDTO.getAppCode().equalsIgnoreCase(EXTERNAL);
        validateUrl(appServerDTO.getUrl(), isExternal);
        // The name lookup runs only when the name changes. Otherwise the server's own stored
        // record would be found and reported as a clash.
        if (!appServerName.equals(appServerDTO.getAppName())) {
            validateUniqueAppName(appServerDTO.getAppName());
        }
        if (!appServerDTO.getAppCode().equalsIgnoreCase(EXTERNAL)) {
        	validateName(appServerDTO.getUserName());
        	validatePassword(appServerDTO.getPassword());
        }
        validateUniqueServer(appServerDTO, appServerName);
    }
 
    
    /**
     * Validation for Appserver name on both add and update
     *
     * @param name
     * @throws IntegratedAppServerValidationException - if name is either invalid or does not match criteria
     */
    public void validateName(String name) {
        // Checks run in order and the first failure wins. An empty name reports errorEmptyName,
        // never a length or character error.
        if (StringUtils.isEmpty(name)) {
            throw new IntegratedAppServerValidationException("errorEmptyName", "bip-services");
        } else if (!ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(name)) {
            throw new IntegratedAppServerValidationException("errorSpaceInName", "bip-services");
        } else if (!ValidationUtil.isNameLengthValid(name)) {
            throw new IntegratedAppServerValidationException("errorMaxLength", "bip-services",
                    ValidationConstants.MAX_NAME_LENGTH);
        } else if (!ValidationUtil.isNameHasValidCharsAndLength(name)) {
            throw new IntegratedAppServerValidationException("errorInvalidLetters", "bip-services");
        }
    }
    
    
    /**
     * Validation to check if Appserver name is unique
     *
     * @param appName
     * @throws IntegratedAppServerValidationException - if name is not unique
     */
    private void validateUniqueAppName(String appName) {
        IntegratedAppServerDTO server = service.getAppServer(appName);
        // Any non-empty result from the lookup by name counts as a clash.
        if (!ObjectUtils.isEmpty(server)) {
            throw new IntegratedAppServerValidationException("errorUniqueName", "bip-services", appName);
        }
    }
    
	/**
	 * password must not be empty
	 *
	 * @param password valid string
	 * @throws IntegratedAppServerValidationException if password empty or null
	 */
	private void validatePassword(String password) {
		// Null and "" are rejected. A password made only of spaces passes.
		if (ObjectUtils.isEmpty(password)) {
			throw new IntegratedAppServerValidationException("PASSWORD_EMPTY", "bip-services");
		}
	}
	
	private static void validateUrl(String url, boolean isExternal) {
		// Only a null or empty URL is rejected here.
		if (ObjectUtils.isEmpty(url)) {
			throw new IntegratedAppServerValidationException("emptyURLMsg", "bip-services");
		}
	}

	/**
	 * Validation to check all server params simultaneously for uniqueness
	 */
	private void validateUniqueServer(IntegratedAppServerDTO appServerDTO, String appServerName) {
		// A duplicate is another server with the same URL and user name, both compared ignoring
		// case. The server named appServerName is skipped, so an update never clashes with itself.
		service.getAll().forEach(appServer -> {
			if (!appServer.getAppName().equalsIgnoreCase(appServerName)
					&& appServer.getUrl().equalsIgnoreCase(appServerDTO.getUrl())
					&& StringUtils.equalsIgnoreCase(appServer.getUserName(), appServerDTO.getUserName())
					) {
				throw new IntegratedAppServerValidationException("appServerAlreadyExist", "bip-services");
			}
		});
	}

	 private static boolean validatePort(Integer port) {
		 return port >= PORT_MIN && port <= PORT_MAX;
	 }

    /**
     * setter for integrated app service class using spring dependency injection
     *
     * @param service
     */
    @Autowired
    @Lazy
    public void setService(IIntegratedAppService service) {
        // The service arrives through a lazy proxy, so it is resolved on first use rather than
        // when this bean is wired.
        this.service = service;
    }

}
