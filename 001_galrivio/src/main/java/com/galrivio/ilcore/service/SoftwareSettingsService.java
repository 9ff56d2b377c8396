package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.APLicense;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.ap.globalformat.model.DistanceUnit;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.ap.globalformat.model.VolumeUnit;
import com.galrivio.ap.globalformat.model.WeightUnit;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.config.IValidationConfig;
import com.galrivio.il.commons.model.global.GuestSettingDTO;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;
import com.galrivio.il.commons.model.global.SettingDTO;
import com.galrivio.il.commons.model.global.SettingPayloadDTO;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.service.IPropertiesService;
import com.galrivio.il.commons.type.UnitType;
import com.galrivio.il.commons.util.AngleUnit;
import com.galrivio.il.commons.util.CommonConstants;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.dao.entity.hibernate.config.SettingsConfig;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.IGuestSettingCache;
import com.galrivio.ilcore.util.convertor.SettingConvertor;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.aspectj.lang.JoinPoint;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriUtils;

/**
 * Service class for Software Settings Module.
 * 
 *
 */
@Component
public class SoftwareSettingsService implements ISoftwareSettingsService{
	/**
	 * The LOG.
	 */
	public static final Logger LOG= LoggerFactory.getLogger(SoftwareSettingsService.class);
	private static final String INSTALLER_CONFIGURATION_FILE="installation.conf";
	private static final String DB_LOCATION_KEY="datastore.dir";
	private SettingConvertor settingConvertor;
	private static final String API_V1_PATH="/fa/api/v1";
	private static final int MAX_SHIFTDURATION_ALLOWED=7;



	@Autowired
	IFacilityConfigService facilityConfigService;
	@Autowired
	IPropertiesService service;
	@Autowired
	private IApLoginSettingsService settingService;
	@Autowired
	private UnitAndTimeConfig uatConfig;
	
	@Autowired
	INotifierService notifierService;
	@Autowired
	RestOperations restOperations;
	@Autowired
	IServicesProperties config;
	@Autowired
	private ILocalizedMessagesService localizedMessagesService;
	@Autowired
	IUndoService undoService;
	@Autowired
	private ILicenseService licenseService;
	@Autowired
	private APLicense apLicense;
	
	@Autowired
	IGuestSettingCache guestSettingCache;
	
	/*
	 * Configured maximum length of shift duration.
	 */
	@Value("${shift.length}")
	private	int maxLengthofShift;
	


	/**
	 * Initialize unit and time settings from the settings of facility configuration 1.
	 */
	@Override
	public void init() {
		// Serialises whole runs of init, which also runs from updateCaches, so two concurrent
		// reinitialisations cannot interleave their setter calls on the shared uatConfig.
		synchronized (uatConfig) {
			try {
				// Facility "1" is fetched up to three times. Each check guards the next, so
				// getSettings is never called on a null config. When settings exist but lack
				// userSettings, timeFormat or unitSystem, the current uatConfig values stay as
				// they are and no defaults are applied.
				if (facilityConfigService != null && facilityConfigService.getFacilityConfig("1") != null && facilityConfigService.getFacilityConfig("1").getSettings()!=null) {
					Map<String, Map<String, ISettingConfig>> settings = facilityConfigService.getFacilityConfig("1")
							.getSettings();
					processInitialSettings(settings);
				} else {
					// Set default settings if no facility config settings found
					setDefaultSettings();
				}
			} catch (BaseException e) {
				// Only BaseException is caught here, and uatConfig keeps whatever it held before.
				// An IllegalArgumentException from an unknown enum name in processTimeFormat or
				// processUnitSetting is not caught and leaves init.
				if (LOG.isDebugEnabled()) {
					LOG.debug("Error in getting default facility configuration 1");
				}
				LOG.trace(e.getMessage(),e);
			}
		}
	}

	/**
	 * Method to set default settings for unit and time configuration.
	 */
	private void setDefaultSettings() {
		// Same units as setMetricMMSettings plus a 24-hour ISO time format. Keep the two in step
		// so that "no config" and "metric mm" mean the same thing.
		uatConfig.setDistanceUnit(DistanceUnit.DISTANCE_MILLIMETER);
		uatConfig.setSpeedUnit(SpeedUnit.SPEED_METER_PER_SEC);
		uatConfig.setWeightUnit(WeightUnit.WEIGHT_KILOGRAM);
		uatConfig.setTimeFormat(TimeFormatEnum.ISO_24_HOUR);
		uatConfig.setUnitType(UnitType.METRIC_MM);
		uatConfig.setAngleUnit(AngleUnit.DEGREE);
		uatConfig.setVolumeUnit(VolumeUnit.VOLUME_MM3);
	}

	/**
	 * Process initial UAT settings to populate UnitAndTimeConfig.
	 *
	 * @param settings
	 *            the retrieved settings.
	 */
	private void processInitialSettings(Map<String, Map<String, ISettingConfig>> settings) {
		
		// Only the userSettings category feeds uatConfig. All other categories are ignored here.
		if (settings.containsKey("userSettings")) {
			processUserSettings(settings.get("userSettings"));
		}
	}

