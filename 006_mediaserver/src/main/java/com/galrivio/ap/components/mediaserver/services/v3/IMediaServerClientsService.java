/*
 * Declares the client operations a media server component offers: listing clients, either by
 * session key or by server address with file name, path, id, FTP flag and port, updating or
 * deleting a client, checking an active server by two UUIDs, and discovering a server at a host
 * and port.
 */
package com.galrivio.ap.components.mediaserver.services.v3;

import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerClientsDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerAuthorizationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerGetClientsException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;

import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

public interface IMediaServerClientsService {

    MediaServerClientsDTO getClients(String sessionKey, boolean allDevices) throws MediaServerGetClientsException,
            MediaServerAuthorizationException;

    /**
     * Declares no checked exceptions, unlike both getClients overloads.
     */
    MediaServerClientsDTO updateClient(String sessionKey, ClientDTO clientDTO, boolean allDevices);

    void deleteClient(String sessionKey, String nameParamValue, boolean allDevices);

    /**
     * Overload that locates the server by address and port rather than a session key, and also
     * declares not-found and API exceptions.
     */
    MediaServerClientsDTO getClients(String mediaServerIp, String fileName, String path, long id, boolean allDevices,
            boolean ftp, int port) throws MediaServerGetClientsException, MediaServerNotFoundException,
            MediaApiException, MediaServerAuthorizationException;

    ResponseEntity<String> verifyActiveMediaServer(String mediaCientUuid, String ftpClientUuid)
            throws MediaServerNotFoundException;

    /**
     * Declares the broad Exception, so callers must handle any checked failure.
     */
    JSONObject discoverMediaServer(String host, int port) throws Exception;
}
