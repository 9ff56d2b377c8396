package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.Set;

/**
 * pushShiftsToAllMediaServers has two overloads: one works from a facility ID, the other from an
 * explicit shift set. Every push method carries a correlation ID, but unMarkForShiftsRetry takes
 * only the media server.
 */
public interface IMediaServerShiftsService
{

    /**
     * Pushes shifts to all configured media servers.
     * @param facilityId facility ID
     * @param correlationId correlation ID
     */
    public void pushShiftsToAllMediaServers(final String facilityId, final String correlationId);

    /**
     * Pushes the given shifts to all configured media servers.
     * @param shifts shifts to push
     * @param correlationId correlation ID
     */
    public void pushShiftsToAllMediaServers(final Set<IShiftConfig> shifts, final String correlationId);
    
    /**
     * Pushes facility shifts to the specific media server.
     * @param facilityId - facility id
     * @param imageServer - Media server for pushing the shifts
     * @param correlationId correlation ID
     */
    public void pushShiftsToMediaServer(final String facilityId, final ImageServerDTO imageServer, final String correlationId);

    /**
     * Unmarks given media server for shift retry.
     * @param imageServer media server to unmark for shift retry
     */
    public void unMarkForShiftsRetry(final ImageServerDTO imageServer);
}
