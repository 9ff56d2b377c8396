/*
 * Spring Data repository for CountryEntity keyed by Long; findById returns an Optional, so callers
 * test for presence instead of null.
 */
package com.galrivio.ap.services.geolocation.rdbms.repository;

import com.galrivio.ap.services.geolocation.rdbms.entity.CountryEntity;

import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public interface ICountryRepository extends IBipServicesRepository<CountryEntity, Long> {
     
	@Override
	Optional<CountryEntity> findById(Long id);
	CountryEntity findByCountryName(String countryName);

}
