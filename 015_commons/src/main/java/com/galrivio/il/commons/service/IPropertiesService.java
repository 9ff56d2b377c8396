/*
 * Contract for reading and updating one named property in a property file at a given location;
 * both operations may throw IOException or IllegalArgumentException.
 */
package com.galrivio.il.commons.service;

import java.io.IOException;

public interface IPropertiesService {
	public void updatePropertyInFile(String propertyFileLocation, String property, String value)
			throws IOException, IllegalArgumentException;

	public String getPropertyInFile(String propertyFileLocation, String property)
			throws IOException, IllegalArgumentException;
}
