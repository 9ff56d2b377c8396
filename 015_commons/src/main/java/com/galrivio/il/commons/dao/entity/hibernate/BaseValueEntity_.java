/*
 * Static metamodel for BaseValueEntity; it inherits id from BaseEntity_ and types value as Object
 * because V is generic.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseValueEntity.class)
public abstract class BaseValueEntity_ extends BaseEntity_ {

	public static volatile SingularAttribute<BaseValueEntity, Object> value;

	public static final String VALUE = "value";

}
