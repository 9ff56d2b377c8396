/*
 * Contract for logging in to a media server and checking a session. MediaServerAuthentication
 * implements it, and MediaServerCookieService calls postMediaServerAuth to get a Set-Cookie value
 * and verifyActiveMediaServer to check one.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

import org.springframework.http.ResponseEntity;

public interface IMediaServerAuthentication {

    public ResponseEntity<String> postMediaServerAuth(String host, String userName, String password, boolean enableSSl, int maximumRetry) throws MediaServerNotFoundException, MediaApiException;

    public ResponseEntity<String> verifyActiveMediaServer(String host, String token) throws MediaServerNotFoundException;

}
