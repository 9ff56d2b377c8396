/*
 * Contract for managing licenses on a media server at a given host, over HTTPS or not.
 * postTrustedLicense and deleteLocalLicense each have a short form that returns a boolean and
 * declares no exceptions. Each also has a form taking username, password and an authorization
 * cookie that declares MediaServerNotFoundException and MediaApiException. getTrustedLicense
 * exists only in that credential form and returns a String.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

public interface IMediaServerLicenseService {

    public boolean postTrustedLicense(String host, String cookie, boolean isHttpsEnabled);

    public boolean deleteLocalLicense(String host, boolean isHttpsEnabled);

    public boolean postTrustedLicense(String host, String userName, String password, String authorizationCookie, String trustCookie, boolean isHttpsEnabled) throws MediaServerNotFoundException, MediaApiException;

    public boolean deleteLocalLicense(String host, String userName, String password, String authorizationCookie, boolean isHttpsEnabled) throws MediaServerNotFoundException, MediaApiException;

    public String getTrustedLicense(String host, String userName, String password, String authorizationCookie, boolean isHttpsEnabled) throws MediaServerNotFoundException, MediaApiException;

}
