/*
 * Finds one country by name through ICountryRepository, using IAppSettingService and the
 * Environment to localize the error raised when the name is missing.
 */
package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.controller.GeolocationMessageConstant;
import com.galrivio.ap.services.geolocation.rdbms.entity.CountryEntity;
import com.galrivio.ap.services.geolocation.rdbms.repository.ICountryRepository;
import com.galrivio.ap.services.settings.service.IAppSettingService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import javax.persistence.EntityNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.stereotype.Service;

@Service
/**
 * Provides methods related to the country information.
 */
public class CountryService implements ICountryService {
	
	@Autowired
	private ICountryRepository countryRepository;
	@Autowired
	private IAppSettingService appSettingService;
	@Autowired
	private Environment env;
   
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CountryEntity getCountryByName(String countryName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException {
		CountryEntity country = null;
		
		// Surrounding spaces are trimmed only for the query, so " Peru " is looked up as "Peru";
		// no match gives null instead of an exception.
		if(countryName != null && !countryName.isEmpty()) {
			country = countryRepository.findByCountryName(countryName.trim());
			return country;
		}
		// A null or empty name is reported with the ENTITY_NOT_EXIST key as
		// EntityNotFoundException, not as InvalidRequestException.
		String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.ENTITY_NOT_EXIST);
		throw new EntityNotFoundException(message);
	}
}