	/**
	 * Process all the User Settings and process only time format and unit system setting
	 * as they go to populate UnitAndTimeConfig.
	 *
	 * @param userSettings
	 *            the userSettings.
	 */
	private void processUserSettings(Map<String, ISettingConfig> userSettings) {
		
		if (userSettings != null) {
			// Process time format initially so we have time format set to use in UAT config.
			if (userSettings.containsKey("timeFormat")) {
				processTimeFormat(userSettings.get("timeFormat"));
			}
			if (userSettings.containsKey("unitSystem")) {
				processUnitSetting(userSettings.get("unitSystem"));
			}
		}
	}

	/**
	 * Set time format in UAT config based on setting value.
	 *
	 * @param timeFormatSetting the timeFormatSetting.
	 */
	private void processTimeFormat(ISettingConfig timeFormatSetting) {
		if (timeFormatSetting != null && !StringUtils.isEmpty(timeFormatSetting.getValue())) {
			// valueOf needs the exact constant name and throws IllegalArgumentException for
			// anything else. A missing or empty value keeps the current format.
			TimeFormatEnum timeFormat = TimeFormatEnum.valueOf(timeFormatSetting.getValue());
			uatConfig.setTimeFormat(timeFormat);
		}
	}

	/**
	 * Process unit setting to populate the UnitAndTimeConfig based on unit type.
	 * The unit setting indicates whether unit type is metric or Imperial.
	 * 
	 * @param unitSystemSetting the unitSystemSetting.
	 */
	private void processUnitSetting(ISettingConfig unitSystemSetting) {
		if (unitSystemSetting != null && !StringUtils.isEmpty(unitSystemSetting.getValue())) {

			// Same rule as the time format: the stored text must be an exact UnitType constant
			// name.
			UnitType unitType = UnitType.valueOf(unitSystemSetting.getValue());
			switch (unitType) {
			case METRIC_MM:
				setMetricMMSettings();
				break;
			case METRIC_CM:
				setMetricCMSettings();
				break;
			case IMPERIAL:
				setImperialSettings();
				break;
			// Any UnitType constant not listed above only logs and leaves uatConfig unchanged.
			default:
				LOG.error("didn't find matching unit configuration!");
			}
		}
	}

	/**
	 * Set the UAT for Metric Unit type in millimeters.
	 */
	private void setMetricMMSettings() {
        uatConfig.setDistanceUnit(DistanceUnit.DISTANCE_MILLIMETER);
        uatConfig.setSpeedUnit(SpeedUnit.SPEED_METER_PER_SEC);
        uatConfig.setWeightUnit(WeightUnit.WEIGHT_KILOGRAM);
        uatConfig.setUnitType(UnitType.METRIC_MM);
        uatConfig.setAngleUnit(AngleUnit.DEGREE);
		uatConfig.setVolumeUnit(VolumeUnit.VOLUME_MM3);
	}

	/**
	 * Set the UAT for Metric Unit type in Centimeters.
	 */
	private void setMetricCMSettings() {
        uatConfig.setDistanceUnit(DistanceUnit.DISTANCE_CENTIMETER);
        uatConfig.setSpeedUnit(SpeedUnit.SPEED_CENTIMETER_PER_SEC);
        uatConfig.setWeightUnit(WeightUnit.WEIGHT_KILOGRAM);
        uatConfig.setUnitType(UnitType.METRIC_CM);
        uatConfig.setAngleUnit(AngleUnit.DEGREE);
		uatConfig.setVolumeUnit(VolumeUnit.VOLUME_CM3);
	}

	/**
	 * Set the UAT for Imperial Unit type in Inch.
	 */
	private void setImperialSettings() {
        uatConfig.setDistanceUnit(DistanceUnit.DISTANCE_INCH);
        uatConfig.setSpeedUnit(SpeedUnit.SPEED_FEET_PER_MIN);
        uatConfig.setWeightUnit(WeightUnit.WEIGHT_POUND);
        uatConfig.setUnitType(UnitType.IMPERIAL);
        uatConfig.setAngleUnit(AngleUnit.DEGREE);
		uatConfig.setVolumeUnit(VolumeUnit.VOLUME_INCH3);
	}


