/*
 * Persists one undo snapshot as a standalone row: the serialized object sits in a text column,
 * tagged with its scope and a timestamp. Facility, system and user are plain strings rather than
 * relations, so no foreign key ties a snapshot to stored rows, and deleting a facility leaves its
 * snapshots in place.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One saved state of a configuration object, kept so that a user can undo a change. The object is
 * stored as JSON; rows are looked up by object name, facility, system and user, newest first.
 */
@Entity
@Table(name = "changes_history")
public class ChangesHistory extends BaseEntity<Short> implements Serializable {

	private static final long serialVersionUID = -6164416000212580218L;

	@Column(name = "object_name")
	private String objectName;

	/**
	 * Declared as text instead of a bounded varchar so large serialized objects fit; the JSON is
	 * kept as a raw string and never parsed in this class.
	 */
	@Column(name = "object_json", columnDefinition = "text")
	private String objectJson;

	@Column(name = "facility_id")
	private String facilityId;

	@Column(name = "system_id")
	private String systemId;

	@Column(name = "user_id")
	private String userId;

	/**
	 * The instant that puts snapshots newest first; nothing in this class fills it, so a caller
	 * that leaves it null gets a row that cannot be placed in that order.
	 */
	@Column(name = "last_updated")
	private Instant lastUpdated;

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectJson() {
		return objectJson;
	}

	public void setObjectJson(String objectJson) {
		this.objectJson = objectJson;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Instant getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Instant lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public String toString() {
		// objectJson is also left out, so printing a snapshot stays short however large the stored
		// object is.
		return "ChangesHistory [objectName=" + objectName + ", facilityId=" + facilityId + ", systemId=" + systemId
				+ ", userId=" + userId + ", lastUpdated=" + lastUpdated + ", getId()=" + getId() + "]";
	}

}
