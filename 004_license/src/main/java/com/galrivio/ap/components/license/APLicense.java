package com.galrivio.ap.components.license;

import com.galrivio.ap.components.license.product.FieldAnalyticsLicense;

import de.sick.appstudio.license.LicenseChecker;
import de.sick.appstudio.license.Permission;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * System class holds all License checks and validations.
 */
@Component
public class APLicense {

    @Autowired
    private Environment env;

    @Autowired(required=false)
    private FieldAnalyticsLicense faLicense;
    
    /**
     * LicenseChecker object.
     */
    private LicenseChecker licenseChecker;

    /**
     * License object.
     */
    private License license;
    private static final String ALLOWED_SYSTEMS = "systems";
    private static final String ALLOWED_MACS = "macs";
    private static final String FEATURES = "features";
    private static final String MS_FEATURES = "mediaServerFeatures";
    private static final String FAMILY = "family";
    private static final String ID = "id";
    private static final String VERSION = "version";
     /**
     * The location of the license file inside the folder.
     */
    public static final String LICENSE_FILE_LOCATION = "./license/license.xml";

    /**
     * The name of the license folder.
     */
    public static final String LICENSE_FILE_FOLDER = "license";

    /**
     * Constant to define the license is without expiration date.
     */
    public static final String UNLIMITED_VALIDITY = "unlimited";

    /**
     * The type value in the license, with a default used when no license file is present.
     */
    private JSONObject typeFieldAsJson = new JSONObject(
        "{id:null , family:null , systems:0 , macs: [], features: {\"FEATURE1\" : true, "
        + "\"FEATURE2\" : true}}");

    /**
     * This version is assumed for licenses whose type has no version entry.
     */
    private String DEFAULT_LICENSE_VERSION = "1.3";

    /**
     * Type field of a license in a JSONObject format.
     */
    private JSONObject typeJson;

    /**
     * Features field of a license in a JSONObject format.
     */
    private JSONObject featuresJson;

    /**
     * MediaServerFeatures field of a license in a JSONObject format.
     */
    private JSONObject msFeaturesJson;

    /**
     * Check to enable usage of locks for read write.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Logger item for creating logs.
     */
    public static final Logger LOG = LoggerFactory.getLogger(APLicense.class);

    /**
     * Initializes the license info during bean initialization.
     */
    @PostConstruct
    public final void initializeLicenseInfo() {
        // The alternative license source is used only when the property is present and equals
        // "true" in any case, and the optional bean was injected. Otherwise the license file is
        // read.
        if (env.containsProperty("wibu.enabled") && env.getProperty("wibu.enabled").equalsIgnoreCase("true") 
                && faLicense != null) {
            initializeWibuLicenseInfo();
            // When the license has no features, the feature fields are left unset.
            if (license.getFeatures() != null && license.getFeatures().keySet() != null
            && !license.getFeatures().keySet().isEmpty()) {
                featuresJson = license.getFeatures() != null 
                        ? new JSONObject(license.getFeatures().toString()) : null;
                        msFeaturesJson = license.getMediaServerFeatures() != null 
                                ? new JSONObject(license.getMediaServerFeatures().toString()) : null;        
            }
        } else {
            initializeTraditionalLicenseInfo();    
        }
    }
    
    /**
     * Initialization for new Wibu licenses.
     */
    public final void initializeWibuLicenseInfo() {
        // The license has to be read before the bean can hand it out.
        faLicense.readWibuLicense();
        license = faLicense.getLicense();        
    }
    
