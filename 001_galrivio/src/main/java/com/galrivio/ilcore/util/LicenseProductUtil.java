/*
 * Derives the product code, name, version and help text from the first product name in the
 * license, mapped through the configured product properties. It also rewrites the license's
 * feature JSON into per-feature objects of sub-keys. migrateLicense drives that path: it fills in
 * missing or boolean-only features and stores them, then setInvalidFeatureValue type-checks every
 * leaf and clears the static isValidLicense flag on a mismatch. On a mismatch the license is
 * marked invalid, and for a new upload featureValueValidation rolls the upload back through
 * undoInvalidLicense and may throw. Both undoInvalidLicense and migrateLicense set the flag back
 * to true afterwards.
 */
package com.galrivio.ilcore.util;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.license.constants.LicenseConstants;
import com.galrivio.ilcore.config.IProductProperties;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class LicenseProductUtil implements ILicenseProductUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseProductUtil.class);
    /**
     * Fallback returned by getProductCode when the license has no product name or its first name
     * has no configured code; getProductHelp inherits this fallback.
     */
    private static final String DEFAULT_PRODUCT_CODE = "SLDA";
    private static final String EMPTY_PRODUCT_CODE = "";
    /**
     * Injected from the defaultVersion property; getProductVersion returns it whenever the
     * configured versions have no non-empty entry for the product code.
     */
    @Value("${defaultVersion}")
    private String defaultVersion;
    @Autowired
    private ILicenseService licenseService;
    @Autowired
    private IProductProperties productProperties;
    @Autowired
    private ILocalizedMessagesService localizationService;
    @Autowired 
    private ISystemConfigurationCache systemConfigCache;
    @Autowired 
    private ISystemGroupConfigurationCache systemGroupConfigCache;
    
    /**
     * Sub-keys created under CHARTS_LONGTERM when migrateFeatures expands a plain boolean or a
     * missing entry into an object; the other *_FEATURE_KEYS arrays below are used the same way.
     */
    private static final String[] CHARTS_LONGTERM_FEATURE_KEYS = { 
    		"ENABLED",
    		"OVERVIEW",
    		"OVERVIEW_DETAIL",
    		"STATISTIC",
    		"STATISTIC_DETAIL",
    		"DEVICE",
    		"DEVICE_DETAIL",
    		"DEVICE_EXCLUSIVE",
    		"DEVICE_EXCLUSIVE_DETAIL", 
    		"DEVICE_GROUP",
    		"DEVICE_GROUP_DETAIL",
    		"DEVICE_GROUP_EXCLUSIVE",
    		"DEVICE_GROUP_EXCLUSIVE_DETAIL"
    };
    
    private static final String[] CHARTS_SHIFT_FEATURE_KEYS = { 
    		"ENABLED",
    		"OVERVIEW",
    		"SYSTEM",
    		"DEVICE",
    		"DEVICE_EXCLUSIVE",
    		"DEVICE_GROUP",
    		"DEVICE_GROUP_EXCLUSIVE",
    		"HOURLY",
    		"DIMENSION",
    		"GAP",
    		"BARCODE_POSITION"
    };
    
    private static final String[] SEARCH_FEATURE_KEYS = { 
    		"ENABLED",
    		"BY_DIMENSIONS",
    		"BY_NO_READS",
    		"BY_GAP",
    		"BY_DATE",
    		"BY_OBJECT_ID",
            "BY_CUSTOM_ID",
    		"BY_SEQUENCE_NUMBER",
    		"BY_UNASSIGNED_OBJECT",
    		"BY_OBJECT_INDEX",
    		"BY_BOX_FACTOR",
            "BY_ANGLE",
            "BY_BARCODE"
    };
    
    /**
     * Unlike SEARCH_FEATURE_KEYS, these keys are merged into an existing SEARCH object by
     * migrateAndMergeFeatures and set to true when absent.
     */
    private static final String[] SEARCH_FEATURE_KEYS_ENABLED_BYDEFAULT = {
            "BY_NORCA",
            "BY_CONDITIONS"
    };
    
    private static final String[] DOWNLOAD_FEATURE_KEYS_ENABLED_BYDEFAULT = {
            "OBJECT_DETAILS"
    };
    
    private static final String[] EXPORT_FEATURE_KEYS = { 
    		"ENABLED",
    		"CSV",
    		"TRACE",
    		"IMAGE_METADATA",
    		"THUMBNAIL",
    		"FULLSIZE"
    };
    
    private static final String[] REPORTING_FEATURE_KEYS = { 
    		"ENABLED",
    		"ADMIN"
    };
    private static final String[] API_FEATURE_KEYS = { 
    		"ENABLED",
    		"DOCUMENTATION"
    };
    private static final String[] REDUNDANT_SYSTEM_FEATURE_KEYS = { 
    		"ENABLED"
    };
    
    private static final String[] NOTIFICATION_FEATURE_KEYS = { 
    		"ENABLED",
    		"EMAIL",
    		"SMS",
    		"HEALTH",
    		"PERFORMANCE",
    		"SUMMARY",
    		"NOTIFICATION_LOGS"
    };

    /**
     * Leaf keys whose value must be an Integer; setInvalidFeatureValue and featureValueValidation
     * both exempt them from the Boolean rule.
     */
    private static final String[] INTEGER_VALUE_FEATRUES = { 
    		"MAXIMUM_CONCURRENT_DOWNLOAD",
    		"MAXIMUM_CB_ALLOWED",
            "MAXIMUM_FEEDS_ALLOWED"
    };
    /**
     * Leaf keys allowed to hold a JSONArray; only setInvalidFeatureValue consults this list.
     */
    private static final String[] ARRAY_VALUE_FEATURES = {
    		"CURRENT_RESULTS_MSC_WIDGET"
    };
    
    private static final String[] SYSTEM_STATUS_KEYS = {
        "ENABLED",
        "ERROR_TRANSLATIONS",
    };
    /**
     * addFeature writes false for these keys whenever it creates them, whatever value the parent
     * feature passes down.
     */
    private static final Set<String> MIGRATION_TURN_OFF_FEATURES = new HashSet<>(Arrays.asList("ERROR_TRANSLATIONS"));
    
    /**
     * Valid license flag
     */
    private static boolean isValidLicense = true;
    
    /**
     * Only the first product name counts, and it is looked up in the configured code map. A name
     * that maps to a missing or empty code yields DEFAULT_PRODUCT_CODE and logs a warning.
     */
    @Override
    public String getProductCode() {
        //Get product name from license
        LicenseDTO license = licenseService.getLicenseInstance();
        String[] productNames = license.getProductNames();
        if (productNames == null || productNames.length == 0) {
            LOGGER.warn("Product is missing in license file");
            return DEFAULT_PRODUCT_CODE;
        } else {
            Map<String, String> productCodes = productProperties.getCode();
            String productCode = productCodes.get(productNames[0]);
            if (StringUtils.isEmpty(productCode)) {
                LOGGER.warn("Product category is not defined in license file");
                return DEFAULT_PRODUCT_CODE;
            }

            return productCode;
        }
    }

    /**
     * Same lookup as getProductCode, but it returns EMPTY_PRODUCT_CODE without logging. An
     * unmapped license therefore does not resolve to the version configured for
     * DEFAULT_PRODUCT_CODE.
     */
    private String getProductCodeForAboutInfo() {
        LicenseDTO license = licenseService.getLicenseInstance();
        String[] productNames = license.getProductNames();
        if (productNames == null || productNames.length == 0) {
            return EMPTY_PRODUCT_CODE;
        } else {
            Map<String, String> productCodes = productProperties.getCode();
            String productCode = productCodes.get(productNames[0]);
            if (StringUtils.isEmpty(productCode)) {
                return EMPTY_PRODUCT_CODE;
            }

            return productCode;
        }
     
    }

    
    
    /**
     * Falls back to defaultVersion when the version map is empty, lacks the code, or holds an
     * empty string for it.
     */
    @Override
    public String getProductVersion() {
        String productCode = getProductCodeForAboutInfo();
        Map<String, String> productVersions = productProperties.getVersion();
        if(ObjectUtils.isEmpty(productVersions) || !productVersions.containsKey(productCode) 
                || StringUtils.isEmpty(productVersions.get(productCode))){
            return defaultVersion;
        }
        return productVersions.get(productCode);
    }
    
    /**
     * Returns the license's first product name itself rather than its code, and only when that
     * name maps to a non-empty code; otherwise it returns null.
     */
    @Override
    public String getProductName() {
        String[] productNames =  licenseService.getLicenseInstance() != null ? licenseService.getLicenseInstance().getProductNames() : null;
        if(productNames != null && !ObjectUtils.isEmpty(productNames)){

            Map<String, String> productCodes = productProperties.getCode();
            String productCode = productCodes.get(productNames[0]);
            if (!StringUtils.isEmpty(productCode)) {
                return productNames[0];
            }
        }
        return null;
    }
    
    /**
     * The checks run in order: a missing license file is reported before expiry, and expiry before
     * an invalid key. Each case throws with a different message key.
     */
    @Override
    public String getProductHelp(String locale) throws BaseException {
    	LicenseDTO licenseInstance = licenseService.getLicenseInstance();
        
        if (licenseInstance != null){
            if (Boolean.TRUE.equals(licenseInstance.getNoFile())) {

                throw new LicenseValidationException("snackNoLicenseMsg");
            } else if (licenseInstance.isExpired()) {

                throw new LicenseValidationException("dialogInvalidLine4");
            } else if (!licenseInstance.isHasValidKey()) {

                throw new LicenseValidationException("snackMsgInvalidLicense");
            }
        } else {
            throw new LicenseValidationException("snackMsgInvalidLicense");
        }

        // Uses getProductCode, so an unmapped product resolves help for DEFAULT_PRODUCT_CODE; null
        // is returned when there is no non-empty help entry.
        String productCode = getProductCode();
        Map<String, String> productHelp = productProperties.getHelp();
        if(ObjectUtils.isEmpty(productHelp) || !productHelp.containsKey(productCode) 
                || StringUtils.isEmpty(productHelp.get(productCode))){
            return null;
        }
        return productHelp.get(productCode);
    }

    /**
     * Returns without changes when there is no license instance. Otherwise the license version is
     * overwritten at the end, even when the feature JSON is null or empty.
     */
    @Override
	public void migrateLicense(boolean isNewLicense) throws LicenseValidationException {
		if (licenseService.getLicenseInstance() == null) {
			return;
		}
		JSONObject features = licenseService.getLicenseFeatures();
		// oldFeatures refers to the same object as features, so featureValueValidation later sees
		// the migrated JSON, not a pre-migration copy.
		JSONObject oldFeatures = features;
		if (features != null && !features.isEmpty()) {
		    migrateFeatures(features);
            // Migrated features are stored before the type check, so the license keeps the new
            // structure even if it is then marked invalid.
            licenseService.setLicenseFeatures(features);
            setInvalidFeatureValue(features);
            if (!isValidLicense) {
                licenseService.setLicenseInvalid();
                licenseService.setLicenseFeatures(features);
                if(isNewLicense) {
                	// For a new upload this undoes the upload and throws if a leaf is neither an
                	// Integer for an integer key nor a Boolean otherwise, which skips the reset
                	// and the cache refresh below.
                	featureValueValidation(oldFeatures);
                }
                isValidLicense = true;
            }
	        if (isNewLicense) {
	            //Refresh system configuration when a new license is uploaded
	            refreshSystemConfiguration();
	        }
		}
		licenseService.setLicenseVersion(String.valueOf(LicenseConstants.DEFAULT_LICENSE_VERSION));
	}

	/**
	 * Acts only after a failed type check. If the license directory, read relative to the working
	 * directory and without recursion, holds any number of .xml files other than one, the service
	 * undoes its license changes. With exactly one, license/license.xml is deleted and the license
	 * is reloaded. The flag is reset even if either step fails.
	 */
	public void undoInvalidLicense() { 
	    if (!isValidLicense) {
	        if (FileUtils.listFiles(new File("license"), new String[] { "xml" }, false).size() != 1) {
	            try {
	                licenseService.undoLicenseChanges();
	            } catch (BaseException e) {
	                LOGGER.error(e.getLocalizedMessage());
	            }
	        } else {
	            Path path = Paths.get("./license/license.xml");
	            try {
	                Files.delete(path);
	                licenseService.refreshApLicnese();
	            } catch (IOException e) {
	                LOGGER.error("");
	            }
	        }
	        isValidLicense = true; 
	    }
	}
	/**
	 * Top-level boolean flags are added only when absent; CONFIG_BACKUP_RESTORE is the only one
	 * that defaults to true.
	 */
	private static void migrateFeatures(JSONObject features) {
		addFeature(features, "BARCODE", false);
		addFeature(features, "DOWNLOAD_LOG_FILES", false);
		addFeature(features, "CONFIG_AUTHENTICATION", false);
		addFeature(features, "CONVEYOR_BELT", false);
		addFeature(features, "DYNAMIC_DASHBOARD", false);
		addFeature(features, "CONFIG_BACKUP_RESTORE", true);
		
		migrateFeatures(features, "CHARTS_LONGTERM",			CHARTS_LONGTERM_FEATURE_KEYS, false);
		// CHARTS_SHIFT takes its default from a legacy boolean CHARTS_DAILY, and from false when
		// that key is missing.
		migrateFeatures(features, "CHARTS_SHIFT",				CHARTS_SHIFT_FEATURE_KEYS, 
		        features.has("CHARTS_DAILY") && features.getBoolean("CHARTS_DAILY"));
		migrateFeatures(features, "SEARCH", SEARCH_FEATURE_KEYS, false);
        // Runs after the SEARCH migration above has turned a boolean SEARCH into an object.
        // DOWNLOAD gets no such step, so it is merged only if present, and getJSONObject then
        // requires it to be an object.
        migrateAndMergeFeatures(features, "SEARCH",SEARCH_FEATURE_KEYS_ENABLED_BYDEFAULT, true);
        migrateAndMergeFeatures(features, "DOWNLOAD", DOWNLOAD_FEATURE_KEYS_ENABLED_BYDEFAULT, true);
		migrateFeatures(features, "DATA_EXPORT", 				EXPORT_FEATURE_KEYS, false);
		migrateFeatures(features, "REPORTING", 					REPORTING_FEATURE_KEYS, false);
		
		migrateFeatures(features, "API", API_FEATURE_KEYS, false);
		migrateFeatures(features, "REDUNDANT_SYSTEMS", REDUNDANT_SYSTEM_FEATURE_KEYS, false);
		migrateFeatures(features, "NOTIFICATION", NOTIFICATION_FEATURE_KEYS, false);
        migrateFeatures(features, "SYSTEM_STATUS", SYSTEM_STATUS_KEYS, false);
	}
	
	/**
	 * A boolean feature is expanded into an object with every sub-key set to that value, e.g.
	 * "API": true becomes {"ENABLED": true, "DOCUMENTATION": true}. A missing feature gets
	 * defaultValue, and an existing object or any other type is left as it is.
	 */
	private static void migrateFeatures(JSONObject features, String featureKey, String[] featureKeys, boolean defaultValue) {
		
		if(features.has(featureKey) && features.get(featureKey) instanceof Boolean) {
			//migration from old license to new license
			JSONObject newFeatures = addFeatures(featureKeys, features.getBoolean(featureKey));
			features.remove(featureKey);
			features.put(featureKey, newFeatures);
		}else if(!features.has(featureKey)) {
			JSONObject newFeatures = addFeatures(featureKeys, defaultValue);
			features.put(featureKey, newFeatures);
		}
	}

    /**
     * Does nothing when featureKey is absent. Existing sub-keys are rewritten through getBoolean,
     * which org.json also accepts for the strings "true" and "false" and which throws
     * JSONException for other values; missing sub-keys are added with defaultValue.
     */
    private static void migrateAndMergeFeatures(JSONObject features, String featureKey, String[] featureKeys,
            boolean defaultValue) {
        if (features.has(featureKey)) {
            JSONObject subFeature = features.getJSONObject(featureKey);
            for (String feature : featureKeys) {
                if (subFeature.has(feature)) {
                    subFeature.put(feature, subFeature.getBoolean(feature));
                } else {
                    subFeature.put(feature, defaultValue);
                }
            }
            features.put(featureKey, subFeature);
        }
    }

	
	private static JSONObject addFeatures(String[] featureKeys, boolean defaultValue) {
		JSONObject obj = new JSONObject();
		for(String featureKey : featureKeys) {
			addFeature(obj, featureKey, defaultValue);
		}
		return obj;
	}
	
	/**
	 * Never overwrites an existing key. Example: SYSTEM_STATUS true migrates to ENABLED true but
	 * ERROR_TRANSLATIONS false, because that key is in MIGRATION_TURN_OFF_FEATURES.
	 */
	private static void addFeature(JSONObject features, String featureKey, boolean featureValue) {
		if (!features.has(featureKey)) {
            if (MIGRATION_TURN_OFF_FEATURES.contains(featureKey)) {
                features.put(featureKey, false);
            } else {
                features.put(featureKey, featureValue);
            }
        }
	}

    @Override
    public boolean hasFeature(String feature) {

        return licenseService.hasFeature(feature);
    }
    

    /**
     * Never returns false: it either returns true or throws. A null or empty argument is replaced
     * by the stored license features, and nested objects are checked recursively.
     */
    public boolean featureValueValidation(JSONObject features) throws LicenseValidationException {

           if (ObjectUtils.isEmpty(features)) {
               features = licenseService.getLicenseFeatures();
           }
           for (String featureKey : features.keySet()) {
               if (features.get(featureKey) instanceof JSONObject) {
                   featureValueValidation((JSONObject) features.get(featureKey));
               } else {
                   // Runs before the type check at every leaf. The first call resets
                   // isValidLicense, so later calls return immediately.
                   undoInvalidLicense();
                   // Integer keys must hold an Integer and all other leaves a Boolean; the
                   // offending key is passed as the message argument.
                   if (Arrays.asList(INTEGER_VALUE_FEATRUES).contains(featureKey) && !(features.get(featureKey) instanceof Integer)) {
                       LOGGER.error(featureKey + " feature value is incorrect");
                       throw new LicenseValidationException("INVALID_FEATURE_VALUE_ERROR", new Object[] { featureKey });
                   } else if (!Arrays.asList(INTEGER_VALUE_FEATRUES).contains(featureKey) && !(features.get(featureKey) instanceof Boolean)) {
                       LOGGER.error(featureKey + " feature value is incorrect");
                       throw new LicenseValidationException("INVALID_FEATURE_VALUE_ERROR", new Object[] { featureKey });
                   }
               }
           }
       
           return true;
       }
    
    @Override
    public int getMaxControlBoxesFromLicense(){

        int maxControlBoxes = 0;

        // Returns 0 unless the service reports CONTROL_BOX/ENABLED and the CONTROL_BOX object has
        // MAXIMUM_CB_ALLOWED; optInt also yields 0 when that value is not numeric.
        boolean hasValidCBFeature = licenseService.hasFeature("CONTROL_BOX/ENABLED");
        if (hasValidCBFeature) {
            JSONObject features = licenseService.getLicenseFeatures();
            if (features != null && features.has("CONTROL_BOX")) {
                JSONObject cb = features.getJSONObject("CONTROL_BOX");
                if (cb != null && cb.has("MAXIMUM_CB_ALLOWED")) {
                    maxControlBoxes = cb.optInt("MAXIMUM_CB_ALLOWED");
                }
            }
        }

        return maxControlBoxes;
    }
    
    /**
     * Walks nested objects recursively. Each leaf must be an Integer, a JSONArray or a Boolean,
     * depending on which list its key is in; for example, MAXIMUM_CB_ALLOWED holding the string
     * "5" clears the flag. It only ever clears isValidLicense and never sets it.
     */
    private void setInvalidFeatureValue(JSONObject features) {
        for (String featureKey : features.keySet()) {
            if (features.get(featureKey) instanceof JSONObject) {
                setInvalidFeatureValue((JSONObject) features.get(featureKey));
            } else {
                if (Arrays.asList(INTEGER_VALUE_FEATRUES).contains(featureKey) && !(features.get(featureKey) instanceof Integer)) {
                    isValidLicense = false;
                } else if (Arrays.asList(ARRAY_VALUE_FEATURES).contains(featureKey) && !(features.get(featureKey) instanceof JSONArray)) {
                    isValidLicense = false;
                } else if (!Arrays.asList(INTEGER_VALUE_FEATRUES).contains(featureKey) &&
                        !Arrays.asList(ARRAY_VALUE_FEATURES).contains(featureKey) && !(features.get(featureKey) instanceof Boolean)) {
                    isValidLicense = false;
                }
            } 
        }
    }
    
    /**
     * Reloads the system configuration first, then empties the group cache map so that the group
     * refresh starts from an empty map.
     */
    private void refreshSystemConfiguration() {
        systemConfigCache.refreshCache(false);        
        systemGroupConfigCache.getSystemGroupCache().clear();
        systemGroupConfigCache.refreshCache(false);
    }
}
