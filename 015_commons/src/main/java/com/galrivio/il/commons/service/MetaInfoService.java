/*
 * Spring service that reads the jar's manifest attributes through APFileUtils.getJarMetaInfo and
 * keeps only the five keys listed below. A read failure never reaches the caller: it is logged and
 * an empty map is returned.
 */
package com.galrivio.il.commons.service;

import com.galrivio.ap.fileutils.APFileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MetaInfoService implements IMetaInfoService {
	
	/** The attributes to extract from the Manifest.MF file contained in the Jar package */
	private static final String[] META_INFO_KEY_ARRAY = {
		    "Manifest-Version", "Implementation-Title",
		    "Implementation-Version", "Implementation-Vendor-Id", "Implementation-Vendor"
	};
	
	public static final Logger LOG = LoggerFactory.getLogger(MetaInfoService.class);
	
	@Override
	public Map<String, String> getMetaInfo() {
		// Created before the read, so the failure path can return it while it is still empty.
		Map<String, String> extractedMetaInfo = new HashMap<>();
		Map<String, String> metaInfo;
		try {
			metaInfo = APFileUtils.getJarMetaInfo();
		} catch (IOException e) {
			if (LOG.isErrorEnabled())
				LOG.error("error reading mata info", e);
			// The IOException is swallowed here, so callers cannot tell a failed read apart from a
			// manifest that lacks all five keys.
			return extractedMetaInfo;
		}
		// Keys missing from the manifest are skipped, so the result can hold anywhere from zero to
		// five entries.
		for (String key : META_INFO_KEY_ARRAY) {
		     if (metaInfo.containsKey(key))
		    	 extractedMetaInfo.put(key, metaInfo.get(key));
		}
		
		return extractedMetaInfo;
	}
}
