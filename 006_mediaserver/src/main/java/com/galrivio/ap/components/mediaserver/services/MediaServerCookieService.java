/*
 * Keeps one media server session cookie per host string in a ConcurrentHashMap and gets new ones
 * by logging in through IMediaServerAuthentication. getAuthorizationCookie is the combined entry
 * point. It first checks a supplied cookie with refreshMediaServerCookie, which calls the verify
 * endpoint, and logs in with getMediaServerCookie only when that yields no token. Logins are
 * serialized by one lock shared by all hosts. Each successful login stores the cookie under both
 * the host as given and the host with a trailing slash.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class MediaServerCookieService implements IMediaServerCookieService {

    private static final Logger LOG = LoggerFactory.getLogger(MediaServerCookieService.class);
    /**
     * Guards only the login in getMediaServerCookie; cache reads and setCookie go straight to the
     * concurrent map.
     */
    private final Object lock = new Object();
    @Autowired
    private IMediaServerAuthentication mediaServerAuthenticationService;
    /**
     * Keyed by the exact host string, so "h" and "h/" are separate keys, and getMediaServerCookie
     * fills both.
     */
    private Map<String, String> mediaServerCookieCache = new ConcurrentHashMap<>();

    @Override
    public String refreshMediaServerCookie(String host) {
        // Looks up the host exactly as given; a miss yields null, which makes the overload below
        // return null.
        String cookie = mediaServerCookieCache.get(host);
        return refreshMediaServerCookie(host, cookie);
    }

    /**
     * Returns the verify response's token when its auth field is "1", an empty string when the
     * status is 403 Forbidden, and null for blank input or any other outcome.
     * MediaServerNotFoundException from verifyActiveMediaServer is unchecked and passes straight
     * to the caller.
     */
    @Override
    public String refreshMediaServerCookie(String host, String cookie) {
        ResponseEntity<String> response = null;
        if (StringUtils.isNotBlank(host) && StringUtils.isNotBlank(cookie)) {
            // verifyActiveMediaServer appends "1.0/verify" directly, so the trailing slash is
            // required.
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            response = mediaServerAuthenticationService.verifyActiveMediaServer(host, cookie);
            if (response != null) {
                if (HttpStatus.OK.equals(response.getStatusCode()) && StringUtils.isNotBlank(response.getBody())) {
                    JSONObject responseJson = new JSONObject(response.getBody().toString());
                    // org.json's getString throws JSONException when auth or token is missing,
                    // instead of returning null.
                    if (responseJson != null && responseJson.getString("auth") != null && responseJson.getString("auth").equals("1")) {
                        return responseJson.getString("token");
                    }
                } else if (HttpStatus.FORBIDDEN.equals(response.getStatusCode())) {
                    return "";
                }
            }
        }
        return null;
    }

    /**
     * Logs in with maximumRetry 1 and returns the cookie part of the Set-Cookie header. It returns
     * null when any argument is blank, when no cookie is sent, or when the login throws
     * MediaApiException. MediaServerNotFoundException is not caught here.
     */
    @Override
    public String getMediaServerCookie(String host, final String username, final String password, final Boolean isHttpsEnabled) {
        ResponseEntity<String> response = null;
        String validCookie = null;
        Long start = System.currentTimeMillis();
        try {
            if (StringUtils.isNotBlank(host) && StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
                String cookie;
                String[] cookieHeader;
                final String requestedHost = host;
                if (!host.endsWith("/")) {
                    host += "/";
                }
                synchronized (lock) {
                    // A null isHttpsEnabled counts as false, which lets postMediaServerAuth fall
                    // back to plain HTTP on a connection failure.
                    response = mediaServerAuthenticationService.postMediaServerAuth(host, username, password, (isHttpsEnabled == null ? false : isHttpsEnabled), 1);
                    cookie = response.getHeaders().getFirst("Set-Cookie");
                    if (StringUtils.isNotBlank(cookie)) {
                        // Keeps the text before the first "path": "sid=abc; path=/; HttpOnly"
                        // gives "sid=abc;" after trim. A header spelling it "Path" does not split
                        // and is kept whole.
                        cookieHeader = response.getHeaders().getFirst("Set-Cookie").split("path");
                        if (StringUtils.isNotBlank(cookieHeader[0])) {
                            validCookie = cookieHeader[0].trim();
                            // Stored under both host forms so lookups with or without the trailing
                            // slash find it.
                            mediaServerCookieCache.put(host, validCookie);
                            mediaServerCookieCache.put(requestedHost, validCookie);
                        }
                    }
                }
            }
        } catch (MediaApiException maEx) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error in getting Cookie from Media Server : {} ", host);
            }
        }
        if (LOG.isWarnEnabled()) {
            LOG.warn("MediaServerCookieService::getMediaServerCookie took {} (ms).", System.currentTimeMillis() - start);
        }
        return validCookie;
    }

    @Override
    public String getCachedCookie(final String host) {
        return StringUtils.isNotBlank(host) ? mediaServerCookieCache.get(host) : null;
    }

    @Override
    public void setCookie(final String host, final String cookie) {
        if (StringUtils.isNotBlank(host) && StringUtils.isNotBlank(cookie)) {
            mediaServerCookieCache.put(host, cookie);
        }
    }

    /**
     * Reuses the supplied cookie unchanged only when verification returns a non-blank token; the
     * empty string from a 403, or null, falls through to a fresh login. Example: a cookie
     * "sid=abc;" whose verify reply has auth "1" is returned as "sid=abc;", not as the token. With
     * no valid cookie and a blank username or password, the result is null.
     */
    @Override
    public String getAuthorizationCookie(String host, String username, String password, String authorizationCookie, boolean isHttpsEnabled) throws MediaServerNotFoundException, MediaApiException {
        String authCookie = null;
        if (StringUtils.isNotBlank(authorizationCookie) && StringUtils.isNotBlank(refreshMediaServerCookie(host, authorizationCookie))) {
            authCookie = authorizationCookie;
        }
        if (StringUtils.isBlank(authCookie) && StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
            authCookie = getMediaServerCookie(host, username, password, isHttpsEnabled);
        }
        return authCookie;
    }
}
