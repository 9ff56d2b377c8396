package com.galrivio.ilcore.service.media;

import com.galrivio.ap.components.mediaserver.dto.ObjectMediaDTO;
import com.galrivio.ap.components.mediaserver.util.MediaFileType;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.cache.CacheKey;

import java.io.File;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.Authentication;

/**
 * Abstract mediaDTO Service
 */
public interface IMediaService {

  /**
   * Get the requested media.
   *
   * @param srcServerId serverId to retrieve media from
   * @param namespace namespace
   * @param facility facility name
   * @param line line name
   * @param station station number as a string
   * @param dateTime object timestamp
   * @param lookupValue one of full object id, control box device name and head id, barcode
   * @param lookupType lookup type
   * @param authentication authentication of the requesting user
   * @param fullSize whether full size media is requested
   * @param objectId object id
   *
   * @return ObjectMediaDTO
   */
  ObjectMediaDTO getMedia(String srcServerId, String namespace, String facility, String line, String station,
    ZonedDateTime dateTime, String lookupValue, String lookupType, Authentication authentication, boolean fullSize,
    String objectId) throws BaseException;

  /**
   * Get the requested media.
   *
   * @param srcServerId serverId to retrieve media from
   * @param namespace namespace
   * @param facility facility name
   * @param line line name
   * @param station station number as a string
   * @param dateTime object timestamp
   * @param lookupValue one of full object id, control box device name and head id, barcode
   * @param authentication authentication of the requesting user
   * @param fullSize whether full size media is requested
   * @param objectId object id
   * @return ObjectMediaDTO
   */
  ObjectMediaDTO getMedia(String srcServerId, String namespace, String facility, String line, String station,
    ZonedDateTime dateTime, String lookupValue, Authentication authentication, boolean fullSize, String objectId)
        throws BaseException;

  /**
   * Create media object, with a set of files(media types) on specific image-server(not necessarily primary).
   *
   * @param srcServerId serverId to create media on
   * @param namespace namespace
   * @param mediaTypes set of media type to save
   * @param inputFile req input file
   * @param user user name
   * @param objCreationDate object timestamp
   * @param  metadata map of metadata for media
   * @throws BaseException bizz exception
   */
  void createMediaObject(String srcServerId, String namespace, List<MediaFileType> mediaTypes,
      File inputFile, String user, Instant objCreationDate, Map<String, String> metadata) throws BaseException;

  /**
   * Create media object, with a set of files(media types) on specific image-server(not necessarily primary).
   *
   * @param  mediaObjectBase media info
   * @param  metadata map of metadata for media
   * @param  fullPath input info
   * @param  isPly is loading ply
   * @throws BaseException bizz exception
   */
  void createMediaObject(List<MediaFileType> mediaObjectBase,
      Map<CacheKey, Map<String, Map<String, String>>> metadata, Path fullPath, boolean isPly)
      throws BaseException;


}
