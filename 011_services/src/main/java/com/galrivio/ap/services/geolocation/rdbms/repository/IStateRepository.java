/*
 * Spring Data repository for StateEntity whose queries come from the method names; the
 * single-entity finders return null when no row matches.
 */
package com.galrivio.ap.services.geolocation.rdbms.repository;

import com.galrivio.ap.services.geolocation.rdbms.entity.StateEntity;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface IStateRepository extends IBipServicesRepository<StateEntity, Serializable> {
     
	StateEntity findById(Long id);
	List<StateEntity> findByCountryId(Long countryId);
	StateEntity findByStateName(String stateName);
	StateEntity findByCountryIdAndStateName(Long CountryId,String stateName);
}
