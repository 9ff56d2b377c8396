/*
 * Builds the option lists, validation and preference storage behind the application settings.
 * Pipe-separated option strings are split into DTO lists with the selected entry flagged; the date
 * variant adds a sample rendering of each pattern and the locale variant translates each name.
 * Validators throw ApSettingsInvalidRequestException carrying a message from getLocaleMessage,
 * whose category defaults to a code derived from the license's first product. Saving preferences
 * validates the input, merges it into the logged-in user's stored JSON and writes it back, and the
 * undo methods revert either that user's record or the GUEST_USER_ID record.
 */
package com.galrivio.ap.services.settings.service;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.license.configuration.IProductCodeProperties;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;
import com.galrivio.ap.services.exception.ApSettingsInvalidRequestException;
import com.galrivio.ap.services.i18nl10n.controller.service.IApI18nL10NSickI18NRetrieveService;
import com.galrivio.ap.services.settings.dto.AppSettingDTO;
import com.galrivio.ap.services.settings.dto.AppSettingDateDTO;
import com.galrivio.ap.services.settings.dto.AppSettingLocaleDTO;
import com.galrivio.ap.services.settings.dto.InputAppSettingDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * app setting service.
 */
@Service
public class AppSettingService implements IAppSettingService {
    private static final Logger LOG = LoggerFactory.getLogger(AppSettingService.class);
    /**
     * Lets isValidPackage accept a longer package name only when the prefix ends exactly at a
     * package boundary.
     */
    private static final char PACKAGE_SEPARATOR = '.';
    @Autowired
    Environment env;
    @Autowired
    private IApI18nL10NSickI18NRetrieveService apI18nL10NRetrieveMessageService;
    @Autowired
    private IApLoginUserPreferencesService apLoginUserPreferencesService;
    @Autowired
    private ApLoginCustomUserDetailsService customUserDetailsService;
    @Autowired
    private ILicenseService licenseService;
    @Autowired
    IProductCodeProperties productCodesPropertiesMap;

    /**
     * User id that undoSaveGlobalPreferance passes to undoPreference, in place of the logged-in
     * user's id.
     */
    private static final Long GUEST_USER_ID = -99L;

    @Override
    public List<AppSettingDTO> setValueToAboutSettingDTO(final String formatedStrObj, 
    		final String selectedStrObj, final String propertyName)	throws InvalidInputException {
        LOG.info("setValueToAboutSettingDTO method start.");
        final List<AppSettingDTO> aboutSettingList = new ArrayList<>();
        // Tokens are split on '|', trimmed and compared ignoring case, and every matching token is
        // flagged, so a duplicated option yields two selected entries. For example, "dd/MM/yyyy |
        // MM/dd/yyyy" with selection "mm/dd/yyyy" gives two DTOs, and only the second is selected.
        // StringTokenizer skips empty tokens, so "a||b" gives two entries.
        if (formatedStrObj != null && selectedStrObj != null
        		&& !formatedStrObj.trim().isEmpty()
        		&& !selectedStrObj.trim().isEmpty()) {
            final StringTokenizer strTokenObj = new StringTokenizer(formatedStrObj.trim(),"|");
            while (strTokenObj.hasMoreElements()) {
                final String value  = strTokenObj.nextToken().trim();
                AppSettingDTO aboutSettingDTO;
                if (value.equalsIgnoreCase(selectedStrObj.trim())) {
                	LOG.info("selected formet found.");
                	aboutSettingDTO = new AppSettingDTO(value, true);
                } else {
                	aboutSettingDTO = new AppSettingDTO(value, false);
                }
                aboutSettingList.add(aboutSettingDTO);
            }
        } else {
        	// A null or blank option string or selection only logs and returns an empty list. It
        	// does not throw.
        	LOG.error("The property value is not found for {}", propertyName);
        }
        return aboutSettingList;
    }
    
	@Override
	public List<AppSettingDateDTO> setValueToAboutSettingDateDTO(final String str, 
			final String selectedStrObj, final String propertyName)
			throws InvalidInputException {
		// Reuses the plain option list, then renders the current time with each value used as a
		// SimpleDateFormat pattern to give a sample date. A value that is not a valid pattern
		// makes the SimpleDateFormat constructor throw IllegalArgumentException.
		final List<AppSettingDateDTO> appSettingDateTimeDTOList = new ArrayList<>();
		List<AppSettingDTO> setValueToAboutSettingDTO = setValueToAboutSettingDTO(str, selectedStrObj, propertyName);
		setValueToAboutSettingDTO.forEach(appSettingDTO -> {
			AppSettingDateDTO appSettingDateTimeDTO = new AppSettingDateDTO();
			appSettingDateTimeDTO.setIsSelected(appSettingDTO.getIsSelected());
			appSettingDateTimeDTO.setValue(appSettingDTO.getValue());
			appSettingDateTimeDTO.setSampleDate(getFormattedDateString(appSettingDTO.getValue(), new Date().getTime()));
			appSettingDateTimeDTOList.add(appSettingDateTimeDTO);
		});
		return appSettingDateTimeDTOList;
	}
	
