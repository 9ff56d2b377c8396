/*
 * Static metamodel for BasePartitionKey that exposes an Integer partitionKey attribute;
 * BaseSystemKey_ and, through it, BaseShiftLevelKey_ inherit it.
 */
package com.galrivio.il.commons.dao.entity.hibernate.key;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BasePartitionKey.class)
public abstract class BasePartitionKey_ {

	public static volatile SingularAttribute<BasePartitionKey, Integer> partitionKey;

	public static final String PARTITION_KEY = "partitionKey";

}
