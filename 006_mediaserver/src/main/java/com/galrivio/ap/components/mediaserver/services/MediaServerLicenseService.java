/*
 * Sends license requests to a media server's REST API through a shared RestTemplate. It can delete
 * the local license, post a trusted license body as an octet stream, and read that trusted license
 * back. Each URL is made by appending a fixed path to host, so host must already end with a
 * separator. Every public method sends its request first and, on a 401, retries with a session
 * cookie from the cookie service. The overloads without credentials try the cached cookie and then
 * a login with the configured credentials; the others log in with the caller's credentials.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

import org.apache.commons.lang3.StringUtils;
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

@Service
public class MediaServerLicenseService implements IMediaServerLicenseService {

	private static final Logger LOG = LoggerFactory.getLogger(MediaServerLicenseService.class);

	/**
	 * Configured user name and password. The new-cookie helpers log in with them, and
	 * getTrustedLicense falls back to them when its own arguments are empty.
	 */
	@Value("${mediaserver.api.username}")
	private String msUsername;

	@Value("${mediaserver.api.password}")
	private String msPassword;
	
	/**
	 * Named template bean. Whether a 4xx reply throws HttpClientErrorException or comes back as a
	 * response depends on its error handler, so the methods check both forms.
	 */
	@Autowired
	@Qualifier("msRestTemplate")
	private RestTemplate restTemplate;
	
	/**
	 * Injected lazily: Spring supplies a proxy and resolves the real bean on the first call. It
	 * supplies cached cookies by host and new cookies by login.
	 */
	@Autowired
	@Lazy
	private IMediaServerCookieService mediaServerCookieService;
	
	@Autowired
	@Lazy
	private IMediaServerAuthentication mediaServerAuthentication;

	@Override
	public boolean deleteLocalLicense(final String host, final boolean isSslEnabled) {
		Long start = System.currentTimeMillis();
		String url = host + "1.0/license";
		HttpHeaders headers = new HttpHeaders();
		ResponseEntity<Object> response = null;
			try {
				// The first attempt carries no cookie; the server's 401 is what starts the cookie
				// path.
				response = restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(headers),
						Object.class);
				// These status checks matter only when the template returns a 4xx instead of
				// throwing; the catch below repeats the same cases for thrown errors.
				if(HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					// This call is inside the try, so a RestClientException from the helper is
					// still caught and yields false.
					response = deleteMediaServerLicenseWithCookie(host, url, isSslEnabled);
				}else if(HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
					LOG.error("MS gave Bad Request Error for the url {}", url);
				}
				
			}catch (HttpClientErrorException ex) {
				if(HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					// This call is made from within a catch block, so exceptions the helper throws
					// are not caught by the following catch and leave this method.
					response = deleteMediaServerLicenseWithCookie(host, url, isSslEnabled);
				}else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage() ,url);
				}else {
					// A 412 from the server is read as no local license to remove, so the caller
					// can go on to apply the trusted license.
					if (ex.getStatusCode().equals(HttpStatus.PRECONDITION_FAILED)) {
						if (LOG.isInfoEnabled()) {
							LOG.info("Local license does not exist for media server {}. Proceed to apply trusted license", url);
						}
						return true;
					}
					if (LOG.isInfoEnabled()) {
						LOG.info("The ERROR code is {} and message is {}", ex.getStatusCode(), ex.getMessage());
					}
				} 
			
			} catch (RestClientException e) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Error occurred while trying to delete media server {} local license. unable to apply facility license.  {}", url, e.getMessage());
				}
				return false;
		    }
			if (LOG.isDebugEnabled()) {
					LOG.debug("******* MediaServerLicenseService.deleteLocalLicense call to url '{}' took {} (ms).", url, System.currentTimeMillis() - start);
				}
			// The result is true whenever some response was obtained: from the first call, from a
			// cookie helper, or the empty 200 that a helper builds for 412. A null from a helper
			// or an unhandled client error gives false.
			return (response != null) ? true : false;
		
	}
	/**
	 * Deletes the local license using a freshly requested authorization
	 * cookie from mediaServerCookieService.
	 * 
	 * @param host
	 * @param url
	 * @param isHttpsEnabled
	 * @return the response, an OK response if no local license exists, or null on failure
	 */
	private ResponseEntity<Object> deleteMediaServerLicenseWithNewCookie(String host, String url,
			boolean isHttpsEnabled) {
		// Logs in with the configured credentials without consulting the cached cookie; nothing
		// retries after this call.
		String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isHttpsEnabled);
		// A blank cookie means the login failed, so null is returned and the caller reports false.
		if (StringUtils.isNotBlank(cookie)) {
			HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", cookie);
			try {
				return restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(headers), Object.class);
			} catch (HttpClientErrorException ex) {
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					LOG.error("******* ERROR {} in deleteMediaServerLicenseWithNewCookie call. url '{}).", ex.getMessage(), url);
				}else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
				}else if (ex.getStatusCode().equals(HttpStatus.PRECONDITION_FAILED)){
					if (LOG.isInfoEnabled()) {
						LOG.info("deleteMediaServerLicenseWithNewCookie: Local license does not exist for media server {}", url);
					}
					// An empty 200 response is built so that the caller's non-null check treats a
					// missing license as success.
					return ResponseEntity.ok().build();
				} else {
					 LOG.warn("******* ERROR {} in deleteMediaServerLicenseWithNewCookie call. url '{}).", ex.getMessage(), url);
				}
				return null;
			}
		} else {
			return null;
		}
	}

	
	/**
	 * Retries the DELETE with the cookie cached for host, and a 401 on that try moves on to a
	 * fresh login. It returns the response, an empty 200 for 412, or null when host or the cached
	 * cookie is blank or another client error occurs.
	 */
	private ResponseEntity<Object> deleteMediaServerLicenseWithCookie(String host, String url,
			boolean isHttpsEnabled) {
		ResponseEntity<Object> response = null;
		String cookie = null;
		if (StringUtils.isNotBlank(host)) {
			// Unlike the post chain, a blank cached cookie does not lead to a fresh login here; it
			// ends with null.
			cookie = mediaServerCookieService.getCachedCookie(host);
			if (StringUtils.isNotBlank(cookie)) {
				HttpHeaders headers = new HttpHeaders();
				headers.add("Cookie", cookie);
				try {
					response = restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(headers), Object.class);
				} catch (HttpClientErrorException ex) {
					if(HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
						return deleteMediaServerLicenseWithNewCookie(host, url,isHttpsEnabled);
					}else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage() ,url);
					}else if (ex.getStatusCode().equals(HttpStatus.PRECONDITION_FAILED)){
						if (LOG.isInfoEnabled()) {
							LOG.info("deleteMediaServerLicenseWithCookie: Local license does not exist for media server {}", url);
						}
						return ResponseEntity.ok().build();
					}else {
						LOG.warn("******* ERROR {} in deleteMediaServerLicenseWithCookie call. url '{}).", ex.getMessage(), url);
					} 
					return null;
				}
			}else {
				return null;
			}
		}
		return response;
	}
	

	/**
	 * Posts the license without a cookie and hands a 401 to the cookie helpers, whose boolean
	 * becomes the result. Only a 401 changes the outcome: a 400 or another client error is logged
	 * or passed over and reaches the final true, while any other exception gives false.
	 */
	@Override
	public boolean postTrustedLicense(final String host, final String licenseBody, final boolean isSslEnabled) {
		HttpHeaders headers = new HttpHeaders();
		String url = host + "1.0/trustedlicense";
		Long start = System.currentTimeMillis();
		ResponseEntity<Void> response = null;
		HttpEntity<String> entity = null;
		try {
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			entity = new HttpEntity<>(licenseBody, headers);
			// These lines are logged at warn level, so the URL, the headers and the full license
			// body appear whenever warn logging is on.
			if(LOG.isWarnEnabled()) {
				LOG.warn("URL : {} ", url);
				LOG.warn("Request Header : {}", entity.getHeaders());
				LOG.warn("Request Body : {}", entity.getBody());
			}
			response = restTemplate.postForEntity(url, entity, Void.class);
			if(response != null) {
				if(HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					return postTrustedLicenseWithCookie(host,url,licenseBody,isSslEnabled);
				}else if(HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
						LOG.error("MS gave Bad Request Error for the url {}", url);
				}
			}
		} catch (HttpClientErrorException ex) {
			if(HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
				return postTrustedLicenseWithCookie(host,url,licenseBody,isSslEnabled);
			}else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
				LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage() ,url);
			}
		} catch(Exception e) {
			if(LOG.isErrorEnabled()) {
				LOG.error("Error occurred while trying to post trusted License to media server {}. unable to apply facility license. Error: {}", url, e.getMessage());
			}
			return false;
		}
		if (LOG.isWarnEnabled()) {
			LOG.warn("******* MediaServerLicenseService.postTrustedLicense call to url '{}' took {} (ms).", url,
					System.currentTimeMillis() - start);
		}
		return true;
	}
	
	/**
	 * Second step of the post chain: it tries the cached cookie first, and falls to a fresh login
	 * when that cookie is blank or draws a 401. A blank host gives false without any request.
	 */
	private boolean postTrustedLicenseWithCookie(String host, String url, String licenseBody,
			boolean isSslEnabled) {
		String cookie = null;
		ResponseEntity<Void> response = null;
		if (StringUtils.isNotBlank(host)) {
			cookie = mediaServerCookieService.getCachedCookie(host);
			if (StringUtils.isNotBlank(cookie)) {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
				headers.add("Cookie", cookie);
				try {
					response = restTemplate.postForEntity(url, new HttpEntity<>(licenseBody, headers), Void.class);
					// Only an exact 200 counts, so a 201 or 204 reply would return false.
					return (response != null && HttpStatus.OK.equals(response.getStatusCode()));
				} catch (HttpClientErrorException ex) {
					if(HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
						return postTrustedLicenseWithNewCookie(host, url,licenseBody,isSslEnabled);
					}else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
						LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(),url);
					
					}else {
						if (LOG.isWarnEnabled()) {
							LOG.warn("Error in postTrustedLicenseWithCookie, Failure post trusted License to media server {}", url);
						}
					}
					
					// A 400 or any other client error ends the chain with false; no fresh login is
					// tried for them.
					return false;
				} catch(Exception ex) {
					LOG.error("Error occurred while trying to post trusted License to media server {}. unable to apply facility license. Error: {}", url, ex.getMessage());
					return false;
				}
			}else {
				return postTrustedLicenseWithNewCookie(host, url,licenseBody,isSslEnabled);
			}
		}
		return false;
	}
	/**
	 * Last step of the post chain: it logs in with the configured credentials and posts once. It
	 * returns true only for a 200 reply; a blank host, a failed login or any exception gives
	 * false.
	 */
	private boolean postTrustedLicenseWithNewCookie(String host, String url, String licenseBody, boolean isSslEnabled) {
		String cookie = null;
		ResponseEntity<Void> response = null;
		if (StringUtils.isNotBlank(host)) {
			cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isSslEnabled);
			if (StringUtils.isNotBlank(cookie)) {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
				headers.add("Cookie", cookie);
				try {
					response = restTemplate.postForEntity(url, new HttpEntity<>(licenseBody, headers), Void.class);
					return (response != null && HttpStatus.OK.equals(response.getStatusCode()));
				} catch(Exception ex) {
					LOG.error("Error occurred while trying to post trusted License to media server {}. unable to apply facility license. Error: {}", url, ex.getMessage());
					return false;
				}
			}else {
				if(LOG.isWarnEnabled()) {
					LOG.warn("Cannot get the cookie in postTrustedLicenseWithNewCookie, Failure post trusted License to media server {}", url);
				}
			}
		}
		return false;
	}

	/**
	 * Uses the caller's credentials and optional cookie instead of the configured ones and the
	 * cached cookie. A supplied cookie is sent as is, while a blank one is replaced by a fresh
	 * login before the first post.
	 */
	@Override
	public boolean postTrustedLicense(final String host, final String licenseBody, final String userName, final String password, String authorizationCookie, final boolean isSslEnabled)
			throws MediaServerNotFoundException, MediaApiException {
		String url = host + "1.0/trustedlicense";
		Long start = System.currentTimeMillis();
		ResponseEntity<Void> response = null;
		HttpEntity<String> entity = null;
		HttpHeaders headers = new HttpHeaders();
			try {
				if (StringUtils.isBlank(authorizationCookie)) {
					authorizationCookie = mediaServerCookieService
							.getMediaServerCookie(host, userName, password, isSslEnabled);					
				}
				// If the login also fails, the post goes out without a cookie and relies on the
				// 401 handling below.
				if (StringUtils.isNotBlank(authorizationCookie)) {
					headers.add("Cookie", authorizationCookie);
				}
				headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
				entity = new HttpEntity<>(licenseBody, headers);
				if(LOG.isWarnEnabled()) {
					LOG.warn("URL : {} ", url);
					// Only header names are logged here, so the cookie value does not appear in
					// the log, while the body is logged in full.
					LOG.warn("Request Header : {}", entity.getHeaders().keySet());
					LOG.warn("Request Body : {}", entity.getBody());
				}
				response = restTemplate.postForEntity(url, entity, Void.class);
				// A 401 returned as a response triggers one fresh login and one retry. The retry's
				// status is not checked, and the method still returns true.
				if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
					authorizationCookie = mediaServerCookieService
							.getMediaServerCookie(host, userName, password, isSslEnabled);					
					if (StringUtils.isNotBlank(authorizationCookie)) {
						// The add call appends to the existing Cookie entry, so the retry carries
						// the earlier cookie value followed by the new one.
						headers.add("Cookie", authorizationCookie);
						response = restTemplate.postForEntity(url, new HttpEntity<>(licenseBody, headers), Void.class);
					} else if (LOG.isWarnEnabled()) {
						LOG.warn("Error occurred while trying to post trusted License to media server {}", url);
					}
				}else if(HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
					LOG.error("MS gave Bad Request Error for the url {}", url);
				}
			} catch (HttpClientErrorException ex) {
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					authorizationCookie = mediaServerCookieService
							.getMediaServerCookie(host, userName, password, isSslEnabled);
					if (StringUtils.isNotBlank(authorizationCookie)) {
						headers.add("Cookie", authorizationCookie);
						// This retry runs inside the catch block, so any exception it throws
						// leaves the method instead of reaching the RestClientException handler.
						response = restTemplate.postForEntity(url, new HttpEntity<>(licenseBody, headers), Void.class);
					} else if (LOG.isWarnEnabled()) {
						LOG.warn("Error occurred while trying to post trusted License to media server {}, apply license Error: {}", url, ex);
					}
				}else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(),url);
					return false;
				}else {
					return false;
				}
			} catch (RestClientException e) {
				LOG.error("Error occurred while trying to post trusted License to media server {}. unable to apply license. Error: {}", url, e.getMessage());
				if(LOG.isDebugEnabled()) {
					LOG.debug("Stack trace {}", e);
				}
				return false;
			}
			
			if (LOG.isWarnEnabled()) {
				LOG.warn("******* postTrustedLicense call to url '{}' took {} (ms).", url,
						System.currentTimeMillis() - start);
			}
			// Reached when the first post succeeds, and after the 401 path whether or not a new
			// cookie was obtained.
			return true;
	}

	/**
	 * Handles cookies the same way as the credential-taking post, with one fresh-login retry on a
	 * 401. It returns true on success, on 412, after the 401 path and for other unlisted client
	 * errors. It returns false on 400 and on REST failures outside the 4xx catch.
	 */
	@Override
	public boolean deleteLocalLicense(final String host, final String userName, final String password, String authorizationCookie, final boolean isSslEnabled)
			throws MediaServerNotFoundException, MediaApiException {
		Long start = System.currentTimeMillis();
		String url = host + "1.0/license";
		HttpHeaders httpHeaders = new HttpHeaders();
			try {
				if (StringUtils.isBlank(authorizationCookie)) {
					authorizationCookie = mediaServerCookieService
							.getMediaServerCookie(host, userName, password, isSslEnabled);
				}
				if (StringUtils.isNotBlank(authorizationCookie)) {
					httpHeaders.add("Cookie", authorizationCookie);
				}
				// The reply is ignored, so any return without an exception counts as success.
				restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(httpHeaders),
						Void.class);
			} catch (HttpClientErrorException ex) {
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
					authorizationCookie = mediaServerCookieService
							.getMediaServerCookie(host, userName, password, isSslEnabled);
					if (StringUtils.isNotBlank(authorizationCookie)) {
						httpHeaders.add("Cookie", authorizationCookie);
						// Exceptions from this retry leave the method, since they arise inside the
						// catch block.
						restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(httpHeaders), Void.class);
					} else if (LOG.isWarnEnabled()) {
						LOG.warn("Error occurred while trying to delete local License for the media server {}, Error is {}", url, ex);
					}
				} else if(HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
					return false;
				}else {
					// Logs the elapsed time for each client error other than 401 and 400 before
					// checking for 412.
					LOG.warn("******* ERROR in deleteLocalLicense call. url '{}' took {} (ms).", url,
							System.currentTimeMillis() - start);
					if (ex.getStatusCode().equals(HttpStatus.PRECONDITION_FAILED)) {
						if (LOG.isInfoEnabled()) {
							LOG.info("Local license does not exist for media server {}. Proceed to apply trusted license", url);
						}
						return true;
					}
					if(ex.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
						if (LOG.isInfoEnabled()) {
							LOG.info(ex.getMessage(), url);
						}
						return false;
					}
				} 
			} catch (RestClientException e) {
				// Failures other than 4xx are logged only at debug level before returning false.
				if (LOG.isDebugEnabled()) {
					LOG.debug("Error occurred while trying to delete media server {} local license. unable to apply license.  {}", url, e.getMessage());
					LOG.trace("Stack trace {}", e);
				}
				return false;
		    }
			if (LOG.isWarnEnabled()) {
				LOG.warn("******* deleteLocalLicense call to url '{}' took {} (ms).", url, System.currentTimeMillis() - start);
			}
			return true;
	}

	/**
	 * Reads the trusted license text. It returns the body of a 200 reply, from the first GET or
	 * from one retry after a 401, and null in every other case, including REST failures, which are
	 * logged and not rethrown.
	 */
	@Override
	public String getTrustedLicense(String host, String userName, String password, String authorizationCookie, boolean isSslEnabled)
			throws MediaServerNotFoundException, MediaApiException {
		String url = host + "1.0/trustedlicense";
		Long start = System.currentTimeMillis();
		// The check uses isEmpty rather than isBlank, so a whitespace-only user name or password
		// is kept and sent as given.
		if (StringUtils.isEmpty(userName)) {
			userName = msUsername;
		}
		if (StringUtils.isEmpty(password)) {
			password = msPassword;
		}
			try {
				HttpHeaders headers = new HttpHeaders();
				// A supplied cookie goes to getAuthorizationCookie together with the credentials,
				// and whatever that returns is used.
				if (StringUtils.isBlank(authorizationCookie)) {
					authorizationCookie = mediaServerCookieService.getMediaServerCookie(host, userName, password, isSslEnabled);
				} else {
					authorizationCookie = mediaServerCookieService.getAuthorizationCookie(host, userName, password,
							authorizationCookie, isSslEnabled);
				}
				if (StringUtils.isNotBlank(authorizationCookie)) {
					headers.add("Cookie", authorizationCookie);
				}
				// The GET has no body, so the logged body is null; the content type header is sent
				// anyway.
				headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
				HttpEntity<String> entity = new HttpEntity<>(headers);
				if(LOG.isWarnEnabled()) {
					LOG.warn("URL : {} ", url);
					LOG.warn("Request Header : {}", headers.keySet());
					LOG.warn("Request Body : {}", entity.getBody());
				}
				ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, entity, String.class);
				if (response != null) {
					if (response.getStatusCode() == HttpStatus.OK) {
						return response.getBody();
					} else if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
						// This retry applies only when the template returns the 401 as a response.
						// A thrown 401 lands in the RestClientException catch and gives null
						// without a retry.
						authorizationCookie = mediaServerCookieService
								.getMediaServerCookie(host, userName, password, isSslEnabled);
						if (StringUtils.isNotBlank(authorizationCookie)) {
							headers.add("Cookie", authorizationCookie);
							response = restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class);
						}
						if (response != null && response.getStatusCode() == HttpStatus.OK) {
							return response.getBody();
						}
					}else if(HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
						LOG.error("MS gave Bad Request Error for the url {}", url);
					}
				}
				
			} catch (RestClientException e) {
				LOG.warn("Error occurred while trying to post trusted License to media server {}. unable to apply license. Error: {}", url, e.getMessage());
				if(LOG.isDebugEnabled()) {
					LOG.debug("Stack trace {}", e);
				}
				
			}
			// Reached only on failure paths, since a 200 returns earlier, so the timing is logged
			// only for calls that end in null.
			if (LOG.isWarnEnabled()) {
				LOG.warn("******* getTrustedLicense call to url '{}' took {} (ms).", url,
						System.currentTimeMillis() - start);
			}

		return null;
	}

}
