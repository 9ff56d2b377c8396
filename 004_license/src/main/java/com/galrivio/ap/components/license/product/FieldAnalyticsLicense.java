/*
 * Builds the Field Analytics license state from the license runtime, once at startup and again
 * every minute, but only when the wibu.enabled property is true. readWibuLicense asks
 * codeMeterRuntimeApiBridge for a base product entry, a required tag add-on and three optional
 * device add-ons, all under a firm code chosen by the wibu.mode property. It then fills the
 * inherited license fields from those entries. A failure on either required entry goes to
 * invalidateLicense, which writes an expired, invalid state instead. Both paths end in typeJson,
 * which builds the type JSON from the id, the MAC set, a features block and, only when all three
 * device counts are positive, a media server block.
 */
package com.galrivio.ap.components.license.product;

import com.galrivio.ap.components.license.AWibuProductLicenseDefinition;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.wibu.pojo.CodeMeterBoxEntry;

import java.time.Instant;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * License class for Field Analytics product
 */
@Component
public class FieldAnalyticsLicense extends AWibuProductLicenseDefinition {

	/**
	 * Source of every license entry. getCMLicense takes a firm code and a product code and either
	 * returns an entry, returns null or throws LicenseValidationException; the code below handles
	 * all three outcomes.
	 */
	@Autowired
	CMAPIBridge codeMeterRuntimeApiBridge;
	
	/**
	 * Read on every call, so wibu.enabled and wibu.mode are checked again on each scheduled
	 * refresh rather than cached.
	 */
	@Autowired
	Environment env;

	private static final Logger LOG = LoggerFactory.getLogger(FieldAnalyticsLicense.class);


	/**
	 * The two firm codes are alternatives chosen by getProductFirmcode. The product codes below
	 * are each paired with that firm code in a getCMLicense call.
	 */
	private static final int CM_FIELD_ANALYTICS_FIRM_CODE = 6001264;
	private static final int CM_FIELD_ANALYTICS_TEST_FIRM_CODE = 6000010;
	private static final int CM_FIELD_ANALYTICS_PRODUCT_CODE = 1038;
	private static final int CM_FIELD_ANALYTICS_TAG_ADDON_CODE = 1046;
	private static final int CM_FIELD_ANALYTICS_MS_CODE_ICR_DEVICE = 1050;
	private static final int CM_FIELD_ANALYTICS_MS_CODE_IPCAM_DEVICE = 1051;
	private static final int CM_FIELD_ANALYTICS_MS_CODE_LECTOR_DEVICE = 1052;

