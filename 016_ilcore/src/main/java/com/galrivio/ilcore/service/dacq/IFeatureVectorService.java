/*
 * Exposes a single map from string keys to untyped feature vector values.
 */
package com.galrivio.ilcore.service.dacq;

import java.util.Map;

public interface IFeatureVectorService {

    public Map<String, Object> getFeatureVectorMap();
}
