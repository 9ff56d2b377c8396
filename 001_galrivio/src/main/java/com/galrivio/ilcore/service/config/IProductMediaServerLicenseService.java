package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

/**
 * Only the single-server applyTrustedLicense reports an outcome, as a boolean; the all-servers
 * variant returns nothing. Marking and unmarking for license retry are separate calls, and only
 * marking takes skipReason.
 */
public interface IProductMediaServerLicenseService
{
    /**
     * Apply trusted license to all configured media servers
     * @param facilityId facility ID
     */
    public void applyTrustedLicenseToAllConfiguredServers(final String facilityId);

    /**
     * Apply trusted license to the media server.
     * @param  facilityId - facility ID
     * @param  imageServer media server for license push
     * @param  pushSilently if true then push license silently
     * @return boolean
     */
    public boolean applyTrustedLicense(final String facilityId, final ImageServerDTO imageServer, final boolean pushSilently);

    /**
     * Unmarks given media server for license retry
     * @param imageServer media server to unmark for license retry
     */
    public void unMarkForLicenseRetry(final ImageServerDTO imageServer);

    /**
     * It will mark media server for retry to apply license
     * @param mediaServerDTO ImageServerDTO which needs to mark for retry to apply license
     * @param skipReason if true the reason value from media server is ignored
     */
    public void markForLicenseRetry(final ImageServerDTO mediaServerDTO, final boolean skipReason);
}