	/**
	 * Reads the WIBU CodeMeter RT and populates the License Details
	 */
	@PostConstruct
	public final void readWibuLicense() {

		// Both checks are needed because getProperty returns null for an absent key. Any value
		// other than a case-insensitive "true" skips the whole read and leaves the current license
		// fields as they are.
		if (env.containsProperty("wibu.enabled") && env.getProperty("wibu.enabled").equalsIgnoreCase("true")) {

			CodeMeterBoxEntry productLicense = null;
			CodeMeterBoxEntry productAddOnLicense = null;
			CodeMeterBoxEntry productAddOnIcrDeviceLicense = null; 
			CodeMeterBoxEntry productAddOnIpDeviceLicense = null; 
			CodeMeterBoxEntry productAddOnLectorLicense = null;

			// The same one-element set is used as both the allowed and the current MAC set, so the
			// two always match. typeJson copies this set into the "macs" array.
			Set<String> wibuMacPlaceholder = new HashSet<>();
			wibuMacPlaceholder.add("WIBU-CMRT-WIBU-CMRT-WIBU-CMRT");
			setAllowedMACAddr(wibuMacPlaceholder);
			setCurrSystemMACAddr(wibuMacPlaceholder);
			try {
				LOG.info("Reading CM RT Product code {} for Firm Code {}.", CM_FIELD_ANALYTICS_PRODUCT_CODE, getProductFirmcode());
				// The base product entry is required. Both an exception and a null result lead to
				// invalidateLicense and an early return, so nothing after that point runs without
				// a product entry.
				productLicense = codeMeterRuntimeApiBridge.getCMLicense(getProductFirmcode(),
						CM_FIELD_ANALYTICS_PRODUCT_CODE);
			} catch (LicenseValidationException e) {
				LOG.error("Enception encountered. Unable to read CM RT Product code {} for Firm Code {}. Exception: {}", CM_FIELD_ANALYTICS_PRODUCT_CODE, getProductFirmcode(), e.getMessage());
				invalidateLicense();
				return;
			}
			if (productLicense == null) {
				LOG.error("Unable to read CM RT Product code {} for Firm Code {}.", CM_FIELD_ANALYTICS_PRODUCT_CODE, getProductFirmcode());
				invalidateLicense();
				return;
			}
			LOG.info("Successfully read CM RT Product code {} for Firm Code {}.", CM_FIELD_ANALYTICS_PRODUCT_CODE, getProductFirmcode());

			// The tag add-on is also required. An exception invalidates the license at once, but a
			// null result is only checked after the three device reads below.
			try {
				LOG.info("Reading CM RT Product Add-On code {} for Firm Code {}.", CM_FIELD_ANALYTICS_TAG_ADDON_CODE, getProductFirmcode());
				productAddOnLicense = codeMeterRuntimeApiBridge.getCMLicense(getProductFirmcode(),
						CM_FIELD_ANALYTICS_TAG_ADDON_CODE);
			} catch (LicenseValidationException e) {
				LOG.error("Unable to read CM RT Product Add-on code {} for Firm Code {}. Exception: {}", CM_FIELD_ANALYTICS_TAG_ADDON_CODE, getProductFirmcode(), e.getMessage());
				invalidateLicense();
				return;
			}
			
			// Each of the three device add-on reads only logs its exception. A failed read leaves
			// the entry null, and the licensed count for that device becomes 0 further down.
			try {
				productAddOnIcrDeviceLicense = codeMeterRuntimeApiBridge.getCMLicense(getProductFirmcode(),
						CM_FIELD_ANALYTICS_MS_CODE_ICR_DEVICE);
			} catch (LicenseValidationException e) {
				LOG.error("Unable to read CM RT Product Add-on code {} for Firm Code {}. Exception: {}", CM_FIELD_ANALYTICS_MS_CODE_ICR_DEVICE, getProductFirmcode(), e.getMessage());
			}
			
			try {
				productAddOnIpDeviceLicense = codeMeterRuntimeApiBridge.getCMLicense(getProductFirmcode(),
						CM_FIELD_ANALYTICS_MS_CODE_IPCAM_DEVICE);
			} catch (LicenseValidationException e) {
				LOG.error("Unable to read CM RT Product Add-on code {} for Firm Code {}. Exception: {}", CM_FIELD_ANALYTICS_MS_CODE_IPCAM_DEVICE, getProductFirmcode(), e.getMessage());
			}
			
			try {
				productAddOnLectorLicense = codeMeterRuntimeApiBridge.getCMLicense(getProductFirmcode(),
						CM_FIELD_ANALYTICS_MS_CODE_LECTOR_DEVICE);
			} catch (LicenseValidationException e) {
				LOG.error("Unable to read CM RT Product Add-on code {} for Firm Code {}. Exception: {}", CM_FIELD_ANALYTICS_MS_CODE_LECTOR_DEVICE, getProductFirmcode(), e.getMessage());
			}
			
			// This is the deferred null check for the required tag add-on. Its quantity later
			// becomes the persistence variable limit, so the license cannot be built without it.
			if (productAddOnLicense == null) {
				LOG.error("Unable to read CM RT Productadd-on code {} for Firm Code {}.", CM_FIELD_ANALYTICS_TAG_ADDON_CODE, getProductFirmcode());
				invalidateLicense();
				return;
			}
			LOG.info("Successfully read CM RT Product add-on code {} for Firm Code {}.", CM_FIELD_ANALYTICS_TAG_ADDON_CODE, getProductFirmcode());
			
			// Only the ICR entry gets a success or failure log here; a missing IP camera or lector
			// entry is seen only through its count of 0.
			if (productAddOnIcrDeviceLicense == null) {
				LOG.error("Unable to read CM RT Productadd-on code {} for Firm Code {}.", CM_FIELD_ANALYTICS_MS_CODE_ICR_DEVICE, getProductFirmcode());
			} else {
				LOG.info("Successfully read CM RT Product add-on code {} for Firm Code {}.", CM_FIELD_ANALYTICS_MS_CODE_ICR_DEVICE, getProductFirmcode());
				
			}
			
			setId("DEFAULT");
			// An entry with no expiration time gives a null expiration date, expired set to false
			// and the text "unlimited". Example: an expiration time that is one day in the past
			// gives expired set to true and that instant in ISO text form.
			setExpirationDate(
					productLicense.getEntryexpirationTime() != null ? productLicense.getEntryexpirationTime().toInstant()
							: null);
			setExpired(productLicense.getEntryexpirationTime() != null
					&& new Date().after(productLicense.getEntryexpirationTime()));
			
			setFamily("Field Analytics");
			// productLicense was already checked for null above, so on this path key, permission
			// and validity are all set to true.
			setHasValidKey(productLicense != null);
			setHasValidPermission(isHasValidKey());
			setValid(isHasValidKey());
			setLicensedCompanyId("SICK");
			setLicensedCompanyName("SICK");
			setLicenseeName("SICK Analytics");
			
			// Each count is the entry's license quantity, or 0 if the read failed. Example: ICR 5,
			// IP camera 3 and a failed lector read give counts 5, 3 and 0, and typeJson then
			// leaves out the media server block.
			setLicensedMaxIcr(productAddOnIcrDeviceLicense != null ? productAddOnIcrDeviceLicense.getEntrylicenseQuantity().longValue() : 0);
			setLicensedMaxLector(productAddOnLectorLicense != null ? productAddOnLectorLicense.getEntrylicenseQuantity().longValue() : 0);
			setLicensedMaxIpCams(productAddOnIpDeviceLicense != null ? productAddOnIpDeviceLicense.getEntrylicenseQuantity().longValue() : 0);
			// Copies the shared product name collection into a fresh String array.
			setProductNames(FieldAnalyticsLicenseConstants.PRODUCT_NAMES.stream().toArray(String[]::new));
			setLicenseExpirationDate(productLicense.getEntryexpirationTime() == null ? "unlimited":productLicense.getEntryexpirationTime().toInstant().toString());
			// Must be set before typeJson, because featuresJson reads this value into
			// MAX_DASH_PER_USER.
			setNumberOfSystemsAllowed(10);
			setVersion("1.0");
			// This call has to come after the count and system setters, since typeJson and
			// featuresJson read them. The tag add-on quantity becomes PERSIST_VALRIABLES_LIMIT.
			typeJson(productAddOnLicense.getEntrylicenseQuantity());
			LOG.info("Done reading WIBU CM RT License for Field Analytics");
			LOG.error("License \n {}", getLicense());
			
		}else {
			LOG.info("WIBU Licensing Disabled");
		}

	}