	@Override
	public List<AppSettingLocaleDTO> setValuetoAboutSettingLocaleDTO(final Map<String, String> localeMap,
			final String selectedLocale) {
		List<AppSettingLocaleDTO> aboutSettingLocaleDTOList = new ArrayList<>();
		// Each map key is the locale value, and each map value is a message key translated into
		// the selected locale.
		localeMap.forEach((value, localeName) -> {
			AppSettingLocaleDTO aboutSettingLocaleDTO = new AppSettingLocaleDTO();
			try {
				aboutSettingLocaleDTO.setLocaleName(getLocaleMessage(selectedLocale, null, null, localeName));
			} catch (ApI18nL10NInvalidDataException e) {
				// A failed translation leaves localeName unset, but the entry is still added to
				// the list.
				LOG.error("setValuetoAboutSettingLocaleDTO has error", e);
			}
			// Only the map key is trimmed before the case-insensitive comparison; selectedLocale
			// is compared as given.
			aboutSettingLocaleDTO.setIsSelected(value.trim().equalsIgnoreCase(selectedLocale));
			aboutSettingLocaleDTO.setValue(value);
			aboutSettingLocaleDTOList.add(aboutSettingLocaleDTO);
		});
		return aboutSettingLocaleDTOList;
	}
	
    @Override
    public boolean validateLogSettingFilter(final String reqObj, final String propListObj, 
    		final String locale) throws ApSettingsInvalidRequestException, ApI18nL10NInvalidDataException {
        // Returns true on the first token equal to reqObj ignoring case. With no match, the loop
        // ends and a localized INVALID_INPUT_FORMAT message is thrown; the category passed is
        // null, so getLocaleMessage derives it from the license.
        final StringTokenizer defineFormatedObj = new StringTokenizer(propListObj,"|");
        while (defineFormatedObj.hasMoreElements()) {
            if (defineFormatedObj.nextToken().trim().equalsIgnoreCase(reqObj.trim())) {
                return true;
            }
        }
        throw new ApSettingsInvalidRequestException(getLocaleMessage(locale, null, "bip-services","INVALID_INPUT_FORMAT"));
    }
    
    /**
	 * validate idleTimeouAndIdleTimeoutReminder
	 */
    @Override
	public boolean validateIdleTimeouAndIdleTimeoutReminder(String idleTimeout, String idleTimeoutReminder,
			String locale)
			throws ApSettingsInvalidRequestException, ApI18nL10NInvalidDataException {
		if (!StringUtils.isEmpty(idleTimeout) && !StringUtils.isEmpty(idleTimeoutReminder)) {
			// Both values must be positive integers without leading zeros, and the timeout must be
			// strictly greater than the reminder: 30 and 5 pass, 5 and 5 fail. An empty timeout or
			// reminder skips the check and returns true.
			if (!ApLoginUtility.isValid(idleTimeout, "^[1-9]\\d*$")
					|| !ApLoginUtility.isValid(idleTimeoutReminder, "^[1-9]\\d*$") || 
					Integer.parseInt(idleTimeout) <= Double.valueOf(idleTimeoutReminder).intValue()) {
				throw new ApSettingsInvalidRequestException(
						getLocaleMessage(locale, null, "bip-services", "INVALID_INPUT_FORMAT"));
			}
		}
		return true;
	}
    /**
     * Returns the Locale Key value.
     * @param locale - user preferred locale.
     * @param categoryName - category name is the product name.
     * @param subCategoryName -subCategoryName is the product module. 
     * @param messageKey - message key.
     * @return message
     */  
	@Override
    public String getLocaleMessage(final String locale, String categoryName, final String subCategoryName, 
    		final String messageKey) throws ApI18nL10NInvalidDataException {
		// A null category is replaced by the license-derived code. That code can itself be null
		// when there is no license service or no matching product code.
		if (categoryName == null) {
			categoryName = getCategoryNameFromLicenseInfo();
		}
		// Messages are fetched for the whole category. subCategoryName is not forwarded, because
		// null is passed in its place.
		final Map<String, String> responseMessage = apI18nL10NRetrieveMessageService
				.retrieveMessages(locale, categoryName, null);
		String message = responseMessage.get(messageKey);
		// Falls back to an Environment property with the same key, then to a fixed text. A key
		// missing from both, such as INVALID_INPUT_FORMAT, yields "Message not found with key
		// INVALID_INPUT_FORMAT", so the result is never null or empty.
		if (message == null || message.isEmpty()) {
			message = env.getProperty(messageKey);
			if (message == null || message.isEmpty()) {
				message = "Message not found with key " + messageKey;
			}
		}
		return message;
	}
	
