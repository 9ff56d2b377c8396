package com.galrivio.il.commons.cache;

/**
 * Utility class to create {@link ICacheKey} instances.
 */
public class CacheKeyUtil {
    /**
     * Static factory methods only; no instances.
     */
    private CacheKeyUtil() {
    }

    /**
     * Creates a {@link ICacheKey} key instance for system entity.
     * 
     * @param facilityId Id of the facility.
     * @param id Id of the system entity.
     * @return {@link ICacheKey} instance.
     */
    public static ICacheKey createSystemCacheKey(String facilityId, String id) {
        // Each factory fixes the KeyType and passes facilityId and id through unchecked. None of
        // the factories here builds a FACILITY key, so such keys only arrive through the
        // deserializer.
        return new CacheKey(facilityId, id, KeyType.SYSTEM);
    }

    /**
     * Creates a {@link ICacheKey} key instance for group entity.
     * 
     * @param facilityId Id of the facility.
     * @param id Id of the group entity.
     * @return {@link ICacheKey} instance.
     */
    public static ICacheKey createGroupCacheKey(String facilityId, String id) {
        return new CacheKey(facilityId, id, KeyType.GROUP);

    }

    /**
     * Creates a {@link ICacheKey} key instance for image server.
     * 
     * @param facilityId Id of the facility.
     * @param id Id of the image server entity.
     * @return {@link ICacheKey} instance.
     */
    public static ICacheKey createImageServerCacheKey(String facilityId, String id) {
        return new CacheKey(facilityId, id, KeyType.IMAGESERVER);

    }
}
