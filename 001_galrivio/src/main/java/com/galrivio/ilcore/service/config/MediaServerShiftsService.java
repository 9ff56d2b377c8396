/*
 * Posts a facility's allocated shift configurations as JSON to media servers, and keeps retrying
 * failed servers on a fixed-rate scheduled task. Both public push entry points obtain a shift set
 * and pass it to sendPost. sendPost checks the enabling property and the license MEDIA_SYNC
 * feature, resolves the server version and builds the URL, falling back to a cookie-authenticated
 * post on a 401. A failure queues the server in needShiftsPostRetry and starts a single scheduled
 * task; a success removes it, and once the queue is empty the task is cancelled. The queue, the
 * running flag and the future are changed together under the lock object, and a persisted
 * per-server retry flag is kept alongside them.
 */
package com.galrivio.ilcore.service.config;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.APLicense;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.services.IMediaServerCookieService;
import com.galrivio.ap.components.mediaserver.util.MediaUtil;
import com.galrivio.ap.globalformat.core.APDateTimeFormatter;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.dao.service.hibernate.ImageServerCommonService;
import com.galrivio.ilcore.service.image.IImageServerSettingsService;
import com.galrivio.ilcore.service.media.IMediaServerShiftsService;
import com.galrivio.ilcore.util.convertor.ImageServerConverter;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class MediaServerShiftsService implements IMediaServerShiftsService {

    static final Logger LOG = LoggerFactory.getLogger(MediaServerShiftsService.class);

    @Autowired
    private IFacilityConfigService facilityConfigService;

    @Autowired
    private IImageServerConfigurationCache imageServersCache;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private TaskScheduler taskScheduler;

    @Autowired
    ImageServerCommonService service;

    @Autowired
    private ImageServerConverter converter;

    @Autowired
    private IImageServerSettingsService settingsService;
    
    /**
     * Maps each queued server DTO to the shift set to resend. The scheduled task reads it without
     * the lock, hence the concurrent map. A later call matches an entry only if its DTO compares
     * equal to the queued key.
     */
    volatile ConcurrentMap<ImageServerDTO, Set<IShiftConfig>> needShiftsPostRetry = new ConcurrentHashMap<ImageServerDTO, Set<IShiftConfig>>();

    /**
     * Used both as the initial delay and as the period. With the default of 180, the first retry
     * runs 180 seconds after scheduling and then every 180 seconds.
     */
    @Value("${media.shifts.retry.frequency:180}") // In Seconds = 3 minutes
    Integer pushShiftsRetryFreq;

    /**
     * Master switch defaulting to false; while false nothing is posted and markForShiftsPostRetry
     * queues nothing.
     */
    @Value("${media.shifts.sync.activate:false}")
    Boolean postShifts;

    @Autowired
    private APLicense apLicense;


    @Autowired
    @Lazy
    private IMediaServerCookieService mediaServerCookieService;

    @Value("${mediaserver.api.username}")
    private String msUsername;

    @Value("${mediaserver.api.password}")
    private String msPassword;


    /**
     * Guards the queue, retryShiftsPostRunning and future so that starting and cancelling the
     * schedule see a consistent state.
     */
    Object lock = new Object();

    /**
     * True while a retry schedule is active; markForShiftsPostRetry also reads it outside the lock
     * as a quick pre-check.
     */
    boolean retryShiftsPostRunning = false;

    /**
     * Handle of the current retry schedule, replaced each time scheduling starts and cancelled by
     * unMarkForShiftsRetry.
     */
    ScheduledFuture<?> future;

    @Override
    public void pushShiftsToAllMediaServers(String facilityId, String locale) {
        try{
            IFacilityConfig facility = facilityConfigService.getFacilityConfig(facilityId);
            Set<IShiftConfig> configuredShifts = facility.getAllocatedShifts();
            if (configuredShifts != null && !configuredShifts.isEmpty()) {
                this.pushShiftsToAllMediaServers(configuredShifts, locale);
            }
        }catch (Exception e){
            if (LOG.isInfoEnabled()) {
                LOG.info("ERROR in MediaServerShiftsService::pushShiftsToAllMediaServers() -> {} ", e);
            }
        }

    }

    /**
     * Converts each cached image server to a DTO with the given locale and posts to it
     * independently; sendPost decides per server whether to queue a retry.
     */
    public void pushShiftsToAllMediaServers(Set<IShiftConfig> configuredShifts, String locale) {
        // Get all the all image servers
        Set<IImageServer> imageServers = imageServersCache.getAllImageServers();
        if(imageServers != null && !imageServers.isEmpty()) {
            if (postShifts) {
                for (IImageServer imageServer : imageServers) {
                    this.sendPost(converter.convert(imageServer, locale), configuredShifts, locale);
                }
            } else if (LOG.isWarnEnabled()) {
                LOG.warn("Posting Shifts Not Enabled, please set the property media.shifts.sync.activate to "
                        + "true");
            }
        }
    }

    @Override
    public void pushShiftsToMediaServer(String facilityId, ImageServerDTO mediaServer, String locale) {
        try{
            // A blank facility id falls back to "1".
            if(StringUtils.isBlank(facilityId)) {
                facilityId = "1";
            }
            if (postShifts) {
                Long start = System.currentTimeMillis();
                IFacilityConfig facility = facilityConfigService.getFacilityConfig(facilityId);
                if(LOG.isWarnEnabled()){
                    LOG.warn("MediaServerShiftsService::pushShiftsToMediaServer() => getFacilityConfig took {} (ms).",(System.currentTimeMillis()-start));
                }
                sendPost(mediaServer, facility.getAllocatedShifts(), locale);
            } else if (LOG.isWarnEnabled()) {
                LOG.warn("Posting Shifts Not Enabled, please set the property media.shifts.sync.activate to true");
            }
        }catch (Exception e){
            if (LOG.isInfoEnabled()) {
                LOG.info("MediaServerShiftsService::pushShiftsToMediaServer() -> Media Server {} Not reachable ",mediaServer.getIp());
            }
        }

    }

    @SuppressWarnings("null")
    private void sendPost(ImageServerDTO mediaServer, Set<IShiftConfig> configuredShifts, String locale) {
        // A null or empty shift set returns at once, without posting or queueing a retry; a retry
        // pass relies on this when an entry has just been removed.
        if (configuredShifts != null && !configuredShifts.isEmpty()) {
            String msVersion = mediaServer.getVersion();
            boolean retry = false;
            
            if (postShifts && isMediaSyncEnabled()) {
                // An unreachable server skips the version lookup and reaches the retry branch at
                // the final else below.
                boolean isMediaServerAvailable = settingsService.isRunning(mediaServer);
                
                
                // When the version is blank or "UNKNOWN", it is fetched from the server settings
                // and stored on the DTO itself, so later passes with the same object skip the
                // fetch.
                if(isMediaServerAvailable && (StringUtils.isBlank(mediaServer.getVersion()) || "UNKNOWN".equalsIgnoreCase(mediaServer.getVersion()))) {
                	MediaServerSettingsDTO media = settingsService.getConfiguration(mediaServer);
                	if(media != null) {
                		mediaServer.setVersion(media.getVersion());
                	}else {
                		LOG.warn("MediaServerShiftsService::sendPost() => Could not get the MS settings {}",mediaServer.getIp());
                	}
                }
                msVersion = mediaServer.getVersion();
                
                // Posting needs a reachable server and a resolved version; otherwise retry is set
                // so the post is attempted again later.
                if(isMediaServerAvailable && !StringUtils.isBlank(mediaServer.getVersion()) && !"UNKNOWN".equalsIgnoreCase(mediaServer.getVersion())) {
                	// A server whose version fails MediaUtil.isLatestVersion is not posted to; it
                	// is dropped from the queue and its persisted flag is cleared.
                	if (MediaUtil.isLatestVersion(msVersion)) {
                		HttpHeaders headers = new HttpHeaders();
                		headers.setContentType(MediaType.APPLICATION_JSON);
                		ResponseEntity<Void> response = null;
                		String host = settingsService.getHost(mediaServer);
                		// Stays false when the DTO reports null; it only affects the cookie login.
                		boolean isHttpsEnabled = false;
                		if(mediaServer != null && mediaServer.isHttpsEnabled() != null) {
                			isHttpsEnabled = mediaServer.isHttpsEnabled();
                		}
                		// With a blank host nothing is posted and retry stays false, so the server
                		// is not queued.
                		if(StringUtils.isNotBlank(host)) {
                			Long start = System.currentTimeMillis();
                			String url = buildUrl(host, locale);
                			HttpEntity<Set<IShiftConfig>> request =  new HttpEntity<Set<IShiftConfig>>(configuredShifts, headers);
                			try {
                				if(LOG.isWarnEnabled()) {
                					LOG.warn("Posting Shifts information, URL = {}", url);
                				}
                				// The first attempt carries no cookie.
                				response = restTemplate.postForEntity(url , request, Void.class);
               
                			} catch (HttpClientErrorException ex) {
                				// Only a 401 switches to the cookie path. Other client errors, and
                				// any other exception such as a server error or a connection
                				// failure, mark the server for retry.
                				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
                					response = this.postShiftsWithCookie(host, url, configuredShifts, isHttpsEnabled);
                				} else {
                					retry = true;
                				}
                			} catch (Exception ex) {
                				LOG.error("MediaServerShiftsService::sendPost() -> ERROR Occurred while posting shifts to the MS {} Due to {}", url, ex.getMessage());
                				retry = true;
                			}
                			// 201, 200, 404 and 202 all count as done, so a server answering 404
                			// is not retried. A null response means the cookie path failed and
                			// falls to the retry branch.
                			if (response != null
                					&& (response.getStatusCode().equals(HttpStatus.CREATED) || response.getStatusCode().equals(HttpStatus.OK) || response.getStatusCode().equals(HttpStatus.NOT_FOUND) || response.getStatusCode().equals(HttpStatus.ACCEPTED))) {

                				// Passing false also clears the server's persisted retry flag.
                				unMarkForShiftsRetry(mediaServer, false);
                				LOG.error("Posted Shifts to {} \n Got the response {}", url,response);
                			} else {
                				if (LOG.isWarnEnabled()) {
                					LOG.warn("MediaServerShiftsService::sendPost() -> posting shifts to the Media Server {} is not successful : {}, \n ****** Retrying to send the Shifts information for every {} seconds"
                							, url, (response != null) ? response.getStatusCode() : "Media Server Not Reachable" , pushShiftsRetryFreq);
                				}
                				retry = true;
                			}
                			if (LOG.isWarnEnabled()) {
                				LOG.warn("MediaServerShiftsService::sendPost {} took {} (ms).",url,(System.currentTimeMillis()-start));
                			}
                		}
                	}else {
                		retry = false;
                		this.unMarkForShiftsRetry(mediaServer, false);
                	}
                }else {
                	retry = true;
                }
                
                if (retry) {
                    this.markForShiftsPostRetry(mediaServer, configuredShifts);
                }
            } else {
                // Reached when the property is off or the license lacks MEDIA_SYNC; the server is
                // only logged, not queued.
                if (LOG.isWarnEnabled()) {
                    LOG.warn("******* Pushing shifts to media server {} is not allowed", mediaServer.getIp());
                }
            }
        }
    }
    
	/**
	 * method is used to post shifts seeking cookie session if required
	 * 
	 * @param host
	 * @param url
	 * @param configuredShifts
	 * @param isHttpsEnabled
	 * @return ResponseEntity<Void>
	 */
	private ResponseEntity<Void> postShiftsWithCookie(String host, String url, Set<IShiftConfig> configuredShifts, boolean isHttpsEnabled) {
		// A cached cookie is tried first; a login with the configured credentials happens only
		// when none is cached.
		String cookie = mediaServerCookieService.getCachedCookie(host);
	    if(StringUtils.isBlank(cookie))
	    	cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);

		ResponseEntity<Void> cookieResponse = null;
		// With no cookie the method returns null, which sendPost treats as a failure and queues
		// for retry.
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("Cookie", cookie);
			HttpEntity<Set<IShiftConfig>> request =  new HttpEntity<Set<IShiftConfig>>(configuredShifts, headers);
			try {
				cookieResponse = restTemplate.postForEntity(url , request, Void.class);
			} catch (HttpClientErrorException ex) {
				// A 401 or 400 on the cookie request triggers a fresh login and exactly one more
				// post. Any other client error leaves the result null.
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode()) || HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
					cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
					headers.add("Cookie", cookie);
					request =  new HttpEntity<Set<IShiftConfig>>(configuredShifts, headers);
					try {
						cookieResponse = restTemplate.postForEntity(url , request, Void.class);
					} catch (Exception e) {
						cookieResponse = null;
						LOG.warn("MediaServerShiftsService::postShiftsWithCookie() -> ERROR Occurred while posting shifts to the MS : {}", e.getMessage());
					}
				}
			} catch (Exception ex) {
				cookieResponse = null;
				LOG.warn("MediaServerShiftsService::postShiftsWithCookie() -> ERROR Occurred while posting shifts to the MS : {}", ex.getMessage());
			}
		}
		return cookieResponse;
	}

    private String buildUrl(String host, String locale){
        // A blank locale defaults to "en_US"; the locale only affects how the timestamp is
        // formatted.
        if(StringUtils.isBlank(locale)) {
            locale = "en_US";
        }
        Locale localeCode = APDateTimeUtil.getLocaleForDateTime(locale);
        // The "Z" pattern yields a numeric zone offset without a colon, so the text ends with
        // something like "_+0530".
        String locationTimeDetails = APDateTimeFormatter.formatDateTimeToString(new Date(),"yyyy_MM_dd_HH_mm_Z", localeCode);
        // Turn a zone offset like +0100 into +01:00
        if(!locationTimeDetails.contains(":")){
            StringBuilder timeWithColon = new StringBuilder(locationTimeDetails);
            // Inserting at length minus 2 puts the colon before the last two digits, turning
            // "+0530" into "+05:30".
            timeWithColon.insert(timeWithColon.length()-2, ":");
            locationTimeDetails = timeWithColon.toString();
        }
        // The path is appended with no separator, so the host string must already end with "/".
        String url = host + "1.0/externalShiftDowntimeSchedule";
        // fromHttpUrl needs an http or https URL and throws otherwise. The query carries
        // startofweek=monday and the colon-formatted LocTimeDetails.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                .queryParam("startofweek",  "monday")
                .queryParam("LocTimeDetails", locationTimeDetails);
        return builder.toUriString();
    }



    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void unMarkForShiftsRetry(final ImageServerDTO imageServer, final boolean isMsRemoval) {
        synchronized (lock) {
            if (needShiftsPostRetry.containsKey(imageServer)) {
                needShiftsPostRetry.remove(imageServer);
            }
            if (needShiftsPostRetry.isEmpty() && retryShiftsPostRunning) {
                future.cancel(false);
                if (future.isCancelled()) {
                    LOG.warn("Cancelled Retry posting shifts to media server {} {}", imageServer.getName(), imageServer.getIp());
                }
                retryShiftsPostRunning = false;
            }
        }
        // The persisted flag is updated outside the lock, after the in-memory queue has changed.
        if(!isMsRemoval)
        	service.setShiftsPostRetryFlag(imageServer.getId(), false);
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void markForShiftsPostRetry(final ImageServerDTO mediaServer, final Set<IShiftConfig> shifts) {
        if(postShifts && isMediaSyncEnabled()) {
            // While a schedule runs, a server not queued yet, or queued with another shift set, is
            // still added; a retry pass re-marking a server with its queued set changes nothing.
            if (!retryShiftsPostRunning || needShiftsPostRetry.get(mediaServer) != shifts) {
                // The persisted flag is set before the server is queued. A null result is only
                // logged, and the server is still queued.
                if(service.setShiftsPostRetryFlag(mediaServer.getId(), true)==null)
                    LOG.warn("Error occurrd while marking the image server for posting shifts retry.");
                synchronized (lock) {
                    //Add to existing retry shifts to media servers list
                    needShiftsPostRetry.put(mediaServer, shifts);
                    // Only the first server queued while no schedule runs starts one; the check
                    // and the flag update happen under the lock, so two callers cannot both
                    // schedule.
                    if (!retryShiftsPostRunning) {
                        if(LOG.isWarnEnabled()){
                            LOG.warn("******* Scheduling posting shifts to media server Retry every {} seconds", pushShiftsRetryFreq);
                        }
                        // Called after put, so scheduleTask sees a non-empty queue and does
                        // schedule.
                        scheduleTask();
                        retryShiftsPostRunning = true;
                    }
                }
            }
        }
    }
    
    /**
     * Each pass resends the stored shifts to every queued server. The locale is fixed at "en_US",
     * whatever locale the original push used. A success removes its entry during the iteration,
     * which the concurrent map's key set tolerates, and a failure re-marks the server.
     */
    final void scheduleTask() {
        if (!needShiftsPostRetry.isEmpty()) {
            future = taskScheduler.scheduleAtFixedRate(() -> {
                needShiftsPostRetry.keySet().forEach(mediaServer -> {
                    LOG.info("Retry posting shifts to media server {}", mediaServer.getIp());
                    // get returns null if the entry was removed concurrently, and sendPost then
                    // returns immediately.
                    this.sendPost(mediaServer, needShiftsPostRetry.get(mediaServer), "en_US");
                });
            }, Instant.now().plus(pushShiftsRetryFreq, ChronoUnit.SECONDS), Duration.of(pushShiftsRetryFreq, ChronoUnit.SECONDS));
        }
    }
    
    /**
     * Reads the MEDIA_SYNC entry from the license features JSON. A missing key makes
     * JSONObject.get throw, which is caught and yields false. Boolean.valueOf returns true only
     * for "true" in any case, so "TRUE" enables sync and "yes" does not.
     */
    final boolean isMediaSyncEnabled() {
        boolean mediaSync = false;

        try {
            JSONObject msFeatures = apLicense.msFeaturesAsJSON();
            if (msFeatures != null) {
                Object authApiObj = msFeatures.get("MEDIA_SYNC");
                if (authApiObj != null && !(StringUtils.isEmpty(authApiObj.toString()))) {
                    mediaSync = Boolean.valueOf(authApiObj.toString());
                }
            }
        } catch (Exception ex) {
        	LOG.info("Problem in reading media sync property from license");
        }
        return mediaSync;
    }
}