	/**
	 * Method to getSoftwareSettings.
	 */
	@Override
	public List<SettingCategoryDTO> getSoftwareSettings(String facilityId,String locale)
			throws BaseException {
		final IFacilityConfig facilityConfig = facilityConfigService.getFacilityConfig(facilityId);
		// A missing facility or one without settings gives an empty list rather than an exception,
		// unlike updateSoftwareSetting, which throws ResourceNotFoundException.
		if (facilityConfig == null || facilityConfig.getSettings()==null) {
			return Collections.emptyList();
		}
		final Map<String, Map<String, ISettingConfig>> udtSettings = facilityConfig.getSettings();
		final List<SettingCategoryDTO> categories = new ArrayList<>();
		Map<String, String> localizedLabels = localizedMessagesService.getLocalizedLabelsMap("facility", locale);
		// Missing labels are only logged. generateSettings then falls back to the raw codes.
		if (localizedLabels == null || localizedLabels.isEmpty()) {
			LOG.error("No localized message for software setting labels in i18n module");
		}
		/*
		 * updateDbUsage is set to "true" by generateSettings when the database usage
		 * setting was refreshed, so the facility configuration must be saved.
		 */
		StringBuilder updateDbUsage = new StringBuilder(5).append(false);
		// A lambda can only capture effectively final locals, so the "must save" flag is a
		// StringBuilder changed in place instead of a boolean.
		udtSettings.forEach((categoryCode, settingMap) -> generateSettings(categoryCode, settingMap, localizedLabels,categories,updateDbUsage));
		// The facility config is saved whenever databaseSettings holds databaseUsage, so every
		// read of the settings writes the refreshed usage text. Refreshed log file values alone do
		// not trigger a save.
		if("true".equalsIgnoreCase(updateDbUsage.toString())) {
		    facilityConfigService.saveFacilityConfig(facilityConfig);
		}
		
		return categories;
	}

	
	/**
	 * Method to build the setting category with its settings and add it to the categories list.
	 *
	 * Refreshes the database usage and log file settings, converts each setting and
	 * appends the days unit to the retention setting labels.
	 *
	 * @param categoryCode
	 *            the category code.
	 * @param settingMap
	 *            the settings of the category.
	 * @param localizedLabels
	 *            the localized labels.
	 * @param categories
	 *            the list the category is added to.
	 * @param updateDbUsage
	 *            set to "true" when the database usage setting was refreshed.
	 */
	private void generateSettings(String categoryCode,Map<String, ISettingConfig> settingMap,
			Map<String, String> localizedLabels,List<SettingCategoryDTO> categories,StringBuilder updateDbUsage) {
		SettingCategoryDTO category = new SettingCategoryDTO();
		category.setCode(categoryCode);
		// Uses the raw category code as its label when no non-empty localized label exists.
		String labelValue = localizedLabels.get(categoryCode)!=null && !localizedLabels.get(categoryCode).isEmpty()?
	              localizedLabels.get(categoryCode):categoryCode;
		category.setLabel(labelValue);
		final List<SettingDTO> settings = new ArrayList<>();

		// Category and setting order in the result follows the iteration order of the stored maps.
		for (ISettingConfig settingConfig : settingMap.values()) {
		    // The usage is recomputed on every read and written into the stored setting itself,
		    // not only into the DTO.
		    if (category.getCode().equals("databaseSettings") && settingConfig.getCode().equals("databaseUsage")) {
		        String dbUsage = getDatabaseUsage();
		        if (dbUsage != null) {
		            settingConfig.setValue(dbUsage);
		        } else {
		            // getDatabaseUsage returns null on any failure, so "--" is what gets shown and
		            // saved.
		            settingConfig.setValue("--");
		        }
		        // Clearing first makes the flag text exactly "true", which is what the
		        // equalsIgnoreCase check in getSoftwareSettings compares against.
		        updateDbUsage.setLength(0);
		        updateDbUsage.append(true);
		    }
		    
		    // Log file values are taken from the services log config file before conversion, so
		    // the DTO shows the file's current value rather than the stored one.
		    if (category.getCode().equals("logFileSettings")) {
		        getLogFileSettings(settingConfig);
		    }
		    
		    // Conversion must come after both refreshes above, or the DTO would carry stale
		    // values.
		    SettingDTO settingDTO = settingConvertor.convert(categoryCode, settingConfig, localizedLabels);
		    
		    // The three retention settings get the localized days unit added to their payload
		    // label. For example, label "Retention" with daysLabel "days" becomes "Retention
		    // days".
		    if (category.getCode().equals("logFileSettings") && settingConfig.getCode().equals("logsRetention") ) {
		        processSettingPayload(settingDTO, localizedLabels);
		    } else if (category.getCode().equals("databaseSettings") && settingConfig.getCode().equals("aggregatedDataRetention")) {
		        processSettingPayload(settingDTO, localizedLabels);
		    } else if (category.getCode().equals("databaseSettings") && settingConfig.getCode().equals("dataRetention")) {
		        processSettingPayload(settingDTO, localizedLabels);
		    }
		    
		    settings.add(settingDTO);
		}

		category.setSettings(settings);
		categories.add(category);

	}

	/**
	 * Method to append the localized days unit to the label of the setting payload.
	 *
	 * @param settingDTO
	 *            the settingDTO.
	 *@param localizedLabels
     *            the localizedLabels.
	 */
	private void processSettingPayload(SettingDTO settingDTO,Map<String, String> localizedLabels) {
	    SettingPayloadDTO settingPayload = settingDTO.getValue();
	    String labelValue = settingPayload.getLabel();
	    // Without a "daysLabel" entry, the key text itself is appended as the unit.
	    String labelUnit=localizedLabels.containsKey("daysLabel")?localizedLabels.get("daysLabel"):"daysLabel";
	    String label = labelValue + " "+ labelUnit;
	    settingPayload.setLabel(label);
	    settingDTO.setValue(settingPayload);
	}

