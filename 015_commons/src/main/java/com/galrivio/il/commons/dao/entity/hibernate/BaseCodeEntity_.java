/*
 * Static metamodel for BaseCodeEntity; it inherits id from BaseEntity_ and types code as Object
 * because C is generic.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseCodeEntity.class)
public abstract class BaseCodeEntity_ extends BaseEntity_ {

	public static volatile SingularAttribute<BaseCodeEntity, Object> code;

	public static final String CODE = "code";

}
