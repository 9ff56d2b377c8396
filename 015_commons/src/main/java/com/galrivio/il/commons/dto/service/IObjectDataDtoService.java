/*
 * Contract for writing a T as JSON text and for filling an existing T in place from JSON.
 */
package com.galrivio.il.commons.dto.service;

import java.io.IOException;

/**
 * Service for object data dto conversions 
 * 
 */
public interface IObjectDataDtoService<T> {
	
	String toObjectDataDtoAsJsonString(T objectData) throws IOException;

	void fromObjectDatDtoAsJsonString(String json, T objectData) throws IOException;
	
}