	/**
	 * Method to get the logfile settings
	 * 
     * Read the log file location from the properties file and set the value in setting config.
     * Read the log file retention settings from the properties file and set the value in setting config.
	 * @param settingConfig
	 *            the settingConfig.
	 */
	private void getLogFileSettings(ISettingConfig settingConfig) {
		String value=null;
		try {
		    // Only logFileLocation and logsRetention are read from the file. Other log settings
		    // keep their stored value.
		    if (settingConfig.getCode().equals("logFileLocation")) {
		        value = getPropertyFromLogFile(CommonConstants.SERVICES_LOG_CONFIG_FILE, "logFileSettings", "logFileLocation");
		    } else if(settingConfig.getCode().equals("logsRetention")) {
		        value = getPropertyFromLogFile(CommonConstants.SERVICES_LOG_CONFIG_FILE, "logFileSettings", "logsRetention");
		    }
		    
		    // A null result, for example a property missing from the file, keeps the stored value.
		    if (value != null) {
		        settingConfig.setValue(value);
		    }
		} catch (IOException | IllegalArgumentException e) {
		    if (LOG.isErrorEnabled()) {
		        LOG.error("Error in reading log config file location from properties file",e);
		    }
		}
	}



	/**
	 * Method to read a property from the log file
	 * Check for the property file name 
	 * Read the property from properties file and return it.
	 *
	 * @param fileName
	 * 					the fileName.
	 * @param categoryCode
	 *           	the categoryCode.
	 *@param settingCode
     *            the settingCode.
	 * @return the value the value.
	 * @throws IOException
	 *             signals that an I/O exception has occurred.
	 */
	public String getPropertyFromLogFile(String fileName , String categoryCode,String settingCode) throws IOException {
		String value = null;
		// Any other category returns null without reading the file.
		if(categoryCode.equals("logFileSettings")) {
			String propertyName =null;
			// Only these two setting codes map to a property name. Any other code passes a null
			// property name on.
			if(settingCode.equals("logsRetention")) {
				propertyName = "LOGS_TTL";
			}else if(settingCode.equals("logFileLocation")) {
			   propertyName = "LOGS_HOME";	
			}
			value = service.getPropertyInFile(fileName, propertyName);
		}

		return value;
	}
	/**
	 * Get object shape enabled from license file 
	 * Method to return the object shape from the license features, cuboid by default.
	 * @return the value the value.
	 * @throws IOException
	 *             signals that an I/O exception has occurred.
	 */
	public Map<String,String> getObjectShape() throws IOException
	{
		
		String objectShape="cuboid";
		final LicenseDTO licenseDTO =licenseService.getLicenseInstance();
		// The license features are only consulted when the license has a valid key. Otherwise, and
		// when OBJECT_SHAPE is absent or empty, "cuboid" is returned.
		if(licenseDTO!=null && licenseDTO.isHasValidKey()) {
		JSONObject jsonObject=apLicense.featuresAsJSON();
		if(jsonObject!=null && jsonObject.has("OBJECT_SHAPE") && !StringUtils.isEmpty(jsonObject.getString("OBJECT_SHAPE"))) {
			objectShape=jsonObject.getString("OBJECT_SHAPE");
			}
		}
		final Map<String,String> objectshape=new HashMap<>();
		objectshape.put("objectShape", objectShape);
		return objectshape;
	}

	
	/**
	 * Max length of shift
	 * Method to returns the max shift duration (the max duration for any new created shift) from property shift.length
	 * @return maxshiftduration.
	 * @throws ParameterValidationException 
	 *             signals that an Parameter Validation exception has occurred.
	 */

	public Map<String,Integer> getMaxShiftDuration() throws ParameterValidationException
	{	
		final Map<String,Integer> maxshiftduration=new HashMap<>();
		// Only the upper bound of 7 days is enforced, and it is checked on each call rather than
		// at startup. Zero or negative values pass unchanged.
		if(maxLengthofShift > MAX_SHIFTDURATION_ALLOWED ) {
			LOG.error("Maximum length of a shift cant be more than 7 days");
			throw new ParameterValidationException("Maximum length of a shift cant be more than 7 days. Please change the value in property file.");
		}
			
		maxshiftduration.put("maxLengthofShift", maxLengthofShift);
		return maxshiftduration;
		
	}
	/**
	 * Get the database usage, can be published to UI for readings.
	 *
	 * @return the value the value.
	 */
	String getDatabaseUsage()  {
		String label = null;
		try {
			String dbLocation = APFileUtils.readPropertyFromFile(INSTALLER_CONFIGURATION_FILE, DB_LOCATION_KEY);
			// Both Assert calls throw IllegalArgumentException, which the catch below turns into a
			// null result.
			Assert.notNull(dbLocation, "Location of database read as null. Please check configuration file");
			Assert.hasText(dbLocation, "Location of database read as empty. Please check configuration file");
			
			final long dbUsage = APFileUtils.getSizeOfDirectory(dbLocation);
			final long totalSpace = APFileUtils.getTotalSpace(dbLocation);
			//If the total space is coming as zero, the usage is reported as zero
			double percentDiskUSage = totalSpace!=0?((double)dbUsage)/totalSpace:0.0;

			final double value = APUnitConverter.roundingValue(percentDiskUSage * 100, 2);
			final String dbSizeFormatted = APFileUtils.formatBytesForDisplay(dbUsage,
					false);
			Assert.notNull(dbSizeFormatted, "SoftwareSettingsService.getDatabaseUsage(): Database Size is null");

			// Replacing backslashes means a root of "C:\" shows as "C:drive" inside the
			// parentheses.
			label = dbSizeFormatted + "(" + value + "% of " + APFileUtils.getRootFromFilePath(dbLocation).replace("\\", "drive") + ")";
			if (LOG.isDebugEnabled()) {
				LOG.debug("DB directory {} , DB usage {} ", dbLocation, label);
			}
		} catch (IllegalStateException | IllegalArgumentException | IOException ex) {
			if(LOG.isErrorEnabled()) {
			LOG.error("Cannot calculate DB usage due to exception. ", ex);
			}
		}
		return label;
	}
	
