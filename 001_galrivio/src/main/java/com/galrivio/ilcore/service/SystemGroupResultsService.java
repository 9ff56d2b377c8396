/*
 * Returns the current status of a configured system group. It checks the group cache first and
 * then asks the remote AAP service for the group's current status, which the status convertor
 * turns into a SystemGroupStatusDTO.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.v2.SystemGroupStatusDTO;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.service.aap.AAPStatusDTO;
import com.galrivio.ilcore.service.aap.ISystemGroupStatusConvertor;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

/**
 * The Class SystemGroupResultsService.
 */
@Service
public class SystemGroupResultsService implements ISystemGroupResultsService {
	private static final Logger LOG = LoggerFactory.getLogger(SystemResultsService.class);

	@Autowired
	private ISystemGroupConfigurationCache systemGroupService;

	@Autowired
	private RestOperations restOperations;

	@Autowired
	private IServicesProperties config;

	@Autowired
	private ISystemGroupStatusConvertor statusConvertor;

	private static final String API_V1_PATH = "/fa/api/v1";

	/**
	 * Returns null without any remote call when the group id is not in the configuration cache.
	 */
	@Override
	public SystemGroupStatusDTO getSystemGroupCurrentStatus(String facilityId,
			String systemGroupId) throws BaseException {

		// The cached group is cast to ISystemGroupConfig, so a cached object of another type would
		// throw ClassCastException here.
		ISystemGroupConfig systemGroup = (ISystemGroupConfig) systemGroupService.getSystemGroup(systemGroupId);

		if (systemGroup == null) {
			return null;
		}

		AAPStatusDTO response = null;

		// A RestClientException is only logged, leaving response null, and the convertor is still
		// called with that null.
		try {
			response = restOperations.getForObject(
					config.getAapUrl() + API_V1_PATH + "/facility/" + URLUtils.encode(facilityId)
							+ "/system-group/" + systemGroupId + "/status/current",
					AAPStatusDTO.class);
		} catch (RestClientException e) { // NOSONAR
			if (LOG.isErrorEnabled()) {
				LOG.error("Couldn't get current status of systemId {}, Error: {}",
						systemGroupId, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}

		return statusConvertor.convert(response);
	}
}
