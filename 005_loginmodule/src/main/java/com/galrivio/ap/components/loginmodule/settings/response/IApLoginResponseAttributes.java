package com.galrivio.ap.components.loginmodule.settings.response;

import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * 
 * API response customization interface
 * 
 */

public interface IApLoginResponseAttributes {
	
	/**
	 * Returns API response attributes (like timestamp, status etc.)
	 * 
	 * @param inputData
	 * 
	 * @param message
	 * 
	 * @param httpStatus
	 * 
	 * @return
	 */
	Map<String, Object> getResponseAttributes(Object inputData, String message, HttpStatus httpStatus);
	
}