	/**
	 * Sets setting convertor
	 *
	 * @param settingConvertor
	 *            the setting convertor
	 */
	@Autowired
	public void setSettingConvertor(SettingConvertor settingConvertor) {
		this.settingConvertor = settingConvertor;
	}

	/**
	 * Method to saves a previous setting into undo service for further use.
	 *
	 * @param facilityId
	 * 					the facilityId.
	 * @param categoryCode
	 *           	the categoryCode.
	 *@param settingCode
     *            the settingCode.
	 * @throws BaseException
	 *             signals that an base exception has occurred.
	 */
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	public void savePreviousSetting(String facilityId, String categoryCode, String settingCode)
			throws BaseException {
		// The lookups mirror updateSoftwareSetting, so a setting that could not be updated is also
		// never saved for undo.
		final IFacilityConfig facilityConfig = facilityConfigService.getFacilityConfig(facilityId);
		if (facilityConfig == null) {
			throw new ResourceNotFoundException("Cound not retrieve the default facility configuration");
		}
		final Map<String, Map<String, ISettingConfig>> categorySettings = facilityConfig.getSettings();
		if (categorySettings == null || categorySettings.isEmpty() || !categorySettings.containsKey(categoryCode)) {
			throw new ResourceNotFoundException("Could not find setting category " + categoryCode);
		}
		final Map<String, ISettingConfig> categoryMap = categorySettings.get(categoryCode);
		if (categoryMap == null || categoryMap.isEmpty() || !categoryMap.containsKey(settingCode)) {
			throw new ResourceNotFoundException("Could not find the setting " + settingCode + " within the category "
					+ categoryCode);
		}
		ISettingConfig setting = categoryMap.get(settingCode);
		try {
			// The whole setting is stored under the "settings" key for this facility.
			// undoSoftwareSetting reads it back from there.
			undoService.saveObject("settings", setting, facilityId, null);
		} catch (Exception ex) {
			// Any failure of the undo store surfaces as DataStoreException, keeping the original
			// as cause.
			throw new DataStoreException("Could not save previous setting for undo", ex);
		}

	}
	/**
	 * Updating a particular setting value will 
	 * 	1. Check that updating the setting is allowed and the value is accepted.
	 * 	2. Validate the value against the data type and validations of the setting.
	 * 	3. Update the log configuration, save the facility configuration and update caches.
	 * @param facilityId 
	 * 					- the facility id
	 * @param categoryCode
	 * 					- the category code
	 * @param settingCode
	 * 					- the setting code
	 * @param value
	 * 					- the new value
	 * @throws BaseException
	 */
	@Override
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	public void updateSoftwareSetting(String facilityId, String categoryCode, String settingCode, String value)
			throws BaseException {
		final IFacilityConfig facilityConfig = facilityConfigService.getFacilityConfig(facilityId);
		if (facilityConfig == null) {
			throw new ResourceNotFoundException("Cound not retrieve the default facility configuration");
		}
		final Map<String, Map<String, ISettingConfig>> categorySettings = facilityConfig.getSettings();
		if (categorySettings == null || categorySettings.isEmpty() || !categorySettings.containsKey(categoryCode)) {
			throw new ResourceNotFoundException("Could not find setting category " + categoryCode);
		}
		final Map<String, ISettingConfig> categoryMap = categorySettings.get(categoryCode);
		if (categoryMap == null || categoryMap.isEmpty() || !categoryMap.containsKey(settingCode)) {
			throw new ResourceNotFoundException("Could not find the setting " + settingCode + " within the category "
					+ categoryCode);
		}
		ISettingConfig setting = categoryMap.get(settingCode);
		// The key can be present with a null value, which the containsKey check above does not
		// catch.
		if (setting == null) {
			throw new ResourceNotFoundException("Could not find the setting " + settingCode + " within the category "
					+ categoryCode);
		}
		// Updating needs an explicit "update" action set to true. A missing action map or a
		// missing entry both reject.
		if (setting.getAction() == null || !setting.getAction().containsKey("update")
				|| !setting.getAction().get("update")) {
			throw new ParameterValidationException("Update operation not allowed for setting " + settingCode);
		}
		// A null or empty accepted-values list allows any value. Otherwise the match must be
		// exact.
		if (setting.getAcceptedValues() != null && !setting.getAcceptedValues().isEmpty()
				&& !setting.getAcceptedValues().contains(value)) {
			throw new ParameterValidationException("The new value is not an accepted value, could not update the setting");
		}
		// All checks run before any side effect, so a rejected value changes no file, service or
		// stored config.
		checkDataType(value, setting.getDataType());
		processValidations(value, setting);
		// Log config propagation runs before the value is set. If it throws
		// ConnectionFailureException, the setting is neither changed nor saved.
		updateLogConfig(categoryCode, settingCode, value);
		setting.setValue(value);
		facilityConfigService.saveFacilityConfig(facilityConfig);
		// Caches are refreshed only after the save, so init reads the already updated
		// configuration.
		updateCaches(categoryCode, settingCode);
	}

	
	
