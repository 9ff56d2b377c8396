/*
 * Static metamodel for BaseEntity; id is typed Number because subclasses choose the concrete type
 * N.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {

	public static volatile SingularAttribute<BaseEntity, Number> id;

	public static final String ID = "id";

}
