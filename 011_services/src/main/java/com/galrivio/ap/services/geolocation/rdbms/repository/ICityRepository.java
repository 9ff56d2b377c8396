/*
 * Spring Data repository for CityEntity whose queries are derived from the method names; for
 * example, findByStateIdAndCityName matches on both the state id and the city name.
 */
package com.galrivio.ap.services.geolocation.rdbms.repository;

import com.galrivio.ap.services.geolocation.rdbms.entity.CityEntity;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ICityRepository extends IBipServicesRepository<CityEntity, Serializable> {
	
	CityEntity findById(Long id);
	List<CityEntity> findByStateId(Long stateId);
	List<CityEntity> findByCountryId(Long countryId);
	CityEntity findByCityName(String cityName);
	CityEntity findByStateIdAndCityName(Long stateId,String cityName);
}
