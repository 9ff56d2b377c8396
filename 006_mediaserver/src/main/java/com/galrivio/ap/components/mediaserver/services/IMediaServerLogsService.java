/*
 * Contract for fetching media server logs as one byte array, described by a
 * MediaServerDownloadLogsDTO request; failures surface as MediaServerDownloadLogsException.
 */
package com.galrivio.ap.components.mediaserver.services;

import com.galrivio.ap.components.mediaserver.downloadlogs.dto.MediaServerDownloadLogsDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerDownloadLogsException;

public interface IMediaServerLogsService {

    public byte[] downloadLogs(MediaServerDownloadLogsDTO request) throws MediaServerDownloadLogsException;
}
