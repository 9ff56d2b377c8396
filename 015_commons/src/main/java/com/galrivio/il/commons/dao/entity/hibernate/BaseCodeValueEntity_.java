/*
 * Static metamodel for BaseCodeValueEntity; by extending BaseCodeEntity_ it exposes id, code and
 * value, with value typed Object since V is generic.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseCodeValueEntity.class)
public abstract class BaseCodeValueEntity_ extends BaseCodeEntity_ {

	public static volatile SingularAttribute<BaseCodeValueEntity, Object> value;

	public static final String VALUE = "value";

}