	/**
	 * save updated user prefered date/time/locale/unit format
	 */
	@Override
	public String saveUserPreferance(final String preferenceKey,
			final String userPreferences, final String locale)
			throws javax.management.InvalidAttributeValueException {
		String preferences = userPreferences;
		// Validation runs before anything is read or written, so invalid idle timeout values leave
		// the stored preferences untouched.
		validateUserPreferences(preferenceKey, preferences, locale);
		ApLoginUserPreferences modifiedUserPreference = null;
		long loggedInUserId = customUserDetailsService.getLoggedInUserId();
		ApLoginUserPreferences apLoginUserPreferences = apLoginUserPreferencesService
				.getPreferences(loggedInUserId);
		// When the user has non-blank stored preferences, only the value under preferenceKey is
		// replaced inside that JSON and the whole object is saved. Otherwise the raw
		// userPreferences string is saved as the entire preference record.
		if (apLoginUserPreferences != null
				&& apLoginUserPreferences.getPreferences() != null
				&& !apLoginUserPreferences.getPreferences().trim().isEmpty()
				&& preferenceKey != null) {
			final org.json.JSONObject jsonObject = new org.json.JSONObject(
					apLoginUserPreferences.getPreferences());
			try {
				// JSONObject.get throws JSONException for an absent key. A key not yet present in
				// the stored JSON therefore returns USER_PREFERENCES_NOT_FOUND without saving
				// anything.
				if (jsonObject.get(preferenceKey) != null) {
					jsonObject.remove(preferenceKey);
					jsonObject.put(preferenceKey, preferences);
					preferences = jsonObject.toString();
				}
			} catch (org.json.JSONException je) {
				return "USER_PREFERENCES_NOT_FOUND";
			}
		}
		modifiedUserPreference = apLoginUserPreferencesService
				.editUserPreference(preferences, loggedInUserId);
		// A save counts as successful only when the service returns a record with non-null
		// preferences. Anything else raises USER_PREFERENCES_MODIFY_FAILED.
		if (modifiedUserPreference != null
				&& modifiedUserPreference.getPreferences() != null) {
			return "USER_PREFERENCES_MODIFY_SUCCESS";
		}
		throw new javax.management.InvalidAttributeValueException(
				"USER_PREFERENCES_MODIFY_FAILED");

	}

	/**
	 * validate preferences
	 * 
	 * @param preferences
	 * @param locale
	 * @throws InvalidAttributeValueException
	 */
	private void validateUserPreferences(String preferenceKey, String preferences, String locale)
			throws InvalidAttributeValueException {
		// Only the mypreferencesetting key, matched ignoring case, is checked here, and other keys
		// pass with no checks. The JSONObject constructor sits before the try, so JSON it cannot
		// parse propagates as JSONException instead of being mapped.
		if ("mypreferencesetting".equalsIgnoreCase(preferenceKey)) {
			JSONObject myPreference = new JSONObject(preferences);
			try {
				// A missing or JSON-null field becomes null, which makes
				// validateIdleTimeouAndIdleTimeoutReminder skip its check. All three failure types
				// are rethrown as the same USER_PREFERENCES_MODIFY_FAILED exception.
				boolean idleTimeout = myPreference.isNull("idleTimeout");
				boolean idleTimeoutReminder = myPreference.isNull("idleTimeoutReminder");
				validateIdleTimeouAndIdleTimeoutReminder(idleTimeout ? null : myPreference.getString("idleTimeout"),
						idleTimeoutReminder ? null : myPreference.getString("idleTimeoutReminder"), locale);
			} catch (JSONException e) {
				throw new javax.management.InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");

			} catch (ApSettingsInvalidRequestException e) {
				throw new javax.management.InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");
			} catch (ApI18nL10NInvalidDataException e) {
				throw new javax.management.InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");
			}
		}

	}
    