	/**
	 * Writes a fixed invalid state: a past expiration instant, all validity flags set to false,
	 * zero allowed systems and a persistence limit of 0. It is used whenever a required entry
	 * cannot be read.
	 */
	private void invalidateLicense() {
		// A fixed instant in the past, so the license reads as expired whatever the current time
		// is.
		setExpirationDate(Instant.parse("2000-01-01T00:00:00.00Z"));
		setExpired(true);
		setFamily("Field Analytics");
		setHasValidKey(false);
		setHasValidPermission(false);
		setValid(false);
		setLicensedCompanyId("SICK");
		setId("DEFAULT");
		setLicensedCompanyName("SICK");
		setLicenseeName("SICK Analytics");
		setProductNames(FieldAnalyticsLicenseConstants.PRODUCT_NAMES.stream().toArray(String[]::new));
		setLicenseExpirationDate("2000-01-01T00:00:00.00Z");
		// Set before typeJson so that featuresJson writes MAX_DASH_PER_USER as 0.
		setNumberOfSystemsAllowed(0);
		setVersion("1.0");
		// Passing 0 gives PERSIST_VALRIABLES_LIMIT 0 in the features block.
		typeJson(0L);
		LOG.info("Done reading WIBU CM RT License for Field Analytics");
		LOG.info("License \n {}", getLicense());
	}

