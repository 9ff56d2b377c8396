/*
 * Mapped superclass for key classes that carry a facility identifier, stored in facility_id with a
 * 60-character limit and read through IFacility. It is Serializable and has no setter, so the
 * value comes from the constructor or from the provider.
 */
package com.galrivio.il.commons.dao.entity.hibernate.key;

import com.galrivio.il.commons.dao.entity.IFacility;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseFacilityKey implements Serializable, IFacility {

	private static final long serialVersionUID = -7899214361883025780L;

	@Column(name = "facility_id", length = 60)
	private String facilityId;

	/**
	 * JPA needs a no-argument constructor; facilityId stays null until the provider sets the
	 * field.
	 */
	public BaseFacilityKey() {
	}

	public BaseFacilityKey(String facilityId) {
		this.facilityId = facilityId;
	}

	@Override
	public String getFacilityId() {
		return facilityId;
	}

}
