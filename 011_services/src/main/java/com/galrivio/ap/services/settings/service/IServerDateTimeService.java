package com.galrivio.ap.services.settings.service;

import com.galrivio.ap.services.settings.dto.ServerDateTimeDTO;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * An interface for getting server date time.
 */
public interface IServerDateTimeService {
    /**
     * Gets the server date time.
     *
     * @return the server date time
     */
    public default ServerDateTimeDTO getServerDateTime(final String locale) {
        // The locale parameter is not used; Date.toString renders the current instant in the JVM
        // default zone, e.g. "Mon Jan 01 10:00:00 CET 2024".
        ServerDateTimeDTO serverDateTimeDTO = new ServerDateTimeDTO(Date.from(LocalDateTime.now()
                .atZone(ZoneId.systemDefault()).toInstant()).toString());
        return serverDateTimeDTO;
    }
}
