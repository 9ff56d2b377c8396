package com.galrivio.il.commons.dao.entity.builders;

import org.springframework.context.ApplicationContext;

/**
 * Builder that should be extended to build facility level configuration objects
 */
public abstract class BaseFacilityBuilder<T> implements IFacilityBuilder<T> {

    /**
     * The context stays null until Spring calls setApplicationContext, so getEntity fails on a
     * builder created with new.
     */
    private String facilityId;
    private ApplicationContext context;

    @Override
    public T facilityId(String facilityId) {
        this.facilityId = facilityId;
        // This is an unchecked cast. T must be the concrete builder subclass, or the caller gets a
        // ClassCastException.
        return (T) this;
    }

    @Override
    public String getFacilityId() {
        return facilityId;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.context = applicationContext;
    }

    public ApplicationContext getContext() {
        return context;
    }

    /**
     * Generates the entity object using the Bean's name
     * Ensures that the correct bean type is instantiated
     *
     * @param entityName the name of the entity
     * @param type       the class to cast the bean as
     * @param <E>        the entity type of the bean
     * @return the instantiated bean
     */
    public <E> E getEntity(String entityName, Class<E> type) {
        // getBean throws if no bean has this name or if the bean is not assignable to type.
        return this.getContext().getBean(entityName, type);
    }

}
