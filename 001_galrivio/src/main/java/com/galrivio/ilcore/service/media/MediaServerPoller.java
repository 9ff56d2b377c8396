/*
 * Polls every cached image server on a pool of five threads and fetches each one's settings
 * through the settings service. A server is marked OK when a settings object comes back and
 * DISCONNECTED otherwise, and the status is written to both the cached MediaServerData and the
 * IImageServer. For a disconnected server, a "not reachable" heartbeat is posted to the DACQ
 * health endpoint for each of its systems. For a reachable server, the fetched settings are
 * compared with the stored ones under a shared lock, and the server is synced through the image
 * server service when anything changed. Each round waits on a latch for all servers and then
 * schedules the next round with the injected TaskScheduler, which must be set before the first
 * call.
 */
package com.galrivio.ilcore.service.media;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerAuthorizationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.services.IMediaServerSettingsService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.il.commons.cache.ICacheKey;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.objects.HeartbeatData;
import com.galrivio.il.commons.objects.SystemState;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.IImageServerService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

/**
 * The MediaServerPoller polls the media servers for their settings and then
 * updates those settings in the system.
 *
 */
@Component
public class MediaServerPoller implements IMediaServerPoller {
	private static final Logger LOGGER = LoggerFactory.getLogger(MediaServerPoller.class);
	/** Polling frequency in seconds. */
	@Value("${image.server.polling.frequency}")
	private int pollingFrequency;

	/**
	 * Used only to post heartbeats to the DACQ.
	 */
	@Autowired
	private RestOperations restTemplate;

	/**
	 * Supplies the DACQ base URL used when building heartbeat URLs.
	 */
	@Autowired
	private IServicesProperties config;
	/** The System Configuration Cache service instance **/
	@Autowired
	private ISystemConfigurationCache systemCacheService;

	/**
	 * The license is read again on every settings fetch, once per server per round, to get the
	 * auth API flag.
	 */
	@Autowired
	private ILicenseService licenseService;

	@Autowired
	private IMediaServerSettingsService settingsService;

	/**
	 * Its sync call runs only when a reachable server shows a change.
	 */
	@Autowired
	private IImageServerService imageServerService;

	/**
	 * Supplies the servers to poll and their MediaServerData. Those objects are changed in place
	 * by this class.
	 */
	@Autowired
	private IImageServerConfigurationCache imageServerConfigCache;

	private TaskScheduler taskScheduler;

	/**
	 * lock Object to ensure threadsafe operations of the config cache
	 */
	private static final Object LOCK = new Object();

	/**
	 * With five threads, at most five servers are fetched at the same time. Any further servers
	 * wait in the pool's queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);

	/** The portion of the path that identifies the API version number. */
	private static final String API_V1_PATH = "/fa/api/v1";

	@Override
	public void startPollingImageServer() {
		// The whole round runs on the calling thread and blocks it until every server has been
		// handled. This method is also the task that the scheduler runs for each later round.
		pollImageServer();
	}

	private void pollImageServer() {
		// Update all image servers in parallel, wait for them to finish and
		// then schedule the next poll.
		Set<IImageServer> imageServers = imageServerConfigCache.getAllImageServers();
		// The latch starts at the number of servers, and each task counts it down once. With no
		// servers, await returns at once and the next round is scheduled straight away.
		CountDownLatch counter = new CountDownLatch(imageServers.size());
		imageServers.forEach(imageServer -> {
			threadPool.execute(() -> updateImageServerSetting(imageServer.getImageServerId(), counter));

		});
		try {
			counter.await();
		} catch (InterruptedException e) {
			// If the wait is interrupted, it ends early and the next round is still scheduled,
			// even though tasks from this round may still be running.
			LOGGER.debug(e.getMessage());
		}
		// The delay is counted from the end of this round. With pollingFrequency 30, a round that
		// takes 4 s starts the next one about 34 s after it began.
		taskScheduler.schedule(this::startPollingImageServer, Date.from(Instant.now().plusSeconds(pollingFrequency)));
	}

	/**
	 * Get Auth API flag from license.
	 * 
	 * @return - value of auth api flag.
	 */
	private boolean getAuthApiFlag() {
		// Defaults to false. With org.json, a missing "mediaServerFeatures" or "AUTHENTICATE_API"
		// key throws, so it lands in the catch below and the flag stays false.
		boolean authApi = false;
		try {
			JSONObject license = licenseService.getLicenseFeatures();
			JSONObject msFeatures = license.getJSONObject("mediaServerFeatures");
			if (msFeatures != null) {
				Object authApiObj = msFeatures.get("AUTHENTICATE_API");
				if (authApiObj != null && !StringUtils.isEmpty(authApiObj.toString())) {
					// Boolean.parseBoolean ignores case and accepts only "true". So "TRUE" gives
					// true, while "yes" or "1" give false.
					authApi = Boolean.parseBoolean(authApiObj.toString());
				}
			}
		} catch (Exception ex) {
			LOGGER.info("MediaServerPoller.getAuthApiFlag() : Problem in reading auth api flag from license");
		}
		return authApi;
	}

