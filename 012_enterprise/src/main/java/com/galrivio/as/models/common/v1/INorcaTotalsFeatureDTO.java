package com.galrivio.as.models.common.v1;

import java.util.Map;

/**
 * Norca quality totals of one feature, as read from the data acquisition service.
 */
public interface INorcaTotalsFeatureDTO {

    /**
     * @return the totals by the property names the data acquisition service sends
     */
    Map<String, Object> getProperties();
}