	/**
	 * Method to undoes software setting
	 * 
	 *
	 * @param facilityId
	 * 					the facilityId.
	 * @param categoryCode
	 *           	the categoryCode.
	 *@param settingCode
     *            the settingCode.
	 * @throws BaseException
	 *             signals that an base exception has occurred.
	 */
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	public void undoSoftwareSetting(String facilityId, String categoryCode, String settingCode)
			throws BaseException{
		Map<?, ?> response = null;
		ISettingConfig prevSetting = null;
		try {
			response = undoService.getObject("settings", SettingsConfig.class, facilityId, null);
			// An empty or missing undo response ends up here as an exception and is reported below
			// as ResourceNotFoundException.
			prevSetting = (ISettingConfig) response.values().iterator().next();
		} catch (Exception ex) {
			LOG.warn("Error getting previous object, exception={}", ex.getMessage(), ex);
		}
		// The stored setting's own codes are not compared with categoryCode and settingCode. Its
		// value is applied to whichever setting is named.
		if (prevSetting == null) {
			throw new ResourceNotFoundException("could not found the setting from undo history");
		}
		String prevValue = prevSetting.getValue();
		// The update runs through all the usual checks. The undo entry is deleted only after it
		// succeeds, so a failed undo can be retried.
		updateSoftwareSetting(facilityId, categoryCode, settingCode, prevValue);
		// Entries in the undo response are keyed by Short ids. The first one is the entry that was
		// just applied.
		undoService.deleteObject((Short) response.keySet().iterator().next());
	}
	
	/**
	 * Update log configuration: updates the property in the services log config file
	 * and sends it to the data acquisition and the analytics services.
	 * @param categoryCode 	the category code
	 * @param settingCode 	the setting code
	 * @param value 	the value
	 * @throws ConnectionFailureException
	 */
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	public void updateLogConfig(String categoryCode, String settingCode, String value) throws ConnectionFailureException {
		// Only logFileSettings changes touch files or remote services. Every other category is a
		// no-op here.
		if (categoryCode.equals("logFileSettings")) {
			String propertyName = null;
			if (settingCode.equals("logsRetention")) {
				propertyName = "LOGS_TTL";
			} else if (settingCode.equals("logFileLocation")) {
				propertyName = "LOGS_HOME";
			}
			try {
				// Order is the local file first, then DACQ, then AAP. A failure stops the later
				// steps, and any Throwable is rethrown as ConnectionFailureException.
				service.updatePropertyInFile(CommonConstants.SERVICES_LOG_CONFIG_FILE, propertyName, value);
				updateDataAcquisitionAndControlLogConfig(propertyName, value);
				updateAnalyticsAndProcessingLogConfig(propertyName, value);
			} catch (Throwable e) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("SoftwareSettingsService.updateSoftwareSetting: Failed to update the configuration files ", e);
				}
				throw new ConnectionFailureException("Failed to update the configuration files : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Updates configuration for analytics and processing log
	 * @param key
	 * @param value
	 * @throws ConnectionFailureException
	 */
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	public void updateAnalyticsAndProcessingLogConfig(String key, String value) throws ConnectionFailureException {
		try {
			// The value is sent both in the URL path and as the PUT body.
			String url = config.getAapUrl() + API_V1_PATH + "/property/" + key + "/" + UriUtils.encodePathSegment(value, "UTF-8");
			if (LOG.isDebugEnabled()) {
				LOG.debug("SoftwareSettingsService: Calling the AAP Service : {}", url);
			}
			HttpEntity<String> entity = new HttpEntity<>(value);
			restOperations.put(URI.create(url), entity);
		} catch (Throwable e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to update the Log Property " + key + " in AnalyticsAndProcessing applicaton "
						+ e.getMessage(), e);
			}
			throw new ConnectionFailureException("Service Failure - Cannot update key " + key
					+ "  in AnalyticsAndProcessing with given value " + value);
		}
	}
	
