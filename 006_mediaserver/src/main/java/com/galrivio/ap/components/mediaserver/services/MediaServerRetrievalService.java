/*
 * Fetches single media files and zipped media packages from a remote media server over HTTP,
 * returning them as DTOs, byte arrays or files in an export folder. Each public method builds a
 * request URI from configured templates and sends it through the shared RestTemplate. On a 401 it
 * asks the cookie service for a session cookie and repeats the call with a Cookie header. Single
 * files land in an ObjectMediaDTO whose format comes from the requested mode or the response
 * content type. Packages are written to a temporary zip and then moved or copied into the export
 * folder. The extension map bound from configuration supplies the URL suffix and decides which URL
 * version and query form a file request uses.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.dto.ObjectMediaDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaPackageNotFoundException;
import com.galrivio.ap.components.mediaserver.util.MediaFileType;
import com.galrivio.ap.components.mediaserver.util.MediaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@Service
@ConfigurationProperties(prefix = "media.types")
@PropertySource(value = "file:./lda-properties/media-api.properties", ignoreResourceNotFound = true)
public class MediaServerRetrievalService implements IMediaServerRetrievalService {

	/**
	 * The caller appends the extension and expands this template positionally as version, ftpUser,
	 * fileName, so the placeholder order must match the argument order in getMedia.
	 */
	@Value("${mediaUrl:/{version}/media/{ftpUser}/{fileName}}")
    private String mediaUrlBody;

	/**
	 * imageIndex sits directly after fileName with no separator, so file f with index 2 gives
	 * .../f2 before the extension.
	 */
	@Value("${mediaUrlWithIndex:/{version}/media/{ftpUser}/{fileName}{imageIndex}}")
	private String mediaUrlBodyWithIndex;
	
	/**
	 * Expanded from a name-keyed map, so only version and ftpUser are filled and their order does
	 * not matter.
	 */
	@Value("${multipleMediaUrl:/{version}/media/{ftpUser}}")
	private String multipleMediaUrl;
	
	/**
	 * Service account credentials used whenever a fresh cookie is requested after a 401; having no
	 * default, they must be present in some property source.
	 */
	@Value("${mediaserver.api.username}")
	private String msUsername;

	@Value("${mediaserver.api.password}")
    private String msPassword;
	
	/**
	 * Maps a file type to the extension appended to URLs and file names; a type with no entry
	 * yields null, which string concatenation turns into the text null.
	 */
	private final Map<String, String> mapping = new HashMap<>();
	
	private static final Logger LOG = LoggerFactory.getLogger(MediaServerRetrievalService.class);

	/**
	 * Whether a 4xx arrives as a thrown HttpClientErrorException or as a returned response with
	 * that status depends on this template's error handler, which is why both cases are checked
	 * below.
	 */
	@Autowired
	@Qualifier("msRestTemplate")
	private RestTemplate restTemplate;

	private static final String URL_INVALID_MSG = "Invalid URL or argument: {}";
	private static final String URL_ERROR_MSG = "Can't get access or requested URL not found: {}";
	private static final String URL_BROKEN_MSG = "It was broken when called: {}";
	private static final String CANT_WRITE_FILE = "Can't write media file";
	
	/**
	 * Injected as a lazy proxy, so the cookie service is resolved on its first use rather than
	 * when this bean is created.
	 */
	@Autowired
	@Lazy
	private IMediaServerCookieService mediaServerCookieService;

	/**
	 * Builds the single-file URI, fetches it through getImageContentFromMediaAPI and, when data
	 * came back, names the result fileName plus the mapped extension. Types mapped to .ply or .xml
	 * use version 1.0 with no query string. Every other type uses version 2.0 with mode and a
	 * timestamp formatted as yyyyMMdd_HHmmss in the system default zone, so the same Instant gives
	 * different query values in different zones.
	 */
	@Override
	public ObjectMediaDTO getMedia(String imageServerUrl, String ftpUser, String fileName, String fileType, String mode,
			Instant timestamp, boolean isSslEnabled) throws MediaApiException {

		// URL shape: <imageServerUrl>/<version>/media/<ftpUser>/<fileName><extension>
		final String url = imageServerUrl + this.mediaUrlBody + this.mapping.get(fileType);

		final Long start = Long.valueOf(System.currentTimeMillis());

		URI uri;
		// For example user u1, file f and a type mapped to .jpg give
		// <imageServerUrl>/2.0/media/u1/f.jpg?mode=...&timestamp=..., while .xml gives
		// <imageServerUrl>/1.0/media/u1/f.xml.
		if (!".ply".equals(this.mapping.get(fileType)) && !".xml".equals(this.mapping.get(fileType))) {
			uri = this.restTemplate.getUriTemplateHandler().expand(url + "?mode={mode}&timestamp={timestamp}",
					"2.0", ftpUser, fileName, mode,
					DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneId.systemDefault()).format(timestamp));
		} else {
			uri = this.restTemplate.getUriTemplateHandler().expand(url, "1.0", ftpUser, fileName);
		}
		final ObjectMediaDTO result = getImageContentFromMediaAPI(uri, fileType, ftpUser, mode, imageServerUrl, isSslEnabled);

		if (result != null) {
			if (result.getData() != null) {
				// The name is set only when content arrived; otherwise the DTO is returned unnamed
				// and only a warning is logged.
				result.setFilename(fileName + this.mapping.get(fileType));
				
			} else {
				LOG.warn(
						"MediaServerRetrievalService.getMedia(), FILE CONTENT NOT FOUND : FILENAME = {}, FILETYPE = {}, MODE = {}",
						fileName, fileType, mode);
			}
		} else {
			LOG.warn("MediaServerRetrievalService.getMedia(), FILE NOT FOUND : FILENAME = {}, FILETYPE = {}, MODE = {}",
					fileName, fileType, mode);
		}
		LOG.warn("******* MediaServerRetrievalService.getMedia call to url '{}' by {} took {} (ms).", uri, ftpUser,
				Long.valueOf(System.currentTimeMillis() - start.longValue()));
		
		return result;
	}
	
	/**
	 * Indexed variant with the same flow, passing imageIndex as the template argument right after
	 * fileName. Index 2 for file f of a .ply type gives <imageServerUrl>/1.0/media/u1/f2.ply.
	 */
	@Override
	public ObjectMediaDTO getMedia(String imageServerUrl, String ftpUser, String fileName, String imageIndex, String fileType, String mode,
			Instant timestamp, boolean isSslEnabled) throws MediaApiException {
		// URL shape: <imageServerUrl>/<version>/media/<ftpUser>/<fileName><imageIndex><extension>
		final String url = imageServerUrl + this.mediaUrlBodyWithIndex + this.mapping.get(fileType);

		final Long start = System.currentTimeMillis();

		URI uri;
		if (!".ply".equals(this.mapping.get(fileType)) && !".xml".equals(this.mapping.get(fileType))) {
			uri = this.restTemplate.getUriTemplateHandler().expand(url + "?mode={mode}&timestamp={timestamp}",
					"2.0", ftpUser, fileName, imageIndex, mode,
					DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneId.systemDefault()).format(timestamp));
		} else {
			uri = this.restTemplate.getUriTemplateHandler().expand(url, "1.0", ftpUser, fileName, imageIndex);
		}
		final ObjectMediaDTO result = getImageContentFromMediaAPI(uri, fileType, ftpUser, mode, imageServerUrl, isSslEnabled);
		if (null != result) {
			if (result.getData() != null) {
				// The stored name carries no index, only fileName plus the extension.
				result.setFilename(fileName + this.mapping.get(fileType));
			} else {
                LOG.warn(
                    "MediaServerRetrievalService.getMedia():: FILE CONTENT NOT FOUND. FILENAME = {}, FILETYPE = {}, MODE= {}, INDEX = {}",
                    fileName, fileType, mode, imageIndex);
			}
		} else {
			LOG.warn(
					"MediaServerRetrievalService.getMedia():: FILE NOT FOUND. FILENAME = {}, FILETYPE = {}, MODE= {}, INDEX = {}",
					fileName, fileType, mode, imageIndex);
		}

		LOG.warn("******* getMedia call to url '{}' by {} took {} (ms).", uri, ftpUser,
				Long.valueOf(System.currentTimeMillis() - start.longValue()));
		return result;
	}

	/**
	 * Performs the GET for one file and turns the outcome into a DTO. A returned 401 triggers a
	 * single attempt with a freshly issued cookie. Only a 200 stores the body, and .xml bodies are
	 * first converted through MediaUtil.xmlToJson. The format is set from mode even when no data
	 * was stored, so callers must check getData, not the format.
	 */
	private ObjectMediaDTO getImageContentFromMediaAPI(URI uri, String fileType, String ftpUser, String mode, String host, boolean isSslEnabled)
			throws MediaApiException {
		try {
			final ObjectMediaDTO result = new ObjectMediaDTO();
			ResponseEntity<String> response = null;
			LOG.info("Requesting file from Media Server for user {}. URL: {}", ftpUser, uri);
			final HttpHeaders headers = new HttpHeaders();
			// The first attempt sends empty headers; a server that needs a session answers 401 and
			// the cookie path takes over.
			try {
				response = this.restTemplate.exchange(uri, HttpMethod.GET,
						new HttpEntity<String>(headers), String.class);
			} catch (final HttpClientErrorException e) {
				if(HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					response = getMediaWithCookie(host, uri, isSslEnabled);
				}else if(HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), uri);
				}else {
					LOG.warn("MediaServerRetrievalService.getMediaWithCookie:: Error {} ",e.getMessage());
				}
			}	
			// Null here means the 400 or other client-error branch ran, or the cookie retry gave
			// up; no data is set then.
			if (response!=null) {
				// Reached only when the template returns a 401 instead of throwing it.
				if(HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())){
					response = getMediaWithNewCookie(host, uri, isSslEnabled);
				}else if(HttpStatus.BAD_REQUEST.equals(response.getStatusCode())){
					LOG.error("MS gave Bad Request Error for the url {}", uri);
				}else {
					LOG.warn("getImageContentFromMediaAPI():: " + URL_INVALID_MSG, uri);
				}
				
				// Checked again because getMediaWithNewCookie returns null when no cookie was
				// issued.
				if(response != null && HttpStatus.OK.equals(response.getStatusCode())){
					if (".xml".equals(this.mapping.get(fileType))) {
						result.setData(MediaUtil.xmlToJson(response.getBody()));
					} else {
						result.setData(response.getBody());
					}
				}else{
					LOG.warn("getImageContentFromMediaAPI():: " + URL_INVALID_MSG, uri);
				}
			}else {
				LOG.warn("Could not fetch Image File in getImageContentFromMediaAPI():: " + URL_INVALID_MSG, uri);
			}
			
			// raw in any letter case marks the data as binary; any other mode, including null, is
			// reported as base64.
			if ("raw".equalsIgnoreCase(mode)) {
				result.setFormat("binary");
			} else {
				result.setFormat("base64");
			}
			return result;
		} catch (final IllegalArgumentException e) {
			LOG.error("getImageContentFromMediaAPI():: " + URL_INVALID_MSG, uri);
			LOG.debug(URL_INVALID_MSG, uri, e);
			throw new MediaApiException("Invalid URL or argument: " + uri, e);
		} catch (final ResourceAccessException e) {
			LOG.error("getImageContentFromMediaAPI():: " + URL_ERROR_MSG, uri);
			throw new MediaApiException("Can't get access or requested URL not found: " + uri, e);
		} catch (final Exception e) {
			LOG.error("getImageContentFromMediaAPI():: " + URL_BROKEN_MSG, uri);
			throw new MediaApiException("It was broken when called: " + uri, e);
		}
	}
	
	/**
	 * Repeats the GET with a session cookie, using the cookie cached for the host and logging in
	 * with the service credentials only when the cached one is blank. Returns null when no cookie
	 * is available or the retry fails with a non-401 client error. A 401 goes on to
	 * getMediaWithNewCookie, so a stale cache entry costs one extra request.
	 */
	private ResponseEntity<String> getMediaWithCookie(String host, URI uri, boolean isSslEnabled) {
		final HttpHeaders headers = new HttpHeaders();
		String authorizationCookie = mediaServerCookieService.getCachedCookie(host);
		if(StringUtils.isBlank(authorizationCookie)) {
			authorizationCookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isSslEnabled);
		}
		if (StringUtils.isNotBlank(authorizationCookie)) {
			headers.add("Cookie", authorizationCookie);
			try {
				return this.restTemplate.exchange(uri, HttpMethod.GET, new HttpEntity<String>(headers), String.class);
			} catch (final HttpClientErrorException e) {
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					return getMediaWithNewCookie(host, uri, isSslEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), uri);
				} else {
					LOG.warn("getMediaWithCookie():: " + URL_ERROR_MSG, uri);
					LOG.warn("MediaServerRetrievalService.getMediaWithCookie:: Error {} ", e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Skips the cache, requests a new cookie and makes one final GET; exceptions from this
	 * exchange reach the caller uncaught. Null means no cookie was issued.
	 */
	private ResponseEntity<String> getMediaWithNewCookie(String host, URI uri, boolean isSslEnabled) {
		String authorizationCookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isSslEnabled);
		if(StringUtils.isNotBlank(authorizationCookie)) {
			final HttpHeaders headers = new HttpHeaders();
			headers.add("Cookie", authorizationCookie);

			return this.restTemplate.exchange(uri, HttpMethod.GET, new HttpEntity<>(headers), String.class);
		}
		return null;
	}
	
	/**
	 * POST counterpart of getMediaWithCookie for packages: it resends the JSON body with the
	 * cached or newly obtained cookie and, on a 401, gets a fresh cookie and tries exactly once
	 * more. Null is returned when no cookie is available, the first retry fails with another
	 * client error, or the fresh cookie is blank; exceptions from the last attempt propagate.
	 */
	private ResponseEntity<byte[]> retryImageStream(String host, URI uri, JSONObject requestBody, boolean isSslEnabled) {
		final HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		String authorizationCookie = mediaServerCookieService.getCachedCookie(host);
		if(StringUtils.isBlank(authorizationCookie)) {
			authorizationCookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isSslEnabled);
		}
		if (StringUtils.isNotBlank(authorizationCookie)) {
			headers.add("Cookie", authorizationCookie);
			try {
				return this.restTemplate.exchange(uri, HttpMethod.POST,
						new HttpEntity<>(requestBody.toString(), headers), byte[].class);
			} catch (final HttpClientErrorException e) {
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					authorizationCookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isSslEnabled);
					if(StringUtils.isNotBlank(authorizationCookie)) {
						headers.remove("Cookie");
						headers.add("Cookie", authorizationCookie);
						return this.restTemplate.exchange(uri, HttpMethod.POST,
								new HttpEntity<>(requestBody.toString(), headers), byte[].class);
					}
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), uri);
				} else {
					LOG.warn("retryImageStream():: " + URL_ERROR_MSG, uri);
				}
			}
		}
		return null;
	}
	
	/**
	 * Downloads a zip package for one user from the version 1.0 package endpoint into exportFolder
	 * and returns the written file. The first POST carries no cookie, and a 401 retries through
	 * retryImageStream. A 400 makes it return null. Other client errors from the first call or the
	 * retry become MediaPackageNotFoundException carrying the server's response body.
	 */
	@Override
	public File downloadMediaPackage(String imageServerUrl, String ftpUserId, String filename, JSONObject requestBody,
			File exportFolder, boolean isSslEnabled) throws MediaApiException {

		if (ftpUserId == null) {
			throw new MediaApiException("Ftp User Id is null, can not retrieve media");
		}

		Map<String, String> uriVariables = new HashMap<>();
		uriVariables.put("ftpUser", ftpUserId);
		uriVariables.put("version", "1.0");

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		final HttpEntity<String> entity = new HttpEntity<>(requestBody.toString(), headers);

		// With ftpUser u1 the default template gives <imageServerUrl>/1.0/media/u1.
		final URI uri = this.restTemplate.getUriTemplateHandler().expand(imageServerUrl + this.multipleMediaUrl,
				uriVariables);

		LOG.info("Requesting images for export from the image server {}. Request body: {}", uri, entity);

		final Long start = Long.valueOf(System.currentTimeMillis());
		File returnValue;

		try {
			ResponseEntity<byte[]> result = null;
			try {
				result = this.restTemplate.postForEntity(uri, entity, byte[].class);
			} catch (final HttpClientErrorException e) {
				 if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					result = retryImageStream(imageServerUrl, uri, requestBody, isSslEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), uri);
				} else {
					LOG.error("downloadMediaPackage():: " + URL_ERROR_MSG, uri);
					throw e;
				}
			}
			// Null only after a 400 or an exhausted cookie retry, in which case the method returns
			// null instead of throwing.
			if (null == result) {
				returnValue = null;
			} else {
				// A non-200 status can reach here only as a returned response, such as another 2xx
				// code, and counts as a missing package.
				if (!HttpStatus.OK.equals(result.getStatusCode())) {
					throw new MediaPackageNotFoundException("Package not found");
				}

				if (!result.hasBody()) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Response headers from Media Server:");
						for (String s : result.getHeaders().keySet()) {
							LOG.warn("{} : {}", s, result.getHeaders().get(s).get(0));
						}
					}
					throw new MediaPackageNotFoundException("Found package, but without content.");
				}

				LOG.warn("*** MediaServerRetrievalService.downloadMediaPackage call to url '{}' by {} took {} (ms).", uri, ftpUserId,
						Long.valueOf(System.currentTimeMillis() - start.longValue()));
				returnValue = processResponse(ftpUserId, result.getBody(), exportFolder, filename);
			}
		} catch (final HttpClientErrorException e) {
			LOG.warn("Failed to retrieve images from image server. Reason: {}", e.getResponseBodyAsString());
			LOG.trace(e.getMessage(), e);
			throw new MediaPackageNotFoundException("Package not found. Reason: " + e.getResponseBodyAsString());
		}
		return returnValue;
	}


	/**
	 * Writes the bytes to a temporary file, then hands it to moveResponseFile. createTempFile
	 * needs a prefix of at least three characters, so ftpUserId-filename shorter than that throws
	 * IllegalArgumentException, which is not wrapped here. Any IOException while creating, writing
	 * or moving becomes MediaApiException.
	 */
	private static File processResponse(String ftpUserId, byte[] response, File exportFolder, String filename)
			throws MediaApiException {
		File file;
		try {
			file = File.createTempFile(ftpUserId + "-" + filename, ".zip");
		} catch (final IOException e) {
			LOG.error("Can't write media file", e.getMessage());
			LOG.trace(e.getMessage(), e);
			throw new MediaApiException(CANT_WRITE_FILE, e);
		}

		try (FileOutputStream writer = new FileOutputStream(file, false)) {
			writer.write(response);
			return moveResponseFile(exportFolder, filename, file);
		} catch (final IOException e) {
			LOG.error("Can't write media file", e.getMessage());
			LOG.trace(e.getMessage(), e);
			throw new MediaApiException(CANT_WRITE_FILE, e);
		}

	}

	/**
	 * Tries a rename to <filename>.zip inside exportFolder first. File.renameTo reports failure by
	 * returning false rather than throwing, for instance across file systems, and the content is
	 * then copied by writeFile.
	 */
	private static File moveResponseFile(File exportFolder, String filename, File responseFile) throws IOException {
		final File packageFile = new File(exportFolder, filename + ".zip");
		if (!responseFile.renameTo(packageFile)) {
			return writeFile(exportFolder, filename, responseFile);
		}
		return packageFile;
	}

	/**
	 * Copies the temporary file into <filename>.zip in exportFolder, truncating any existing file,
	 * and removes the temporary file even when the copy fails. If deleteIfExists reports nothing
	 * was deleted, deletion at JVM exit is registered instead.
	 */
	private static File writeFile(File exportFolder, String filename, File responseFile) throws IOException {
		final File packageFile = new File(exportFolder, filename + ".zip");
		try (FileOutputStream fos = new FileOutputStream(packageFile);
				InputStream inputStream = new FileInputStream(responseFile)) {
			IOUtils.copy(inputStream, fos);
		} finally {
			if (!Files.deleteIfExists(responseFile.toPath())) {
				responseFile.deleteOnExit();
			}
		}
		return packageFile;
	}

	/**
	 * Stores the package under a name built from prefix, user, media type and batch index instead
	 * of returning it. Client errors other than 401 and 400 are rethrown unchanged, without the
	 * MediaPackageNotFoundException wrapping of the File variant. After a 400 the result is null
	 * and nothing is written.
	 */
	@Override
	public void downloadMediaPackage(String imageServerUrl, String prefix, String ftpUserId, MediaFileType mediaFileType,
			JSONObject requestBody, Path exportFolder, String batchIndex, boolean isSslEnabled) throws MediaApiException {
		if (ftpUserId == null) {
			throw new MediaApiException("Ftp User Id is null, can not retrieve media");
		}

		final Map<String, String> uriVariables = new HashMap<>();
		uriVariables.put("ftpUser", ftpUserId);
		uriVariables.put("version", "1.0");

		final HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		final HttpEntity<String> entity = new HttpEntity<>(requestBody.toString(), headers);

		final URI uri = this.restTemplate.getUriTemplateHandler().expand(imageServerUrl + this.multipleMediaUrl,
				uriVariables);

		LOG.debug("******* Requesting images for export from the image server {}. Request body: {}", uri, entity);

		final Long start = Long.valueOf(System.currentTimeMillis());
		ResponseEntity<byte[]> result = null;

		try {
			result = this.restTemplate.exchange(uri, HttpMethod.POST, entity, byte[].class);
		} catch (final HttpClientErrorException e) {
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				result = retryImageStream(imageServerUrl, uri, requestBody, isSslEnabled);
			} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
				LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), uri);
			} else {
				LOG.error("***** downloadMediaPackage():: " + URL_ERROR_MSG, uri);
				throw e;
			}
		}

		if (null != result) {
			// These status checks only log; the non-200 check below decides.
			if (HttpStatus.UNAUTHORIZED.equals(result.getStatusCode())) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("downloadMediaPackage() has got MediaServerAuthorizationException for the uri {}", uri);
				}
			} else if (HttpStatus.BAD_REQUEST.equals(result.getStatusCode())) {
				LOG.error("MS gave Bad Request Error for the url {}", uri);
			}
			if (!HttpStatus.OK.equals(result.getStatusCode())) {
				throw new MediaPackageNotFoundException("Package not found");
			}

			if (!result.hasBody()) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Response headers from Media Server:");
					for (final String s : result.getHeaders().keySet()) {
						LOG.error("{} : {}", s, result.getHeaders().get(s).get(0));
					}
				}
				throw new MediaPackageNotFoundException("Found package, but without content.");
			}

			LOG.warn("******* MediaServerRetrievalService.downloadMediaPackage() call to url '{}' by {} took {} (ms).", uri, ftpUserId,
					Long.valueOf(System.currentTimeMillis() - start.longValue()));

			File file;
			try {
				file = File.createTempFile(ftpUserId + "-" + mediaFileType.toString(), ".zip");
			} catch (final IOException e) {
				LOG.error("Can't write media file", e.getMessage());
				LOG.trace(e.getMessage(), e);
				throw new MediaApiException(CANT_WRITE_FILE, e);
			}

			try (FileOutputStream writer = new FileOutputStream(file, false)) {
				writer.write(result.getBody());
				// Passes ftpUserId-<media type> as the name stem, so the archive becomes
				// [prefix-]ftpUserId-<media type>-batchIndex.zip.
				writeFile(exportFolder.toFile(), file, prefix, ftpUserId + "-" + mediaFileType.toString(), batchIndex);
			} catch (final IOException e) {
				LOG.error("Can't write media file", e.getMessage());
				LOG.trace(e.getMessage(), e);
				throw new MediaApiException(CANT_WRITE_FILE, e);
			}

		}
	}

	/**
	 * Stem u1-T, batch 3 and prefix exp give exp-u1-T-3.zip; a null or empty prefix gives
	 * u1-T-3.zip, and a null batchIndex is formatted as the text null. An existing archive is
	 * overwritten, and Files.delete throws if the temporary file is already gone.
	 */
	private static File writeFile(File exportFolder, File tempFile, String prefix, String ftpUsername, String batchIndex)
			throws IOException {
		String archiveName = String.format("%s-%s.zip", ftpUsername, batchIndex);
		if (null != prefix && prefix.length() > 0) {
			archiveName = prefix + "-" + archiveName;
		}

		final File packageFile = new File(exportFolder, archiveName);
		try (FileOutputStream fos = new FileOutputStream(packageFile);
				InputStream inputStream = new FileInputStream(tempFile)) {
			IOUtils.copy(inputStream, fos);
		} finally {
			Files.delete(tempFile.toPath());
		}
		return packageFile;
	}

	// Getters

	public Map<String, String> getMapping() {
		// Returns the field itself, so configuration binding and callers that change it affect
		// every later lookup.
		return this.mapping;
	}

	/**
	 * Fetches one file as the given user: a blank cookie is replaced via getAuthorizationCookie,
	 * and if that is blank too the request goes out with no Cookie header. The URL is plain
	 * concatenation, so host must end with a slash: host h/, user u1 and file f give
	 * h/2.0/media/u1/f. No extension, mode or timestamp is added, and the request is a POST.
	 */
	@Override
	public ObjectMediaDTO getMedia(String host, String ftpUser, String fileName, final String userName,
			final String password, String authorizationCookie, boolean isSslEnabled) throws MediaApiException {

		final HttpHeaders headers = new HttpHeaders();
		if(StringUtils.isBlank(authorizationCookie)) {
			authorizationCookie = mediaServerCookieService.getAuthorizationCookie(host, userName, password, authorizationCookie, isSslEnabled);
		}
		if (StringUtils.isNotBlank(authorizationCookie)) {
			headers.add("Cookie", authorizationCookie);
		}

		final HttpEntity<String> entity = new HttpEntity<>(headers);

		LOG.debug("Http Headers : {}", entity.getHeaders().keySet());
		LOG.debug("Http Body : {}", entity.getBody());

		final String mediaUrl = host + "2.0/media/" + ftpUser + "/" + fileName;
		return postMediaRequest(mediaUrl,entity, host, userName, password, isSslEnabled);

	}
	
	
	/**
	 * Sends the POST and maps the outcome to a DTO or null. A thrown 401 is retried once with a
	 * cookie obtained with msUsername and msPassword, not the credentials passed to getMedia, sent
	 * with a JSON content type and no body. A 400 yields null. A 200, 201 or 202 gives a DTO
	 * holding the bytes with the response Content-Type as format; other statuses yield null.
	 */
	private ObjectMediaDTO postMediaRequest(String mediaUrl, HttpEntity<String> entity, String host, String userName, String password, 
			boolean isSslEnabled) throws MediaApiException {
		try {
			
			ResponseEntity<byte[]> response = null;
			try {
				response = this.restTemplate.exchange(mediaUrl, HttpMethod.POST, entity, byte[].class);
			} catch (final HttpClientErrorException e) {
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					final String authorizationCookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword, isSslEnabled);
					final HttpHeaders headers = new HttpHeaders();
					headers.setContentType(MediaType.APPLICATION_JSON);

					headers.add("Cookie", authorizationCookie);
					response = this.restTemplate.exchange(mediaUrl, HttpMethod.POST, new HttpEntity<>(headers),
							byte[].class);
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), mediaUrl);
				} else {
					LOG.error("*** postMediaRequest():: " + URL_ERROR_MSG, mediaUrl);
					// This rethrow, and any client error from the retry above, is caught by the
					// HttpClientErrorException handler at the end of this method.
					throw e;
				}

			}
			if (null == response) {
				return null;
			}
			if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("postMediaRequest() has got MediaServer AuthorizationException {}", response);
				}
			} else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
				LOG.error("MS gave Bad Request Error for the url {}", mediaUrl);
			}
			
			if (!HttpStatus.OK.equals(response.getStatusCode()) && !HttpStatus.ACCEPTED.equals(response.getStatusCode())
					&& !HttpStatus.CREATED.equals(response.getStatusCode())) {
				return null;
			} else {
				final ObjectMediaDTO objectMedia = new ObjectMediaDTO();
				objectMedia.setData(response.getBody());
				objectMedia.setFormat(response.getHeaders().getContentType().toString());
				return objectMedia;
			}
		} catch (final IllegalArgumentException e) {

			LOG.error("*** postMediaRequest():: " + URL_INVALID_MSG, mediaUrl);
			LOG.debug(URL_INVALID_MSG, mediaUrl, e);
			throw new MediaApiException("Invalid URL or argument: " + mediaUrl, e);
		} catch (final ResourceAccessException resourceAccessException) {

			LOG.error("*** postMediaRequest():: " + URL_ERROR_MSG, mediaUrl);
			throw new MediaApiException("Can't get access or requested URL not found: " + mediaUrl, resourceAccessException);
		} catch (final HttpClientErrorException httpClientErrorException) {
			LOG.error("*** postMediaRequest():: " + URL_BROKEN_MSG, mediaUrl);
			if (httpClientErrorException.getRawStatusCode() == HttpStatus.NOT_FOUND.value()
					|| httpClientErrorException.getRawStatusCode() == HttpStatus.PRECONDITION_FAILED.value()) {
				return new ObjectMediaDTO(httpClientErrorException.getResponseBodyAsByteArray(),
						httpClientErrorException.getResponseHeaders().getContentType().toString());
			}
			throw new MediaApiException(String.valueOf(httpClientErrorException.getMessage()));
		}
	}
	
	/**
	 * Byte-array variant for the version 2.0 package endpoint that returns the raw package without
	 * touching the file system. A 401 falls back to retryImageStream, which uses the cached or
	 * service-credential cookie rather than the caller's. A 400 leaves the result null, so the
	 * method logs the timing and returns null.
	 */
	@Override
	public byte[] downloadMediaPackage(String imageServerUrl, String ftpUserId, JSONObject requestBody,
			final String userName, final String password, String authorizationCookie, boolean isSslEnabled)
			throws MediaApiException {

		if (ftpUserId == null) {
			throw new MediaApiException("Ftp User Id is null, can not retrieve media");
		}

		Map<String, String> uriVariables = new HashMap<>();
		uriVariables.put("ftpUser", ftpUserId);
		uriVariables.put("version", "2.0");

		final HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// Unlike the cookie-taking getMedia, this calls getAuthorizationCookie even when a cookie
		// was passed in, forwarding it as an argument.
		String cookie = mediaServerCookieService.getAuthorizationCookie(imageServerUrl, userName, password, authorizationCookie, isSslEnabled);
		if (StringUtils.isNotBlank(cookie)) {
			headers.add("Cookie", cookie);
		}
		final HttpEntity<String> entity = new HttpEntity<>(requestBody.toString(), headers);

		final URI uri = this.restTemplate.getUriTemplateHandler().expand(imageServerUrl + this.multipleMediaUrl,
				uriVariables);

		LOG.info("Requesting images for export from the image server {}. Request body: {}", uri, entity.getBody());

		final Long start = Long.valueOf(System.currentTimeMillis());
		ResponseEntity<byte[]> result = null;

		try {
			try {
				result = this.restTemplate.exchange(uri, HttpMethod.POST, entity, byte[].class);
			} catch (final HttpClientErrorException e) {
				if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
					LOG.error("Error {}, in downloadMediaPackage():: URI {} user {}", e.getMessage(), uri,
							userName);
					result = retryImageStream(imageServerUrl, uri, requestBody, isSslEnabled);
				} else if (HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
					LOG.error("MS gave Bad Request Error {} \n for the url {}", e.getMessage(), uri);
				} else {
					// Caught by the outer handler, which turns it into
					// MediaPackageNotFoundException with the server's response body.
					throw e;
				}
			}

			if (null != result) {
				if (HttpStatus.UNAUTHORIZED.equals(result.getStatusCode())) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("downloadMediaPackage() has got MediaServerAuthorizationException for the uri {}",
								uri);
					}
				} else if (HttpStatus.BAD_REQUEST.equals(result.getStatusCode())) {
					LOG.error("MS gave Bad Request Error for the url {}", uri);
				}

				if (!HttpStatus.OK.equals(result.getStatusCode())) {
					throw new MediaPackageNotFoundException("Package not found");
				}

				if (!result.hasBody()) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Response headers from Media Server:");
						for (String s : result.getHeaders().keySet()) {
							LOG.warn("{} : {}", s, result.getHeaders().get(s).get(0));
						}
					}
					throw new MediaPackageNotFoundException("Found package, but without content.");
				}
			}

			LOG.warn("***** MediaServerRetrievalService::downloadMediaPackage call to url '{}' by {} took {} (ms).",
					uri, ftpUserId, Long.valueOf(System.currentTimeMillis() - start.longValue()));

			return result != null ? result.getBody() : null;
		} catch (final HttpClientErrorException e) {
			LOG.warn("Failed to retrieve images from image server. Reason: {}", e.getResponseBodyAsString());
			LOG.trace(e.getMessage(), e);
			throw new MediaPackageNotFoundException("Package not found. Reason: " + e.getResponseBodyAsString());
		}
	}
	
}
