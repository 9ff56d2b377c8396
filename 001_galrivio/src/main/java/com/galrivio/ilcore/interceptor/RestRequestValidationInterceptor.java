/*
 * Spring MVC interceptor that runs before each mapped handler and rejects a request when its URI
 * reaches a license feature that is switched off, or when its facilityId or systemId path variable
 * fails lookup. preHandle first runs the license feature check, then reads the path variables
 * Spring stored on the request and validates the facility, then the system, using the v2 rule when
 * the URL contains "/api/v2". The facility and system checks append a phrase to a shared
 * StringBuilder before each lookup, so when a lookup throws, the catch blocks can name the failing
 * id in the error response. A caught failure sends an HTTP error and returns false; otherwise the
 * request proceeds.
 */
package com.galrivio.ilcore.interceptor;

import com.galrivio.ap.components.license.exception.FeatureDisabledException;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ilcore.config.IFeatureUriMapping;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Validates the rest request uri variable like
 * {systemId} and {facilityID}. 
 * 
 *
 */
 
@Component
public class RestRequestValidationInterceptor extends HandlerInterceptorAdapter {

	private final static String SYSTEM_ID = "systemId";

	private final static String THE_SYSTEM_ID = "The system id ";

	private final static String FACILITY_ID = "facilityId";

	private final static String THE_FACILITY_ID = "The facility id ";

	private final static String SEPARATOR = " ";

	private final static Logger LOG = LoggerFactory.getLogger(RestRequestValidationInterceptor.class);

	/**
	 * The system configuration cache
	 */
	@Autowired
	@Lazy
	private ISystemConfigurationCache systemConfigCache;

	/**
	 * The Facility configuration service
	 */
	@Autowired
	@Lazy
	private IFacilityConfigService faciliConfigService;

	/**
	 * Answers whether the license is expired or valid and supplies the feature map that
	 * validateUriWithLicenseFeature reads.
	 */
	@Autowired
	private ILicenseService licenseService;

	/**
	 * Maps each license feature key to URI fragments; a request whose stripped URI contains any
	 * fragment of a disabled feature is refused.
	 */
	@Autowired
	private IFeatureUriMapping featureUriMapping;


	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception { // NOSONAR
		// Collects "The facility id X " and "The system id Y " phrases as the checks run, so its
		// contents show how far validation got when an exception reaches a catch below; for a
		// missing facility F9 the reply is "The facility id F9  cannot be found in database".
		final StringBuilder error = new StringBuilder();
		try {
			// Runs before any phrase is appended, so a FeatureDisabledException carries its own
			// message instead of the builder's contents.
			validateUriWithLicenseFeature(request);

			// The attribute holds the variables of the matched URI template; it can be null, which
			// both validators treat as nothing to check.
			final Map<String, String> pathVariables = (Map<String, String>) request
					.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
			validateFacility(pathVariables, error);
			// Tests the full request URL, so any URL containing "/api/v2" goes to
			// validateSystemV2, which lets the systemId "all" through.
			if (request.getRequestURL().toString().contains("/api/v2")) {
				validateSystemV2(pathVariables, error);
			} else {
				validateSystem(pathVariables, error);
			}
		} catch (final ParameterValidationException e) {
			// Each handler sends its error and returns false, which stops Spring from calling the
			// handler.
			response.setStatus(HttpStatus.PRECONDITION_FAILED.value());

			response.sendError(HttpStatus.PRECONDITION_FAILED.value(), error + " is not valid");
			if (LOG.isWarnEnabled()) {
				LOG.warn(error + " is not valid", e);
			}
			return false;
		} catch (final ResourceNotFoundException e) {
			response.setStatus(HttpStatus.NOT_FOUND.value());
			response.sendError(HttpStatus.NOT_FOUND.value(), error + " cannot be found in database");

			if (LOG.isWarnEnabled()) {
				LOG.warn("the facility/system id {} is not found in database", error, e);
			}
			return false;
		}catch (final FeatureDisabledException ex) {
			response.setStatus(HttpStatus.FORBIDDEN.value());
			response.sendError(HttpStatus.FORBIDDEN.value(), ex.getMessage());

			return false;
		}

		//Check license enable the passed system.
		catch (final LicenseValidationException e) {
			response.setStatus(HttpStatus.PRECONDITION_FAILED.value());
			response.sendError(HttpStatus.PRECONDITION_FAILED.value(), error + " is not permitted by the license, please check info by visiting \"/license/info\"");
			if (LOG.isWarnEnabled()) {
				LOG.warn("the facility/system id {} is not permitted by the license, please check license info by visiting /license/info",error, e);
			}
			return false;
		}catch (final ClassCastException e) {
			response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
			response.sendError(HttpStatus.INTERNAL_SERVER_ERROR.value(), e.getMessage());

			if (LOG.isErrorEnabled()) {
				LOG.error("error while retriving the url parameters for system name", e);
			}
			return false;
		} catch (final BaseException e) {
			response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
			response.sendError(HttpStatus.INTERNAL_SERVER_ERROR.value(), e.getMessage());

			if (LOG.isErrorEnabled()) {
				LOG.error("error while retriving the system", e);
			}
			return false;
		}
		return true;
	}

