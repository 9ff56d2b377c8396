package com.galrivio.ilcore.service.config;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotUpdatedException;
import com.galrivio.ap.components.mediaserver.services.IMediaServerLicenseService;
import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.services.encryption.service.EncryptionService;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.cache.ImageServerConfigurationCache;
import com.galrivio.ilcore.dao.service.hibernate.ImageServerCommonService;
import com.galrivio.ilcore.service.image.IImageServerSettingsService;
import com.galrivio.ilcore.util.convertor.ImageServerConverter;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * The class <code>ProductMediaServerLicenseService</code> performs trusted
 * application of facility license to the image media servers configured in a
 * facility.
 * This service applies facility license to image media server
 * post onboarding, if the image media server is not running, this service
 * retries trusted application of facility license at regular configured
 * frequency.
 *
 */
@Service
public class ProductMediaServerLicenseService implements IProductMediaServerLicenseService {
	
	/** The Constant LOG. */
	static final Logger LOG = LoggerFactory.getLogger(ProductMediaServerLicenseService.class);
	
	/** The Constant LICENSE_BODY_PREPEND. */
	private static final String LICENSE_BODY_PREPEND = "charset=utf-8;base64,";
	
	/** The Constant LICENSE_PATH. */
	private static final String LICENSE_PATH = "license/license.xml";
	
	/** The need license retry. */
	ConcurrentMap<ImageServerDTO, ImageServerDTO> needLicenseRetry = new ConcurrentHashMap<>();
	
	/**
     * To determine whether trusted application of license to media server
     * will be activated or not.
     */
	@Value("${media.trustedlicense.activate}")
	private Boolean activateTrustedLicense;
	
	/** Time interval (in seconds) for retry. */
	@Value("${media.license.retry.frequency}")
	private Integer applyLicenseRetryFreq;
	
	/** The encryptor . */
	@Autowired
	private EncryptionService encryptor;
	
	/** The task scheduler. */
	@Autowired
	private TaskScheduler taskScheduler;
	
	/** The service. */
	@Autowired
	ImageServerCommonService service;
	
	/** The settings service. */
	@Autowired
	private IImageServerSettingsService settingsService;
	
	/** The image server cache. */
	@Autowired
	private ImageServerConfigurationCache imageServerCache;
	
	/** The License service. */
	@Autowired
	private IMediaServerLicenseService licenseService;
	
	/** The media server converter. */
	@Autowired
	ImageServerConverter imageServerConverter;
	
	/** The lock. */
	Object lock = new Object();
	
	/** The media server license retry running. */
	boolean retryLicenseRunning = false;
	
	/** The future. */
	ScheduledFuture<?> future;
	

