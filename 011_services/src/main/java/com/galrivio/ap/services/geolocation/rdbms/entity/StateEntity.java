/*
 * JPA mapping of the state table, with its country kept as a plain id column.
 */
package com.galrivio.ap.services.geolocation.rdbms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A row of the state table of the geolocation database.
 */
@Entity
@Table(name = "state")
public class StateEntity {

	/**
	 * No generation strategy is declared, so the id must be set before persisting.
	 */
	@Id
	@Column(name = "id")
	private Long id;

	/**
	 * Holds the country row id as a number; no relation is mapped.
	 */
	@Column(name = "country_id")
	private Long countryId;

	@Column(name = "state_name")
	private String stateName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
