/*
 * JPA mapping of the country table, with an id column and a name column.
 */
package com.galrivio.ap.services.geolocation.rdbms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A row of the country table of the geolocation database.
 */
@Entity
@Table(name = "country")
public class CountryEntity {

	/**
	 * The caller assigns the id, because no generation strategy is declared.
	 */
	@Id
	@Column(name = "id")
	private Long id;

	@Column(name = "country_name")
	private String countryName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

}
