/*
 * Contract for finding the media of a montage object on a media server and downloading its
 * package. The getMedia overloads each return an ObjectMediaDTO and identify the media by view and
 * timestamp, by media id and timestamp, or by media id with an authorization cookie. The
 * downloadMediaPackage overloads return a File, return nothing while taking a target Path, host,
 * cookie and protocol, or return the package as bytes. Every method here declares
 * MediaApiException, and all but one take an isHttpsEnabled flag.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.dto.ObjectMediaDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaApiException;
import com.galrivio.ap.components.mediaserver.util.MediaFileType;

import java.io.File;
import java.nio.file.Path;
import java.time.Instant;

import org.json.JSONObject;

public interface IMediaServerRetrievalService {

    public ObjectMediaDTO getMedia(String mediaServerAddress, String username, String password, String view, String montageObjectId, Instant timeStamp, boolean isHttpsEnabled) throws MediaApiException;

    public ObjectMediaDTO getMedia(String mediaServerAddress, String username, String password, String view, String montageObjectId, String mediaId, Instant timeStamp, boolean isHttpsEnabled) throws MediaApiException;

    public File downloadMediaPackage(final String mediaPackageUrl, final String fileDir, final String fileName, JSONObject mediaInfo, File file, boolean isHttpsEnabled) throws MediaApiException;

    public void downloadMediaPackage(String host, String cookie, String mediaUri, MediaFileType mediaFileType, JSONObject mediaInfo, Path wsPath, String protocol, boolean isHttpsEnabled) throws MediaApiException;

    public ObjectMediaDTO getMedia(String mediaServerAddress, String username, String password, String authorizationCookie, String montageObjectId, String mediaId, boolean isHttpsEnabled) throws MediaApiException;

    public byte[] downloadMediaPackage(String mediaServerIp, String mediaUri, JSONObject mediaInfo, String authorizationCookie, String userName, String password, boolean isHttpsEnabled) throws MediaApiException;

}
