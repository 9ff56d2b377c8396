/*
 * JPA mapping of the city table, one field per column, with the state and country held as plain
 * ids rather than mapped relations.
 */
package com.galrivio.ap.services.geolocation.rdbms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A row of the city table of the geolocation database.
 */
@Entity
@Table(name = "city")
public class CityEntity {

	/**
	 * No generation strategy is declared, so the id must be set before the row is persisted.
	 */
	@Id
	@Column(name = "id")
	private Long id;

	/**
	 * This is a plain foreign key value; no related row is loaded with it.
	 */
	@Column(name = "state_id")
	private Long stateId;

	@Column(name = "country_id")
	private Long countryId;

	@Column(name = "city_name")
	private String cityName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
