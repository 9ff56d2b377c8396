/*
 * Sends GET requests to the refresh endpoints under /fa/api/v1/config on both configured servers
 * so they reload changed configuration. Control box changes go only to the getDacqUrl server. Each
 * request is tried on its own and a failure is only logged, so callers are not stopped by an
 * unreachable server.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.config.IServicesProperties;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Asks the data acquisition and the analytics servers to reload the changed configuration from
 * their configuration cache refresh endpoints. A server that cannot be reached is only logged.
 */
@Service
public class NotifierService implements INotifierService {

	private static final Logger LOG = LoggerFactory.getLogger(NotifierService.class);

	private static final String CONFIG_PATH = "/fa/api/v1/config";

	@Autowired
	private IServicesProperties configuration;

	@Autowired
	private RestOperations rest;

	@Override
	public void notifyFacilityConfigurationChange() {
		notifyServers("/facility/refresh", null, null);
	}

	@Override
	public void notifySystemConfigurationChanges() {
		notifyServers("/system/refresh", null, null);
	}

	@Override
	public void notifiySystemConfigurationChanges(String facilityId, String systemId) {
		// Only the system id goes into the query; the facility id is not sent. Change and delete
		// use the same refresh path.
		notifyServers("/system/refresh", "systemId", systemId);
	}

	@Override
	public void notifySystemDelete(String facilityId, String systemId) {
		notifyServers("/system/refresh", "systemId", systemId);
	}

	@Override
	public void notifiySystemGroupConfigurationChanges(String facilityId, String systemGroupId) {
		notifyServers("/system-group/refresh", "systemGroupId", systemGroupId);
	}

	@Override
	public void notifySystemGroupDelete(String facilityId, String systemGroupId) {
		notifyServers("/system-group/refresh", "systemGroupId", systemGroupId);
	}

	@Override
	public void notifyControlBoxConfigurationChanges() {
		notify(configuration.getDacqUrl(), "/controlbox/refresh", null, null);
	}

	private void notifyServers(String path, String param, String value) {
		// The second server is still notified when the first fails, because notify catches REST
		// errors itself.
		notify(configuration.getDacqUrl(), path, param, value);
		notify(configuration.getAapUrl(), path, param, value);
	}

	private void notify(String serverUrl, String path, String param, String value) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(serverUrl + CONFIG_PATH + path);
		if (value != null) {
			builder.queryParam(param, value);
		}
		// encode escapes characters in the value that are not allowed in a query.
		URI uri = builder.build().encode().toUri();
		try {
			rest.getForObject(uri, Void.class);
		} catch (RestClientException e) {
			LOG.error("Could not notify configuration change to {}. Error: {}", uri, e.getMessage());
			LOG.trace(e.getMessage(), e);
		}
	}
}
