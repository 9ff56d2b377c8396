/*
 * Static metamodel for BaseFacilityKey, with the facilityId string attribute and its name, for
 * type-checked criteria queries on facility keys.
 */
package com.galrivio.il.commons.dao.entity.hibernate.key;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseFacilityKey.class)
public abstract class BaseFacilityKey_ {

	public static volatile SingularAttribute<BaseFacilityKey, String> facilityId;

	public static final String FACILITY_ID = "facilityId";

}
