package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.rdbms.entity.CityEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;

/**
 * Provides methods related to the city information.
 */
public interface ICityService {
	
	/**
	 * Retrieve the city based on the cityName.
	 *
	 * @param cityName - city name.
	 * @return CityEntity - CityEntity object.
	 * @throws InvalidRequestException - exception is thrown when an invalid value is passed.
	 * @throws ApI18nL10NInvalidDataException - exception is thrown when a localize message not found.
	 */
	CityEntity getCityByName(String cityName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException;
	
	/**
	 * Retrieve the city based on the stateId and cityName
	 *
	 * @param id - stateId id of the state.
	 * @param cityName - city name.
	 * @return CityEntity - CityEntity object.
	 * @throws InvalidRequestException - exception is thrown when an invalid value is passed.
	 * @throws ApI18nL10NInvalidDataException - exception is thrown when a localize message not found.
	 */
	CityEntity getCityByStateIdAndName(Long id, String cityName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException;
}