    /**
     * Initialization from the license file.
     */
    public final void initializeTraditionalLicenseInfo() {
        // The lock is static, so one lock is shared by every instance of this class.
        lock.lock();
        licenseChecker = new LicenseChecker();
        File file = new File(LICENSE_FILE_LOCATION);
        // if the license does not exist, no exception is thrown.
        if (file.exists()) {
            licenseChecker.setPermission(file);
            try {
                typeFieldAsJson = new JSONObject(
                    licenseChecker.getPermission().getType());
            } catch (JSONException e) {
                LOG.error("Malformatted JSON String: {} {}",
                          licenseChecker.getPermission().getType(),
                          e.getMessage());
                LOG.debug("JSONException: ", e);
            }
        }

        String id = null, family = null, version = null;
        JSONObject features = null, mediaServerFeatures = null;
        if (typeFieldAsJson != null) {
            // The type is copied through its text, so later changes to one object do not affect
            // the other.
            typeJson = new JSONObject(typeFieldAsJson.toString());
            if (typeFieldAsJson.has(ID) && (typeFieldAsJson.get(ID) != null)
                    && (!typeFieldAsJson.get(ID).equals(JSONObject.NULL))) {
                id = typeFieldAsJson.getString(ID);
            } else {
                LOG.warn("License ID not present");
            }
            if (typeFieldAsJson.has(FAMILY) && (typeFieldAsJson.get(FAMILY) != null)
                    && (!typeFieldAsJson.get(FAMILY).equals(JSONObject.NULL))) {
                family = typeFieldAsJson.getString(FAMILY);
            } else {
                LOG.warn("License Family not present");
            }
            if (typeFieldAsJson.has(VERSION) && (typeFieldAsJson.get(VERSION) != null)
                    && (!typeFieldAsJson.get(VERSION).equals(JSONObject.NULL))) {
                version = typeFieldAsJson.getString(VERSION);
            } else {
                LOG.info("License ID not present in license, default version is 1.3");
                // This default applies when the type has no version or the version is JSON null.
                version = DEFAULT_LICENSE_VERSION;
            } 
            if (typeFieldAsJson.has(FEATURES)) {
                features = typeFieldAsJson.getJSONObject(FEATURES);
            } 
            if (typeFieldAsJson.has(MS_FEATURES)) {
                mediaServerFeatures = typeFieldAsJson.getJSONObject(MS_FEATURES);
            }            
        }
        // The file's existence is checked again rather than stored, so these branches follow the
        // file's state at this moment.
        if (file.exists()) {
            license = new License(
                false,
                licenseChecker.getPermission().isExpired(),
                licenseChecker.getPermission().checkKey(),
                licenseChecker.getPermission().isValid(),
                licenseChecker.getName(),
                licenseChecker.getPermission().getCompany(),
                licenseChecker.getPermission().getCompanyID(),
                licenseChecker.getPermission().getContact(),
                licenseChecker.getPermission().getExpiration().toLowerCase(),
                licenseChecker.getPermission().getExpirationDate(),
                new HashSet<>(),
                getSystemMacAddress(),
                0,
                id,
                family,
                version,
                features,
                mediaServerFeatures,
                typeJson,
                licenseChecker.getPermission().getProducts()
                );
        } else {
           // Without a file, the license is built as expired, with an unverified key and invalid.
           // It has no name, company or products and an empty type.
           String blankString = "";
            // refresh invalid obj
            license =  new License(
                false,
                true,
                false,
                false,
                blankString,
                blankString,
                blankString,
                blankString,
                Instant.now().toString(),
                Instant.now(),
                new HashSet<>(),
                getSystemMacAddress(),
                0,
                id,
                blankString,
                version, 
                features,
                mediaServerFeatures,
                new JSONObject(),
                new String[0]
            );
        }
        // noFile is true exactly when no file exists at the fixed location.
        license.setNoFile(file.exists() ? Boolean.FALSE : Boolean.TRUE);

        // The features field is only replaced when the new features are non-empty. Otherwise it
        // keeps its previous value, including one set through setFeaturesAsJSON.
        if (features != null && features.keySet() != null && !features.keySet().isEmpty()) {
            featuresJson = license.getFeatures() != null ? new JSONObject(license.getFeatures().toString()) : null;
        }
        if (mediaServerFeatures != null && mediaServerFeatures.keySet() != null 
                && !mediaServerFeatures.keySet().isEmpty()) {
            msFeaturesJson = license.getMediaServerFeatures() != null 
                    ? new JSONObject(license.getMediaServerFeatures().toString()) : null;
        }
        if (typeFieldAsJson.has(ALLOWED_SYSTEMS)) {
            // optInt yields 0 when the value cannot be read as a number.
            license.numberOfSystemsAllowed = typeFieldAsJson.optInt(ALLOWED_SYSTEMS);
        }

        if (typeFieldAsJson.has(ALLOWED_MACS)) {
            JSONArray jsonArr = typeFieldAsJson.getJSONArray(ALLOWED_MACS);
            for (int i = 0; i < jsonArr.length(); i++) {
                // Allowed addresses are normalized to uppercase with colons, e.g.
                // "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF", to match the local addresses.
                license.getAllowedMACAddr().add(jsonArr.getString(i).replaceAll("-", ":").toUpperCase());
            }
        }

        // This warns only when the ID or family is present but empty. A missing value was already
        // reported when the type was read.
        if ((license.getId() != null && license.getId().isEmpty()) 
                || (license.getFamily() != null && license.getFamily().isEmpty())) {
            LOG.warn("License ID and Family should not be empty.");
        }

        // check the license validation condition and replace the same in the model
        if (licenseChecker.isValid() && license.getNumberOfSystemsAllowed() >= 0) {
            Set<String> systemMacs = license.getCurrSystemMACAddr();
            Set<String> systemMacsWithColon = new HashSet<>();

            for (String systemMac : systemMacs) {
                systemMacsWithColon.add(systemMac.replaceAll("-", ":"));
            }

            // Keeps both the dash form and the colon form of each local address. The allowed list
            // is stored with colons, so the colon form is the one that matches.
            systemMacsWithColon.addAll(systemMacs);

            for (String myMac : systemMacsWithColon) {
                if (license.getAllowedMACAddr().contains(myMac.toUpperCase())) {
                    license.isValid = true;
                    break;
                }
            }
        }

        // The 30-day grace period applies only to licenses whose expiration text is not
        // "unlimited". A license that expired ten days ago keeps the flags it was built with. Once
        // the date is more than 30 days before now, the license is marked invalid, expired and
        // past the grace period. Without a file the expiration text is a timestamp, so this block
        // always runs, and its date is now, so it passes.
        if (!license.licenseExpirationDate.equalsIgnoreCase(UNLIMITED_VALIDITY)) {
            if (license.getExpirationDate() == null) {
                license.isValid = false;
            } else {
                // Now is taken in UTC so the 30-day offset does not depend on the host's time
                // zone.
                ZonedDateTime current = Instant.now().atZone(ZoneId.of("UTC"));
                if (license.getExpirationDate().isBefore(current.minusDays(30).toInstant())) {
                        LOG.warn("License Expired 30 days ago");
                        license.isValid = false;
                        license.isExpired = true;
                        license.isGracePeriodOver = true;
                }
            }
        }
        lock.unlock();
    }

