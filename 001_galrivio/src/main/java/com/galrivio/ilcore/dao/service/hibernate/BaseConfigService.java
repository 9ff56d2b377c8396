/*
 * Shared helpers for the Hibernate config services: convert narrows an ISystemConfig to the
 * concrete SystemConfig entity that subclasses change in place, isValidId checks request ids, and
 * cleanEmptyDeviceGroups prunes groups left without devices after membership changes. The
 * convertor is injected through setConvertor and read by subclasses via getConvertor.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.util.convertor.ISystemConfigDTOConvertor;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

abstract class BaseConfigService {
	private ISystemConfigDTOConvertor convertor;

	public ISystemConfigDTOConvertor getConvertor() {
		return convertor;
	}

	/**
	 * Returns the same object cast, not a copy, so a caller's changes land on the config it passed
	 * in. Null gives ParameterValidationException and any other implementation gives
	 * IllegalArgumentException.
	 */
	SystemConfig convert(ISystemConfig systemConfig) throws ParameterValidationException {
		if (systemConfig == null) {
			throw new ParameterValidationException("System Config is null");
		}

		if (!(systemConfig instanceof SystemConfig)) {
			throw new IllegalArgumentException("iSystemConfig must be an instance of " + SystemConfig.class.getName());
		}

		return ((SystemConfig) systemConfig);
	}

	void cleanEmptyDeviceGroups(SystemConfig systemConfig){
		if(systemConfig.getAssignedDeviceGroups()==null || systemConfig.getAssignedDeviceGroups().isEmpty()){
			return;
		}

		// Removing through the iterator lets groups whose device collection is null or empty be
		// dropped during the walk itself.
		for(Iterator<DeviceGroup> itr = systemConfig.getAssignedDeviceGroups().iterator(); itr.hasNext();){
			DeviceGroup current = itr.next();
            if(current.getDevices()==null || current.getDevices().isEmpty()){
                itr.remove();
			}
		}
	}
	/**
	 * Accepts only the canonical text of a value in -32768..32767. "007" parses to 7, but "7"
	 * differs from the input, and "+5" becomes "5", so both are rejected. Null or out-of-range
	 * text fails parsing and is reported the same way.
	 */
	void isValidId(String requestId) throws ParameterValidationException{
		try{
			Short id = Short.parseShort(requestId);
			if(!requestId.equals(String.valueOf(id))){
				throw  new ParameterValidationException("Invalid Id in request. ");
			}
		}catch(NumberFormatException e){
			throw new ParameterValidationException("Invalid Id in request.");
		}
	}

	@Autowired
	@Qualifier("HibernateSystemConvertor")
	public void setConvertor(ISystemConfigDTOConvertor convertor) {
		this.convertor = convertor;
	}

}
