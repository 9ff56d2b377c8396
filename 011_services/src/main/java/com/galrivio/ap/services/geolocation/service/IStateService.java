package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.rdbms.entity.StateEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;

/**
 * Provides methods related to the state information.
 */
public interface IStateService {
	
	/**
	 * Retrieve the state based on the stateName.
	 *
	 * @param stateName - state name.
	 * @return StateEntity - StateEntity object.
	 * @throws InvalidRequestException - exception is thrown when an invalid value is passed.
	 * @throws ApI18nL10NInvalidDataException - exception is thrown when a localize message not found.
	 */
	StateEntity getStateByName(String stateName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException;
	
	/**
	 * Retrieve the state based on the countryId and stateName
	 *
	 * @param countryId - id of the country.
	 * @param stateName - state name.
	 * @return StateEntity - StateEntity object.
	 * @throws InvalidRequestException - exception is thrown when an invalid value is passed.
	 * @throws ApI18nL10NInvalidDataException - exception is thrown when a localize message not found.
	 */
	StateEntity getStateByCountryIdAndName(Long countryId, String stateName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException;
}