	/**
	 * Returns the test firm code when wibu.mode equals "test" in any letter case, and the other
	 * code otherwise. It is called again for each read and log line, so in test mode the warning
	 * repeats many times per refresh.
	 */
	private long getProductFirmcode() {
		if (env.containsProperty("wibu.mode") && env.getProperty("wibu.mode").equalsIgnoreCase("test")) {
			LOG.warn("Application is in test mode and will use Firmcode {}", CM_FIELD_ANALYTICS_TEST_FIRM_CODE);
			return CM_FIELD_ANALYTICS_TEST_FIRM_CODE;
		}
		
		return CM_FIELD_ANALYTICS_FIRM_CODE;		
	}
	

	/**
	 * Method to refresh the WIBU CM RT License
	 */
	@Scheduled(initialDelay = 60000, fixedDelay = 60000)
	private void refreshLicense() {
		// Runs the whole read again 60 seconds after startup and then 60 seconds after each run
		// ends. Entries that appear or disappear in the runtime are picked up on the next pass.
		readWibuLicense();
	}

	@Override
	protected final void typeJson(long persistVariabeLimit) {
		// Puts together the final type object from fields that were set earlier, so it must run
		// after the id, family, MAC set and device counts are in place.
		JSONObject type = new JSONObject();

		type.put("id", getId());
		type.put("family", getFamily());
		JSONArray macArr = new JSONArray();
		for (String mac : getAllowedMACAddr()) {
			macArr.put(mac);
		}

		type.put("macs", macArr);

		// Rebuilds the features block with the given limit before it is read back, so the block
		// never holds a limit from an earlier run.
		featuresJson(persistVariabeLimit);
		type.put("features", getFeatures());
		// The media server block is added only when all three device counts are above 0. Example:
		// ICR 2, IP camera 1 and lector 4 include it; any count of 0 leaves the key out of the
		// object.
		if (getLicensedMaxIcr() > 0 && getLicensedMaxIpCams() > 0 && getLicensedMaxLector() > 0) {
			mediaServerFeaturesJson();
			type.put("mediaServerFeatures", getMediaServerFeatures());			
		}

		setType(type);
	}

	/***
	 * Build Media Server Features JSON block
	 */
	@Override
	protected void mediaServerFeaturesJson() {
		// The text has unquoted keys and values. The org.json parser accepts these and turns true,
		// false and numeric tokens into booleans and numbers, while other bare words become
		// strings. So a value that contains a comma, colon or brace would break the parse.
		StringBuilder mediaServerFeaturesJson = new StringBuilder();
		mediaServerFeaturesJson.append("{");
		mediaServerFeaturesJson.append("CONFIG_LICENSE").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("CONFIG_IPCAM").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("CONFIG_ICR").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("CONFIG_LECTOR").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("CONFIG_OTHER_FTP_USER").append(":").append(true).append(",");

		// The three device maximums come straight from the counts set in readWibuLicense; they are
		// always positive here because of the guard in typeJson.
		mediaServerFeaturesJson.append("MAX_IPCAM_USERS").append(":").append(getLicensedMaxIpCams()).append(",");
		mediaServerFeaturesJson.append("MAX_ICR_USERS").append(":").append(getLicensedMaxIcr()).append(",");
		mediaServerFeaturesJson.append("MAX_LECTOR_USERS").append(":").append(getLicensedMaxLector()).append(",");
		// The "1001" string is appended without quotes, so the parser reads it as a number.
		mediaServerFeaturesJson.append("MAX_OTHER_FTP_USER").append(":").append("1001").append(",");

		mediaServerFeaturesJson.append("CONFIG_IPCAM_1TXTFILEMODE").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("CONFIG_IPCAM_2TXTFILEMODE").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("CONFIG_IPCAM_UDSMODE").append(":").append(true).append(",");

		// The bare extension names become string elements of a JSON array when parsed.
		mediaServerFeaturesJson.append("SUPPORTED_MEDIA_TYPES").append(":").append("[");
		mediaServerFeaturesJson.append("jpg").append(",");
		mediaServerFeaturesJson.append("jpeg").append(",");
		mediaServerFeaturesJson.append("bmp").append(",");
		mediaServerFeaturesJson.append("mp4").append(",");
		mediaServerFeaturesJson.append("pcd").append(",");
		mediaServerFeaturesJson.append("json").append(",");
		mediaServerFeaturesJson.append("ply").append(",");
		mediaServerFeaturesJson.append("dropped").append(",");
		mediaServerFeaturesJson.append("txt").append(",");
		// The value of this constant is inserted unquoted between the other extension names, so it
		// has to be a single bare token like them.
		mediaServerFeaturesJson.append(FieldAnalyticsLicenseConstants.SUPPORTED_MEDIA_TYPES_PNG).append(",");
		mediaServerFeaturesJson.append("xml");
		mediaServerFeaturesJson.append("]").append(",");

		mediaServerFeaturesJson.append("FTPS").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("SFTP").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("HTTPS").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("HTTP").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("FTP").append(":").append(true).append(",");

		mediaServerFeaturesJson.append("FILE_SYNC").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("HEARTBEAT").append(":").append(true).append(",");
		mediaServerFeaturesJson.append("AUTHENTICATE_API").append(":").append(false);

		mediaServerFeaturesJson.append("}");

		// Parsing happens only here, so any malformed addition to the builder shows up as a
		// JSONException from this constructor.
		setMediaServerFeatures(new JSONObject(mediaServerFeaturesJson.toString()));
	}

