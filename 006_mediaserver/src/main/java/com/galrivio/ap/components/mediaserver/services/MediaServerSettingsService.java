/*
 * Reads a Media Server's settings over REST, posts settings and port updates to it, and adds,
 * lists and deletes its FTP clients, with every call going through the shared RestTemplate. Each
 * operation first tries the newest versioned path appended to the host URL and steps down to older
 * paths on some client errors: 4.0 to 1.0 for serversettings, 2.0 to 1.0 for ftpclient. A 401
 * answer switches to cookie authentication, which first tries the cookie service's cached cookie
 * and, when that is refused, a fresh login with the configured credentials. Client operations
 * first go through the v3 clients service and use the ftpclient endpoints only when it yields
 * nothing or fails in a tolerated way. Per-field "isok" flags in settings responses are turned by
 * checkErrors into a MediaServerNotUpdatedException that carries a set of error keys.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.mediaserver.dto.MediaServerDeviceDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerFTPClientsDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerPortsDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerPortsUpdateStatusDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientProtocolsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerClientsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerUpdateDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerAuthorizationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotUpdatedException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerSettingsException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerVersionException;
import com.galrivio.ap.components.mediaserver.services.v3.IMediaServerClientsService;
import com.galrivio.ap.components.mediaserver.util.MediaServerConstants;
import com.galrivio.ap.components.mediaserver.util.MediaUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Media Server settings service. Gets Media Server settings from Media Server and updates settings.
 * Adds and removes ftp clients on Media Server
 */
@Service
public class MediaServerSettingsService implements IMediaServerSettingsService {
	private static final Logger LOG = LoggerFactory.getLogger(MediaServerSettingsService.class);

	/**
	 * Every HTTP request in this class goes through this qualified template, so its timeouts and
	 * error handling apply to all calls.
	 */
	@Autowired
	@Qualifier("msRestTemplate")
	private RestTemplate restTemplate;

	@Autowired
	@Lazy
	private IMediaServerCookieService mediaServerCookieService;

	/**
	 * getCookie and getMediaServerSettingsWithNewCookie log in only when both this and the
	 * password are non-blank; the other fresh-login paths pass the values as they are.
	 */
	@Value("${mediaserver.api.username}")
	private String msUsername;


	@Value("${mediaserver.api.password}")
	private String msPassword;
	
	/**
	 * Tried first by updateMediaServer and getDevicesFromServer; the ftpclient endpoints below are
	 * used only after it returns nothing or fails in a tolerated way.
	 */
	@Autowired
	@Lazy
	private IMediaServerClientsService clientService;
	
	@Override
	public MediaServerSettingsDTO getConfiguration(String ip, String port, boolean isHttpsEnabled, boolean authApiEnabled) throws MediaServerNotFoundException, MediaServerAuthorizationException {
		return getConfiguration(getHost(ip, port, isHttpsEnabled), isHttpsEnabled, authApiEnabled);
	}
	
	@Override
	public boolean isRunning(String host) {
		// A null or empty host counts as not running, and no request is made.
		if (StringUtils.isEmpty(host)) {
			return false;
		}
		try {
			// Only reachability counts: any answer that the template does not turn into an
			// exception means running, while a RestClientException or a malformed URI means not
			// running.
			restTemplate.headForHeaders(new URI(host));
			return true;
		} catch (RestClientException | URISyntaxException ex) {
			LOG.warn("Not able to connect {} because {}", host, ex.getMessage());
			return false;
		}
	}
	@Override
	public boolean isRunning(String ip, String port, boolean isHttpsEnabled) {
		return isRunning(getHost(ip, port, isHttpsEnabled));  
	}

	/**
	 * The trailing "/" is required because callers append versioned paths such as
	 * "4.0/serversettings" directly to this string.
	 */
	private String getHost(String ip, String port, boolean isHttpsEnabled) {
		String protocol = isHttpsEnabled ? "https://" : "http://";
		return protocol + ip + ":" + port + "/";
	}

