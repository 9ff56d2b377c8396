package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Columns shared by system and system group statistics: a name with a threshold and the audit
 * timestamps. The evaluation condition is mapped by each subclass.
 */
@MappedSuperclass
public abstract class BaseStatistic extends BaseEntity<Short> {

	/**
	 * Statistics are found by this name together with the level and condition name.
	 */
	@Column(name = "name")
	private String name;

	/**
	 * Nullable Float. A missing threshold stays null and is not read as zero.
	 */
	@Column(name = "threshold")
	private Float threshold;

	@Column(name = "date_added")
	private Instant dateAdded;

	@Column(name = "last_modified")
	private Instant lastModified;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getThreshold() {
		return threshold;
	}

	public void setThreshold(Float threshold) {
		this.threshold = threshold;
	}

	public Instant getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Instant dateAdded) {
		this.dateAdded = dateAdded;
	}

	public Instant getLastModified() {
		return lastModified;
	}

	public void setLastModified(Instant lastModified) {
		this.lastModified = lastModified;
	}

}
