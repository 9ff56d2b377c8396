/*
 * Reads, posts and deletes client entries on a media server's REST API, checks a session against
 * it and finds servers on the local network by probing a TCP port. Read, update and delete first
 * send a request with no cookie; on a 401 they retry with a cookie from the cookie service's
 * per-host cache or a new login, and if that is refused too they log in again and retry once more.
 * The default credentials come from configuration. The credentialed getClients overload instead
 * builds the base URL from scheme, host and port, logs in with the caller's credentials and, when
 * that yields nothing, falls back to the cookie-based getClients. Discovery expands an address or
 * a /24 subnet into candidate hosts and probes them in parallel.
 */
package com.galrivio.ap.components.mediaserver.services.v3;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerClientsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerLoginDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerAuthorizationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerGetClientsException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotUpdatedException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerSettingsException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerVersionException;
import com.galrivio.ap.components.mediaserver.services.IMediaServerAuthentication;
import com.galrivio.ap.components.mediaserver.services.IMediaServerCookieService;
import com.galrivio.ap.decryptor.rsa.IRSADecryptor;
import com.galrivio.ap.global.exception.ValidationException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.util.SubnetUtils;
import org.json.JSONObject;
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
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.RetryOperations;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class MediaServerClientsService implements IMediaServerClientsService {

	private static final Logger LOG = LoggerFactory.getLogger(MediaServerClientsService.class);

	/**
	 * Message keys passed to the exceptions rather than readable text.
	 */
	private static final String MEDIA_SERVER_GET_CLIENTS_FAILED_KEY = "mediaServerGetClientsFail";
	private static final String MEDIA_SERVER_VERSION_ERROR_KEY = "mediaServerVersionError";

	/**
	 * Has one placeholder for the message text; SLF4J logs a trailing Throwable argument as the
	 * stack trace.
	 */
	private static final String GET_CLIENTS_ERROR_MSG = "Error while getting Media Server Clients. Error: {}";

	@Autowired
	@Qualifier("msRestTemplate")
	private RestTemplate restTemplate;

	@Autowired
	@Qualifier("retryOperations")
	private RetryOperations retry;

	@Autowired
	@Lazy
	private IRSADecryptor decryptionService;

	@Autowired
	@Lazy
	private IMediaServerCookieService mediaServerCookieService;
	
	@Autowired
	@Lazy
	private IMediaServerAuthentication mediaServerAuthentication;
	
	 

	/**
	 * Default credentials used by the single-argument cookie lookup and by every fresh-cookie
	 * retry.
	 */
	@Value("${mediaserver.api.username}")
	private String msUsername;

	@Value("${mediaserver.api.password}")
	private String msPassword;
	
	/**
	 * Written by findIp on each discovery call; it is instance state, not local to a call.
	 */
	Enumeration<NetworkInterface> enumNetwork=null ;
	
	

	/**
	 * Returns the cached cookie for the host, or logs in with the configured credentials when the
	 * cache gives a blank value. A blank host yields null without contacting the cookie service.
	 */
	private String getCookie(String host, boolean isHttpsEnabled) {
		String cookie = null;

		if (StringUtils.isNotBlank(host)) {
			cookie = mediaServerCookieService.getCachedCookie(host);
			if (StringUtils.isBlank(cookie)) {
				cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
			}
		}
		return cookie;
	}
	

	/**
	 * The cache is keyed by host alone, so a cached cookie is returned whatever user and pwd are
	 * passed; those are used only when a new login is needed.
	 */
	private String getCookie(String host,String user, String pwd, boolean isHttpsEnabled) {
		String cookie = null;

		if (StringUtils.isNotBlank(host)) {
			cookie = mediaServerCookieService.getCachedCookie(host);
			if (StringUtils.isBlank(cookie)) {
				cookie = mediaServerCookieService.getMediaServerCookie(host, user, pwd, isHttpsEnabled);
			}
		}
		return cookie;
	}

	/**
	 * Sends the first request without a cookie and turns to cookie authentication only after a
	 * 401. A null result means the server answered without an error but gave no usable 200 body.
	 */
	@Override
	public MediaServerClientsDTO getClients(String host, boolean isHttpsEnabled)
			throws MediaServerGetClientsException, MediaServerAuthorizationException {
		String url = null;
		HttpHeaders headers = new HttpHeaders();

		Long start = System.currentTimeMillis();
		MediaServerClientsDTO result = null;
		try {
			url = host + "3.0/clients";
			result = getClientsDto(url, headers);
		} catch (MediaServerAuthorizationException e) {
			// getClientsDto turns a 401 into this exception, so this is the usual route into the
			// cookie retry.
			result = getMediaServerClientsWithCookie(url, host, isHttpsEnabled);
		} catch (HttpClientErrorException e) {
			// For a 401 the cookie retry runs, and the original error is rethrown if it also
			// yields nothing; other client errors leave the result null.
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				result = getMediaServerClientsWithCookie(url, host, isHttpsEnabled);
				if (result == null) {
					throw e;
				}
			} else {
				if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
				}
			}
		} catch (RestClientException e) {
			// The Media Server could not be reached at the given address.
			String errorMSg = String.format("Media server is unavailable. URL %s is not valid", url,
					"3.0/clients");
			// HttpClientErrorException is a RestClientException, but it is caught above, so this
			// handler gets only the remaining REST failures, such as I/O or 5xx errors.
			if (LOG.isWarnEnabled()) {
				LOG.warn(errorMSg, e);
			}
			if (LOG.isErrorEnabled()) {
				LOG.error(GET_CLIENTS_ERROR_MSG, errorMSg, e);
			}

			// Unreachable-server errors are reported as a ValidationException carrying the fail
			// key.
			throw new ValidationException(MEDIA_SERVER_GET_CLIENTS_FAILED_KEY, e);
		} catch (ValidationException e) {
			String errorMSg = String.format("Media server is unavailable. URL %s is not valid", url,
					"3.0/clients");
			if (LOG.isWarnEnabled()) {
				LOG.warn(errorMSg, e);
			}
			if (LOG.isErrorEnabled()) {
				LOG.error(GET_CLIENTS_ERROR_MSG, errorMSg, e);
			}
			// Keeps the original validation message as the key of the new exception.
			throw new ValidationException(e.getMessage(), e);
		} catch (Exception ex) {
			String errorMSg = String.format("Media server is unavailable. URL %s is not valid", url,
					"3.0/clients");
			if (LOG.isWarnEnabled()) {
				LOG.warn(errorMSg, ex);
			}
			if (LOG.isErrorEnabled()) {
				LOG.error(GET_CLIENTS_ERROR_MSG, errorMSg, ex);
			}
			// Every other failure becomes the checked get-clients exception, which drops the
			// cause.
			throw new MediaServerGetClientsException(MEDIA_SERVER_GET_CLIENTS_FAILED_KEY);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("******* getClients call to url '{}' took {} (ms). Response: {}", url,
					System.currentTimeMillis() - start, result);
		}
		return result;
	}

	/**
	 * Returns the body only for a 200 and throws the authorization exception for a 401. Any other
	 * status, or a 4xx other than 401, yields null. Server errors and I/O errors are not caught
	 * and propagate to the caller.
	 */
	private MediaServerClientsDTO getClientsDto(String url, HttpHeaders headers)
			throws MediaServerAuthorizationException {
		try {
			ResponseEntity<MediaServerClientsDTO> response = restTemplate.exchange(url, HttpMethod.GET,
					new HttpEntity<String>(headers), MediaServerClientsDTO.class);
			if (response == null) {
				return null;
			}
			// Any status other than 200, including 201 or 204, counts as no result unless it is a
			// 401.
			if (!HttpStatus.OK.equals(response.getStatusCode())) {
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					throw new MediaServerAuthorizationException("Not Authorized : " + response.getStatusCodeValue());
				} else {
					if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
						LOG.error("MS gave Bad Request Error for the url {}", url);
					}
					return null;
				}
			}
			return response.getBody();
		} catch (HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				throw new MediaServerAuthorizationException("Not Authorized : " + e.getMessage());
			} else {
				if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
				}
				return null;
			}
		}

	}

	/**
	 * Skips the cache and always logs in again with the configured credentials. A 401 on this last
	 * attempt leaves as the authorization exception.
	 */
	private MediaServerClientsDTO getMediaServerClientsWithNewCookie(String url, String host, boolean isHttpsEnabled)
			throws MediaServerAuthorizationException {
		String cookie;
		cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			return getClientsDto(url, headers);
		}
		return null;
	}

	/**
	 * Second stage of the read fallback: it uses a cached or newly logged-in cookie and, if that
	 * is refused, moves to getMediaServerClientsWithNewCookie for a third attempt.
	 */
	private MediaServerClientsDTO getMediaServerClientsWithCookie(String url, String host, boolean isHttpsEnabled)
			throws MediaServerAuthorizationException {
		String cookie = getCookie(host, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			try {
				return getClientsDto(url, headers);
			} catch (MediaServerAuthorizationException e) {
				return getMediaServerClientsWithNewCookie(url, host, isHttpsEnabled);
			} catch (HttpClientErrorException e) {
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					return getMediaServerClientsWithNewCookie(url, host, isHttpsEnabled);
				} else {
					if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), url);
					}
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the server's body only when the POST, or its cookie retry, answers 200 or 201;
	 * otherwise it returns null or throws, depending on the failure.
	 */
	@Override
	public MediaServerClientsDTO updateClient(String host, ClientDTO client, boolean isHttpsEnabled) {
		// Requesting SMB, FTPS or SFTP first probes the server with a read. Any failure of that
		// read is reported as an unsupported server version rather than as the original error.
		if (client != null && client.getProtocols() != null && (client.getProtocols().isSmb()
				|| client.getProtocols().isFtps() || client.getProtocols().isSftp())) {
			try {
				getClients(host, isHttpsEnabled);
			} catch (Exception e) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("Media Server version does not support Samba/SFTP/FTPS");
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug(e.getMessage(), e);
				}
				throw new MediaServerVersionException(MEDIA_SERVER_VERSION_ERROR_KEY);
			}
		}
		HttpHeaders headers = new HttpHeaders();
		String url = host + "3.0/clients";
		headers.setContentType(MediaType.APPLICATION_JSON);
		// The same clients endpoint takes the client as a JSON POST body.
		HttpEntity<ClientDTO> request = new HttpEntity<>(client, headers);
		ResponseEntity<MediaServerClientsDTO> response = null;
		Long start = System.currentTimeMillis();
		try {
			if (LOG.isDebugEnabled()) {
				// JSON serialization happens only for this debug log, which is the sole source of
				// the JsonProcessingException caught below.
				LOG.debug("Posting: {}, {}", url, new ObjectMapper().writeValueAsString(client));
			}
			response = restTemplate.exchange(url, HttpMethod.POST, request, MediaServerClientsDTO.class);
			if (response != null) {
				// Covers a 401 that comes back as a response rather than as an exception.
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					response = updateMediaServerClientsWithCookie(host, url, client, isHttpsEnabled);
				} else {
					if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
						LOG.error("MS gave Bad Request Error for the url {}", url);
					}
				}
			}
		} catch (HttpClientErrorException ex) {
			// A 401 thrown here gets the cookie retry; exceptions from the fresh-cookie stage of
			// that retry leave this method uncaught, because they arise inside a catch block.
			if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
				response = updateMediaServerClientsWithCookie(host, url, client, isHttpsEnabled);
			} else if (HttpStatus.METHOD_NOT_ALLOWED.equals(ex.getStatusCode())
					|| HttpStatus.NOT_ACCEPTABLE.equals(ex.getStatusCode())) {
				if (LOG.isErrorEnabled()) {
					LOG.error(
							"An Http 405 (Method Not Allowed) or 406 (Not Acceptable) Error Occured {} ",
							ex.getMessage());
				}
				// 405 and 406 are rethrown unchanged to the caller.
				throw ex;
			} else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
				// A 400 is only logged, and a 409 also leaves the response null, so both make the
				// method return null. Any other 4xx becomes a not-updated exception tagged
				// deviceUpdateError.
				LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
			} else if (!HttpStatus.CONFLICT.equals(ex.getStatusCode())) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Device Ftp User update failure {} \n for the url {}", ex.getMessage(), url);
				}
				throw getMSNotUpdatedEx(ex.getMessage());
			}
		} catch (RestClientException ex) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error while updating ftp user on the media server {} ",
						ex.getMessage());
			}
			// HttpStatus.SERVICE_UNAVAILABLE.toString() starts with "503", so a message that
			// begins "503 ..." is read as a licence refusal. Any other REST failure is reported as
			// the server not being connected.
			if (HttpStatus.SERVICE_UNAVAILABLE.toString().substring(0, 3)
					.equals(ex.getMessage().substring(0, 3))) {

				LOG.warn("Inactive user, License does not permit modifications, "
						+ " please update the license");
				throw getMSNotUpdatedEx(ex.getMessage());
			}
			throw new MediaServerNotFoundException("mediaServerNotConnected");
		} catch (JsonProcessingException ex) {
			LOG.warn(ex.getMessage(), ex);
			throw new MediaServerNotUpdatedException(ex);
		} catch (Exception ex) {
			// Other failures are only logged, and the method then returns null.
			if (LOG.isWarnEnabled()) {
				LOG.warn("Media Server Update Client Request error.  URL = {}, Headers = {}", url, headers);
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("******* updateClient call to url '{}' took {} (ms). Request: {}, Response: {}", url,
					System.currentTimeMillis() - start, request, response);
		}
		return (response != null && (HttpStatus.CREATED.equals(response.getStatusCode())
				|| HttpStatus.OK.equals(response.getStatusCode()))) ? response.getBody() : null;
	}

	/**
	 * Posts with a cached or newly logged-in cookie and, on a 401, a fresh cookie. Any other
	 * failure is logged and gives null.
	 */
	private ResponseEntity<MediaServerClientsDTO> updateMediaServerClientsWithCookie(String host, String url,
			ClientDTO client, boolean isHttpsEnabled) {
		String cookie = getCookie(host, isHttpsEnabled);
		ResponseEntity<MediaServerClientsDTO> msClientsDto = null;
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders httpHeaders = new HttpHeaders();
			httpHeaders.add("Cookie", cookie);
			httpHeaders.setContentType(MediaType.APPLICATION_JSON);
			try {
				msClientsDto = restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(client, httpHeaders),
						MediaServerClientsDTO.class);
			} catch (HttpClientErrorException ex) {
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					msClientsDto = updateMediaServerClientsWithNewCookie(host, url, client, isHttpsEnabled);
				} else {
					if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
					}
				}
			} catch (Exception ex) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Media Server error in updateMediaServerClientsWithCookie.  URL = {}, Headers = {}", url,
							httpHeaders.keySet());
				}
			}
		}
		return msClientsDto;
	}

	/**
	 * Has no catch of its own, so a failure of this final POST reaches whoever called
	 * updateMediaServerClientsWithCookie.
	 */
	private ResponseEntity<MediaServerClientsDTO> updateMediaServerClientsWithNewCookie(String host, String url,
			ClientDTO client, boolean isHttpsEnabled) {
		String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders httpHeaders = new HttpHeaders();
			httpHeaders.add("Cookie", cookie);
			httpHeaders.setContentType(MediaType.APPLICATION_JSON);
			return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(client, httpHeaders),
					MediaServerClientsDTO.class);
		}
		return null;
	}

	/**
	 * Wraps the message and sets the error set to the single key deviceUpdateError, which callers
	 * can read instead of the text.
	 */
	private MediaServerNotUpdatedException getMSNotUpdatedEx(String msg) {
		MediaServerNotUpdatedException msex = new MediaServerNotUpdatedException(msg);
		Set<String> errors = new HashSet<>();
		errors.add("deviceUpdateError");
		msex.setErrors(errors);
		return msex;
	}

	/**
	 * Returns nothing, so a 400, a 4xx other than 401, 405 or 406, a swallowed exception and a
	 * failed cookie retry all end the call normally.
	 */
	@Override
	public void deleteClient(String host, String idx, boolean isHttpsEnabled) {

		String url = host + "3.0/clients" + "/" + idx;

		// The first DELETE uses an encoded URI, e.g. an idx of "a b" becomes "a%20b". The cookie
		// retries pass the plain string instead and let RestTemplate build the URI from it.
		URI uri = UriComponentsBuilder.fromUriString(url).build().encode().toUri();
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<Void> request = new HttpEntity<>(httpHeaders);
		ResponseEntity<Void> response = null;
		Long start = System.currentTimeMillis();
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Deleting: {}", uri);
			}
			response = restTemplate.exchange(uri, HttpMethod.DELETE, request, Void.class);
			if (response != null) {
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					response = deleteMediaServerClientWithCookie(host, url, isHttpsEnabled);
				} else {
					if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
						LOG.error("MS gave Bad Request Error for the url {}", url);
					}
				}
			}
		} catch (HttpClientErrorException ex) {
			if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
				response = deleteMediaServerClientWithCookie(host, url, isHttpsEnabled);
			} else if (HttpStatus.METHOD_NOT_ALLOWED.equals(ex.getStatusCode())
					|| HttpStatus.NOT_ACCEPTABLE.equals(ex.getStatusCode())) {
				if (LOG.isInfoEnabled()) {
					LOG.info(
							"An Http 405 (Method Not Allowed) or 406 (Not Acceptable) Error Occured {} ",
							ex.getMessage());
				}
				// 405 and 406 are rethrown as they arrived, as in updateClient.
				throw ex;
			} else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
				LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
			}
		} catch (RestClientException e) {
			LOG.warn("Error while deleting device on the media server {}. Error: {}",
					host, e.getMessage());
			LOG.trace(e.getMessage(), e);
			// Other REST failures, such as I/O or 5xx errors, are reported as a settings error
			// with the delete key.
			throw new MediaServerSettingsException("mediaServerDeleteError");
		} catch (Exception ex) {
			if (LOG.isInfoEnabled()) {
				LOG.info("Media Server error in deleteClient.  URL = {}, Headers = {}", url, httpHeaders);
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("******* deleteClient call to url '{}' took {} (ms).", uri,
					System.currentTimeMillis() - start);
		}
	}

	/**
	 * Deletes with a cached or newly logged-in cookie, moving to a fresh login on a 401. Other
	 * errors are logged and give null.
	 */
	private ResponseEntity<Void> deleteMediaServerClientWithCookie(String host, String url, boolean isHttpsEnabled) {
		String cookie = getCookie(host, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			try {
				return restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<Void>(headers), Void.class);
			} catch (HttpClientErrorException ex) {
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					return deleteMediaServerClientWithNewCookie(host, url, isHttpsEnabled);
				} else {
					if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
					}
				}
			} catch (Exception ex) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Media Server error in deleteMediaServerClientWithCookie.  URL = {}, Headers = {}", url,
							headers.keySet());
				}
			}
		}
		return null;
	}

	/**
	 * Like the update variant, this last DELETE does not catch its own failures.
	 */
	private ResponseEntity<Void> deleteMediaServerClientWithNewCookie(String host, String url,
			boolean isHttpsEnabled) {
		String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			return restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<Void>(headers), Void.class);
		}
		return null;
	}

	@Override
	public ResponseEntity<String> verifyActiveMediaServer(String host, String sessionId) {
		// Declared final so the anonymous retry callback can capture it.
		final HttpHeaders headers = new HttpHeaders();
		headers.add("Cookie", sessionId);
		ResponseEntity<String> response = null;
		try {
			response = retry.execute(new RetryCallback<ResponseEntity<String>, Throwable>() {

				@Override
				public ResponseEntity<String> doWithRetry(RetryContext context) throws Throwable {
					return restTemplate.exchange(host + "1.0/verify", HttpMethod.GET,
							new HttpEntity<Void>(headers), String.class);
				}
			});
		} catch (Throwable e) {
			throw new MediaServerNotFoundException(
					"Media server is unavailable. URL %s credentials are not valid ");
		}
		return response;
	}

	/**
	 * Builds the base URL from scheme, host and port and logs in with the caller's credentials. It
	 * then reads the clients with up to maxAttempts tries and attaches the login details to the
	 * result. If any credential is blank, or the read gives no body, the cookie-based getClients
	 * with the configured credentials is used instead.
	 */
	@Override
	public MediaServerClientsDTO getClients(String host, String userName, String password, long port, boolean sslEnabled,boolean strictSsl,int maxAttempts)
			throws MediaServerGetClientsException, MediaServerNotFoundException, MediaApiException,
			MediaServerAuthorizationException {
		MediaServerLoginDTO  mediaServerLoginDto =null;
		MediaServerClientsDTO mediaServerClientsResponseDTO=null;
		String mediaServerHost = sslEnabled?"https://":"http://";
		ResponseEntity<MediaServerClientsDTO> httpClientResponse=null;
		String httpHost = getMediaServerHost(mediaServerHost,host,port)	;
		HttpHeaders headers = new HttpHeaders();
		String cookie = null;
		if (StringUtils.isNotBlank(host) && StringUtils.isNotBlank(userName)
				&& StringUtils.isNotBlank(password)) {
			mediaServerLoginDto = new MediaServerLoginDTO();
			mediaServerLoginDto.setHttpAuthenticated(true);
			mediaServerLoginDto.setHost(httpHost);
			// A cookie cached for this host is reused even when it came from other credentials.
			cookie = getCookie(httpHost, userName, password, sslEnabled);
			if (StringUtils.isNotBlank(cookie)) {
				mediaServerLoginDto.setCookie(cookie);
				headers.add("Cookie", cookie);
			} else {
				// With no cookie, the caller's credentials are posted directly, honouring
				// strictSsl and maxAttempts.
				ResponseEntity<String> httpResponse = mediaServerAuthentication.postMediaServerAuth(httpHost, userName, password, strictSsl, maxAttempts);
				if (LOG.isDebugEnabled()) {
					LOG.debug("Got Clients From MS : {}", httpResponse.getBody());
				}
				if (httpResponse.getStatusCode().value() == HttpStatus.OK.value()) {
					// Keeps the part before "path" as the cookie, e.g. "sid=abc; path=/" gives
					// "sid=abc;" after trimming.
					String[] cookieHeader = httpResponse.getHeaders().getFirst("Set-Cookie")
							.split("path");
					mediaServerLoginDto.setCookie(cookieHeader[0].trim());
					// The login body must be JSON with an integer "auth"; JSONObject.getInt throws
					// a JSONException when it is missing, and no handler here catches it.
					JSONObject jsonOBject = new JSONObject(httpResponse.getBody());
					mediaServerLoginDto.setAuth(jsonOBject.getInt("auth"));
					if (StringUtils.isNotBlank(mediaServerLoginDto.getCookie())) {
						headers.add("Cookie", mediaServerLoginDto.getCookie());
					}
				}
			
		}
		try {
			// getApiCall catches each request failure itself and ends with a not-found exception
			// after its last attempt.
			httpClientResponse=getApiCall(httpHost,headers,maxAttempts);
		} catch (HttpClientErrorException e) {
			// exceptionHandler always throws, so these two branches never reach the fallback
			// below.
			exceptionHandler(e,httpHost);
		}
		catch (ResourceAccessException resourceAccessException) {
			exceptionHandler(resourceAccessException,httpHost);		
		}
		catch (Exception ex) {
			// Any other exception is logged and leaves the result null, so the fallback below
			// runs.
			if (LOG.isWarnEnabled()) {
				LOG.warn("Media Server error in deleteMediaServerClientWithCookie.  host = {}, Headers = {}", httpHost, headers.keySet());
			}
		}
		if (httpClientResponse!=null && httpClientResponse.getBody()!=null) {
			mediaServerClientsResponseDTO = httpClientResponse.getBody();
			// When the cookie came from the cache, the login DTO carries the host and cookie but
			// no auth value.
			mediaServerClientsResponseDTO.setMediaServerLoginDTO(mediaServerLoginDto);
		}
		}
		// The fallback receives httpHost, which already ends with "/", so the same clients URL is
		// formed.
		if (mediaServerClientsResponseDTO==null) {
			mediaServerClientsResponseDTO= getClients(httpHost, sslEnabled);
		}
		
		 
		return mediaServerClientsResponseDTO;
	}
	
	/**
	 * Never returns normally: it logs and then throws a ValidationException with the get-clients
	 * fail key.
	 */
	private void exceptionHandler(Exception e,String host) {
		String errorMSg = String.format("Media server is unavailable. URL %s is not valid", host,
				"3.0/clients");
		if (LOG.isWarnEnabled()) {
			LOG.warn(errorMSg, e);
		}
		if (LOG.isErrorEnabled()) {
			LOG.error(GET_CLIENTS_ERROR_MSG, errorMSg, e);
		}
		throw new ValidationException(MEDIA_SERVER_GET_CLIENTS_FAILED_KEY);
	}
	
	private String getMediaServerHost(String protocol,String ipAddress,long port) {
		// The trailing "/" is required because callers append paths such as "3.0/clients"
		// directly.
		return protocol+ipAddress + ":" + port + "/";
	}
	
	/**
	 * Stops at the first non-null response, whatever its status. When every try fails,
	 * maximumRetry 3 makes three calls (start 1, 2, 3) and throws at start 3. maximumRetry 0 makes
	 * one call and returns null, because start 1 never equals 0.
	 */
	private ResponseEntity<MediaServerClientsDTO> getApiCall(String httpHost,HttpHeaders header,int maximumRetry)
	{
		int start = 0;
		ResponseEntity<MediaServerClientsDTO> httpResponse=null;
		while (start <= maximumRetry) {
			try {
				start++;
				httpResponse = restTemplate.exchange(httpHost + "3.0/clients", HttpMethod.GET,
						new HttpEntity<Void>(header), MediaServerClientsDTO.class);
				if (httpResponse!=null) {
					break;
				}
			} catch (Exception e) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("{} Attempt to call {} failed {}", start, httpHost, e.getMessage());
				}

				if (start == maximumRetry) {
					if (LOG.isErrorEnabled()) {
						LOG.error("MediaServerClientsService.getApiCall() - Exception threw after {} attemps", start);
					}
					throw new MediaServerNotFoundException(e.getMessage());
				}
			}
		}
	return httpResponse;
	}
	
	@Override
	public JSONObject discoverMediaServer(String ipAddress, int port) throws Exception {
		JSONObject mediaServerDiscoveryJson = new JSONObject();

		List<String> ipAddressList = new ArrayList<>();
		String ipAddressListArray[] = null;
		List<String> ipadd = null;
		if (port == 0) {
			port = Integer.valueOf("8084");
		}
		if (StringUtils.isBlank(ipAddress)) {
			ipadd = findIp();
			ipAddressListArray = getMediaServerList(ipadd);
		} else if (StringUtils.isNotBlank(ipAddress) && ipAddress.contains("*")) {
			ipadd = new ArrayList<>();
			ipadd.add(ipAddress.replace("*", "0/24"));
			ipAddressListArray = getMediaServerList(ipadd);
		} else {
			ipAddressList = mediaServerScan(Arrays.asList(ipAddress), port);
		}
		if (ipAddressListArray != null) {
			ipAddressList = mediaServerScan(Arrays.asList(ipAddressListArray), port);
		}
		mediaServerDiscoveryJson.put("ipAddress", ipAddressList);
		mediaServerDiscoveryJson.put("port", port);
		return mediaServerDiscoveryJson;
	}

	private String[] getMediaServerList(List<String> ipAddressList) {
		String allIps[] = null;
		String[] allIps2 = null;
		for (String ips : ipAddressList) {
			if (ips.equals("127.0.0.1")) {
				continue;
			}
			SubnetUtils utils = new SubnetUtils(ips);
			allIps = utils.getInfo().getAllAddresses();
		}
		if (ipAddressList.contains("127.0.0.1")) {
			allIps2 = new String[allIps.length + 1];
			System.arraycopy(allIps, 0, allIps2, 0, allIps.length);
			allIps2[allIps.length] = "127.0.0.1";
			return allIps2;
		} else {
			return allIps;
		}
	}

	private List<String> findIp() {
		List<String> ipAddList = new ArrayList<>();

		try {
			this.enumNetwork = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e1) {
			LOG.error(e1.getMessage());
			throw new MediaServerNotFoundException("ipAddressError");
		}
		while (enumNetwork.hasMoreElements()) {
			NetworkInterface n = enumNetwork.nextElement();
			Enumeration<InetAddress> ee = n.getInetAddresses();
			while (ee.hasMoreElements()) {
				InetAddress i = ee.nextElement();
				if (getVersion(i) == 4) {
					ipAddList.add(i.getHostAddress());
				}
			}
		}
		List<String> newIp = new ArrayList<>();
		for (String i : ipAddList) {
			if (i.equals("127.0.0.1")) {
				newIp.add(i);
			} else {
				String[] temp = i.split("[.]");
				temp[3] = "0/24";
				String ip = temp[0] + "." + temp[1] + "." + temp[2] + "." + temp[3];
				newIp.add(ip);
				break;
			}
		}
		return newIp;
	}

	private List<String> mediaServerScan(List<String> ip, int port) {
		ConcurrentLinkedQueue<String> openMediaServerIp = new ConcurrentLinkedQueue<>();
		// Thirty threads probe in parallel; each successful TCP connect within 300 ms counts as an
		// open server. The returned list follows completion order, not input order.
		ExecutorService executorService = Executors.newFixedThreadPool(30);
		for (String ips : ip) {

			executorService.submit(() -> {
				try {
					Socket socket = new Socket();
					socket.connect(new InetSocketAddress(ips, port), 300);
					socket.close();
					openMediaServerIp.add(ips);
				} catch (IOException e1) {
					LOG.error("{} For IP {}", e1.getMessage(), ips);
				}

			});
		}
		// Shutdown lets the queued probes finish. For 254 hosts that time out, about nine rounds
		// of 300 ms end far inside the five-minute wait.
		executorService.shutdown();
		try {
			executorService.awaitTermination(5, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<String> mediaServerIpList = new ArrayList<>();
		while (!openMediaServerIp.isEmpty()) {
			mediaServerIpList.add(String.valueOf(openMediaServerIp.poll()));
		}
		return mediaServerIpList;
	}

	/**
	 * Tells the address family by the raw address length: 4 bytes means IPv4, 16 bytes means IPv6,
	 * and anything else gives -1.
	 */
	private static int getVersion(InetAddress ia) {
		byte[] address = ia.getAddress();
		if (address.length == 4) {
			return 4;
		} else if (address.length == 16) {
			return 6;
		} else {
			return -1;
		}
	}

}
