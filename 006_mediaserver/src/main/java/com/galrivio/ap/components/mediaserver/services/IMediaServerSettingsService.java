/*
 * Contract for reading and changing media server settings and the clients registered under a
 * tenant. isRunning and getConfiguration each have a form with a token and one without.
 * getConfiguration takes an isRealTime flag and declares RestClientException,
 * MediaServerNotFoundException and MediaServerAuthorizationException. updateConfiguration returns
 * a list of strings and takes allowRestart and force flags. updateMediaServer,
 * getDevicesFromServer and deleteClient work on ClientDTO entries of a named tenant.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerUpdateDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerAuthorizationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

import java.util.List;

import org.springframework.web.client.RestClientException;

public interface IMediaServerSettingsService {
    public boolean isRunning(String mediaServerUrl, String token, boolean isHttpsEnabled);

    public boolean isRunning(String mediaServerUrl);


    public MediaServerSettingsDTO getConfiguration(String mediaServerUrl, String token, boolean isHttpsEnabled, boolean isRealTime) throws RestClientException, MediaServerNotFoundException, MediaServerAuthorizationException;


    public MediaServerSettingsDTO getConfiguration(String mediaServerUrl, boolean isHttpsEnabled, boolean isRealTime) throws RestClientException, MediaServerNotFoundException, MediaServerAuthorizationException;

    public List<String> updateConfiguration(MediaServerUpdateDTO mediaServerSettings, String origin, String token, boolean isHttpsEnabled, boolean allowRestart, boolean force);

    public void updateMediaServer(String mediaServerTenant, ClientDTO clientDTO, boolean isHttpsEnabled);

    public List<ClientDTO> getDevicesFromServer(String storedTenantName, boolean isHttpsEnabled);

    public void deleteClient(String mediaServerTenant, String mediaServerTenantId, boolean isHttpsEnabled);
}
