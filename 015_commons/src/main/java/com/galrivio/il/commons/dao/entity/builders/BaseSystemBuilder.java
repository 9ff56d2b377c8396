package com.galrivio.il.commons.dao.entity.builders;

/**
 * Builder that should be extended to build system level configuration objects
 *
 * @param <T> The builder that is extending this base class.
 *            The type of the class is used to return itself on the fluent fields
 */
public abstract class BaseSystemBuilder<T> extends BaseFacilityBuilder<T> implements ISystemBuilder<T> {

    private String systemId;

    @Override
    public T systemId(String systemId) {
        this.systemId = systemId;
        // Same unchecked cast as facilityId. T must be the concrete builder, or the caller gets a
        // ClassCastException.
        return (T) this;
    }

    @Override
    public String getSystemId() {
        return systemId;
    }
}
