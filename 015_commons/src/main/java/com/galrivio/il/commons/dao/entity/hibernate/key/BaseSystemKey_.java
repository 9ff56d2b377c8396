/*
 * Static metamodel for BaseSystemKey: it extends BasePartitionKey_ with String systemId and
 * facilityId attributes, and their name constants can be passed to string-keyed queries such as
 * BaseRepository.getByField.
 */
package com.galrivio.il.commons.dao.entity.hibernate.key;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseSystemKey.class)
public abstract class BaseSystemKey_ extends BasePartitionKey_ {

	public static volatile SingularAttribute<BaseSystemKey, String> systemId;
	public static volatile SingularAttribute<BaseSystemKey, String> facilityId;

	public static final String SYSTEM_ID = "systemId";
	public static final String FACILITY_ID = "facilityId";
}