    /**
     * Method to list the JSON field 'type' of the license file.
     * @return The JSON field 'type' of the license file.
     */
    public final JSONObject licenseTypeFieldAsJSON() {
        return typeJson;
    }
    
    /**
     * Method to list the JSON field 'features' of the license file.
     * @return The JSON field 'features' of the license file.
     */
    public final JSONObject featuresAsJSON() {
        return featuresJson;
    }

    /**
     * Method to list the JSON field 'mediaServerFeatures' of the license file.
     * @return The JSON field 'mediaServerFeatures' of the license file.
     */
    public final JSONObject msFeaturesAsJSON() {
        return msFeaturesJson;
    }

    /**
     * Method to set features as JSONObject.
     * @param featuresJson The features as JSONObject.
     */
    public final void setFeaturesAsJSON(final JSONObject featuresJson) {
        lock.lock();
        this.featuresJson = featuresJson;
        lock.unlock();
    }

    /**
     * Method to list the JSON field 'features' of the license file.
     * @return The JSON field 'features' of the license file as Map<String, Object>.
     */
    public final Map<String, Object> getfeaturesAsMap() {
        lock.lock();
        Map<String, Object> featuresMap =  this.featuresJson != null ? this.featuresJson.toMap() : null;
        lock.unlock();
        return featuresMap;
    }

    /**
     * Method to list the JSON field 'type' of the license file.
     * @return The JSON field 'type' of the license file as Map<String, Object>.
     */
    public final Map<String, Object> getTypeAsMap() {
        lock.lock();
        Map<String, Object> typeMap = getLicense().getType() != null ? getLicense().getType().toMap() : null;
        lock.unlock();
        return typeMap;
    }