	/**
	 * Build Features JSON block
	 * 
	 * @sequence featuresJson is called from typeJson, to build the Features JSON
	 *           block
	 */
	@Override
	protected void featuresJson(long persistVariabeLimit) {
		// persistVariableLimit is the tag add-on quantity on the normal path and 0 from
		// invalidateLicense. Everything else in the block is fixed, except MAX_DASH_PER_USER.
		StringBuilder featuresJson = new StringBuilder();
		featuresJson.append("{");
		// DD_DATA_SOURCE and the other nested blocks are opened and closed by hand, so each
		// opening brace needs a matching closing brace followed by a comma before the next key.
		featuresJson.append("DD_DATA_SOURCE").append(":").append("{");
		featuresJson.append("PERSIST_VALRIABLES_LIMIT").append(":").append(persistVariabeLimit).append(",");
		featuresJson.append("DATA_SOURCE_LIMIT").append(":").append(9999).append(",");
		featuresJson.append("LIST_DATA_SOURCE").append(":").append(true).append(",");
		featuresJson.append("PERSIST").append(":").append(true).append(",");
		featuresJson.append("ALERT").append(":").append(false).append(",");
		featuresJson.append("MODIFY_DATA_SOURCE").append(":").append(true).append(",");
		// Lowercasing gives the same "http" key as the literal used elsewhere.
		featuresJson.append("HTTP".toLowerCase()).append(":").append(true).append(",");
		featuresJson.append("mqtt".toLowerCase()).append(":").append(false).append(",");
		featuresJson.append("ws".toLowerCase()).append(":").append(false).append(",");
		featuresJson.append("database").append(":").append(false);
		// end DD_DATA_SOURCE
		featuresJson.append("}").append(",");

		featuresJson.append("DD_CONFIGURE_URL").append(":").append("{");
		// endpoint settings
		featuresJson.append("HTTP".toLowerCase()).append(":").append(true).append(",");
		featuresJson.append("mqtt").append(":").append(true).append(",");
		featuresJson.append("ws").append(":").append(true);
		// end DD_CONFIGURE_URL
		featuresJson.append("}").append(",");

		featuresJson.append("CAN_EDIT_MY_PREFERENCE_SETTINGS").append(":").append(true).append(",");
		featuresJson.append("HISTORIAN").append(":").append(true).append(",");
		featuresJson.append("CONFIG_LICENSE").append(":").append(true).append(",");
		featuresJson.append("DOWNLOAD_LOG_FILES").append(":").append(true).append(",");
		featuresJson.append("DD_WIDGETS_RESIZEABLE").append(":").append(true).append(",");
		featuresJson.append("DD_WIDGETS_MOVEABLE").append(":").append(true).append(",");
		featuresJson.append("DD_ACCESS_RESTRICTED").append(":").append(false).append(",");
		// The 10l long literals are written as plain 10 in the text.
		featuresJson.append("MAX_DASH_SHARED").append(":").append(10l).append(",");
		featuresJson.append("systems").append(":").append(10l).append(",");
		// Tracks getNumberOfSystemsAllowed, which gives 10 after a successful read and 0 after
		// invalidateLicense.
		featuresJson.append("MAX_DASH_PER_USER").append(":").append(getNumberOfSystemsAllowed()).append(",");
		featuresJson.append("DD_WIDGETS").append(":").append("{");

		featuresJson.append("SIGA").append(":").append(false).append(",");
		featuresJson.append("EXGA").append(":").append(true).append(",");
		featuresJson.append("THGA").append(":").append(true).append(",");
		featuresJson.append("LFGA").append(":").append(true).append(",");
		featuresJson.append("SPGA").append(":").append(true).append(",");
		featuresJson.append("LICH").append(":").append(true).append(",");
		featuresJson.append("BRCH").append(":").append(true).append(",");
		featuresJson.append("PICH").append(":").append(false).append(",");
		featuresJson.append("DOCH").append(":").append(false).append(",");
		featuresJson.append("CHCH").append(":").append(false).append(",");
		featuresJson.append("POCH").append(":").append(false).append(",");
		featuresJson.append("LVCH").append(":").append(false).append(",");
		featuresJson.append("SITX").append(":").append(true).append(",");
		featuresJson.append("LITX").append(":").append(true).append(",");
		featuresJson.append("SITA").append(":").append(true).append(",");
		featuresJson.append("POCL").append(":").append(false).append(",");
		featuresJson.append("ANCL").append(":").append(true).append(",");
		featuresJson.append("SCLO").append(":").append(false).append(",");
		featuresJson.append("DAFC").append(":").append(true).append(",");
		featuresJson.append("DAFLC").append(":").append(true).append(",");
		featuresJson.append("DAFBC").append(":").append(true).append(",");
		featuresJson.append("DAFSC").append(":").append(true).append(",");
		featuresJson.append("DAFAC").append(":").append(true).append(",");
		featuresJson.append("DAPI").append(":").append(true).append(",");
		featuresJson.append("DAGA").append(":").append(false).append(",");
		featuresJson.append("DASGA").append(":").append(false).append(",");
		featuresJson.append("DASC").append(":").append(true).append(",");
		featuresJson.append("LVCM").append(":").append(true).append(",");
		featuresJson.append("DAPL").append(":").append(true).append(",");
		featuresJson.append("FMBD").append(":").append(true).append(",");
		featuresJson.append("RTSPV").append(":").append(false);
		// end DD_WIDGETS
		featuresJson.append("}").append(",");
		// Only the last entry in each nested block is written without a trailing comma. A new
		// entry added at the end must move that comma.
		featuresJson.append("DD_WIDGET_GROUPS").append(":").append("{");
		featuresJson.append("GA").append(":").append(true).append(",");
		// Gauge
		featuresJson.append("CH").append(":").append(true).append(",");
		// Chart
		featuresJson.append("TX").append(":").append(true).append(",");
		// Text
		featuresJson.append("TA").append(":").append(true).append(",");
		// Tag
		featuresJson.append("CL").append(":").append(true).append(",");
		// Client
		featuresJson.append("LO").append(":").append(true).append(",");
		// Logs
		featuresJson.append("LC").append(":").append(true).append(",");
		// Log Client
		featuresJson.append("FB").append(":").append(true);
		// end DD_WIDGET_Groups
		featuresJson.append("}").append(",");
		// The top-level keys continue after the nested blocks close. The last entry,
		// DD_MEDIA_SERVER, has no trailing comma, so the outer brace closes the object.
		featuresJson.append("SHARE_DASH_ALL").append(":").append(true).append(",");
		featuresJson.append("SHARE_DASH_USERS").append(":").append(true).append(",");
		featuresJson.append("SET_PERSONAL_HOME_DASH").append(":").append(true).append(",");
		featuresJson.append("DD_DS_CUSTOM").append(":").append(true).append(",");
		featuresJson.append("DD_DS_FIXED").append(":").append(true).append(",");
		featuresJson.append("ADD_EDIT_DELETE_DASH").append(":").append(true).append(",");
		featuresJson.append("EDIT_I18N").append(":").append(true).append(",");
		featuresJson.append("APP_SETTING").append(":").append(true).append(",");
		featuresJson.append("CONFIG_AUTHENTICATION").append(":").append(true).append(",");
		featuresJson.append("DD_MEDIA_SERVER").append(":").append(true);
		featuresJson.append("}");

		// Stores the parsed object, which typeJson then reads back through getFeatures.
		setFeatures(new JSONObject(featuresJson.toString()));
	}

}
