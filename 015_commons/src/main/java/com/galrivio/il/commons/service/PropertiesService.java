/*
 * Spring service that passes property reads and writes to APFileUtils. It logs any IOException or
 * IllegalArgumentException at error level and then rethrows the same exception, so callers still
 * handle the failure themselves.
 */
package com.galrivio.il.commons.service;

import com.galrivio.ap.fileutils.APFileUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PropertiesService implements IPropertiesService{

	public static final Logger LOG = LoggerFactory.getLogger(PropertiesService.class);

	@Override
	public void updatePropertyInFile(String propertyFileLocation, String property, String value)
			throws IOException, IllegalArgumentException {
		try {
			APFileUtils.updatePropertyInFile(propertyFileLocation, property, value);
		} catch (IOException | IllegalArgumentException ex) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Cannot update the property in the file due to exception. ", ex);
			}
			// Rethrows the original exception unchanged, so the caller keeps its type and stack
			// trace; a caller that also logs it will record it twice.
			throw ex;
		}
	}

	@Override
	public String getPropertyInFile(String propertyFileLocation, String property)
			throws IOException, IllegalArgumentException {
		try {
			// Returns exactly what APFileUtils.readPropertyFromFile returns, so the result for a
			// missing property is decided there.
			return APFileUtils.readPropertyFromFile(propertyFileLocation, property);
		} catch (IOException | IllegalArgumentException ex) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Cannot read the property in the file due to exception. ", ex);
			}
			throw ex;
		}
	}
}
