/*
 * Converts objects of type T to and from JSON through ObjectDataDTO. The injected ModelMapper
 * copies fields between T and the DTO, and the injected Jackson ObjectMapper reads and writes the
 * JSON. Spring must wire both beans before use.
 */
package com.galrivio.il.commons.dto.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.il.commons.objects.dto.ObjectDataDTO;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service for object data dto conversions 
 * 
 */
@Service
public class ObjectDataDtoService<T> implements IObjectDataDtoService<T> {

	@Autowired
	ModelMapper modelMapper;
	
	@Autowired
	ObjectMapper objectMapper;
	
	@Loggable(name="profiler",value = Loggable.DEBUG, skipResult=true, logThis = true, skipArgs = true)
	@Override
	public String toObjectDataDtoAsJsonString(T objectData) throws IOException {
	
		// ModelMapper builds a new DTO from objectData. Next, vcc is copied from the bar codes: a
		// bar-code vcc of "7" gives "7", while missing bar codes or a null vcc give "0".
		ObjectDataDTO buf = modelMapper.map(objectData, ObjectDataDTO.class);
		// Set the vcc field to 0 if not set
		buf.setVcc(buf.getBarCodes() == null || buf.getBarCodes().getVcc() == null ? "0" : buf.getBarCodes().getVcc());
		return objectMapper.writeValueAsString(buf);
	}

	@Loggable(name="profiler", value = Loggable.DEBUG, skipResult=true, logThis = true, skipArgs = true)
	@Override
	public void fromObjectDatDtoAsJsonString(String json, T objectData) throws IOException {
	
		// Malformed JSON throws IOException here, before objectData is changed. Otherwise the DTO
		// fields are copied onto objectData in place.
		ObjectDataDTO buf = objectMapper.readValue(json,ObjectDataDTO.class);
		modelMapper.map(buf, objectData);
	}
	
}
