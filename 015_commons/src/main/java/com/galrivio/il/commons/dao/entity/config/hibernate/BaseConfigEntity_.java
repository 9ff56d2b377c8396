/*
 * JPA static metamodel for BaseConfigEntity: a typed Short id attribute, filled in by the
 * persistence provider at startup, and its name as a constant.
 */
package com.galrivio.il.commons.dao.entity.config.hibernate;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseConfigEntity.class)
public abstract class BaseConfigEntity_ {

	public static volatile SingularAttribute<BaseConfigEntity, Short> id;

	public static final String ID = "id";

}