	/**
	 * Appends the phrase before the lookup so it is already in the builder if getFacilityConfig
	 * throws; the returned config is discarded, and only an exception changes the outcome.
	 */
	private void validateFacility(Map<String, String> pathVariables, StringBuilder error) throws BaseException {
		if (pathVariables != null && pathVariables.containsKey(FACILITY_ID)) {
			final String facilityId = pathVariables.get(FACILITY_ID);
			error.append(THE_FACILITY_ID).append(facilityId).append(SEPARATOR);
			faciliConfigService.getFacilityConfig(facilityId);
		}
	}

	private void validateSystem(Map<String, String> pathVariables, StringBuilder error) throws BaseException {
		if (pathVariables != null && pathVariables.containsKey(SYSTEM_ID)) {
			final String systemId = pathVariables.get(SYSTEM_ID);
		
			error.append(THE_SYSTEM_ID).append(systemId).append(SEPARATOR);
			// The returned system is unused; only a thrown exception fails the request.
			systemConfigCache.getSystemById("1", systemId, true);
		}
	}

	private void validateSystemV2(Map<String, String> pathVariables, StringBuilder error) throws BaseException {
		if (pathVariables != null && pathVariables.containsKey(SYSTEM_ID)) {
			final String systemId = pathVariables.get(SYSTEM_ID);
			// Any case of "all" (for example "ALL") returns before anything is appended or looked
			// up.
			if(systemId.equalsIgnoreCase("all")){
				return;
			}
			error.append(THE_SYSTEM_ID).append(systemId).append(SEPARATOR);
			systemConfigCache.getSystemById("1", systemId, true);
		}
	}

	private void validateUriWithLicenseFeature(HttpServletRequest request) throws FeatureDisabledException {

		String tempRequestURI = request.getRequestURI();
		// No feature restriction applies outside "/fa/api/v1", or when the license is expired or
		// invalid.
		if(StringUtils.isEmpty(tempRequestURI) || !tempRequestURI.startsWith("/fa/api/v1") || licenseService.isExpired() || !licenseService.isValid())
			return;
		// Builds a pattern of one bracketed character class followed by one or more digits and a
		// slash; all matches are removed from the URI before fragments are compared.
		String regex = new StringBuilder("[^").append("/fa/api/v1").append("]").append("[0-9]+/").toString();
		String requestURI = tempRequestURI.replaceAll(regex,"");
		Map<String, Object> licensefeatureMap = licenseService.getLicenseInstance().getFeatures();
		// A null or empty feature map is replaced so the stream below yields no disabled features.
		if(ObjectUtils.isEmpty(licensefeatureMap)){
			licensefeatureMap = Collections.emptyMap();
		}
		// A feature counts as disabled when its value is Boolean false, or a map whose ENABLED
		// entry equals Boolean false.
		List<String> disabledFeatures = licensefeatureMap.entrySet().stream()
				.filter(entry -> (entry.getValue() instanceof Boolean && entry.getValue().equals(Boolean.FALSE)) || 
								(entry.getValue() instanceof Map && ((Map)entry.getValue()).get("ENABLED").equals(Boolean.FALSE))
						).map(Map.Entry::getKey).collect(Collectors.toList());
		StringBuilder errorMsg = new StringBuilder(" feature is disabled in license file");

		// Search export is refused here only when both DATA_EXPORT and SEARCH are disabled; with
		// just one disabled it falls through to the mapping check.
		if (requestURI.contains("search/export") && disabledFeatures.contains("DATA_EXPORT")
				&& disabledFeatures.contains("SEARCH")) {
			errorMsg.insert(0, "DATA_EXPORT/ENABLED");
			throw new FeatureDisabledException(errorMsg.toString());
		}

		Map<String, List<String>> featureUriMap = featureUriMapping.getMapping();

		// findFirst takes the first match in the mapping's iteration order, so with several
		// disabled matches the message names that one, for example "SEARCH feature is disabled in
		// license file".
		Optional<Map.Entry<String, List<String>>> featureMapEntry = featureUriMap.entrySet().stream()
				.filter(entry -> disabledFeatures.contains(entry.getKey()) && entry.getValue().stream().anyMatch(requestURI::contains)).findFirst();

		if(featureMapEntry.isPresent()) {
			errorMsg.insert(0,featureMapEntry.get().getKey());
			throw new FeatureDisabledException(errorMsg.toString());
		}
	}

}
