package com.galrivio.as.models.common.v1;

import java.util.Map;

/**
 * Norca quality totals of one device of a system for one feature and one period, as read from the data acquisition
 * service.
 */
public interface INorcaTotalsDeviceDateDTO {

    /**
     * @return the feature vector value the totals are counted for
     */
    Long getFeatureVector();

    /**
     * @return the display name of the feature
     */
    String getFeature();

    /**
     * A setter on the interface lets code holding only this type replace the feature name, such as
     * with its display name.
     */
    void setFeature(String feature);

    /**
     * @return the other totals by the property names the data acquisition service sends
     */
    Map<String, Object> getProperties();
}
