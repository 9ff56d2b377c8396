/*
 * Reads countries, states and cities from their three repositories and turns each row into an
 * IdentityObject holding the id as text and the name, which convertObjectToDTO later maps into a
 * sorted IdentityDTO set for the controller. Missing parents and invalid id combinations are
 * reported as EntityNotFoundException or InvalidRequestException carrying a message localized
 * through IAppSettingService, with the category name read from the Environment. Only getCountries
 * runs inside a declared read-only transaction.
 */
package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.controller.GeolocationMessageConstant;
import com.galrivio.ap.services.geolocation.dto.IdentityDTO;
import com.galrivio.ap.services.geolocation.object.IdentityObject;
import com.galrivio.ap.services.geolocation.rdbms.entity.CityEntity;
import com.galrivio.ap.services.geolocation.rdbms.entity.CountryEntity;
import com.galrivio.ap.services.geolocation.rdbms.entity.StateEntity;
import com.galrivio.ap.services.geolocation.rdbms.repository.ICityRepository;
import com.galrivio.ap.services.geolocation.rdbms.repository.ICountryRepository;
import com.galrivio.ap.services.geolocation.rdbms.repository.IStateRepository;
import com.galrivio.ap.services.settings.service.IAppSettingService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.EntityNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
/**
 * Provides methods related to the geolocation information.
 */
public class GeolocationService implements IGeolocationService {
	
	@Autowired
	ICountryRepository countryRepository;
	@Autowired
	private IAppSettingService appSettingService;
	
	@Autowired
	Environment env;
	
	@Autowired 
	private IStateRepository stateRepository;
	@Autowired 
	private ICityRepository cityRepository;

	/**
	 * {@inheritDoc}
	 */
	@Transactional(transactionManager = "geolocationTransactionManager", readOnly = true, rollbackFor = {Exception.class})
	@Override
	public Set<IdentityObject> getCountries(String locale) throws ApI18nL10NInvalidDataException {
		// The TreeSet keeps IdentityObject's natural order and drops entries that compare equal;
		// the cast below assumes findAll returns a List.
		Set<IdentityObject> countryIdentities = new TreeSet<>();
		List<CountryEntity> countries = (List<CountryEntity>) countryRepository.findAll();
		if(countries != null && !countries.isEmpty()) {
			for(CountryEntity country : countries) {
				IdentityObject countryIdentity = new IdentityObject(String.valueOf(country.getId()),country.getCountryName());
				countryIdentities.add(countryIdentity);
			}
			return countryIdentities;
		}
		// An empty country table is an error here, unlike getStates, which returns an empty set
		// for a country with no states.
		String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.ENTITY_NOT_EXIST);
		throw new EntityNotFoundException(message);
	}

	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public Set<IdentityObject> getStates(Long countryId,String locale) throws ApI18nL10NInvalidDataException {
		Set<IdentityObject> stateIdentities = new TreeSet<>();
		// The country must exist before its states are read; an unknown id throws with
		// COUNTRY_NOT_EXIST_ERROR.
		Optional<CountryEntity> country = countryRepository.findById(countryId);	
		List<StateEntity> states = new ArrayList<>();
		
		if(country.isEmpty()) {
			String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.COUNTRY_NOT_EXIST_ERROR);
			throw new EntityNotFoundException(message);
		}
			
		states = stateRepository.findByCountryId(countryId);
		// A null or empty result leaves the set empty, and that empty set is returned.
		if(states != null && !states.isEmpty()) {
			for(StateEntity state:states) {
				IdentityObject satateIdentity = new IdentityObject(String.valueOf(state.getId()),state.getStateName());
				stateIdentities.add(satateIdentity);
			}
		}
		return stateIdentities;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public Set<IdentityObject> getCities(Long stateId,Long countryId,String locale) throws ApI18nL10NInvalidDataException {
		// At least one of the two ids is needed; if both are null, InvalidRequestException is
		// thrown with COUNTRY_CITY_ID_EMPTY.
		if(stateId == null && countryId == null) {
			String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.COUNTRY_CITY_ID_EMPTY);
			throw new InvalidRequestException(message);
		}
		// A HashSet collects the cities, so their order is set later by the TreeSet in
		// convertObjectToDTO.
		Set<IdentityObject> cityIdentities = new HashSet<>();
	    // Without a state id, the cities come from the whole country, but only after the country
	    // is found and has at least one state.
	    if(stateId == null) {
	    	Optional<CountryEntity> countryEntity = countryRepository.findById(countryId);
			if(countryEntity == null || countryEntity.isEmpty()) {
				String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.COUNTRY_NOT_EXIST_ERROR);
				throw new EntityNotFoundException(message);
			}
	    	// A country that exists but has no states throws STATE_NOT_EXIST_ERROR here, before
	    	// any city query.
	    	List<StateEntity> states = stateRepository.findByCountryId(countryId);
			if(states == null || states.isEmpty()) {
				String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.STATE_NOT_EXIST_ERROR);
				throw new EntityNotFoundException(message);
			}
	    	List<CityEntity> cities = cityRepository.findByCountryId(countryId);
			if(cities.isEmpty()) {
				cityIdentities.stream().sorted();
				return cityIdentities;
			}
			// Each city becomes an IdentityObject whose id is the numeric id as text, so id 42
			// becomes "42".
			for(CityEntity city:cities) {
				IdentityObject cityIdentity = new IdentityObject(String.valueOf(city.getId()),city.getCityName());
				cityIdentities.add(cityIdentity);
			}
	    }
	    else {
	    	// With a state id, the state must exist; a given countryId is then only a consistency
	    	// check, and the cities are read by state.
	    	StateEntity state = stateRepository.findById(stateId);
			if(state == null) {
				String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.STATE_NOT_EXIST_ERROR);
				throw new EntityNotFoundException(message);
			}
			Optional<CountryEntity> country = null;
			if(countryId != null) {
				country = countryRepository.findById(countryId);
				
				if(country == null || country.isEmpty()) {
					String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.COUNTRY_NOT_EXIST_ERROR);
					throw new EntityNotFoundException(message);
		        }
				// Rejects a state stored under another country: a state whose countryId is 3,
				// requested with countryId 4, throws INVALID_STATE_ID.
				if(country != null && !country.get().getId().equals(state.getCountryId())) {
					String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.INVALID_STATE_ID);
					throw new EntityNotFoundException(message);
				}
			}
	    	List<CityEntity> cities = cityRepository.findByStateId(stateId);
			// A state without cities gives an empty set, not an error.
			if(cities.isEmpty()) {
				return cityIdentities;
			}
			for(CityEntity city:cities) {
				IdentityObject cityIdentity = new IdentityObject(String.valueOf(city.getId()),city.getCityName());
				cityIdentities.add(cityIdentity);
			}
	    }
		cityIdentities.stream().sorted();
		return cityIdentities;
	}
    
	/**
    * Convert object data into DTO data.
    *
    * @return SortedSet<IdentityDTO> - sorted set of identityDTO object which map with IdentityObject data.
    */
	@Override
    public SortedSet<IdentityDTO> convertObjectToDTO(Set<IdentityObject> objectList) {
          // The TreeSet orders the DTOs by IdentityDTO's natural order, and this is where the
          // sorting of the response comes from; a null set fails with NullPointerException in the
          // loop.
          SortedSet<IdentityDTO> facilitiesDTO = new TreeSet<>();
          for (IdentityObject object : objectList) {
        	 IdentityDTO identity = new IdentityDTO();
        	 identity.setId(object.getId());
        	 identity.setValue(object.getValue());
             facilitiesDTO.add(identity);
          }
          return facilitiesDTO;
    }
}
