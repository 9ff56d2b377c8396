package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.rdbms.entity.CountryEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;

/**
 * Provides methods related to the country information.
 */
public interface ICountryService {
	
	/**
	 * Retrieve the country based on the countryName.
	 *
	 * @param countryName - country name.
	 * @return CountryEntity - CountryEntity object.
	 * @throws InvalidRequestException - exception is thrown when an invalid value is passed.
	 * @throws ApI18nL10NInvalidDataException - exception is thrown when a localize message not found.
	 */
	CountryEntity getCountryByName(String countryName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException;
}
