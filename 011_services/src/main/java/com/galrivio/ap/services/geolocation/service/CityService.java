/*
 * Looks up single cities through ICityRepository, either by name alone or by state id and name,
 * and reports bad input or a missing city with EntityNotFoundException carrying a message
 * localized through IAppSettingService.
 */
package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.controller.GeolocationMessageConstant;
import com.galrivio.ap.services.geolocation.rdbms.entity.CityEntity;
import com.galrivio.ap.services.geolocation.rdbms.repository.ICityRepository;
import com.galrivio.ap.services.settings.service.IAppSettingService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import javax.persistence.EntityNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.stereotype.Service;

@Service
/**
 * Provides methods related to the city information.
 */
public class CityService implements ICityService {
	
	@Autowired
	private ICityRepository cityRepository;
	@Autowired
	private IAppSettingService appSettingService;
	@Autowired
	private Environment env;
   
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CityEntity getCityByName(String cityName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException {
		CityEntity city = null;
		// isEmpty runs before trim, so a name of only spaces passes and is looked up as an empty
		// string; a name with no match returns null rather than throwing.
		if(cityName != null && !cityName.isEmpty()) {
			city = cityRepository.findByCityName(cityName.trim());
			return city;
		}
		// Reached only for a null or empty name.
		String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.EMPTY_CITY_NAME);
		throw new EntityNotFoundException(message);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CityEntity getCityByStateIdAndName(Long id,String cityName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException {
		CityEntity city = null;
		// A null id or a blank name skips the query and falls through to the not-found error
		// below; the query receives the name untrimmed.
		if(id != null && cityName != null && !cityName.trim().isEmpty()) {
			city = cityRepository.findByStateIdAndCityName(id,cityName);
		}
		// Unlike getCityByName, no match here throws instead of returning null.
		if(city == null) {
			String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.ENTITY_NOT_EXIST);
			throw new EntityNotFoundException(message);
		}
		return city;
	}
}
