package com.galrivio.il.commons.cache;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * This interface defines the structure of a cache key.
 */
@JsonDeserialize(using = CacheKeyDeserializer.class)
public interface ICacheKey {

    /**
     * Returns the facility Id cached.
     * 
     * @return Returns the facility Id cached.
     */
    public String getFacilityId();

    /**
     * Returns specific entity Id cached.
     * 
     * @return Returns specific entity Id cached.
     */
    public String getId();

    /**
     * Returns the specific entity type cached.
     * 
     * @return Returns the specific entity type cached.
     */
    public KeyType getType();
}
