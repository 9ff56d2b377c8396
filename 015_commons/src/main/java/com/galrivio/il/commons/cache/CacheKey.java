/*
 * Identifies a cached entry by facility id, entity id and KeyType, all fixed at construction.
 * equals and hashCode use exactly these three fields, so two keys built from the same values reach
 * the same map entry. Objects.hash and Objects.equals also accept null fields.
 */
package com.galrivio.il.commons.cache;

import java.io.Serializable;
import java.util.Objects;

/**
 * Default {@link ICacheKey}: facility id, entity id and entity type. Used as a map key, so it
 * compares by value.
 */
public class CacheKey implements ICacheKey, Serializable {
    private static final long serialVersionUID = 1L;

    private final String facilityId;
    private final String id;
    private final KeyType type;

    public CacheKey(String facilityId, String id, KeyType type) {
        this.facilityId = facilityId;
        this.id = id;
        this.type = type;
    }

    @Override
    public String getFacilityId() {
        return facilityId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public KeyType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(facilityId, id, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets a subclass instance equal a CacheKey with the same fields,
        // while other ICacheKey implementations never compare equal.
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) obj;
        return Objects.equals(facilityId, other.facilityId) && Objects.equals(id, other.id) && type == other.type;
    }

    @Override
    public String toString() {
        return "CacheKey [facilityId=" + facilityId + ", id=" + id + ", type=" + type + "]";
    }
}