	/**
	 * Updates configuration for data acquisition and control log
	 * @param key
	 * @param value
	 * @throws ConnectionFailureException
	 */
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	public void updateDataAcquisitionAndControlLogConfig(String key, String value) throws ConnectionFailureException {
		try {
			// Same request shape as the AAP call, against the DACQ base URL.
			String url = config.getDacqUrl() + API_V1_PATH + "/property/" + key + "/" + UriUtils.encodePathSegment(value, "UTF-8");
			if (LOG.isDebugEnabled()) {
				LOG.debug("SoftwareSettingsService: Calling the DACQ Service : {}", url);
			}
			HttpEntity<String> entity = new HttpEntity<>(value);
			restOperations.put(URI.create(url), entity);
		} catch (Throwable e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to update the Log Property " + key + " in DataAcquisitionAndControl applicaton"
						+ e.getMessage(), e);
			}
			throw new ConnectionFailureException("Service Failure - Cannot update key " + key
					+ "  in DACQ with given value " + value);
		}
	}

	/**
	 * Update caches for the setting: reinitializes the unit and time configuration for user settings
	 * and notifies a facility configuration change when the data retention changes.
	 * @param categoryCode the category code
	 * @param settingCode	the setting code
	 */
	@Loggable(value=1, skipResult=true, logThis=true, skipArgs=true,name="profiler")
	final void updateCaches(String categoryCode, String settingCode) {
		// A change to any user setting rebuilds uatConfig from facility "1". Only a dataRetention
		// change sends the facility change notification.
		if ("userSettings".equals(categoryCode)) {
			init();
		} else if ("databaseSettings".equals(categoryCode) && "dataRetention".equals(settingCode)) {
			notifierService.notifyFacilityConfigurationChange();
		}
	}

	
	/**
	 * Method is to check the data type of new value
	 *
	 * @param value
	 *            The new value.
	 * @param dataType
	 *            the dataType.
	 * @throws ParameterValidationException
	 */
	final void checkDataType(String value, String dataType) throws ParameterValidationException {
		
		try {
			// Only Integer and Float are checked. A null or any other data type accepts any text.
			if ("Integer".equalsIgnoreCase(dataType)) {
				// try to check if it can be parsed into integer
				Integer.parseInt(value);
			}
			if ("Float".equalsIgnoreCase(dataType)) {
				// try to check if it can be parsed into float
				Float.parseFloat(value);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Unable to parse the new value " + value
					+ " into the required dataType of " + dataType,e);
		}

	}

	/**
	 * Method to process validation.
	 *
	 * @param value
	 *            the value.
	 * @param setting
	 *            the setting.
	 * @throws ParameterValidationException
	 */
	final void processValidations(String value, ISettingConfig setting) throws ParameterValidationException {
		if (setting.getValidations() != null && !setting.getValidations().isEmpty()) {
			for (IValidationConfig valCon : setting.getValidations()) {
				processValidation(value, valCon, setting.getDataType());
			}
		}
	}

	/**
	 * Process validations based on data type of data field.
	 *
	 * @param value
	 *            the value.
	 * @param validation
	 *            the validation.
	 * @param dataType
	 *            the dataType.
	 * @throws ParameterValidationException
	 */
	private void processValidation(String value, IValidationConfig validation, String dataType)
			throws ParameterValidationException {

		// Data types other than Integer, Float and String skip validation. Unknown validation
		// codes are ignored by each handler below.
		if ("Integer".equalsIgnoreCase(dataType)) {
			processIntegerValidation(value, validation);
		} else if ("Float".equalsIgnoreCase(dataType)) {
			processFloatValidation(value, validation);
		} else if ("String".equalsIgnoreCase(dataType)) {
			processStringValidation(value, validation);
		}

	}
	
	private void processIntegerValidation(String value, IValidationConfig validation)
			throws ParameterValidationException {
		
		if ("min".equalsIgnoreCase(validation.getCode())) {
			checkIntegerMinValue(value, validation.getValue());
		} else if ("max".equalsIgnoreCase(validation.getCode())) {
			checkIntegerMaxValue(value, validation.getValue());
		}
	}
	
	private void checkIntegerMinValue(String value,String minValue) 
			throws ParameterValidationException {
		
		try {
			// For Integer settings the new value has already parsed in checkDataType. A
			// NumberFormatException here therefore comes from the configured bound.
			int newVal = Integer.parseInt(value);
			int minInt = Integer.parseInt(minValue);
			if (newVal < minInt) {
				throw new ParameterValidationException("New value is less that acceptable min value of " + minValue);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Failed to convert min value to an integer",e);
		}
	}
	
	private void checkIntegerMaxValue(String value,String maxValue) 
			throws ParameterValidationException{
		
		try {
			int newVal = Integer.parseInt(value);
			int maxInt = Integer.parseInt(maxValue);
			if (newVal > maxInt) {
				throw new ParameterValidationException("New value is greater that acceptable max value of " + maxValue);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Failed to convert max value to an integer",e);
		}
	}
	
	private void processFloatValidation(String value, IValidationConfig validation)
			throws ParameterValidationException {
		
		if ("min".equalsIgnoreCase(validation.getCode())) {
			checkFloatMinValue(value, validation.getValue());
		} else if ("max".equalsIgnoreCase(validation.getCode())) {
			checkFloatMaxValue(value, validation.getValue());
		}
	}
	
	private void checkFloatMinValue(String value,String minValue) 
			throws ParameterValidationException {
		
		try {
			// Float.parseFloat accepts "NaN", and every comparison with NaN is false, so a NaN
			// value passes both the min and max bounds.
			float newVal = Float.parseFloat(value);
			float minFl = Float.parseFloat(minValue);
			if (newVal < minFl) {
				throw new ParameterValidationException("New value is less that acceptable min value of " + minValue);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Failed to convert min value to an float",e);
		}
	}
	
	private void checkFloatMaxValue(String value,String maxValue) 
			throws ParameterValidationException{
		
		try {
			float newVal = Float.parseFloat(value);
			float maxFl = Float.parseFloat(maxValue);
			if (newVal > maxFl) {
				throw new ParameterValidationException("New value is greater that acceptable max value of " + maxValue);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Failed to convert max value to an float",e);
		}
	}
	
	
	private void processStringValidation(String value, IValidationConfig validation)
			throws ParameterValidationException {
		
		if ("min".equalsIgnoreCase(validation.getCode())) {
			checkStringMinValue(value, validation.getValue());
		} else if ("max".equalsIgnoreCase(validation.getCode())) {
			checkStringMaxValue(value, validation.getValue());
		} else if ("regex".equalsIgnoreCase(validation.getCode())) {
			checkStringRegex(value, validation.getValue());
		}
	}
	
	private void checkStringMinValue(String value,String minValue) 
			throws ParameterValidationException {
		
		try {
			// The bound limits length in UTF-16 chars. For example, min "3" rejects "ab".
			int minInt = Integer.parseInt(minValue);
			if (value.length() < minInt) {
				throw new ParameterValidationException("New value length is less that acceptable min value of " + minValue);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Failed to convert min value to an integer",e);
		}
	}
	
	private void checkStringMaxValue(String value,String maxValue) 
			throws ParameterValidationException{
		
		try {
			int maxInt = Integer.parseInt(maxValue);
			if (value.length() > maxInt) {
				throw new ParameterValidationException("New value length is greater that acceptable max value of " + maxValue);
			}
		} catch (NumberFormatException e) {
			throw new ParameterValidationException("Failed to convert max value to an integer",e);
		}
	}
	
	private void checkStringRegex(String value,String regex) 
			throws ParameterValidationException{
		
		// The pattern is compiled on every call and must match the whole value. For example,
		// "[0-9]+" rejects "12a". An invalid pattern throws PatternSyntaxException, which is not
		// wrapped.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		if(!matcher.matches()) {
			throw new ParameterValidationException("Value " + value + " does not match the regex " + regex);
		}
	}

	@Override
	public List<GuestSettingDTO> getGuestUserSettings() throws BaseException, InvalidAttributeValueException{

		return guestSettingCache.getAllGuestSettings().get("GuestSettings");
	
	}

	@Override
	public void editGustUserSettings(String guestSettingsData) throws InvalidAttributeValueException, BaseException, ApLoginDataIntegrityViolationException {
		guestSettingCache.editGustUserSettings(guestSettingsData);
		
	}
	public void editIdleTimeout(String idleTimeout) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		
		final List<ApLoginSettings> settingsObjectList= new ArrayList<>();
		ApLoginSettings apLoginSettings=new ApLoginSettings();
		// The timeout goes unparsed as the only entry, under key "idle_timeout".
		apLoginSettings.setKey("idle_timeout");
		apLoginSettings.setValue(idleTimeout);
		settingsObjectList.add(apLoginSettings);
		settingService.updateSettings(settingsObjectList);
			
	}

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
	// Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

	static void savePreviousSettingBody(SoftwareSettingsService service, String facilityId, String categoryCode, String settingCode,
			JoinPoint joinPoint) {
		try {
			service.savePreviousSetting(facilityId, categoryCode, settingCode);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void updateSoftwareSettingBody(SoftwareSettingsService service, String facilityId, String categoryCode, String settingCode,
			String value, JoinPoint joinPoint) {
		try {
			service.updateSoftwareSetting(facilityId, categoryCode, settingCode, value);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void undoSoftwareSettingBody(SoftwareSettingsService service, String facilityId, String categoryCode, String settingCode,
			JoinPoint joinPoint) {
		try {
			service.undoSoftwareSetting(facilityId, categoryCode, settingCode);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void updateLogConfigBody(SoftwareSettingsService service, String categoryCode, String settingCode, String value,
			JoinPoint joinPoint) {
		try {
			service.updateLogConfig(categoryCode, settingCode, value);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void updateAnalyticsAndProcessingLogConfigBody(SoftwareSettingsService service, String key, String value, JoinPoint joinPoint) {
		try {
			service.updateAnalyticsAndProcessingLogConfig(key, value);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void updateDataAcquisitionAndControlLogConfigBody(SoftwareSettingsService service, String key, String value, JoinPoint joinPoint) {
		try {
			service.updateDataAcquisitionAndControlLogConfig(key, value);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void updateCachesBody(SoftwareSettingsService service, String categoryCode, String settingCode,
			JoinPoint joinPoint) {
		service.updateCaches(categoryCode, settingCode);
	}

}
