/*
 * Fetches the feature vector map from the data acquisition service at the configured base URL and
 * caches it in this bean. Later calls return the cached map without a request. A request is made
 * again only while the cache is null or empty.
 */
package com.galrivio.ilcore.service.dacq;

import com.galrivio.ilcore.config.IServicesProperties;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class FeatureVectorService implements IFeatureVectorService {

	private static final Logger LOG = LoggerFactory.getLogger(FeatureVectorService.class);

	@Autowired
    private IServicesProperties configuration;
	
	@Autowired
	RestOperations rest;
	
	/**
	 * Starts empty so that the first call fetches. If the service returns null or an empty map,
	 * the cache stays empty and the next call tries again.
	 */
	Map<String,Object> featureVectorCache = new HashMap<>();

	@SuppressWarnings("unchecked")
	@Override
	public Map<String,Object> getFeatureVectorMap(){
		try {
			// Fetched from the data acquisition service only while the cache is empty
			if (ObjectUtils.isEmpty(this.featureVectorCache)) {
				URI uri = UriComponentsBuilder.fromUriString(this.configuration.getDacqUrl() + "/fa/api/v1/featureVector")
						.build().toUri();
				this.featureVectorCache = rest.getForObject(uri, Map.class);
			}
		} catch (RestClientException e) {
            if(LOG.isErrorEnabled()) {
                LOG.error("Exception while getting Feature Vector. Error: {}", e.getMessage());
                LOG.trace(e.getMessage(), e);
            }
            // Returns null and leaves the cache as it was, so a later call retries the request.
            return null;
        } 
		return featureVectorCache;
	}
}