	/**
	 * Get the category name fomr LicenseInfo response
	 */
	private String getCategoryNameFromLicenseInfo() {
		final String[] productNames;
		String categoryName = null;
		// Without a license service the category stays null. Otherwise the first licensed product
		// name is looked up in the product code map, and a missing entry, an empty map or an empty
		// name array also gives null.
		if (licenseService != null) {
			productNames = licenseService.getLicenseInstance().getProductNames();
			final Map<String, String> productCodes = productCodesPropertiesMap.getCode();
			if (productCodes != null && !productCodes.isEmpty()
					&& productNames != null && productNames.length > 0) {
				categoryName = productCodes.get(productNames[0]);
			}
		} else {
			LOG.error("No License infomation found. Returning validity of license as invalid/false");
		}
		return categoryName;
	}

    @Override
	public boolean isValidPackage(final String packageName) {
    	// Scans only the packages defined by this class's own class loader. A name matches when it
    	// equals packageName or continues with '.', so "com.galrivio" matches "com.galrivio.ap"
    	// but not "com.galrivioX"; charAt is reached only for names longer than packageName.
    	final Package[] pack = getClass().getClassLoader().getDefinedPackages();
        for (int i = 0; i < pack.length; i++) {
        	if (pack[i].getName().startsWith(packageName) && ((pack[i].getName().equals(packageName)) || ((pack[i].getName().charAt(packageName.length()) == PACKAGE_SEPARATOR)))) {
        	    return true;
        	}
        }
        return false;
	}

	/**
	 * Undo user/global preference
	 * 
	 * @throws InvalidAttributeValueException
	 */
	private String undoPreference(long userId)
			throws javax.management.InvalidAttributeValueException {
		ApLoginUserPreferences modifiedUserPreference = null;
		// Asks the preferences service to undo the last update for the given user. It returns the
		// restored preferences string, or the literal UNDO_FAIL_MSG when nothing usable comes
		// back.
		modifiedUserPreference = apLoginUserPreferencesService.undoDeleteOrEditUserPreferences(userId, Operation.UPDATE);
		if (modifiedUserPreference != null
				&& modifiedUserPreference.getPreferences() != null) {
			return modifiedUserPreference.getPreferences();
		}
		return "UNDO_FAIL_MSG";
	}

	@Override
	public String undoSaveUserPreferance()
			throws javax.management.InvalidAttributeValueException {
		long loggedInUserId = customUserDetailsService.getLoggedInUserId();
		return undoPreference(loggedInUserId);
	}

	@Override
	public String undoSaveGlobalPreferance()
			throws javax.management.InvalidAttributeValueException {
		// Reverts the record stored under GUEST_USER_ID (-99) rather than the logged-in user's
		// record.
		return undoPreference(GUEST_USER_ID);
	}

	@Override
	public InputAppSettingDTO propsToAppSettingDTO(Properties props) {
		InputAppSettingDTO inputAppSettingDTO = new InputAppSettingDTO();
	    // A null Properties object yields an empty DTO. Otherwise each field is copied from a
	    // fixed key and absent keys leave null; setLocale reads localeValue, while setLocaleValue
	    // reads SELECTED_LOCALE.
	    if (props != null) {
	      inputAppSettingDTO.setDateFormat(props.getProperty("SELECTED_DATE_FORMAT"));
	      inputAppSettingDTO.setLocale(props.getProperty("localeValue"));
	      inputAppSettingDTO.setLocaleValue(props.getProperty("SELECTED_LOCALE"));
	      inputAppSettingDTO.setMaxDays(props.getProperty("MAX_DAYS"));
	      inputAppSettingDTO.setMinDays(props.getProperty("MIN_DAYS"));
	      inputAppSettingDTO.setRetainLogdays(props.getProperty("LOGS_TTL"));
	      inputAppSettingDTO.setTimeFormat(props.getProperty("SELECTED_TIME_FORMAT"));
	      inputAppSettingDTO.setUnitSystem(props.getProperty("SELECTED_UNIT_SYSTEM"));
	      inputAppSettingDTO.setWeekStartsOn(props.getProperty("SELECTED_WEEK_STARTS_ON"));
	      inputAppSettingDTO.setIdleTimeoutReminder(props.getProperty("IDLE_TIMEOUT_REMINDER"));
	      inputAppSettingDTO.setIdleTimeout(props.getProperty("IDLE_TIMEOUT"));
	    }
	    return inputAppSettingDTO;
	}
	
	private String getFormattedDateString(String formattedString, 
			Long milliSeconds) {
		// A new SimpleDateFormat is built on each call, and Calendar.getInstance uses the JVM's
		// default time zone, so the sample reflects the server's settings.
		final DateFormat formatter = new SimpleDateFormat(formattedString);
		final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
    }

}
