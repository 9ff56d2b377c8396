/*
 * Static metamodel for BaseShiftLevelKey: it adds an Instant shiftStartTime attribute to the
 * systemId, facilityId and partitionKey attributes inherited through BaseSystemKey_.
 */
package com.galrivio.il.commons.dao.entity.hibernate.key;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseShiftLevelKey.class)
public abstract class BaseShiftLevelKey_ extends BaseSystemKey_ {

	public static volatile SingularAttribute<BaseShiftLevelKey, Instant> shiftStartTime;

	public static final String SHIFT_START_TIME = "shiftStartTime";

}
