/*
 * Loads a properties file from a file-system path into a new Properties object.
 */
package com.galrivio.ap.services.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtility {
	private static final Logger log = LoggerFactory.getLogger(ConfigUtility.class);

	public static Properties loadPropertyFile(String propFileName) throws IOException {
		Properties props = null;
		
		props = new Properties();
		try (FileInputStream inputStream = new FileInputStream(propFileName);) {
			props.load(inputStream);
		} catch (FileNotFoundException e) {
			log.debug("File not found", e);
			// Only a missing file is rethrown, with the path and PROPERTY_FILE_MISSING as its
			// message; other read errors propagate unchanged.
			throw new FileNotFoundException(propFileName + " PROPERTY_FILE_MISSING");
		}

		return props;
	}
	
	
}
