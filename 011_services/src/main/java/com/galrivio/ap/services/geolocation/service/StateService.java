/*
 * Looks up single states through IStateRepository, by name alone or by country id and name, and
 * raises EntityNotFoundException with a message localized through IAppSettingService when input is
 * missing or nothing matches.
 */
package com.galrivio.ap.services.geolocation.service;

import com.galrivio.ap.services.geolocation.controller.GeolocationMessageConstant;
import com.galrivio.ap.services.geolocation.rdbms.entity.StateEntity;
import com.galrivio.ap.services.geolocation.rdbms.repository.IStateRepository;
import com.galrivio.ap.services.settings.service.IAppSettingService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import javax.persistence.EntityNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.stereotype.Service;

@Service
/**
 * Provides methods related to the state information.
 */
public class StateService implements IStateService {
	
	@Autowired
	IStateRepository stateRepository;
	@Autowired
	private IAppSettingService appSettingService;
	@Autowired
	private Environment env;
   
	/**
	 * {@inheritDoc}
	 */
	@Override
	public StateEntity getStateByName(String stateName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException {
		StateEntity state = null;
		// isEmpty is tested before trim, so a name of only spaces passes and is queried as an
		// empty string; a name with no match returns null.
		if(stateName != null && !stateName.isEmpty()) {
			state = stateRepository.findByStateName(stateName.trim());
			return state;
		}
		// A null or empty name throws with the ENTITY_NOT_EXIST key.
		String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.ENTITY_NOT_EXIST);
		throw new EntityNotFoundException(message);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public StateEntity getStateByCountryIdAndName(Long countryId,String stateName,String locale) throws InvalidRequestException, ApI18nL10NInvalidDataException {
		StateEntity stateEntity = null;
		// A null countryId or an empty name skips the query; the name goes to the repository
		// untrimmed, so any surrounding spaces must match the stored name.
		if(countryId != null && stateName != null && !stateName.isEmpty()) {
			stateEntity = stateRepository.findByCountryIdAndStateName(countryId,stateName);
		}
		// Unlike getStateByName, a missing match here throws rather than returning null.
		if(stateEntity == null) {
			String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.ENTITY_NOT_EXIST);
			throw new EntityNotFoundException(message);
		}
		return stateEntity;
	}
}
