/*
 * Contract for getting, caching and checking media server session cookies for each host. In
 * MediaServerCookieService, getAuthorizationCookie first checks a supplied cookie through
 * refreshMediaServerCookie and otherwise calls getMediaServerCookie, which logs in and fills the
 * cache that getCachedCookie reads.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

public interface IMediaServerCookieService {

    public String refreshMediaServerCookie(String host);

    public String refreshMediaServerCookie(String host, String cookie);

    public String getMediaServerCookie(final String host, final String username, final String password, final Boolean isHttpsEnabled);

    public String getCachedCookie(final String host);

    public void setCookie(final String host, final String cookie);


    public String getAuthorizationCookie(String host, String username, String password, String authorizationCookie, boolean isHttpsEnabled) throws MediaServerNotFoundException, MediaApiException;
}
