package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.configuration.IProductCodeProperties;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.exception.LicenseParameterValidationException;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APDateTimeFormatter;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Service bean to get and update the license instance if the license is
 * valid. This class implements {@link ILicenseService}.
 */
@Service
public class LicenseService implements ILicenseService {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseService.class);

	/**
	 * Dependency injection for License Feature Service
	 */
	@Autowired
	private ILicenseFeatureService licenseFeatureService;
	
	/**
	 * Post processor
	 */
	private ILicensePostProcessor postProcessor;

	/**
	 * Constant for invalid license message
	 */
	private static final String INVALID_LICENSE = "InvalidLicenseMSg";

	/**
	 * Dependency injection for license validation service object.
	 */
	@Autowired
	private LicenseValidationService licenseValidationService;

	private Semaphore concurrentDownloadSemaphore;
	
	@Autowired
	IProductCodeProperties productCodesPropertiesMap;
	
	@Autowired
	private Environment env;
	
	/**
	 * Parsed as a SpEL map literal from the property. It falls back to an empty map when the
	 * property is not set.
	 */
	@Value("#{${defaultConcurrentDownloadLimit: {}}}")
	private Map<String, String> DEFAULT_CONCURRENT_DOWNLOAD_LIMIT_VALUES;
	
	private static final int defaultConcurrentDownloadValue = 3;
	private static final String LICENSE_DATE_PATTERN = "MMMM dd, yyyy";
	private static final String LICENSE_EXPIRE_DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * Initializes the semaphore limiting concurrent downloads, using the
	 * product default and the license feature value if present.
	 */
	@PostConstruct
	@Override
	public void initDownloadLock() {
		String productCode = getProductCode();
		JSONObject features = getLicenseFeatures();
		int maximumConCurrentDownloadLimit = defaultConcurrentDownloadValue;
		
		// The product default is only read when license features exist. Without features the limit
		// stays at 3.
		if(features != null && !ObjectUtils.isEmpty(features)) {
			if(productCode != null && !ObjectUtils.isEmpty(DEFAULT_CONCURRENT_DOWNLOAD_LIMIT_VALUES)) {
				// Integer.parseInt throws NumberFormatException for a non-numeric configured
				// value, which fails bean initialisation.
				maximumConCurrentDownloadLimit = DEFAULT_CONCURRENT_DOWNLOAD_LIMIT_VALUES
					.containsKey(productCode) ? Integer.parseInt(DEFAULT_CONCURRENT_DOWNLOAD_LIMIT_VALUES.get(productCode))
						: maximumConCurrentDownloadLimit;
			}
			maximumConCurrentDownloadLimit = getLicenseFeatures().has("MAXIMUM_CONCURRENT_DOWNLOAD")
					? getLicenseFeatures().getInt("MAXIMUM_CONCURRENT_DOWNLOAD") : maximumConCurrentDownloadLimit;
		}
		
		// Creates a fair semaphore, so waiting threads get permits in arrival order. The limit
		// defaults to 3. A per-product value such as "5" raises it to 5, and a
		// MAXIMUM_CONCURRENT_DOWNLOAD feature of 2 then overrides that to 2.
		this.concurrentDownloadSemaphore = new Semaphore(maximumConCurrentDownloadLimit, true);
	}

	/**
	 * Getter method for returning license instance.
	 * 
	 * @return LicenseDTO
	 */
	@Override
	public LicenseDTO getLicenseInstance() {
		return licenseFeatureService.getLicenseInstance();
	}

	/**
	 * Method for adding new license.
	 * 
	 * @param licenseString
	 * @param locale
	 * @throws BaseException
	 */
	@Override
	public void addNewLicense(final String licenseString, final String locale) throws BaseException {
		String outPutString = processLicenseInfo(licenseString);

		validateLicense(outPutString, locale);

		final String licenseFileLocation = "./license/license.xml";

		File oldLicenseFile = new File(licenseFileLocation);

		if (oldLicenseFile.exists()) {
			// The backup name inserts the formatted current time before the last '.', so
			// "./license/license.xml" becomes "./license/license<time>.xml". The leading "./" is
			// not used because lastIndexOf finds the dot of ".xml".
			String renamedFileLocation = new StringBuilder(licenseFileLocation)
					.insert(licenseFileLocation.lastIndexOf('.'), APDateTimeFormatter
							.formatDateTimeToString(new Date(), TimeFormatEnum.SHORT_TIME_FORMAT))
					.toString();

			File renamedFile = new File(renamedFileLocation);

			try {
				// The current file is moved rather than copied, so license.xml is absent until the
				// new content is written. The backup then becomes the newest file that
				// restoreOldLicenseFile picks up.
				FileUtils.moveFile(oldLicenseFile, renamedFile);
			} catch (IOException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Could not back up the current license.xml file", e);
				}
				
				throw new LicenseValidationException("LICENSE_BACKUP_FAILD_MSG");
			}
		}
		
		Path folder = Paths.get("license");
		if (Files.notExists(folder)) {
			try {
				Files.createDirectory(folder);
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
				throw new ResourceNotFoundException("CREATE_LICENSE_FOLDER_FAILD_MSG");
			}
		}
		
		try (PrintWriter writer = new PrintWriter(licenseFileLocation, "UTF-8")) {
			writer.print(outPutString);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Could not write the new license file", e);
			}

			// Moves the newest remaining file in the license folder back to license.xml before
			// reporting the write failure.
			restoreOldLicenseFile();
			throw new LicenseValidationException("LICENSE_FILE_WRITING_ERROR");
		}

		// Validity is only checked after a successful refresh. If the license is expired or
		// invalid, this throws, but the new file stays in place.
		if (refreshApLicnese()) {
			isLicenseValid();
		}
	}

	/**
	 * method use for toggleing Wibu License Service
	 */
	@Override
	public boolean toggleLicenseService(boolean isWibuEnabled) throws IOException {
		// Both the in-process property and the file are updated before the license is refreshed.
		System.setProperty("wibu.enabled", String.valueOf(isWibuEnabled));
		storeWibuProperty(isWibuEnabled);
		return refreshApLicnese();
	}

	/**
	 * helper method for toggling wibu License service
	 */
	private void storeWibuProperty(boolean isWibuEnabled) throws IOException {
		Properties props = new Properties();		
		File wibuFile = new File(env.getProperty("wibu.file.name"));			
		// createNewFile does nothing if the file exists. The stream below truncates it, so
		// afterwards the file holds only the wibu.enabled entry.
		wibuFile.createNewFile();		
		
		props.setProperty("wibu.enabled", String.valueOf(isWibuEnabled));
		try (FileOutputStream out = new FileOutputStream(wibuFile)) {
			props.store(out, null);
		}
	}

	/**
	 * method to validate license
	 * 
	 * @param outPutString
	 * @param locale
	 * @throws LicenseValidationException
	 */
	private void validateLicense(String outPutString, String locale) throws LicenseValidationException {
		try {		
			licenseFeatureService.validateLicense(outPutString, locale);
		} catch (LicenseValidationException ex) {
			LOG.error(ex.getMessage());
			LOG.trace(ex.getMessage(), ex);
			// The detailed message is replaced by a generic key and is kept only in the log.
			throw new LicenseValidationException(INVALID_LICENSE);
		}
	}

	/**
	 * method to restore the license file status to its earlier status (the one it
	 * held before they last attempted edit)
	 * 
	 * @throws LicenseValidationException
	 */
	private static void restoreOldLicenseFile() throws LicenseValidationException {

		// find the most recently modified license file in the license folder to restore.
		File mostRecentLicenseFile = APFileUtils.getLastFileModified("license");

		// A null result means the license folder holds no file to restore.
		if (mostRecentLicenseFile == null) {
			throw new LicenseValidationException("LICENSE_FILE_RESTORE_FAIL_MSG");
		}

		File destFile = new File("./license/license.xml");
		try {
			FileUtils.moveFile(mostRecentLicenseFile, destFile);
		} catch (IOException ioe) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Could not restore the from the most recent file ", mostRecentLicenseFile.getName(), ioe);
			}
			
			throw new LicenseValidationException("RESTORE_LICENSE_FILE_ERROR", mostRecentLicenseFile.getName());
		}
	}

	/**
	 * Method to decode the Base64 encoded license content.
	 * 
	 * @param encodedLicenseString
	 * @return decoded license content
	 * @throws BaseException 
	 */
	private static String processLicenseInfo(String encodedLicenseString) throws BaseException {

		if (StringUtils.isEmpty(encodedLicenseString)) {
			throw new LicenseParameterValidationException("FILE_CONTENT_NULL_ERROR");
		}
				
		try {
			byte[] decodedByteArray = Base64.getDecoder()
					.decode(encodedLicenseString.substring(encodedLicenseString.lastIndexOf(',') + 1));

			return new String(decodedByteArray, StandardCharsets.UTF_8);
			
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("cannot decode the file content using BASE 64 decoder", e);
			}
			
			throw new LicenseParameterValidationException("FILE_DECODE_ERROR");
		}
	}

	/**
	 * Method for re-loading AP license into application.
	 * 
	 * @return
	 */
	@Override
	public boolean refreshApLicnese() {
		
		// confirm the license is still valid before updating the object
		boolean licenseStatus = licenseFeatureService.refreshApLicnese() && licenseValidationService.verifyLicense();
		
		// Only a valid license rebuilds the download lock. On failure the previous semaphore and
		// its limit stay in place.
		if (licenseStatus) {
			initDownloadLock();
		}
		
		// execute all logic that needs to be consistent with the new license status
		if (postProcessor != null) {
			// The post-processor runs whether or not the license is valid. Its validation errors
			// are only logged, so the refresh result is still returned.
			try {
				postProcessor.publishLicense();
			} catch (LicenseValidationException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Liscensce Post-processor threw an error {}", e.getMessage());
				}
			}
		}

		return licenseStatus;
	}

	/**
	 * Method for testing is license file is valid or not.
	 * 
	 * @return
	 */
	@Override
	public boolean isValid() {
		return licenseFeatureService.isValid();
	}

	/**
	 * Method for testing if license file is expired or not.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isExpired() {
		return licenseFeatureService.isExpired();
	}

	/**
	 * Method to return number of system allowed to active.
	 * 
	 * @return
	 */
	@Override
	public int getNumberOfSystemAllowed() {
		return licenseFeatureService.getNumberOfSystemAllowed();
	}

	/**
	 * Method which will restore the old license file and then refresh the server's
	 * license
	 * 
	 * @throws BaseException
	 */
	@Override
	public void undoLicenseChanges() throws BaseException {

		// Exactly one xml file means only the active license exists and there is no backup to
		// return to. With no xml file at all, the delete below fails and the call ends with
		// OLD_LICENSE_RESTORE_ERROR.
		if (FileUtils.listFiles(new File("license"), new String[] { "xml" }, false).size() == 1) {
			throw new LicenseValidationException("PREVIOUS_LICENSE_FILE_NOT_FOUND");
		}

		try {
			final Path path = Paths.get("./license/license.xml");

			// The current file must go first. restoreOldLicenseFile takes the most recently
			// modified file in the folder, and FileUtils.moveFile fails when the destination
			// already exists.
			Files.delete(path);
		} catch (IOException ex) {
			LOG.error(ex.getMessage());
			LOG.trace(ex.getMessage(), ex);

			throw new LicenseValidationException("OLD_LICENSE_RESTORE_ERROR");
		}

		// recover the old license file
		restoreOldLicenseFile();

		refreshApLicnese();
	}

	/**
	 * Method to check whether the license is valid and is not expired.
	 * 
	 * @throws LicenseValidationException exception thrown if the license is not
	 *                                    valid or has expired
	 */
	@Override
	public void isLicenseValid() throws LicenseValidationException {
		// An expired license is rejected before validity is checked.
		if (isExpired() || !isValid()) {
			throw new LicenseValidationException("LICENSE_INVALID_MSG");
		}
	}

	/**
	 * Method to provide the license features
	 * 
	 * @return JSONObject - license features
	 */
	@Override
	public JSONObject getLicenseFeatures() {
		return licenseFeatureService.getLicenseFeatures();
	}

	/**
	 * Method to provide the mediaserver license features
	 * 
	 * @return JSONObject - media server license features
	 */
	@Override
	public JSONObject getMediaServerLicenseFeatures() {
		return licenseFeatureService.getMsLicenseFeatures();
	}

	/**
	 * Method to set the license version.
	 * 
	 * @param version
	 */
	@Override
	public void setLicenseVersion(String version) {
		licenseFeatureService.setLicenseVersion(version);
	}

	@Override
	public void setLicenseFeatures(JSONObject featuresJson) {
		licenseFeatureService.setLicenseFeatures(featuresJson);
	}

	/**
	 * Method check for license feature
	 */
	@Override
	public boolean hasFeature(String feature) {
		return licenseFeatureService.hasFeature(feature);
	}
	
	@Override
	public boolean hasMediaServerFeature(String msFeature) {
		return licenseFeatureService.hasMediaServerFeature(msFeature);
	}

	/**
	 * Method for sub feature
	 */
	@Override
	public boolean hasSubFeature(String features, String... feature) {
		return licenseFeatureService.hasSubFeature(features, feature);
	}
	
	/**
	 * Allows the user to set the post processor which will be called each time the licenses is potentially changed
	 */
	@Override
	public void setPostProcessor(ILicensePostProcessor postProcessor) {
		this.postProcessor = postProcessor;
	}

	@Override
	public boolean acquireDownloadLock() {
		// This call never blocks and returns false when all permits are taken. Each successful
		// acquire needs exactly one release.
		return concurrentDownloadSemaphore.tryAcquire();
	}

	@Override
	public void releaseDownloadLock() {
		// Each release adds a permit even without a matching acquire, which raises the effective
		// limit.
		concurrentDownloadSemaphore.release();
	}
	
	private String getProductCode() {
		String productNames[] = getLicenseInstance() != null ? getLicenseInstance().getProductNames() : null;
		if(productNames != null && !ObjectUtils.isEmpty(productNames)) {
			Map<String,String> productCodes = productCodesPropertiesMap.getCode(); 
			// Only the first product name is mapped. A name with no code yields null, which keeps
			// the default limit.
			return productCodes.get(productNames[0]);
		}
		return null;
	}
	
	@Override
	public void setLicenseInvalid() {
		licenseFeatureService.setInvalidLicense();
	}
	
	@Override
	public LicenseDTO getLicenseInfo(String locale) {
		LicenseDTO license = getLicenseInstance();
		try {
			// "unlimited" is left unchanged. Other values are reformatted from yyyy-MM-dd to the
			// long month-name form for the given locale, directly on the returned object. A parse
			// failure leaves the value as it was.
			if (!ObjectUtils.isEmpty(license) && !ObjectUtils.isEmpty(license.getLicenseExpirationDate())
					&& !"unlimited".equalsIgnoreCase(license.getLicenseExpirationDate())) {
				license.setLicenseExpirationDate(APDateTimeFormatter.convertTime(license.getLicenseExpirationDate(),
						LICENSE_EXPIRE_DATE_PATTERN, LICENSE_DATE_PATTERN, locale));
			}
		} catch (ParseException e) {
			LOG.error(e.getLocalizedMessage());
		}
		return license;
	}

	@Override
	public JSONObject getTypeJsonByTypeName(String typename) {
		JSONObject types = licenseFeatureService.getTypeJson();
		if(types != null) {
			// org.json get throws JSONException when typename is missing, and the cast fails if
			// the value is not an object.
			types = (JSONObject) types.get(typename);
		}
		return types;
	}
}