	private void updateImageServerSetting(String imageServerId, CountDownLatch counter) {
		Long start = System.currentTimeMillis();
		MediaServerData msData = imageServerConfigCache.getSettingData(imageServerId);
		// A server with no cached settings data still releases the latch, but its status is left
		// unchanged.
		if (msData == null) {
			if (counter != null) {
				counter.countDown();
			}
			return;
		}
		MediaServerSettingsDTO msSettingsDto = null;
		// Both the address and the port must be present. Otherwise no fetch is made, msSettingsDto
		// stays null and the server is treated as disconnected.
		if (!StringUtils.isEmpty(msData.getMsIpAddress()) && !StringUtils.isEmpty(msData.getPort())) {
			try {

				msSettingsDto = settingsService.getConfiguration(msData.getMsIpAddress(), msData.getPort(),
						msData.isHttpsEnabled(), getAuthApiFlag());
			} catch (MediaServerNotFoundException | MediaServerAuthorizationException ex) {
				// A lookup or authorization failure, like the REST failure below, is only logged,
				// and the null result marks the server DISCONNECTED.
				LOGGER.debug("Error while receiving Image Server Settings. Error: {} ", ex.getMessage());
			} catch (RestClientException e) {
				LOGGER.debug("Error while receiving Image Server Settings. Error: {} ", e.getMessage());
			}
		}
		try {
			updateImageServerData(msData, msSettingsDto);
		} finally {
			// The finally block releases the latch even if the update throws, so the round's await
			// can still finish.
			if (counter != null) {
				counter.countDown();
			}
		}
		// The elapsed time is logged only when the update returns normally.
		LOGGER.info("MediaServerPoller::updateImageServerStatus took {} (ms).", System.currentTimeMillis() - start);
	}

	private void updateImageServerData(MediaServerData msData, MediaServerSettingsDTO msSettingsDto) {

		HealthState status = HealthState.DISCONNECTED;
		boolean updateMsInDB = false;
		if (msData == null) {
			return;
		}

		// Fetched before the status is known, so that the status text can be mirrored onto the
		// cached IImageServer.
		IImageServer imageServer = imageServerConfigCache.getImageServerById(msData.getMsId());
		if (msSettingsDto != null) {
			status = HealthState.OK;
		}
		// The old status is read before it is overwritten, so that a status change can count as a
		// reason to sync.
		HealthState previousStatus = msData.getStatus();
		msData.setStatus(status);
		imageServer.setStatus(status.toString());

		if (HealthState.DISCONNECTED.equals(status)) {

			// A disconnected server keeps its stored settings and is never synced through the
			// image server service, even when it was OK on the last round.
			postHeartbeatToDacq(msData);
		} else {
			// The shared lock stops pool threads from comparing and replacing stored settings at
			// the same time, because the check methods change those settings objects in place.
			synchronized (LOCK) {
				// The || chain stops at the first check that reports a change. Later checks then
				// neither run nor update, and setSettings below replaces the whole settings object
				// anyway. The status comes last, so that a server coming back still has its version
				// taken.
				if (checkAndUpdateVersionChange(msSettingsDto, msData)
						|| checkAndUpdateFullPathChange(msSettingsDto, msData)
						|| checkAndUpdateThumbnailPathChange(msSettingsDto, msData)
						|| checkAndUpdateFtpPortsChange(msSettingsDto, msData)
						|| checkAndUpdateSftpPortsChange(msSettingsDto, msData)
						|| checkAndUpdateFtpsPortChange(msSettingsDto, msData)
						|| checkAndUpdateUdsPortChange(msSettingsDto, msData) || !status.equals(previousStatus)) {
					updateMsInDB = true;
				}

				// The fetched settings replace the stored ones on every successful poll, whether
				// or not a change was found.
				msData.setSettings(msSettingsDto);
			}
			if (updateMsInDB) {
				// The sync runs outside the lock, so a slow sync does not hold up other servers'
				// comparisons.
				imageServerService.syncImageServer(msData);
			}
		}
	}

	private boolean checkAndUpdateUdsPortChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		// Only a non-empty fetched port value can count as a change, so a missing UDS section in
		// the response never triggers a sync. For example, stored "4000" and fetched "4001" copy
		// the UDS section and return true.
		if (msSettingsDto.getUds() != null && !StringUtils.isEmpty(msSettingsDto.getUds().getPorts())) {
			if (msData.getSettings().getUds() == null
					|| StringUtils.isEmpty(msData.getSettings().getUds().getPorts())
					|| !msData.getSettings().getUds().getPorts().equals(msSettingsDto.getUds().getPorts())) {
				msData.getSettings().setUds(msSettingsDto.getUds()); 
				return true;
			}
		}
		return false;

	}
	
	private boolean checkAndUpdateFtpsPortChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		// Follows the same rule as the UDS check: only a non-empty fetched FTPS port value that is
		// missing or different in the stored settings copies the section and returns true.
		if (msSettingsDto.getFtps() != null && !StringUtils.isEmpty(msSettingsDto.getFtps().getPorts())) {
			if (msData.getSettings().getFtps() == null
					|| StringUtils.isEmpty(msData.getSettings().getFtps().getPorts())
					|| !msData.getSettings().getFtps().getPorts().equals(msSettingsDto.getFtps().getPorts())) {
				msData.getSettings().setFtps(msSettingsDto.getFtps()); 
				return true;
			}
		}
		return false;

	}

	private boolean checkAndUpdateSftpPortsChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		// Follows the same rule for SFTP: a missing or empty stored SFTP section counts as changed
		// when the fetched one has ports.
		if (msSettingsDto.getSftp() != null && !StringUtils.isEmpty(msSettingsDto.getSftp().getPorts())) {
			if (msData.getSettings().getSftp() == null
					|| StringUtils.isEmpty(msData.getSettings().getSftp().getPorts())
					|| !msData.getSettings().getSftp().getPorts().equals(msSettingsDto.getSftp().getPorts())) {
				msData.getSettings().setSftp(msSettingsDto.getSftp()); 
				return true;
			}
		}
		return false;

	}

	private boolean checkAndUpdateFtpPortsChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		if (msSettingsDto.getFtp() != null && !StringUtils.isEmpty(msSettingsDto.getFtp().getPorts())) {
			// For example, stored "21" and fetched "21" give false, while a null stored FTP
			// section and fetched "21" give true.
			if (msData.getSettings().getFtp() == null || StringUtils.isEmpty(msData.getSettings().getFtp().getPorts())
					|| !msData.getSettings().getFtp().getPorts().equals(msSettingsDto.getFtp().getPorts())) {
				msData.getSettings().setFtp(msSettingsDto.getFtp()); 
				return true;
			}
		}
		return false;

	}

	private boolean checkAndUpdateThumbnailPathChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		// Starts as true, so missing stored settings, a missing stored thumb or an empty stored
		// thumb path all count as a change.
		boolean thumbNailPathHasChanged = true;
		if (msData.getSettings() != null && msData.getSettings().getThumb() != null && !StringUtils.isEmpty(msData.getSettings().getThumb().getPath())) {
			// The outer test already proved the stored path is non-empty, so only the fetched-side
			// checks can be true here. A fetched thumb or path of null keeps the stored one and
			// reports no change.
			if (msData.getSettings() == null || msData.getSettings().getThumb() == null
					|| msData.getSettings().getThumb().getPath() == null || msSettingsDto.getThumb() == null
					|| msSettingsDto.getThumb().getPath() == null) {
				thumbNailPathHasChanged = false;
			} else {
				// For example, stored "/thumbs" and fetched "/thumbs2" give true, and the thumb
				// section is replaced below.
				thumbNailPathHasChanged = !msData.getSettings().getThumb().getPath()
						.equals(msSettingsDto.getThumb().getPath());
			}
		}

		if (thumbNailPathHasChanged && msData.getSettings() != null) {
			msData.getSettings().setThumb(msSettingsDto.getThumb());
		}

		return thumbNailPathHasChanged;

	}

	private boolean checkAndUpdateFullPathChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		boolean fullPathHasChanged = true;
		// When the stored settings are null, this method returns true without setting anything.
		// That ends the || chain before the port checks, which read the stored settings without
		// testing them for null.
		if (msData.getSettings() != null && msData.getSettings().getFull() != null && !StringUtils.isEmpty(msData.getSettings().getFull().getPath())) {
			if (msData.getSettings() == null || msData.getSettings().getFull() == null
					|| msData.getSettings().getFull().getPath() == null || msSettingsDto.getFull() == null
					|| msSettingsDto.getFull().getPath() == null) {
				fullPathHasChanged = false;
			} else {
				// Example: stored "/full" and fetched "/full" give false, and the stored full
				// section is kept.
				fullPathHasChanged = !msData.getSettings().getFull().getPath().equals(msSettingsDto.getFull().getPath());
			}
		}

		if (fullPathHasChanged && msData.getSettings() != null) {
			msData.getSettings().setFull(msSettingsDto.getFull());
		}

		return fullPathHasChanged;

	}

	/**
	 * Checks whether the media server version changed and updates it.
	 * 
	 * @return true if the stored version was updated
	 */
	private boolean checkAndUpdateVersionChange(MediaServerSettingsDTO msSettingsDto, MediaServerData msData) {
		boolean retval = false;
		// Examples: fetched "2.0" with stored "1.9" stores "2.0" and returns true. A fetched empty
		// version with stored "1.9" returns false and keeps "1.9". A fetched empty version with
		// stored "UNKNOWN" or empty falls through to the branch below.
		if (!StringUtils.isEmpty(msSettingsDto.getVersion())
				&& !msSettingsDto.getVersion().equals(msData.getMsVersion())) {
			msData.setMsVersion(msSettingsDto.getVersion());
			retval = true;
		} else if (StringUtils.isEmpty(msData.getMsVersion()) || msData.getMsVersion().equals("UNKNOWN")) {
			msData.setMsVersion("< 1.3.1");
			retval = true;
		}

		return retval;

	}

	/**
	 * Posts heart beat to DACQ
	 * @param imageServer
	 *            -the media server whose systems receive the heartbeat
	 */
	private void postHeartbeatToDacq(MediaServerData imageServer) {
		Long start = System.currentTimeMillis();
		// Nothing is posted when the server has no systems list.
		if (imageServer != null && imageServer.getSystems() != null) {
			Instant now = Instant.now();
			Date today = Date.from(now);
			// One state object, one list and one timestamp are built here and shared by the
			// heartbeats for every system of this server.
			SystemState systemState = new SystemState("ServicesGenerated", "9996",
					null, "Media Server Not Reachable", today, today);
			List<SystemState> systemStates = new ArrayList<>();
			systemStates.add(systemState);
			ISystemConfig systemConfig = null;
			try {
				for (ICacheKey systemKey : imageServer.getSystems()) {
					systemConfig = systemCacheService.getSystemById(systemKey.getFacilityId(), systemKey.getId());
					if (systemConfig != null && !StringUtils.isEmpty(systemConfig.getSystemName())) {
						processSystem(systemConfig, systemStates, today, "9996");
					} else {
						LOGGER.debug("MediaServerPoller::postHeartbeatToDacq() Invalid System Name for the system Id {}", systemKey.getId() );
						// A system that is unknown or has no name ends the loop. Systems after it
						// get no heartbeat, and the timing below is not logged.
						return;
					}
				}
			} catch (BaseException e) {
				// A lookup failure also stops the remaining systems, but still reaches the timing
				// log.
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("MediaServerPoller::postHeartbeatToDacq() Error Occurred while getting System Details. Error: {}", e.getMessage());
				}

			}
			if(LOGGER.isInfoEnabled()){
				LOGGER.info("MediaServerPoller::postHeartbeatToDacq took {} (ms).", System.currentTimeMillis() - start);
			}
		}
	}

	private void processSystem(ISystemConfig systemConfig, List<SystemState> systemStates, Date today, String errorId) {
		try {

			// Builds dacqUrl + "/fa/api/v1/facility/{facility}/system/{name}/health". The system name
			// is filled in and percent-encoded by the rest template, so a space becomes "%20".
			String url = config.getDacqUrl() + API_V1_PATH + "/facility/" + URLUtils.encode(systemConfig.getFacilityId())
					+ "/system/{systemName}/health";

			HeartbeatData heartbeatObj = new HeartbeatData();
			heartbeatObj.setSystemName(systemConfig.getSystemName());
			heartbeatObj.setEventCaptureTime(today);
			heartbeatObj.setFatalerrors(systemStates);
			heartbeatObj.setSystemErrorNumber(errorId);

			final HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			final HttpEntity<HeartbeatData> request = new HttpEntity<>(heartbeatObj, headers);

			// The system name is passed as the value for the {systemName} template variable.
			final ResponseEntity<Void> response = restTemplate.postForEntity(url, request, Void.class,
					systemConfig.getSystemName());

			// A response other than 201 Created is only logged, and nothing is retried.
			if (!response.getStatusCode().equals(HttpStatus.CREATED) && LOGGER.isDebugEnabled()) {
				LOGGER.debug("MediaServerPoller::processSystem() ERROR Occurred while posting heart beat event to the DACQ");
			}
		} catch (RestClientException e) {
			LOGGER.debug("MediaServerPoller::processSystem() Error Occurred while posting heart beat event to the dacq. Error: {}", e.getMessage());
		} catch (BaseException e) {
			// A BaseException thrown while building the URL is logged, and no post is made for
			// this system.
			LOGGER.debug("MediaServerPoller::processSystem() Error Occurred while getting the dacq url. Error: {}", e.getMessage());
		}
	}

	@Autowired
	public void setTaskScheduler(TaskScheduler taskScheduler) {
		this.taskScheduler = taskScheduler;
	}
}
