package com.galrivio.as.models.common.v1;

import java.util.Map;

/**
 * Norca quality totals of one device of a system, as read from the data acquisition service.
 */
public interface INorcaTotalsDeviceDTO {

    /**
     * @return the totals by the property names the data acquisition service sends
     */
    Map<String, Object> getProperties();
}