	/**
	 * Attempts to applies trusted license to each media server configured in this facility.
	 *
	 * @param facilityId the facility id of the facility in which the trusted application of license to media server is to be performed.
	 */
	@Override
	public void applyTrustedLicenseToAllConfiguredServers(String facilityId) {
		// Servers come from the cache and are converted with a null second argument. When the
		// toggle is on and the set is non-empty, each one is tried once with needMediaServerUpdate
		// false, so a first success skips updatePorts and updateDevices.
		Set<IImageServer> allServers = imageServerCache.getAllImageServers();

		// check the feature toggle for the trusted App to be active before
		// actually attempting trusted App
		if (activateTrustedLicense && !CollectionUtils.isEmpty(allServers)) {
			allServers.forEach(is -> applyTrustedLicense(facilityId, imageServerConverter.convert(is, null), false));
		}

	}
	
	
	/**
	 * Gets the facility license from file system and attempts to remotely submit it to the specified
	 * instance of image media server.
	 *
	 * @param facilityId the facility id of the facility in which the trusted application of license to media server is to be performed.
	 * @param imageServer the image server on which the trusted application of facility license is to be performed.
	 * @param needMediaServerUpdate the need media server update.
	 * @return <code>true</code> , if file contents retrieved locally and remote trusted POST to image media server successfully, otherwise <code>false</code>.
	 */
	@Override
	public boolean applyTrustedLicense(String facilityId, ImageServerDTO imageServer, boolean needMediaServerUpdate) {
		// Every early exit returns false; only a successful post followed by a non-throwing port
		// update returns true.
		boolean result = false;
		// check the feature toggle for the trusted App to be active before
		// actually attempting trusted App
		if (activateTrustedLicense == null || !activateTrustedLicense) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Trusted License to media server feature is disabled. "
						+ "Will not apply the facility license to media server {}", imageServer.getName());
			}
			return result;
		}

		// A server no longer in the cache is also removed from the retry map here, so the
		// scheduled task stops retrying deleted servers.
		if (!isValidImageServer(imageServer)) {
			return result;
		}

		// check if the remote server is running before attempting to apply license
		String hostUrl = null;
		boolean isHttpsEnabled = false;
		if(imageServer.isHttpsEnabled() != null){
			isHttpsEnabled = imageServer.isHttpsEnabled();
		}
		if (isHttpsEnabled) {
			hostUrl = "https://" + imageServer.getIp() + ":" + imageServer.getHttpsPort() + "/";	
		} else { 
			hostUrl = "http://" + imageServer.getIp() + ":" + imageServer.getHttpPort() + "/";
		}
		// A server that is not running is marked for retry and the call returns false.
		if (settingsService.isRunning(hostUrl)) {

			// delete the local license before posting, else the remote license
			// server returns back the same license as is
			if (!licenseService.deleteLocalLicense(hostUrl,isHttpsEnabled) && LOG.isWarnEnabled()) {
				LOG.warn("Deleting the local license in media server {} failed", hostUrl);
			}

			// Encryption happens after the remote local license is deleted; if it yields nothing,
			// the method returns false without marking the server for retry.
			String encryptedLicense = encryptFacilityLicense();
			if (ObjectUtils.isEmpty(encryptedLicense)) {
				LOG.error(
						"Unable to encrypt facility license file, unable to apply to media server. License might need to be manually applied");
				return result;
			}

			// The posted body is the fixed prefix followed by the encrypted text, e.g.
			// "charset=utf-8;base64," + cipher.
			String licenseBody = LICENSE_BODY_PREPEND + encryptedLicense;
			// A failed post adds the server to the retry map, or keeps it there, and the result
			// stays false.
			if (!licenseService.postTrustedLicense(hostUrl, licenseBody, isHttpsEnabled)) {
				// in case the trusted post fails, attempts will be
				// made to retry the post at regular frequency
				markForLicenseRetry(imageServer, true);
				needMediaServerUpdate = true;
				return result;
			}
			// set the status to OK
			imageServer.setStatus(HealthState.OK.toString());
			result = true;
			if (LOG.isInfoEnabled()) {
				LOG.info("Successfully applied facility license to media server {}", imageServer.getName());
			}

			// Success removes the server from the retry map; once the map is empty, the scheduled
			// task is cancelled.
			unMarkForLicenseRetry(imageServer);

			// activate the ports on the media server by explicitly calling the updatePorts operation;
			// errors other than 'thumbnailPathError' & 'fullPathError' are rethrown
			if (needMediaServerUpdate) {
				Long start = System.currentTimeMillis();
				MediaServerSettingsDTO msDto = null;
				try {
					// Only thumbnailPathError and fullPathError are tolerated. Any other error in
					// the set rethrows out of this method and skips updateDevices. With tolerated
					// errors, the config carried by the exception decides whether updateDevices
					// runs.
					msDto = settingsService.updatePorts(imageServer);
				} catch (MediaServerNotUpdatedException e) {
					Set<String> errors = e.getErrors();
					if (LOG.isInfoEnabled()) {
						LOG.info("Media Server Update error {} ", errors);
					}
					msDto = e.getMediaServerConfig();
					if (!CollectionUtils.isEmpty(errors)) {
						errors.forEach(error -> {
							if (!("thumbnailPathError".equals(error)
									|| "fullPathError".equals(error))) {
								throw e;
							}
						});
					}
				}

				// updateDevices runs only when a settings DTO was obtained; its failure is logged,
				// not rethrown, so the result stays true.
				if (msDto != null) {
					// now update the field of time to be used and placement
					// we are sending hardcoded 1

					try {
						settingsService.updateDevices("1", imageServer);
					} catch (MediaServerNotUpdatedException e) {
						if (LOG.isErrorEnabled()) {
							LOG.error("Media Server Update error {} {} ", e.getMessage(), e.getErrors());
						}
					}

				}
				if (LOG.isInfoEnabled()) {
					LOG.info(
							" ******* updatePorts and updateDevices called for the media server {} and it took {} (ms) ",
							imageServer.getIp(), (System.currentTimeMillis() - start));
				}
			}
			return result;
		}
		// Server is not running, mark it for retry
		else {
			// in case the remote media server is not running, attempts will
			// be made to retry the trusted applying of license at regular
			// frequency
			markForLicenseRetry(imageServer, true);
			needMediaServerUpdate = true;
			return result;
		}
	}

	/**
	 * Marks an instance of image media server for retry of trusted application of facility license on it.
	 *
	 * @param imageServer the image server on which the trusted export of license is to be attempted.
	 * @param needMediaServerUpdate the need media server update
	 */
	@Override
	public void markForLicenseRetry(ImageServerDTO imageServer, boolean needMediaServerUpdate) {
		// The map relies on ImageServerDTO equality. An already marked server returns at once, so
		// the flag write and the scheduling check happen once per mark.
		if (needLicenseRetry.containsKey(imageServer)) {
			return;
		}
		// A null result from the flag update is only logged; the server is still added to the
		// retry map.
		if (service.setLicenseRetryFlag(imageServer, true) == null) {
			LOG.warn(
					"Error occurrd while marking the image server for trusted license retry. License might need to be manually applied");
		}
		needLicenseRetry.put(imageServer, imageServer);
		// The flag is read outside and again inside the lock, so only one fixed-rate task exists.
		// The needMediaServerUpdate of the first marker is captured by that task for all later
		// retries.
		if (!retryLicenseRunning) {
			synchronized (lock) {
				if (!retryLicenseRunning) { // check again in synchronised
											// block, in case another thread has
											// changed it
					if (LOG.isInfoEnabled()) {
						LOG.info("Scheduling media server licence Retry every {} seconds", applyLicenseRetryFreq);
					}
					scheduleTask(needMediaServerUpdate);
					// now set the flag , this should be the last stmt in this
					// synchronised block
					retryLicenseRunning = true;
				}
			}
		}

	}
	
	
	/**
	 * Removes a marking set previously for an instance of image media server, to aim for retry of trusted application of facility license on it.
	 *
	 * @param imageServer the image server on which the trusted export of license is successful.
	 */
	@Override
	@Loggable(value = 2, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public void unMarkForLicenseRetry(ImageServerDTO imageServer) {
		// remove the imageServer
		if (needLicenseRetry.containsKey(imageServer)) {
			// Removing the last server cancels the task with cancel(false), so a run in progress
			// is not interrupted. Resetting the flag lets a later mark schedule a new task.
			needLicenseRetry.remove(imageServer);

			if (needLicenseRetry.isEmpty()) {
				synchronized (lock) {
					future.cancel(false);
					if (future.isCancelled()) {
						LOG.warn("Cancelled Retry apply licence to  media server {} {}", imageServer.getName(),
								imageServer.getIp());

					}
					retryLicenseRunning = false;
				}

			}
			// update the status
			service.setLicenseRetryFlag(imageServer, false);
		}

	}

	/**
	 * Checks if the image media server is valid.
	 *
	 * @param imageServer			the image server to apply trusted license to.
	 * @return true, if successful.
	 */
	private boolean isValidImageServer(ImageServerDTO imageServer) {
		// Existence is checked by id in the cache, not by DTO equality.
		if (imageServerCache.getImageServerById(imageServer.getId()) == null) {// server is deleted
			if (LOG.isDebugEnabled()) {
				LOG.debug("Image Server {} deleted. Cancel license retry!", imageServer.getName());
			}
			// remove the server from the Retry sched
			unMarkForLicenseRetry(imageServer);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Fetches the facility license xml from file system and encrypts it using the platform PEM key.
	 *
	 * @return the string encrypted version of the license xml.
	 */
	private String encryptFacilityLicense() {
		String encryptedLicense = null;
		try {
			// The path is relative. A null read and a FileNotFoundException both yield null, which
			// the caller treats as an encryption failure.
			String licenseString = APFileUtils.readFile(LICENSE_PATH);
			if (licenseString == null) {
				LOG.error("Unable to read facility license file , license cannot be propagated to media server");
				return null;
			}
			// remove carriage-return characters before send for encrypton
			licenseString = StringUtils.delete(licenseString, "\r");
			if (LOG.isDebugEnabled()) {
				LOG.debug("License Before Encryption : {}", licenseString);
			}
			encryptedLicense = encryptor.encryptTextUsingPlatformPEMKey(licenseString);

		} catch (FileNotFoundException e) {
			LOG.error(
					"Error occured while reading facility license file, unable to apply to media server. Will Retry in {} seconds",
					applyLicenseRetryFreq);
			LOG.trace(e.getMessage(), e);
		}
		return encryptedLicense;
	}
	
	
	/**
	 * Schedules a fixed-rate task to perform trusted application of facility license on the image media servers marked for retry
	 *
	 * @param needMediaServerUpdate the need media server update
	 */
	private void scheduleTask(final boolean needMediaServerUpdate) {
		if (!needLicenseRetry.isEmpty()) {

			// The first run comes one interval after scheduling, then every interval: a frequency
			// of 60 gives runs at 60 s, 120 s, and so on. Each run walks the live concurrent key
			// set, so servers unmarked during a run do not break the iteration.
			future = taskScheduler.scheduleAtFixedRate(
					() -> needLicenseRetry.keySet().forEach(is -> {
						if (LOG.isInfoEnabled()) {
							LOG.info("Retry license for media server {}", is.getName());
						}
						//TODO facility Id to be derived
						applyTrustedLicense("1", is, needMediaServerUpdate);
					}), Instant.now().plus(applyLicenseRetryFreq, ChronoUnit.SECONDS),
					Duration.of(applyLicenseRetryFreq, ChronoUnit.SECONDS));
		}
	}

}
