/*
 * Composite key of three columns, id, capture time and partition key, embedded in event entities
 * such as LastMessageSentEntity. equals and hashCode both use all three fields, as embedded JPA
 * keys require. Any of the fields may be null, since Objects.equals and Objects.hash accept null.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;
import java.time.Instant;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Key of the partitioned event tables: the row id, its capture time and the hourly partition key
 * derived from it.
 */
@Embeddable
public class BaseActionEventPrimaryKey implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id")
	private String id;

	@Column(name = "capture_time")
	private Instant captureTime;

	@Column(name = "partition_key")
	private Integer partitionKey;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Instant getCaptureTime() {
		return captureTime;
	}

	public void setCaptureTime(Instant captureTime) {
		this.captureTime = captureTime;
	}

	public Integer getPartitionKey() {
		return partitionKey;
	}

	public void setPartitionKey(Integer partitionKey) {
		this.partitionKey = partitionKey;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof rejects null, so comparing with null returns false; it also accepts
		// subclasses.
		if (!(obj instanceof BaseActionEventPrimaryKey))
			return false;
		BaseActionEventPrimaryKey other = (BaseActionEventPrimaryKey) obj;
		return Objects.equals(id, other.id) && Objects.equals(captureTime, other.captureTime)
				&& Objects.equals(partitionKey, other.partitionKey);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal keys always give equal hash
		// codes.
		return Objects.hash(id, captureTime, partitionKey);
	}

	@Override
	public String toString() {
		return "BaseActionEventPrimaryKey [id=" + id + ", captureTime=" + captureTime
				+ ", partitionKey=" + partitionKey + "]";
	}
}
