package com.galrivio.ap.services.loginmodule.controller.service;

import javax.management.InvalidAttributeValueException;

/**
 * IUserPreferenceService interface for providing additional services to handle user
 * preferences data
 *
 */
public interface IUserPreferenceService  {
	
	/**
	 * Gets the user preference value by key, if key not exists return null.
	 *
	 * @param key the key
	 * @return the user preference
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	String getUserPreference(String key) throws InvalidAttributeValueException;
	
	/**
	 * Gets the table user preference.
	 *
	 * @param key the key
	 * @return the table user preference
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	String getTableUserPreference(String key) throws InvalidAttributeValueException;
}