    /**
     * Method to check if the file license is valid.
     * @param licenseString String representation of the license.
     * @return true if the license is valid, false otherwise.
     */
    public static boolean isLicenseValid(final String licenseString) {
        // The license counts as valid only if the key checks out, the permission is valid and it
        // has not expired.
        Permission permission = new Permission(licenseString);
        return permission.checkKey() && permission.isValid() 
            && !permission.isExpired();
    }

    /**
     * Method to retrieve the MAC addresses of current system.
     * @return The set of MAC addresses.
     */
    public Set<String> getSystemMacAddress() {
        Set<String> macs = new HashSet<>();
        try {
            Enumeration<NetworkInterface> networks =
                NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                byte[] mac = network.getHardwareAddress();
                if (mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mac.length; i++) {
                        // Each byte becomes two uppercase hex digits, and a negative byte prints
                        // as its unsigned value. For example, bytes 0, 26, 43, 60, 77 and 94 give
                        // "00-1A-2B-3C-4D-5E".
                        sb.append(String.format("%02X%s", mac[i],
                                (i < mac.length - 1) ? "-" : ""));
                    }
                    // Only six-byte hardware addresses are kept; interfaces reporting other
                    // lengths are dropped.
                    if (sb.toString().split("-").length == 6) {
                        macs.add(sb.toString());
                    }
                }
            }
        } catch (SocketException e) {
            LOG.error("Error while getting current system's MAC addresses. "
                    + "{} {} ",
                e.getMessage(), e);
            LOG.debug("Exception: ", e);
        }
        LOG.info("System MAC addresses: {}", macs);
        return macs;
    }
    /**
     * Method to validate the MAC addresses of system.If macs are unavailable
     * then returns true.
     * @param licenseString String representation of the license.
     * @return boolean.
     */
    public boolean hasValidMacAddress(final String licenseString) {
        // Returns true when the type has no macs entry. When the entry exists, at least one listed
        // address must match a local address in dash or colon form, so an empty list returns
        // false.
        Permission permission = new Permission(licenseString);
        int macAddressMatched = 0;
        String type = permission.getType();
        typeFieldAsJson = new JSONObject(type);
         if (typeFieldAsJson.has(ALLOWED_MACS)) {
             JSONArray jsonArr = typeFieldAsJson.getJSONArray(ALLOWED_MACS);
             Set<String> systemMacs = getSystemMacAddress();
             Set<String> systemMacsWithColon = new HashSet<>();
             for (String systemMac : systemMacs) {
                 systemMacsWithColon.add(systemMac.replaceAll("-", ":"));
             }
             systemMacsWithColon.addAll(systemMacs);
             for (int i = 0; i < jsonArr.length(); i++) {
                   if (systemMacsWithColon.contains(
                       jsonArr.getString(i).replaceAll("-", ":").toUpperCase())) {
                       macAddressMatched++;
                       break;
                   }
             }
         if (macAddressMatched == 0) {
             return false;
         }
             return true;
         }
         return true;
    }
    /**
     * Method to check that the license has both a name and an id.
     * @param licenseString String representation of the license.
     * @return boolean.
     */
    public boolean hasValidIdAndName(final String licenseString) {
        Permission permission = new Permission(licenseString);
        String type = permission.getType();
        typeFieldAsJson = new JSONObject(type);
        // The name is taken from the first full name. A missing name list or a missing ID counts
        // as empty and returns false.
        String[] names = permission.getFullNames();
        String name = "";
        String id = "";
        if (names != null && names.length >0) {
            name = names[0];
        }
        if (typeFieldAsJson.has(ID)) {
            id = typeFieldAsJson.getString(ID);
        }
        if (ObjectUtils.isEmpty(name) || ObjectUtils.isEmpty(id)) {
            return false;
        }
        return true;
    }
    
    /**
     * getter method.
     * @return License Checker object.
     */
    @Deprecated
    public final LicenseChecker getLicenseChecker() {
        return licenseChecker;
    }

    /**
     * getter method for local instance.
     * @return License object.
     */
    public final License getLicense() {
        return license;
    }

    /**
     * Sets license valid or invalid.
     * @param status boolean.
     */
    public final void setLicenseValid(final boolean status) {
        this.license.isValid = status;
    }

    /**
     * Sets license expired or not.
     * @param status boolean.
     */
    public final void setLicenseExpire(final boolean status) {
        this.license.isExpired = status;
    }
    /**
     * Verify license's for valid feature values.
     * @param license String representation of the license.
     * @return boolean.
     */
    public boolean hasValidFeatureValues(final String license) {
        Permission permission = new Permission(license);
        String type = permission.getType();
        JSONObject typeJson = new JSONObject(type);
        // A features object is required here. Media-server features are read only when
        // DD_MEDIA_SERVER is true, and then that object must be present.
        JSONObject feature = typeJson.getJSONObject(FEATURES);
        JSONObject msFeatures = null;
        boolean isValid = true;
        if (feature.has("DD_MEDIA_SERVER") && feature.getBoolean("DD_MEDIA_SERVER")) {
            msFeatures = typeJson.getJSONObject(MS_FEATURES);
        }
         // isNumeric accepts digits only, so values like "-1", "2.5" or "" fail the check.
         if (typeJson.has(ALLOWED_SYSTEMS) 
                 && !StringUtils.isNumeric(typeJson.get(ALLOWED_SYSTEMS).toString())) {
             isValid = false;
         }
         if (typeJson.has(ALLOWED_SYSTEMS) && typeJson.has("system-setup")) {
             JSONObject subFeature = typeJson.getJSONObject("system-setup");
             if (subFeature.has("active-active") && !StringUtils.isNumeric(subFeature.get("active-active").toString())) {
                 isValid = false;
             }
             if (subFeature.has("active-passive") && !StringUtils.isNumeric(subFeature.get("active-passive").toString())) {
                 isValid = false;
             }
             if (subFeature.has("non-redundant") && !StringUtils.isNumeric(subFeature.get("non-redundant").toString())) {
                 isValid = false;
             }
             // The systems count must equal the sum of the three setup counts. For example,
             // systems 5 with active-active 2, active-passive 1 and non-redundant 2 passes.
             if (isValid && (int)typeJson.get(ALLOWED_SYSTEMS) != 
                     (((int)subFeature.get("active-active")) + ((int)subFeature.get("active-passive")) 
                             + (int)subFeature.get("non-redundant"))) {
                 isValid = false;
             }
         }
         if (feature.has("systems") && !StringUtils.isNumeric(feature.get("systems").toString())) {
             isValid = false;
         }
         if (feature.has("MAX_DASH_SHARED") 
                 && !StringUtils.isNumeric(feature.get("MAX_DASH_SHARED").toString())) {
             isValid = false;
         }
         if (feature.has("MAX_DASH_PER_USR") 
                 && !StringUtils.isNumeric(feature.get("MAX_DASH_PER_USR").toString())) {
             isValid = false;
         }
         if (msFeatures != null) {
             if (msFeatures.has("MAX_IPCAM_USERS") 
                     && !StringUtils.isNumeric(msFeatures.get("MAX_IPCAM_USERS").toString())) {
                 isValid = false;
             }
             if (msFeatures.has("MAX_ICR_USERS") 
                     && !StringUtils.isNumeric(msFeatures.get("MAX_ICR_USERS").toString())) {
                 isValid = false;
             }
             if (msFeatures.has("MAX_LECTOR_USERS") 
                     && !StringUtils.isNumeric(msFeatures.get("MAX_LECTOR_USERS").toString())) {
                 isValid = false;
             }
             if (msFeatures.has("MAX_OTHER_FTP_USERS") 
                     && !StringUtils.isNumeric(msFeatures.get("MAX_OTHER_FTP_USERS").toString())) {
                 isValid = false;
             }
             if (msFeatures.has("MAX_INSPECTORP_USERS") 
                     && !StringUtils.isNumeric(msFeatures.get("MAX_INSPECTORP_USERS").toString())) {
                 isValid = false;
             }
         }
         return isValid;
    }

}
