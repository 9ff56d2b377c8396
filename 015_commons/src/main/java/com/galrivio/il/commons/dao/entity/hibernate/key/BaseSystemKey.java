/*
 * Adds the system_id and facility_id columns, each up to 60 characters, to the partition key
 * inherited from BasePartitionKey, for use in composite keys of system level rows.
 */
package com.galrivio.il.commons.dao.entity.hibernate.key;

import com.galrivio.il.commons.dao.entity.IFacility;
import com.galrivio.il.commons.dao.entity.ISystem;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Composite key part for system level rows: system and facility on top of the partition key.
 */
@MappedSuperclass
public abstract class BaseSystemKey extends BasePartitionKey implements ISystem, IFacility {

	private static final long serialVersionUID = 1L;

	@Column(name = "system_id", length = 60)
	private String systemId;

	@Column(name = "facility_id", length = 60)
	private String facilityId;

	/**
	 * Leaves every field null; JPA needs a no-argument constructor to create instances.
	 */
	public BaseSystemKey() {
	}

	public BaseSystemKey(String facilityId, String systemId, Integer partitionKey) {
		// The partition key is passed to the superclass. Facility and system have no setters in
		// this class.
		super(partitionKey);
		this.facilityId = facilityId;
		this.systemId = systemId;
	}

	@Override
	public String getSystemId() {
		return systemId;
	}

	@Override
	public String getFacilityId() {
		return facilityId;
	}

}