	@Override
	public MediaServerSettingsDTO getConfiguration(String host, boolean isHttpsEnabled, boolean authApiEnabled) throws MediaServerNotFoundException, MediaServerAuthorizationException {
		// Null or empty host yields null rather than an exception.
		if (StringUtils.isEmpty(host)) {
			return null;
		}
		try {
			// Reachability probe before the settings call; an unreachable or malformed host
			// returns null, which callers also get when every settings attempt fails.
			restTemplate.headForHeaders(new URI(host));
		} catch (RestClientException | URISyntaxException ex) {
			LOG.warn("Not able to connect {} because {}", host, ex.getMessage());
			return null;
		}
		// Start time for the duration logged at the end of the method.
		Long start = System.currentTimeMillis();
		MediaServerSettingsDTO msSettingsDto = null;
		String url = host + "4.0/serversettings";
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		String msg = " Get the MS Configuration with url {} ";
		String errMsg = "Error while getting Media Server config {}";
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug(msg, url);
			}
			// The 4.0 attempt comes first; getSettingsDto swallows non-401 failures and returns
			// null, and that null is what sends the lookup to retryGetConfig for the older API
			// versions.
			msSettingsDto = getMediaServerSettings(host, url, isHttpsEnabled, authApiEnabled);
			if (msSettingsDto == null) {
				msSettingsDto = retryGetConfig(host, isHttpsEnabled, authApiEnabled);
			}
		} catch (MediaServerAuthorizationException authEx) {
			// Reached when the cookie path inside getMediaServerSettings still ended in a 401; the
			// cookie path is tried once more, and a further MediaServerAuthorizationException
			// leaves this method as declared.
			msSettingsDto = getSettingsWithCookie(host, url, isHttpsEnabled);
		} catch (HttpClientErrorException ex) {
			// A 401 switches to cookie authentication, a pool timeout gives up with null, and any
			// other client error steps down to the older API versions.
			if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
				msSettingsDto = getSettingsWithCookie(host, url, isHttpsEnabled);
			} else if (ex.getCause() instanceof ConnectionPoolTimeoutException) {
				LOG.info("{} Connection Request Timed out ", url);
			} else {
				msSettingsDto = retryGetConfig(host, isHttpsEnabled, authApiEnabled);
			}
		} catch (RestClientException e) {
			String errorMSg = String.format("Media server is unavailable. URL %s is not valid", url);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Error while receiving Media Server Settings from URL: {} \n Error: {} \n {} ", url, errorMSg, e);
			}
			// Only a connect-timeout cause turns into MediaServerNotFoundException; other
			// RestClientExceptions end with a null result.
			if (e.getCause() instanceof ConnectTimeoutException) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Media Server Get Configuration Request {} Timed out", url);
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace(e.getMessage(), e);
				}
				throw new MediaServerNotFoundException(e.getMessage());
			}
		} catch (Exception ex) {
			if (LOG.isInfoEnabled()) {
				LOG.info("Media Server Get Configuration Request error.  URL = {}, Exception = {}", url, ex.getMessage());
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Http call to url '{}' took {} (ms)", url, (System.currentTimeMillis() - start));
			if (msSettingsDto == null){
				LOG.debug(errMsg,url);
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("MediaServerSettingsService::getConfiguration {} took {} (ms).", url, (System.currentTimeMillis() - start));
		}
		return msSettingsDto;
	}

	/**
	 * Steps from 3.0 to 2.0 to 1.0, moving to the next older path only on a client error that is
	 * not 401, 400 or a pool timeout, and returns the first settings obtained or null.
	 */
	private MediaServerSettingsDTO retryGetConfig(String host, boolean isHttpsEnabled, boolean authApiEnabled) throws MediaServerAuthorizationException {
		MediaServerSettingsDTO msSettingsDto = null;
		Long start = System.currentTimeMillis();
		HttpHeaders headers = new HttpHeaders();
		String url = host + "3.0/serversettings";
		try {
			msSettingsDto = getMediaServerSettings(host, url, isHttpsEnabled, authApiEnabled);
		} catch (MediaServerAuthorizationException authEx) {
			// The same URL is retried with empty headers; an exception thrown inside this catch
			// block is not handled by the sibling catch (Exception) below, so a second
			// authorization failure leaves the method.
			msSettingsDto = getSettingsDto(url, headers);
		} catch (HttpClientErrorException ex) {
			// A pool timeout stops the whole retry chain with null instead of trying older
			// versions.
			if(ex.getCause() instanceof ConnectionPoolTimeoutException) {
				LOG.info("{} Connection Request Timed out ", url);
				return null;
			}
			// Any other client error at 3.0 moves on to the 2.0 path.
			url = host + "2.0/serversettings";
			try {
				msSettingsDto = getMediaServerSettings(host, url, isHttpsEnabled, authApiEnabled);
			} catch (MediaServerAuthorizationException authEx) {
				msSettingsDto = getSettingsDto(url, headers);
			} catch (HttpClientErrorException ex1) {
				// At 2.0 a 401 goes to the cookie path and a 400 is only logged, leaving the
				// result null without trying 1.0; a pool timeout returns null; anything else tries
				// 1.0.
				if (HttpStatus.UNAUTHORIZED.equals(ex1.getStatusCode())) {
					msSettingsDto = getSettingsWithCookie(host, url, isHttpsEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(ex1.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex1.getMessage(), url);
				} else if (ex1.getCause() instanceof ConnectionPoolTimeoutException) {
					LOG.info("{} Connection Request Timed out ", url);
					return null;
				}
				else {
					url = host + "1.0/serversettings";
					try {
						msSettingsDto = getMediaServerSettings(host, url, isHttpsEnabled, authApiEnabled);
					} catch (MediaServerAuthorizationException authEx) {
						msSettingsDto = getSettingsDto(url, headers);

					} catch (HttpClientErrorException ex2) {
						if (HttpStatus.UNAUTHORIZED.equals(ex2.getStatusCode())) {
							msSettingsDto = getSettingsWithCookie(host, url, isHttpsEnabled);
						} else if (HttpStatus.BAD_REQUEST.equals(ex2.getStatusCode())) {
							LOG.error("MS gave Bad Request Error {} \n for the url {}", ex2.getMessage(), url);
						}
						// The debug message carries the 2.0 error text from ex1, not the 1.0 error
						// text.
						if (msSettingsDto == null) {
							if (LOG.isDebugEnabled()) {
								LOG.debug("Error while getting Media Server config {}, \n Error : {} ", url, ex1.getMessage());
							}
						}
						}
				}
			}
		} catch (Exception ex) {
			if (LOG.isInfoEnabled()) {
				LOG.info("Media Server Retry Get Configuration Request error.  URL = {}, Headers = {}", url, headers);
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("MediaServerSettingsService::retryGetConfig took {} (ms).", (System.currentTimeMillis() - start));
		}

		return msSettingsDto;
	}

	/**
	 * With authApiEnabled the request goes straight to the cookie path; otherwise a plain GET is
	 * made and only a 401 from it falls back to cookies.
	 */
	private MediaServerSettingsDTO getMediaServerSettings(String host, String url, boolean isHttpsEnabled, boolean authApiEnabled) throws MediaServerAuthorizationException {
		MediaServerSettingsDTO mediaSettingsDto = null;
		HttpHeaders headers = new HttpHeaders();
		try {
			if (authApiEnabled) {
				mediaSettingsDto = getSettingsWithCookie(host, url, isHttpsEnabled);
			} else {
				mediaSettingsDto = getSettingsDto(url, headers);
			}
		} catch (MediaServerAuthorizationException authEx) {
			// Also catches a 401 raised by the cookie path itself, so that path gets one more try;
			// a failure from that second try leaves the method.
			mediaSettingsDto = getSettingsWithCookie(host, url, isHttpsEnabled);
		}
		return mediaSettingsDto;
	}

	/**
	 * Returns the cached cookie when present; it logs in only when the cache is blank and both
	 * credentials are set, and returns null for a blank host, in which case callers skip the
	 * request.
	 */
	private String getCookie(String host, boolean isHttpsEnabled) {
		String cookie = null;
		Long start = System.currentTimeMillis();
		if (StringUtils.isNotBlank(host)) {
			cookie = mediaServerCookieService.getCachedCookie(host);
			if (StringUtils.isBlank(cookie)) {
				if (StringUtils.isNotBlank(msUsername) && StringUtils.isNotBlank(msPassword)) {
					cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
				}
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("MediaServerSettingsService::getCookie took {} (ms).", (System.currentTimeMillis() - start));
		}
		return cookie;
	}

	/**
	 * Bypasses the cache and logs in anew; with no credentials or no cookie it returns null, and a
	 * 401 with the new cookie leaves as MediaServerAuthorizationException.
	 */
	private MediaServerSettingsDTO getMediaServerSettingsWithNewCookie(String host, String url, boolean isHttpsEnabled) throws MediaServerAuthorizationException {
		String cookie = null;
		if (StringUtils.isNotBlank(msUsername) && StringUtils.isNotBlank(msPassword)) {
			cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		}
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			return getSettingsDto(url, headers);
		}
		return null;
	}


	private MediaServerSettingsDTO getSettingsWithCookie(String host, String url, boolean isHttpsEnabled) throws MediaServerAuthorizationException {
		MediaServerSettingsDTO msSettingsDto = null;
		Long start = System.currentTimeMillis();
		String cookie = getCookie(host, isHttpsEnabled);
		// Without any cookie no request is made and null is returned.
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			try {
				msSettingsDto = getSettingsDto(url, headers);
			} catch (MediaServerAuthorizationException authEx) {
				// A refused cookie gets exactly one retry with a freshly obtained cookie.
				msSettingsDto = getMediaServerSettingsWithNewCookie(host, url, isHttpsEnabled);
			} catch (Exception ex) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Media Server Get Configuration Request error {}.  URL = {}", ex.getMessage(), url);
				}
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("MediaServerSettingsService::getSettingsWithCookie took {} (ms).", (System.currentTimeMillis() - start));
		}
		return msSettingsDto;
	}

	/**
	 * Gives the body only for a 200 answer; a thrown 401 becomes MediaServerAuthorizationException
	 * so callers can switch to cookies, and all other outcomes are logged and give null.
	 */
	private MediaServerSettingsDTO getSettingsDto(String url, HttpHeaders headers) throws MediaServerAuthorizationException {
		try {
			ResponseEntity<MediaServerSettingsDTO> response = restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), MediaServerSettingsDTO.class);
			if(response == null ){
				return  null;
			}
			if (HttpStatus.OK.equals(response.getStatusCode())) {
				return response.getBody();
			}else if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
				throw new MediaServerAuthorizationException("Not Authorized : " + response.getStatusCodeValue());
			} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
				LOG.error("MS gave Bad Request Error for the url {}", url);
			}
		} catch (HttpClientErrorException e) {
			if (LOG.isDebugEnabled()){
				LOG.debug("Media Server Get Configuration Request error {}.  URL = {}",e.getMessage(), url );
			}
			// Callers rely on this translation: their catch (MediaServerAuthorizationException)
			// blocks are the path into cookie authentication.
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				throw new MediaServerAuthorizationException("Not Authorized : " + e.getMessage());
			} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for {}", e.getMessage() , url);
			}
		} catch (Exception ex) {
			if (LOG.isInfoEnabled()) {
				LOG.info("Media Server Get Configuration Request error.  URL = {}, Exception = {}", url, ex.getMessage());
			}
		}
		return null;

	}

	/**
	 * Posts the settings with a cookie; partialUpdate chooses getRequest, and otherwise
	 * getFullRequest, which adds the UDS entry. A blank cookie returns null without a request and
	 * without an error.
	 */
	private ResponseEntity<MediaServerSettingsDTO> updateMediaServerConfigWithCookie(String host, String url, MediaServerUpdateDTO msData,
			boolean isHttpsEnabled, boolean partialUpdate)
			throws MediaServerNotUpdatedException {
		String cookie = getCookie(host, isHttpsEnabled);
		ResponseEntity<MediaServerSettingsDTO> msSettingsDto = null;
		String errorMsg = null;
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<HashMap<String, Object>> request = new HttpEntity<>(partialUpdate ? getRequest(msData) : getFullRequest(msData), headers);
			try {
				msSettingsDto = restTemplate.exchange(url, HttpMethod.POST, request, MediaServerSettingsDTO.class);
			} catch (HttpClientErrorException ex) {
				// A refused cookie gets one retry with a fresh login; every other failure is
				// recorded in errorMsg and rethrown below.
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					msSettingsDto = updateMediaServerConfigWithNewCookie(host, url, msData, isHttpsEnabled, partialUpdate);
				} else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
						errorMsg = ex.getMessage();
					}
					else
						errorMsg = ex.getMessage();
			} catch (Exception ex) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("Media Server Update Configuration error.  URL = {}", url);
				}
				errorMsg = ex.getMessage();
			}
		}
		// The exception is raised only when the failure had a message; a failure whose message is
		// null or empty ends with the null response.
		if (!StringUtils.isEmpty(errorMsg))
			throw new MediaServerNotUpdatedException(errorMsg);
		return msSettingsDto;
	}

	/**
	 * Logs in without checking for blank credentials; any failure here, including a second 401,
	 * becomes MediaServerNotUpdatedException when it has a message.
	 */
	private ResponseEntity<MediaServerSettingsDTO> updateMediaServerConfigWithNewCookie(String host, String url, MediaServerUpdateDTO msData,
			boolean isHttpsEnabled, boolean partialUpdate)
			throws MediaServerNotUpdatedException {
		String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		ResponseEntity<MediaServerSettingsDTO> response = null;
		String errorMsg = null;
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("Cookie", cookie);
			HttpEntity<HashMap<String, Object>> request = new HttpEntity<>(partialUpdate ? getRequest(msData) : getFullRequest(msData), headers);
			try {
				response = restTemplate.exchange(url, HttpMethod.POST, request, MediaServerSettingsDTO.class);
			} catch (HttpClientErrorException ex) {
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Update Media Server Configuration Request failed. URL = {}", url);
					}
				} else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())){
                    LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
                }
				errorMsg = ex.getMessage();
			} catch (Exception ex) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("Media Server Retry Update Configuration error.  URL = {}", url);
				}
				errorMsg = ex.getMessage();
			}
		}
		if (!StringUtils.isEmpty(errorMsg))
			throw new MediaServerNotUpdatedException(errorMsg);
		return response;
	}

	
	/**
	 * Used only for the 4.0 request: the partial map from getRequest plus a UDS entry when UDS
	 * ports are given.
	 */
	private HashMap<String, Object> getFullRequest(MediaServerUpdateDTO data) {

		HashMap<String, Object> reqMap = getRequest(data);
		
		MediaServerPortsDTO udsPorts = data.getUDS();
		if (udsPorts != null && !StringUtils.isEmpty(udsPorts.getPorts())) {
			// As with the FTP entries, the caller's address is not sent; the entry carries the
			// fixed address literal and the caller's port string.
			reqMap.put("UDS" , new MediaServerPortsDTO("999.999.999.999", udsPorts.getPorts()));
		}

		return reqMap;
	}
	/**
	 * Includes only the fields that are set: name when non-empty, full and thumb when their path
	 * is non-empty, and each of FTP, SFTP and FTPS when it has a non-empty port string. For
	 * example, name "ms" with FTP ports "21" and nothing else gives a map with just the "name" and
	 * "FTP" keys.
	 */
	private HashMap<String, Object> getRequest(MediaServerUpdateDTO data) {

		HashMap<String, Object> reqMap = new HashMap<>();

		if (!StringUtils.isEmpty(data.getName())) {
			reqMap.put("name", data.getName());
		}
		if (data.getFull() != null && !StringUtils.isEmpty(data.getFull().getPath())) {
			reqMap.put("full", data.getFull());
		}
		if (data.getThumb() != null && !StringUtils.isEmpty(data.getThumb().getPath())) {
			reqMap.put("thumb", data.getThumb());
		}
		MediaServerPortsDTO ftpPorts = data.getFTP();
		if (ftpPorts != null && !StringUtils.isEmpty(ftpPorts.getPorts())) {
			reqMap.put("FTP" , new MediaServerPortsDTO("999.999.999.999", ftpPorts.getPorts()));
		}
		MediaServerPortsDTO sftpPorts = data.getSFTP();
		if (sftpPorts != null && !StringUtils.isEmpty(sftpPorts.getPorts())) {
			reqMap.put("SFTP" , new MediaServerPortsDTO("999.999.999.999", sftpPorts.getPorts()));
		}
		MediaServerPortsDTO ftpsPorts = data.getFTPS();
		if (ftpsPorts != null && !StringUtils.isEmpty(ftpsPorts.getPorts())) {
			reqMap.put("FTPS" , new MediaServerPortsDTO("999.999.999.999", ftpsPorts.getPorts()));
		}
		
		return reqMap;
	}

	/**
	 * Update the Media Server settings
	 * @param data MediaServer settings for update
	 * @param host Media Server URI
	 * @param needPortUpdate If it is true it updates ports, ports are ignored in update method
	 * @param isHttpsEnabled flag to enabled https usage to get cookie
	 * @return List of errors that occurred during the update.
	 */
	@Override
	public List<String> updateConfiguration(MediaServerUpdateDTO data, String msVersion,String host, boolean needPortUpdate, boolean isHttpsEnabled, boolean authApiEnabled) {
		// Records which API level was used; ports are posted separately below only when this drops
		// under 4.
		int apiversion = 4;
		Long start = System.currentTimeMillis();
		List<String> errors = new ArrayList<>();
		// With null data or an empty host nothing is sent and an empty list is returned.
		if (data != null && !StringUtils.isEmpty(host)) {
			ResponseEntity<MediaServerSettingsDTO> response = null;
			String url = host + "4.0/serversettings";
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			// This plain request sends the full map with UDS; the older fallbacks send only the
			// partial map.
			HttpEntity<HashMap<String, Object>> request = new HttpEntity<>(getFullRequest(data), headers);

			try {
				if (authApiEnabled) {
					// Cookie failures here arrive as MediaServerNotUpdatedException and are
					// collected into errors by the catch below.
					response = updateMediaServerConfigWithCookie(host, url, data, isHttpsEnabled,false);
				} else {
					response = restTemplate.exchange(url, HttpMethod.POST, request, MediaServerSettingsDTO.class);
				}
				if (response != null) {
					if (HttpStatus.OK.equals(response.getStatusCode())) {
						// A 200 answer at 4.0 clears the port flag, since the 4.0 request already
						// carried the ports.
						needPortUpdate = false;
					} else if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
						// Handles a 401 that came back as a status rather than as a thrown
						// exception.
						response = updateMediaServerConfigWithCookie(host, url, data, isHttpsEnabled,false);
						if (response != null && HttpStatus.OK.equals(response.getStatusCode())) {
							needPortUpdate = false;
						}
					} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
						LOG.error("MS gave Bad Request Error for the url {}", url);
					}
				}
			} catch (HttpClientErrorException ex1) {
				if (HttpStatus.UNAUTHORIZED.equals(ex1.getStatusCode())) {
					response = updateMediaServerConfigWithCookie(host, url, data, isHttpsEnabled,false);
					if (response != null && HttpStatus.OK.equals(response.getStatusCode())) {
						needPortUpdate = false;
					}
				} else if (HttpStatus.BAD_REQUEST.equals(ex1.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex1.getMessage(), url);
				} else if (!isValidErrorCode(ex1, url)) {
					apiversion = 3;
					url = host + "3.0/serversettings";
					try {
						response = updateMediaServerConfig(data, host, url,isHttpsEnabled,authApiEnabled);
					} catch (HttpClientErrorException ex2) {
						if (!isValidErrorCode(ex2, url)) {
							apiversion = 2;
							url = host + "2.0/serversettings";
							try {
								response = updateMediaServerConfig(data, host, url,isHttpsEnabled, authApiEnabled);
							} catch (HttpClientErrorException ex3) {
								if (!isValidErrorCode(ex3, url)) {
									apiversion = 1;
									url = host + "1.0/serversettings";
									try {
										response = updateMediaServerConfig(data, host, url, isHttpsEnabled, authApiEnabled);
									} catch (HttpClientErrorException exception) {
										if (LOG.isWarnEnabled()) {
											LOG.warn("Error while updating Image Server Settings with URL {} \n Error : {}", url, exception.getMessage());
										}
										// A failure at 1.0 is logged and propagates to the caller;
										// no older path exists.
										throw exception;
									}
								} else {
									// A recognised error answer stops the fallback, and its
									// message is reported in the returned list.
									errors.add(ex3.getMessage());
								}
							}
						} else {
							errors.add(ex2.getMessage());
						}
					}
				} else {
					errors.add(ex1.getMessage());
				}
			} catch (MediaServerNotUpdatedException msEx) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Media Server Update Configuration error.  URL = {}, Headers = {}", url, headers);
				}
				errors.add(msEx.getMessage());
			} catch (RestClientException e){
				if (LOG.isWarnEnabled()) {
					LOG.warn("Error while updating Image Server Settings with URL {} \n Error : {} ",url, e.getMessage());
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace(e.getMessage(), e);
				}
				throw new MediaServerNotFoundException(e);
			}
			catch (Exception ex) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Media Server Update Configuration error.  URL = {}, Headers = {}", url, headers);
				}
				errors.add(ex.getMessage());
			}
			// Runs only after a fallback to an older API, posting each port type separately to the
			// last URL tried; the 4.0 request carries ports in its own body.
			if (needPortUpdate  && apiversion < 4) {
				MediaServerPortsUpdateStatusDTO portsUpdate = updateMediaServerPorts(data, msVersion, url,host, isHttpsEnabled, authApiEnabled);
				// A port type with no ports in data also returns false, so it too adds its key.
				// Each failure sets porterror on the body, so the last failing type wins; with FTP
				// and SFTP failing, porterror ends as "sftpPortError".
				if (!portsUpdate.isFtpPortUpdated()) {
					errors.add("ftpPortError");
					if (response != null && response.getBody() != null) {
						response.getBody().setPortsisok(Boolean.FALSE.toString());
						response.getBody().setPorterror("ftpPortError");
					}
				}

				if (!portsUpdate.isFtpsPortUpdated()) {
					errors.add("ftpsPortError");
					if (response != null && response.getBody() != null) {
						response.getBody().setPortsisok(Boolean.FALSE.toString());
						response.getBody().setPorterror("ftpsPortError");
					}
				}

				if (!portsUpdate.isSftpPortUpdated()) {
					errors.add("sftpPortError");
					if (response != null && response.getBody() != null) {
						response.getBody().setPortsisok(Boolean.FALSE.toString());
						response.getBody().setPorterror("sftpPortError");
					}
				}

			}
			if (response != null) {
				// checkErrors throws MediaServerNotUpdatedException out of this method when the
				// body reports a failed field, so in that case the errors list is not returned;
				// after port failures it carries the porterror key set above.
				checkErrors(response.getBody());
			}
		}
		if (LOG.isWarnEnabled()) {
			LOG.warn("******* MediaServerSettingsService::updateConfiguration took {} (ms).", (System.currentTimeMillis() - start));
		}
		return errors;
	}

	/**
	 * Posts the partial map to one older versioned path. A 401, whether returned or thrown, goes
	 * to the cookie path; a 400 is logged and returns null; other client errors are rethrown so
	 * the caller can step down again.
	 */
	private ResponseEntity<MediaServerSettingsDTO> updateMediaServerConfig(MediaServerUpdateDTO data, String host, String url,
																		   boolean isHttpsEnabled, boolean authApiEnabled) {
		 ResponseEntity<MediaServerSettingsDTO> response = null;
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			if (authApiEnabled) {
				response = updateMediaServerConfigWithCookie(host, url, data, isHttpsEnabled,true);
			} else {
				response = restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(getRequest(data), headers), MediaServerSettingsDTO.class);
			}
			if (response != null) {
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					response = updateMediaServerConfigWithCookie(host, url, data, isHttpsEnabled,true);
				} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
					LOG.error("MS gave Bad Request Error for the url {}", url);
				}
			}
		}catch (HttpClientErrorException ex) {
			if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
				response = updateMediaServerConfigWithCookie(host, url, data, isHttpsEnabled,true);
			} else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
			} else
				throw ex;
		}
		return response;
	}

	/**
	 * Uses only the cached cookie at first; when it is blank no request is made and null is
	 * returned without a login.
	 */
	private ResponseEntity<MediaServerSettingsDTO> updateMediaServerPortsWithCookie(String host, String url, HashMap<String, MediaServerPortsDTO> ports, boolean isHttpsEnabled) {
		String cookie = mediaServerCookieService.getCachedCookie(host);
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		try {
			if (StringUtils.isNotBlank(cookie)) {
				headers.add("Cookie", cookie);
				HttpEntity<HashMap<String, MediaServerPortsDTO>> request = new HttpEntity<>(ports, headers);
				return restTemplate.exchange(url, HttpMethod.POST, request, MediaServerSettingsDTO.class);
			}
		} catch (HttpClientErrorException ex) {
			if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
				// On 401 it logs in anew and replaces the Cookie header; a failure of this retry
				// is logged and gives null.
				cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
				if (StringUtils.isNotBlank(cookie)) {
					headers.set("Cookie", cookie);
					try {
						return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(ports, headers), MediaServerSettingsDTO.class);
					} catch(Exception e){
						LOG.warn(" Error in updateMediaServerPortsWithCookie {}", e.getMessage());
					}
				}
			} else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
				LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
			}
		}
		return null;

	}
	/**
	 * Posts each non-empty port type as its own request and records whether each got a 200; types
	 * with no ports stay false.
	 */
	private MediaServerPortsUpdateStatusDTO updateMediaServerPorts(MediaServerUpdateDTO mediaServerForUpdate, String msVersion, String url,
			String host, boolean isHttpsEnabled, boolean authApiEnabled) {
		boolean ftpPortUpdated = false;
		boolean ftpsPortUpdated = false;
		boolean sftpPortUpdated = false;
		// An empty version string counts as older, which selects the any-address value in
		// updatePort.
		boolean isMediaServerOlder  = StringUtils.isEmpty(msVersion)? true :MediaUtil.isOlderVersion(msVersion);
		Long start = System.currentTimeMillis();
		MediaServerPortsDTO ftpPorts = mediaServerForUpdate.getFTP();
		if (ftpPorts != null && !StringUtils.isEmpty(ftpPorts.getPorts())) {
			ftpPortUpdated = updatePort("FTP", ftpPorts.getPorts(), host, url, isHttpsEnabled, authApiEnabled, isMediaServerOlder);
		}
		MediaServerPortsDTO sftpPorts = mediaServerForUpdate.getSFTP();
		if (sftpPorts != null && !StringUtils.isEmpty(sftpPorts.getPorts())) {
			sftpPortUpdated = updatePort("SFTP", sftpPorts.getPorts(), host, url, isHttpsEnabled, authApiEnabled, isMediaServerOlder);
		}
		MediaServerPortsDTO ftpsPorts = mediaServerForUpdate.getFTPS();
		if (ftpsPorts != null && !StringUtils.isEmpty(ftpsPorts.getPorts())) {
			ftpsPortUpdated = updatePort("FTPS", ftpsPorts.getPorts(), host, url, isHttpsEnabled, authApiEnabled, isMediaServerOlder);
		}

		if (LOG.isWarnEnabled()) {
			LOG.warn("******* MediaServerSettingsService::updateMediaServerPorts took {} (ms).", (System.currentTimeMillis() - start));
		}
		MediaServerPortsUpdateStatusDTO result = new MediaServerPortsUpdateStatusDTO();
		result.setFtpPortUpdated(ftpPortUpdated);
		result.setFtpsPortUpdated(ftpsPortUpdated);
		result.setSftpPortUpdated(sftpPortUpdated);
		return result;
	}

	private boolean updatePort(String portType, String portValues, String host, String url, boolean isHttpsEnabled,
			boolean authApiEnabled, boolean isMediaServerOlder) {
		ResponseEntity<MediaServerSettingsDTO> portUpdateResponse = null;
		HashMap<String, MediaServerPortsDTO> portsMap = null;
		String anyAddress  = "0.0.0.0";// any-address value used by older Media Server versions
		// With an empty type or value no request is made, and validateResponse(null) gives false.
		if (!StringUtils.isEmpty(portType) && !StringUtils.isEmpty(portValues)) {
			portsMap = new HashMap<>();
			MediaServerPortsDTO msPort = new MediaServerPortsDTO(
					isMediaServerOlder ? anyAddress : "999.999.999.999", portValues);
			portsMap.put(portType, msPort);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<HashMap<String, MediaServerPortsDTO>> portUpdateRequest = new HttpEntity<>(portsMap, headers);
			try {
				if (authApiEnabled) {
					portUpdateResponse = updateMediaServerPortsWithCookie(host, url, portsMap, isHttpsEnabled);
				}
				else {
					portUpdateResponse = restTemplate.exchange(url, HttpMethod.POST, portUpdateRequest, MediaServerSettingsDTO.class);
				}
				// A 401 returned as a status goes to the cookie path; a 400 only logs.
				if (portUpdateResponse != null) {
					if (HttpStatus.UNAUTHORIZED.equals(portUpdateResponse.getStatusCode())) {
						portUpdateResponse = updateMediaServerPortsWithCookie(host, url, portsMap, isHttpsEnabled);
					} else if (HttpStatus.BAD_REQUEST.equals(portUpdateResponse.getStatusCode())){
                        LOG.error("MS gave Bad Request Error for the url {}", url);
                    }
				}
			} catch (HttpClientErrorException e) {
				// All failures here are logged, not rethrown, so a failed port update shows only
				// as a false result.
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					portUpdateResponse = updateMediaServerPortsWithCookie(host, url, portsMap, isHttpsEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
					} else if (LOG.isWarnEnabled()) {
					LOG.warn(e.getMessage(), e);
				}
				if (LOG.isInfoEnabled()) {
					LOG.info("Error in updating ports at MS - {} ", e.getMessage());
				}
			} catch (Exception ex) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Media Server Update Ports Request error.  URL = {}, Headers = {}", url, headers);
				}
			}
		}

		// validateResponse can throw through checkErrors, so an error reported in a port response
		// leaves updateMediaServerPorts and updateConfiguration as an exception.
		return validateResponse(portUpdateResponse);

	}

	/**
	 * True only for a 200; the body is checked for error flags whatever the status was.
	 */
	private boolean validateResponse(ResponseEntity<MediaServerSettingsDTO> portUpdateResponse) {
		boolean result = false;
		if (portUpdateResponse != null) {
			if (HttpStatus.OK.equals(portUpdateResponse.getStatusCode())) {
				result = true;
			}
			checkErrors(portUpdateResponse.getBody());
		}
		return result;
	}

	/**
	 * Decides whether a client error is an answer from this API version (true), a reason to try an
	 * older version (false) or fatal (rethrown).
	 */
	private boolean isValidErrorCode(HttpClientErrorException e, String url) {
		boolean isValid = false;
		if(HttpStatus.PRECONDITION_FAILED.equals(e.getStatusCode())
				|| HttpStatus.PRECONDITION_REQUIRED.equals(e.getStatusCode())
				|| HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())){

            ObjectMapper mapper = new ObjectMapper();
            MediaServerSettingsDTO result = null;
            try {
				// The error body is parsed as settings; any parse failure leaves isValid false,
				// and the caller then tries the next older version.
				JsonNode node = mapper.readTree(e.getResponseBodyAsByteArray());
            	result = mapper.treeToValue(node, MediaServerSettingsDTO.class);
            	isValid = true;
			} catch (Exception ex){
				if (LOG.isWarnEnabled()) {
					LOG.warn("URL {} Error {} \n License Json Parse Error while Updating Image Server Settings : ", url, ex.getMessage());
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace(e.getMessage(), e);
				}
			}
			if (isValid && result != null) {
				// An error body that parses may still throw MediaServerNotUpdatedException when
				// its flags report failures.
				checkErrors(result);
			}
		} else if (HttpStatus.METHOD_NOT_ALLOWED.equals(e.getStatusCode())
				|| HttpStatus.NOT_ACCEPTABLE.equals(e.getStatusCode())) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Updating Image Server Not Allowed : Posting {} resulted {} ", url, e.getMessage());
			}
			if (LOG.isTraceEnabled()) {
				LOG.trace(e.getMessage(), e);
			}
			// 405 and 406 are rethrown unchanged and end the version fallback.
			throw e;

		}
		return isValid;
	}

	/**
	 * Collects the errors reported in the Media Server response and throws them as one exception.
	 * @param response Media Server settings response
	 */
	private void checkErrors(MediaServerSettingsDTO response) {
		// Expects a non-null response. A Set keeps each key once. Each check needs the flag
		// present, its trimmed value not "true" (ignoring case, as Boolean.valueOf reads it) and
		// the matching error present; for example fullisok " false " with a fullerror gives
		// "fullPathError", and so does "yes".
		Set<String> allErrors = new HashSet<>();
		if( response.getPortsisok() != null && !Boolean.valueOf(response.getPortsisok().trim()) && response.getPorterror() != null) {
			// Unlike the other checks, the key added is the server's own porterror text, not a
			// fixed key.
			allErrors.add(response.getPorterror() != null ? response.getPorterror() : "ftpPortError");
		}

		if(response.getFullisok() != null && !Boolean.valueOf(response.getFullisok().trim()) && response.getFullerror() != null) {
			allErrors.add("fullPathError");
		}
		if(response.getThumbisok() != null && !Boolean.valueOf(response.getThumbisok().trim()) && response.getThumberror() != null) {
			allErrors.add("thumbnailPathError");
		}
		if(response.getIpisok() != null && !Boolean.valueOf(response.getIpisok().trim()) && response.getIperror() != null) {
			allErrors.add("ipAddressError");
		}
		if (response.getNameisok() != null && !Boolean.valueOf(response.getNameisok().trim()) && response.getNameerror() != null) {
			allErrors.add("nameError");
		}

		if (!allErrors.isEmpty()) {
			// The message comes from the response's message field, and the collected keys are
			// attached with setErrors.
			MediaServerNotUpdatedException ex = new MediaServerNotUpdatedException(response.getMessage());
			ex.setErrors(allErrors);
			throw ex;
		}
	}

	/**
	 * Add FTP Client
	 * @param host Media Server URI
	 * @param forUpdate FTP Client  for update
	 * @param isHttpsEnabled flag to enabled https usage to get cookie
	 */
	@Override
	public void updateMediaServer(String host, ClientDTO forUpdate, boolean isHttpsEnabled) {
		try {
			// A non-null result from the v3 service ends the call; a null result falls through to
			// the ftpclient endpoints.
			MediaServerClientsDTO updatedClient = clientService.updateClient(host, forUpdate, isHttpsEnabled);
			if (updatedClient != null) {
				return;
			}
		} catch(MediaServerVersionException e) {
			throw e;
		} 
		catch(MediaServerNotUpdatedException msEx){
			// A v3 failure of this kind falls back to the ftpclient endpoints.
			LOG.info("Media Server not updated {}, update MS with previous API versions", msEx.getMessage());
		}
		catch(HttpClientErrorException e) {
			// 401, 405 and 406 propagate. 412 and 503 become MediaServerNotUpdatedException. A 409
			// (the client already exists) and every other code fall through to the ftpclient post.
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())||
					HttpStatus.METHOD_NOT_ALLOWED.equals(e.getStatusCode())||
					HttpStatus.NOT_ACCEPTABLE.equals(e.getStatusCode())) {
				LOG.error("An Http 401 (Unauthorized), 405 (Method Not Allowed) or 406 (Not Acceptable) Error Occured {} ", e.getMessage());
				throw e;
			} else if (HttpStatus.PRECONDITION_FAILED.equals(e.getStatusCode())
			|| HttpStatus.SERVICE_UNAVAILABLE.equals(e.getStatusCode())) {
				LOG.error("Device Ftp User update failure {} ", e.getMessage());
				MediaServerNotUpdatedException ex = new MediaServerNotUpdatedException(e.getMessage());
				List<String> allErrors = new ArrayList<>();
				allErrors.add("deviceUpdateError");
				throw ex;
			}else if (HttpStatus.CONFLICT.equals(e.getStatusCode())) {
				LOG.info("Device Ftp User {} already existing", forUpdate.getName());
			} else {
				LOG.error("Device/FtpUser add/edit error {} ", e.getMessage());
			}
		}catch(Exception e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error in updating MS - {} ", e.getMessage());
			}
			if (LOG.isTraceEnabled()) {
				LOG.trace(e.getMessage(), e);
			}
			// rethrow when the client requests FTPS, SFTP or SMB
			if (forUpdate.getProtocols() != null &&
					(forUpdate.getProtocols().isFtps() || forUpdate.getProtocols().isSftp() || forUpdate.getProtocols().isSmb())) {
				throw e;
			}
		}
		// The ftpclient payload comes from convert(ClientDTO), which maps the device type and
		// copies idx, name, password and protocols.
		String url = host + "2.0/ftpclient";
		MediaServerDeviceDTO deviceDto = convert(forUpdate);
		ResponseEntity<MediaServerDeviceDTO> response = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<MediaServerDeviceDTO> request = new HttpEntity<>(deviceDto, headers);
		Long start = System.currentTimeMillis();
		try {
			if (LOG.isInfoEnabled()) {
				LOG.info("Posting: {}, {}", url, request);
			}
			// The first attempt carries no cookie; cookies are used only after a 401.
			response = restTemplate.exchange(url, HttpMethod.POST, request, MediaServerDeviceDTO.class);
			if (response != null) {
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					response = updateMediaServerDevicesWithCookie(host, url, deviceDto, isHttpsEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())){
                    LOG.error("MS gave Bad Request Error for the url {}", url);
                }
			}
		} catch (HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				response = updateMediaServerDevicesWithCookie(host, url, deviceDto, isHttpsEnabled);
			} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
			} else if (HttpStatus.METHOD_NOT_ALLOWED.equals(e.getStatusCode())
					|| HttpStatus.NOT_ACCEPTABLE.equals(e.getStatusCode())) {
				throw e;
			}
			else {
				url = host + "1.0/ftpclient";

				try {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Posting: {}, {}", url, request);
					}
					response = restTemplate.exchange(url, HttpMethod.POST, request, MediaServerDeviceDTO.class);
					if (response != null) {
						if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
							response = updateMediaServerDevicesWithCookie(host, url, deviceDto, isHttpsEnabled);
						} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())){
                            LOG.error("MS gave Bad Request Error for the url {}", url);
                        }
					}
				} catch (HttpClientErrorException ex) {
					if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
						response = updateMediaServerDevicesWithCookie(host, url, deviceDto, isHttpsEnabled);
					}
					else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())){
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
					}
					else if(HttpStatus.METHOD_NOT_ALLOWED.equals(ex.getStatusCode())
							|| HttpStatus.NOT_ACCEPTABLE.equals(ex.getStatusCode())) {
						throw ex;
					}else {
						// Any other client error at 1.0 becomes MediaServerNotUpdatedException.
						throw new MediaServerNotUpdatedException(ex.getMessage());
					}
				}
			}
		} catch (RestClientException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error while updating ftp user on the image server ", e);
			}
			if (LOG.isTraceEnabled()) {
				LOG.trace(e.getMessage(), e);
			}
			throw new MediaServerNotFoundException("mediaServerNotConnected");
		}

		if(LOG.isInfoEnabled()) {
			LOG.info("******* updateMediaServer call to url '{}' took {} (ms). Request: {}, Response: {}", url, System.currentTimeMillis()-start, request, response);
		}
	}

	/**
	 * Uses a cached cookie or a login through getCookie; without a cookie it returns null. On 401
	 * it retries with a fresh login, a 400 is logged, and other client errors give null.
	 */
	private ResponseEntity<MediaServerDeviceDTO> updateMediaServerDevicesWithCookie(String host, String url,
			MediaServerDeviceDTO request, boolean isHttpsEnabled) {
		HttpHeaders headers = new HttpHeaders();
		String cookie = getCookie(host, isHttpsEnabled);
		try {
			if (StringUtils.isNotBlank(cookie)) {
				headers.setContentType(MediaType.APPLICATION_JSON);
				headers.add("Cookie", cookie);
				return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(request, headers), MediaServerDeviceDTO.class);
			}
		} catch (HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				return updateMediaServerDevicesWithNewCookie(host, url, request, isHttpsEnabled);
			} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
				}
		}
		return null;

	}

	/**
	 * Fresh login and a single retry; exceptions from this request propagate to the caller.
	 */
	private ResponseEntity<MediaServerDeviceDTO> updateMediaServerDevicesWithNewCookie(String host, String url,
			MediaServerDeviceDTO request, boolean isHttpsEnabled) {
		HttpHeaders headers = new HttpHeaders();
		String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			headers.add("Cookie", cookie);
			return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(request, headers), MediaServerDeviceDTO.class);
		}
		return null;

	}

	/**
	 * Delete Media Server Client
	 * @param host Media Server URI
	 * @param index ID of media Server Client for deletion.
	 * @param isHttpsEnabled flag to enabled https usage to get cookie
	 */
	@Override
	public void deleteClient(String host, String index, boolean isHttpsEnabled) {
		// The index is appended as a path segment, so index "3" gives host + "2.0/ftpclient/3".
		String url = host + "2.0/ftpclient/" + index;
		Long start = System.currentTimeMillis();
		ResponseEntity<Void> response = null;
		HttpHeaders headers = new HttpHeaders();
		HttpEntity<Void> request = new HttpEntity<>(headers);
		try {
			if (LOG.isInfoEnabled()) {
				LOG.info("Deleting: {}", url);
			}
			// The first attempt carries no cookie; a 401, returned or thrown, goes to the cookie
			// path.
			response = restTemplate.exchange(url, HttpMethod.DELETE, request, Void.class);
			if (response != null) {
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					response = deleteMediaServerClientWithCookie(host, url, isHttpsEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
					LOG.error("MS gave Bad Request Error for the url {}", url);
				}
			}
		} catch (HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				response = deleteMediaServerClientWithCookie(host, url, isHttpsEnabled);
			} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
				LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
				}
				else {
				url = host + "1.0/ftpclient/" + index;
				try{
					response = restTemplate.exchange(url, HttpMethod.DELETE, request, Void.class);
				} catch (HttpClientErrorException ex) {
					if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
						response = deleteMediaServerClientWithCookie(host, url, isHttpsEnabled);
					}else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
					}else
					LOG.warn(" Error in deleting the client {} " ,request.getBody());
				}

			}
		} catch (RestClientException e) {
			LOG.warn("Error while deleting device on the media server '{}'. Error: {}", host, e.getMessage());
			throw new MediaServerSettingsException("mediaServerDeleteError");
		}
		if(LOG.isInfoEnabled()) {
			LOG.info("******* deleteClient call to url '{}' took {} (ms).", url, (System.currentTimeMillis()-start));
		}
	}

	/**
	 * Cached or logged-in cookie first, then on 401 one retry with a fresh login; a blank cookie
	 * or any other client error gives null.
	 */
	private ResponseEntity<Void> deleteMediaServerClientWithCookie(String host, String url, boolean isHttpsEnabled) {
		try {
			String cookie = getCookie(host, isHttpsEnabled);
			if (StringUtils.isNotBlank(cookie)) {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_JSON);
				headers.add("Cookie", cookie);
				return restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(headers), Void.class);
			}
		} catch (HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				return deleteMediaServerClientWithNewCookie(host, url, isHttpsEnabled);
			} else if(HttpStatus.BAD_REQUEST.equals(e.getStatusCode())){
				LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
			}
		}
		return null;
	}

	/**
	 * Exceptions from this retry request propagate to the caller.
	 */
	private ResponseEntity<Void> deleteMediaServerClientWithNewCookie(String host, String url, boolean isHttpsEnabled) {
		String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("Cookie", cookie);
			return restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(headers), Void.class);
		}
		return null;
	}

	/**
	 * Get FTP clients from media Server
	 * @param host Media Server uri to get FTP clients
	 * @param isHttpsEnabled flag to enabled https usage to get cookie
	 * @return List of FTP Clients
	 */
	@Override
	public List<ClientDTO> getDevicesFromServer(String host, boolean isHttpsEnabled) {
		try {
			// The v3 service is tried first, and its list is returned as is when present, even
			// when it is empty; any failure is logged and the ftpclient endpoints are used.
			MediaServerClientsDTO clientsDTO = clientService.getClients(host, isHttpsEnabled);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Got Clients From MS : {}", clientsDTO);
			}
			if (clientsDTO != null &&clientsDTO.getClients() != null) {
				return clientsDTO.getClients();			
			}
		} catch(Exception e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn(e.getMessage());
			}
			if (LOG.isTraceEnabled()) {
				LOG.trace(e.getMessage(), e);
			}
		}
		ResponseEntity<MediaServerFTPClientsDTO> response = null;
		HttpHeaders headers = new HttpHeaders();
		HttpEntity<Void> request = null;
		String url = host + "2.0/ftpclient";
		try {
			if (LOG.isInfoEnabled()) {
				LOG.info("Getting: {}", url);
			}
			// This cookie-less request is reused for the 1.0 attempt.
			request = new HttpEntity<>(headers);
			response = restTemplate.exchange(url, HttpMethod.GET, request, MediaServerFTPClientsDTO.class);
			if (response != null) {
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					response = getMediaServerDevices(host, url, isHttpsEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())){
                    LOG.error("MS gave Bad Request Error for the url {}", url);
                }
			}
		} catch (HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				response = getMediaServerDevices(host, url, isHttpsEnabled);
			} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
				}
				else {
				url = host + "1.0/ftpclient";
				if (LOG.isInfoEnabled()) {
					LOG.info("Getting: {}", url);
				}
				try {
					response = restTemplate.exchange(url, HttpMethod.GET, request, MediaServerFTPClientsDTO.class);
				}catch (HttpClientErrorException ex){
					if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
						response = getMediaServerDevices(host, url, isHttpsEnabled);
					} else
					if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())){
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
					}
				}

                // The 1.0 answer gets the same status handling as the 2.0 one.
                if (response != null) {

					if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
						response = getMediaServerDevices(host, url, isHttpsEnabled);
					} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())){
                        LOG.error("MS gave Bad Request Error for the url {}", url);
                    }
				}
			}
		} catch (RestClientException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error {} while receiving  device from the 'physical' image server", e.getMessage());
			}
			if (LOG.isTraceEnabled()) {
				LOG.trace(e.getMessage(), e);
			}
		}
		// Every failure path ends here with an empty list, never null.
		if (response == null || response.getBody() == null 
				|| CollectionUtils.isEmpty(response.getBody().getFtpclients())) 
			{
				return Collections.emptyList();
			}
			// Each legacy FTP client is mapped to the v3 ClientDTO shape with
			// convert(MediaServerDeviceDTO).
			List<ClientDTO>list =response.getBody().getFtpclients().stream().map(MediaServerSettingsService::convert).collect(Collectors.toList());
			return list; 

	}

	/**
	 * On 401 with the cached cookie it logs in anew and retries once, and exceptions from that
	 * retry propagate; other client errors are logged and give null, as does a blank cookie.
	 */
	private ResponseEntity<MediaServerFTPClientsDTO> getMediaServerDevices(String host, String url, boolean isHttpsEnabled) {
		String cookie = getCookie(host, isHttpsEnabled);
		ResponseEntity<MediaServerFTPClientsDTO> response = null;
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("Cookie", cookie);
			try{
				response = restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), MediaServerFTPClientsDTO.class);
				return response;
			} catch (HttpClientErrorException e) {
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
					if (StringUtils.isNotBlank(cookie)) {
						headers.set("Cookie", cookie);
						response =  restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), MediaServerFTPClientsDTO.class);
						return response;
					}
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
				}
				LOG.warn("Failed getting getMediaServerDevices from {}", url);
				return null;
			}
		}
		return null;
		
	}
	
	
	private static ClientDTO convert(MediaServerDeviceDTO ftpClient) {
		ClientDTO client = new ClientDTO();

		client.setIdx(ftpClient.getIdx());
		client.setDevice(ftpClient.getDevice());
		client.setName(ftpClient.getName());
		client.setPassword(ftpClient.getPassword());
		// ip, protocols and fullDirectory are set only when the client has an ip; without one they
		// keep ClientDTO's defaults.
		if (!StringUtils.isEmpty(ftpClient.getIp())) {
			client.setIp(ftpClient.getIp());
			// An "ICR" device gets SMB enabled and a directory under "image_ssd/", so name "cam1"
			// gives "image_ssd/cam1".
			if ("ICR".equals(ftpClient.getDevice())) {
				ClientProtocolsDTO protocols = new ClientProtocolsDTO();
				protocols.setSmb(true);
				client.setProtocols(protocols);
				client.setFullDirectory("image_ssd/" + ftpClient.getName());
			}
		}

		return client;
	}

	/**
	 * Maps the device name through MediaServerConstants.getImageServerDeviceType; ip and
	 * fullDirectory are not copied into the payload.
	 */
	private static MediaServerDeviceDTO convert(ClientDTO clientDTO) {
		MediaServerDeviceDTO result = new MediaServerDeviceDTO();
		result.setDevice(MediaServerConstants.getImageServerDeviceType(clientDTO.getDevice()));
		result.setIdx(clientDTO.getIdx());
		result.setName(clientDTO.getName());
		result.setPassword(clientDTO.getPassword());
		result.setProtocols(clientDTO.getProtocols());
		return result;
	}
}
