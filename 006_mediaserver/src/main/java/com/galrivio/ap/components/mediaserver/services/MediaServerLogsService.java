/*
 * Downloads selected log files from a remote media server as raw bytes, after checking and
 * normalising the request. downloadLogs validates the DTO, rewrites its two timestamps into the
 * server's format, builds the getlog URL from protocol flag, IP and port, and POSTs the DTO as
 * JSON with no credentials. A 401 hands over to downloadLogFileWithCookie, which tries a cached or
 * newly obtained session cookie, and a second 401 hands over to downloadLogFileWithNewCookie,
 * which always logs in again, so one download makes at most three POSTs. Errors surface as
 * MediaServerDownloadLogsException or ValidationException depending on which step failed.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.downloadlogs.dto.MediaServerDownloadLogsDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerDownloadLogsException;
import com.galrivio.ap.components.mediaserver.util.MediaUtil;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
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
import org.springframework.web.client.RestOperations;

/**
 * Implements IMediaServerLogsService
 */
@Service
public class MediaServerLogsService implements IMediaServerLogsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MediaServerLogsService.class);
    /**
     * Output format sent to the media server: second precision with a space separator, so incoming
     * milliseconds are dropped.
     */
    private final DateTimeFormatter dateFormatterMediaServer = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH);
    /**
     * Input format callers must use: date, literal T, time with exactly three millisecond digits
     * and a literal Z.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.ENGLISH);
    /**
     * Whitelist of log names; every entry of the request's logs array must be one of these,
     * compared case-sensitively.
     */
    private static final List<String> LOG_TYPES = Arrays.asList("genlog", "ftplog", "cleanuplog");

    /**
     * These constants are message keys carried by the thrown exceptions, not display text.
     */
    private static final String MEDIA_SERVER_DOWNLOAD_LOGS_MISSING_REQUEST_BODY = "mediaServerLogMissingRequestBody";
    private static final String MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY = "serverLogExportFail";
    private static final String MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_START_TS_KEY = "mediaServerLogStartTimeInvalid";
    private static final String MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_END_TS_KEY = "mediaServerLogEndTimeInvalid";
    private static final String MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_LOG_TYPE_LIST_KEY = "mediaServerLogInvalidLogType";

    private static final String DOWNLOAD_ERROR_MSG = "Error while downloading Media Server Logs. Error: {}";

    @Autowired
    private RestOperations restTemplate;
    @Autowired
    @Lazy
    private IMediaServerCookieService mediaServerCookieService;

    /**
     * These credentials are used only to obtain a session cookie after the server answers 401.
     */
    @Value("${mediaserver.api.username}")
    private String msUsername;
    @Value("${mediaserver.api.password}")
    private String msPassword;

    @Override
    public byte[] downloadLogs(final MediaServerDownloadLogsDTO mediaServerDownloadLogsDTO)
            throws MediaServerDownloadLogsException {

        // Checked outside the try, so a null request gives MediaServerDownloadLogsException rather
        // than the missing-body ValidationException from validateParams.
        if (mediaServerDownloadLogsDTO == null) {
            throw new MediaServerDownloadLogsException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY);
        }

        String url = null;
        // Start time for the duration log, which is written only when the method returns normally.
        final Long start = System.currentTimeMillis();
        ResponseEntity<byte[]> response = null;
        boolean isHttpsEnabled = false;
        // Stays null if validation throws; the cookie helper returns null for a blank host.
        String host = null;

        try {
            // Besides checking, this rewrites start_ts and end_ts on the caller's DTO, so the JSON
            // sent below carries the converted values.
            validateParams(mediaServerDownloadLogsDTO);

            // A null flag leaves the default false, so the request goes over plain http.
            if (mediaServerDownloadLogsDTO.isHttpsEnabled() != null) {
                isHttpsEnabled = mediaServerDownloadLogsDTO.isHttpsEnabled();
            }

            final String protocol = isHttpsEnabled ? "https://" : "http://";
            host = protocol + mediaServerDownloadLogsDTO.getIp() + ":" +
                    mediaServerDownloadLogsDTO.getPort() + "/";

            url = host + "1.0/getlog";

            final HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            final HttpEntity<MediaServerDownloadLogsDTO> request = new HttpEntity<>(mediaServerDownloadLogsDTO,
                    headers);

            response = restTemplate.exchange(url, HttpMethod.POST, request, byte[].class);

            if (response != null) {
                // With the default RestTemplate error handler a 4xx throws
                // HttpClientErrorException instead, so these status checks only act when the
                // injected RestOperations returns error responses.
                if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())) {
                    response = downloadLogFileWithCookie(host, url, mediaServerDownloadLogsDTO, isHttpsEnabled);
                } else if (HttpStatus.BAD_REQUEST.equals(response.getStatusCode())) {
                    LOGGER.error("MS gave Bad Request Error for the url {}", url);
                }
            } else {
                LOGGER.warn("MediaServerLogsService::downloadLogs() - Media server downloadLogs request returned" +
                        " no response");
            }
        }

        catch (HttpClientErrorException ex) {
            // HttpClientErrorException is caught before its parent RestClientException; anything
            // thrown inside this block, such as a ValidationException from the cookie helper, goes
            // straight to the caller and skips the later catch blocks.
            if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
                response = downloadLogFileWithCookie(host, url, mediaServerDownloadLogsDTO, isHttpsEnabled);
            } else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
                LOGGER.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
                throw new MediaServerDownloadLogsException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY);
            } else {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.warn(DOWNLOAD_ERROR_MSG, ex.getMessage());
                }
                throw new MediaServerDownloadLogsException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY);
            }
        } catch (RestClientException e) {
            final String errorMSg = String.format("Media server is unavailable. URL %s is not valid", url,
                    "1.0/getlog");
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(errorMSg, e);
            }

            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(DOWNLOAD_ERROR_MSG, errorMSg, e);
            }

            throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY, e);
        } catch (ValidationException e) {
            final String errorMSg = String.format("Media server is unavailable. URL %s is not valid",
                    mediaServerDownloadLogsDTO.getIp(),
                    mediaServerDownloadLogsDTO.getPort(),
                    "1.0/getlog");
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(errorMSg, e);
            }

            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(DOWNLOAD_ERROR_MSG, errorMSg, e);
            }

            throw new ValidationException(e.getMessage(), e);
        } catch (Exception ex) {
            final String errorMSg = String.format("Media server is unavailable. URL %s is not valid",
                    mediaServerDownloadLogsDTO.getIp(),
                    mediaServerDownloadLogsDTO.getPort(),
                    "1.0/getlog");
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(errorMSg, ex);
            }

            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(DOWNLOAD_ERROR_MSG, errorMSg, ex);
            }

            throw new MediaServerDownloadLogsException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("******* downloadLogs call to url '{}' took {} (ms).", url,
                    (System.currentTimeMillis() - start));
        }

        // Null when the server gave no response, when no cookie could be obtained, or when the
        // body is empty.
        return response != null && response.getBody() != null ? response.getBody() : null;
    }

    /**
     * This method downloads Logs file from Media Server
     * Cookie will be sent in header
     */
    private ResponseEntity<byte[]> downloadLogFileWithCookie(final String host,
                                                             final String url,
                                                             final MediaServerDownloadLogsDTO mediaServerDownloadLogsDTO,
                                                             boolean isHttpsEnabled) {

        if (StringUtils.isNotBlank(host)) {
            // A cached cookie is tried first so a login is only made when the cache is empty.
            String cookie = mediaServerCookieService.getCachedCookie(host);
            if (StringUtils.isBlank(cookie)) {
                cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword,
                        isHttpsEnabled);
            }

            // If no cookie can be obtained the method skips the request and returns null, which
            // downloadLogs passes on as a null result.
            if (StringUtils.isNotBlank(cookie)) {
                final HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                headers.add("Cookie", cookie);

                final HttpEntity<MediaServerDownloadLogsDTO> request = new HttpEntity<>(mediaServerDownloadLogsDTO,
                        headers);

                try {
                    return restTemplate.exchange(url, HttpMethod.POST, request, byte[].class);
                } catch (HttpClientErrorException ex) {
                    if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
                        // A 401 despite the cached cookie triggers one retry with a cookie from a
                        // new login; a 401 on that retry is not retried again.
                        return downloadLogFileWithNewCookie(host, url, mediaServerDownloadLogsDTO,
                                isHttpsEnabled);
                    } else if (HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {
                        LOGGER.error("MS gave Bad Request Error {} \n for the url {}", ex.getMessage(), url);
                        LOGGER.error(DOWNLOAD_ERROR_MSG, ex.getMessage());
                    } else if (LOGGER.isErrorEnabled()) {
                        LOGGER.error(DOWNLOAD_ERROR_MSG, ex.getMessage());
                    }
                    // Every client error other than 401, including 400, ends here as a
                    // ValidationException.
                    throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY, ex);
                } catch (Exception e) {
                    if (LOGGER.isErrorEnabled()) {
                        LOGGER.error(DOWNLOAD_ERROR_MSG, e.getMessage());
                    }
                    throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY, e);
                }
            }
        }

        return null;
    }

    /**
     * This method downloads Logs file from the media server
     * If cookie received in header is expired, new cookie is generated
     */
    private ResponseEntity<byte[]> downloadLogFileWithNewCookie(final String host, final String url,
                                                                final MediaServerDownloadLogsDTO mediaServerDownloadLogsDTO,
                                                                boolean isHttpsEnabled) {
        // Stays null when the login returns a blank cookie, in which case no request is sent.
        ResponseEntity<byte[]> logFile = null;

        // Generate new media server cookie
        final String cookie = mediaServerCookieService.getMediaServerCookie(host, msUsername, msPassword,
                isHttpsEnabled);

        if (StringUtils.isNotBlank(cookie)) {
            final HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add("Cookie", cookie);

            final HttpEntity<MediaServerDownloadLogsDTO> request = new HttpEntity<>(mediaServerDownloadLogsDTO,
                    headers);

            try {
                logFile = restTemplate.exchange(url, HttpMethod.POST, request, byte[].class);
            } catch (Exception ex) {
                // Only the body is logged, the headers carry the session cookie
                LOGGER.warn("Download Logs Request : {}", request.getBody());
                LOGGER.warn("Download Logs Failed due to : {}", ex.getMessage());
                throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_FAILED_KEY, ex);
            }
        }
        return logFile;
    }

    /**
     * Method to validate if all input parameters are valid
     * Throws ValidationException if any of input parameter is invalid
     */
    private void validateParams(final MediaServerDownloadLogsDTO mediaServerDownloadLogsDTO) {
        if (mediaServerDownloadLogsDTO == null) {
            throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_MISSING_REQUEST_BODY);
        }

        // Checks run in order (IP, port, start, end, log types) and the first failure throws, so
        // only one problem is reported per call.
        MediaUtil.validateIP(mediaServerDownloadLogsDTO.getIp());

        MediaUtil.validatePort(mediaServerDownloadLogsDTO.getPort());

        if(StringUtils.isBlank(mediaServerDownloadLogsDTO.getStart_ts())) {
            LOGGER.error(DOWNLOAD_ERROR_MSG, MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_START_TS_KEY);
            throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_START_TS_KEY);
        }
        checkDateParsable(mediaServerDownloadLogsDTO.getStart_ts(), MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_START_TS_KEY);
        // Example: a start of the form date T 10:15:30.250Z passes the shape check and becomes
        // date 10:15:30 in the converted local time. Because the DTO now holds the new format,
        // passing the same DTO through here again would fail the shape check.
        mediaServerDownloadLogsDTO.setStart_ts(convertToLocalDateTime(mediaServerDownloadLogsDTO.getStart_ts(), MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_START_TS_KEY));

        if(StringUtils.isBlank(mediaServerDownloadLogsDTO.getEnd_ts())) {
            LOGGER.error(DOWNLOAD_ERROR_MSG, MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_END_TS_KEY);
            throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_END_TS_KEY);
        }
        checkDateParsable(mediaServerDownloadLogsDTO.getEnd_ts(), MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_END_TS_KEY);
        mediaServerDownloadLogsDTO.setEnd_ts(convertToLocalDateTime(mediaServerDownloadLogsDTO.getEnd_ts(), MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_END_TS_KEY));

        // An empty array is rejected like a missing one; at least one log type is required.
        if (mediaServerDownloadLogsDTO.getLogs() == null || mediaServerDownloadLogsDTO.getLogs().length <= 0) {
            LOGGER.error(DOWNLOAD_ERROR_MSG, MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_LOG_TYPE_LIST_KEY);
            throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_LOG_TYPE_LIST_KEY);
        } else if (!LOG_TYPES.containsAll(Arrays.asList(mediaServerDownloadLogsDTO.getLogs()))) {
            LOGGER.error(DOWNLOAD_ERROR_MSG, MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_LOG_TYPE_LIST_KEY);
            throw new ValidationException(MEDIA_SERVER_DOWNLOAD_LOGS_INVALID_LOG_TYPE_LIST_KEY);
        }

    }

    /**
     * Only checks that the text matches the input pattern; the parsed value is discarded and
     * conversion happens separately.
     */
    private void checkDateParsable(final String dateString, final String errorMessageKey){

        try {
            // Parsing also resolves the fields, so a well-shaped string with an impossible value
            // such as month 13 is rejected too.
            dateFormatter.parse(dateString);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
            throw new ValidationException(errorMessageKey);
        }
    }

    /**
     * Turns an accepted UTC timestamp into the server's local, second-precision text.
     */
    private String convertToLocalDateTime(final String dateString, final String errorMessageKey){
        String formattedString = null;
        try {
            // Instant.parse needs the trailing Z, which checkDateParsable has already guaranteed.
            Instant dateInstant = Instant.parse(dateString);

            LocalDateTime localDate = APDateTimeConvertor.convertToLocalDateTime(dateInstant);
            // The pattern has no fraction field, so milliseconds are truncated, not rounded.
            formattedString = localDate.format(dateFormatterMediaServer);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
            // Uses the same key as the shape check, so the caller cannot tell a bad format from a
            // failed conversion.
            throw new ValidationException(errorMessageKey);
        }
        return formattedString;
    }
}
