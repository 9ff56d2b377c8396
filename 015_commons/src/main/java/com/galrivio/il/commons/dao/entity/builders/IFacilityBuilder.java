package com.galrivio.il.commons.dao.entity.builders;

import org.springframework.context.ApplicationContextAware;

/**
 * Extends ApplicationContextAware so Spring injects the context into builders it creates. Builders
 * made with new get no context.
 */
public interface IFacilityBuilder<T> extends ApplicationContextAware {

    /**
     * Sets the Facility ID of the entity
     *
     * @param facilityId Facility ID
     * @return The builder itself
     */
    T facilityId(String facilityId);

    /**
     * Gets the Facility ID of the entity
     *
     * @return Facility ID
     */
    String getFacilityId();
}
