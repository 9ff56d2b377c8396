/*
 * Holds one static PropertiesConfiguration, shared by every instance and caller, which
 * readReloadConfiguration loads from a file. Until a load succeeds, getProperty returns null,
 * containsKey returns false, and setProperty and save throw InvalidAttributesException.
 * setProperty changes only memory until save writes the configuration to a path.
 */
package com.galrivio.ap.services.util;

import com.galrivio.ap.fileutils.APFileUtils;

import java.io.IOException;

import javax.naming.directory.InvalidAttributesException;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PropertyUtility {

	private static final Logger LOGGER = LoggerFactory.getLogger(PropertyUtility.class);

	private static PropertiesConfiguration configuration = null;
	
	public static synchronized String getProperty(String key) {		
		return (configuration!=null)? (String) configuration.getProperty(key): null;
	}

	public void setProperty(String key, Object value) throws InvalidAttributesException {
		if(configuration!=null) {
			configuration.setProperty(key, value);
		}else {
			throw new InvalidAttributesException("Configuration is not set or null");
		}
	}
	
	public static boolean containsKey(String key) {		
		return (configuration!=null)? configuration.containsKey(key): false;
	}
	
	public void save(String filePath) throws InvalidAttributesException {
		
		try  {
			if(configuration!=null) {
				APFileUtils.writeProperties(configuration, filePath);
			}else {
				// This NamingException subtype is not caught by the multi-catch below, so it
				// leaves with its own message.
				throw new InvalidAttributesException("Configuration is not set or null");
			}
		} catch (ConfigurationException | IOException e) {
			LOGGER.error("Unable to save configuration changes. {}", e.getMessage());
			InvalidAttributesException saveError = new InvalidAttributesException("Unable to save configuration changes");
			// The underlying ConfigurationException or IOException is kept as the root cause.
			saveError.setRootCause(e);
			throw saveError;
		}
	}
	
	public static PropertiesConfiguration readReloadConfiguration(String filePath) {
		try {
			// On failure the error is only logged, and the previously loaded configuration, or
			// null, stays in place and is returned.
			configuration =  APFileUtils.readProperties(filePath);
		} catch (ConfigurationException e) {
			LOGGER.error("Unable to save configuration changes. {}", e.getMessage());
		}
		return configuration;
	}
}
