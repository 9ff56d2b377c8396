package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.dto.IdentityDTO;
import com.galrivio.ap.services.geolocation.object.IdentityObject;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.util.Set;
import java.util.SortedSet;

/**
 * Provides methods related to the geolocation information.
 */
public interface IGeolocationService {
     
	/**
    *
    * Get list of countries with details 
    *
    * @param locale - locale parameter. (required)
    * @return Set<IdentityObject> - CountrysIdentityObject information. (required)
    * @throws ApI18nL10NInvalidDataException - if localize message not found
    */
	Set<IdentityObject> getCountries(String locale) throws ApI18nL10NInvalidDataException;
	

    /**
     * Convert object data into DTO data.
     *
     * @param objectList - set of identityObject data.
     * @return DTO - DTO data of entire object set list.
     */
	SortedSet<IdentityDTO> convertObjectToDTO(Set<IdentityObject> objectList);
	
	 /**
	    *
	    * Get list of state of country id
	    *
	    * @param locale - locale parameter. (required)
	    * @param countryId - country id. (required)
	    * @return Set<IdentityObject> - states of the country.
	    * @throws ApI18nL10NInvalidDataException - if localize message not found
	    */	
	Set<IdentityObject> getStates(Long countryId,String locale) throws ApI18nL10NInvalidDataException;
	
	 /**
	    *
	    * Get list of city of countryId and state id
	    * 
	    * @param stateId - state id.
	    * @param countryId - country id.
	    * 
	    * @param locale - locale parameter. (required)
	    * @return Set<IdentityObject> - cities of the state or country.
	    * @throws ApI18nL10NInvalidDataException - if localize message not found
	    */	
	Set<IdentityObject> getCities(Long stateId, Long countryId, String locale) throws ApI18nL10NInvalidDataException;
	

}
