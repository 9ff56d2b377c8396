/*
 * Builds the map used as an API response body: getResponseAttributes fills a new map with
 * timestamp, numeric status, message and data through one private helper per key, and
 * addCustomFieldValue can append extra entries afterwards. The service keeps no state between
 * calls.
 */
package com.galrivio.ap.components.loginmodule.settings.response;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ApLoginDefaultResponseAttributes implements IApLoginResponseAttributes {
	
	public static final String TIMESTAMP = "timestamp";
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	public static final String DATA = "data";
	
	
	@Override
	public Map<String, Object> getResponseAttributes(Object inputData, String message, HttpStatus httpStatus) {
		// LinkedHashMap keeps insertion order, so serialized output lists timestamp, status,
		// message and data in that sequence.
		Map<String, Object> responseAttributes = new LinkedHashMap<String, Object>();
		
		responseAttributes.put(TIMESTAMP, new Date());
		addHttpStatus(responseAttributes, httpStatus);
		addMessage(responseAttributes, message);
		addInputData(responseAttributes, inputData);
		
		return responseAttributes;
	}
	
	private void addHttpStatus(Map<String, Object> responseAttributes, HttpStatus httpStatus) {
		responseAttributes.put(STATUS, httpStatus.value());
	}
	
	private void addMessage(Map<String, Object> responseAttributes, String message) {
		responseAttributes.put(MESSAGE, message);
	}
	
	/**
	 * Skips the put when field or value is null and returns the same map for chaining; a field
	 * equal to a standard key such as status replaces that entry.
	 */
	public Map<String, Object> addCustomFieldValue(Map<String, Object> responseAttributes, String field, Object value) {
		if(field != null && value != null) {
			responseAttributes.put(field, value);
		}
		return responseAttributes;
	}
	
	private void addInputData(Map<String, Object> responseAttributes, Object inputData) {
		responseAttributes.put(DATA, inputData);	
	}
	
}
