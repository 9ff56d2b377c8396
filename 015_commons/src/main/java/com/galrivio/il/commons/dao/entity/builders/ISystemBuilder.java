package com.galrivio.il.commons.dao.entity.builders;

/**
 * Adds a system ID on top of the facility ID. Both setters return T for chaining.
 */
public interface ISystemBuilder<T> extends IFacilityBuilder<T> {

    /**
     * Gets the system ID of the entity
     *
     * @return System ID
     */
    String getSystemId();


    /**
     * Sets the system ID of the entity
     *
     * @param systemId System ID
     * @return The builder itself
     */
    T systemId(String systemId);
}
