/*
 * Implements both the login to the reporting tool and its start and stop for the report type named
 * by the reportingModuleType property. startApplication checks the license, sets the running flag,
 * reads the type's settings from the repository and probes the tool's health endpoint, logging but
 * not failing when the tool is unreachable. login requires running to be true, posts the
 * credentials to the session endpoint and turns the returned id into a session cookie and redirect
 * url, using the settings map the caller passes. The volatile running flag is the only state
 * shared by the two paths.
 */
package com.galrivio.ap.components.reporting.service.executor;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.reporting.entity.config.hibernate.Setting;
import com.galrivio.ap.components.reporting.exception.ReportToolConnectionException;
import com.galrivio.ap.components.reporting.model.ReportConnectionDTO;
import com.galrivio.ap.components.reporting.model.ReportTypeDTO;
import com.galrivio.ap.components.reporting.repository.ISettingRepository;
import com.galrivio.ap.components.reporting.utils.ReportConstants;
import com.galrivio.ap.global.exception.BaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * The Metabase reporting tool, reached over its HTTP API at the url of the "metabase.url"
 * setting. Logins hand back the Metabase session as cookie. Reporting runs only while the license
 * is valid and enables REPORTING/ENABLED.
 */
@Service(ReportConstants.TYPE_METABASE)
public class MetabaseReportingService implements IReportType, IReportingApplication {

	private static final Logger LOG = LoggerFactory.getLogger(MetabaseReportingService.class);

	private static final String SESSION_API = "/api/session";
	private static final String HEALTH_API = "/api/health";
	private static final String DEFAULT_COOKIE_NAME = "metabase.SESSION";

	/**
	 * Report type code whose settings startApplication reads from the repository.
	 */
	@Value("${reportingModuleType}")
	private String reportType;

	@Autowired
	private ILicenseService licenseService;

	@Autowired
	private ISettingRepository settingRepository;

	/**
	 * Default RestTemplate: any 4xx or 5xx answer throws HttpStatusCodeException, which login
	 * turns into a refused login.
	 */
	private final RestTemplate restTemplate = new RestTemplate();

	/**
	 * False until started; a stopped tool opens no sessions.
	 */
	private volatile boolean running;

	@Override
	public void startApplication() {
		// An invalid license, an expired one or one without the reporting feature each stops
		// reporting, so a later license change can switch off a running tool.
		if (!licenseService.isValid() || licenseService.isExpired()
				|| !licenseService.hasFeature(ReportConstants.LICENSE_REPORTING_ENABLED)) {
			LOG.warn("License does not support Reporting Feature, Reporting Tool not started");
			stopApplication();
			return;
		}
		// running is set before the url and health checks, so login is allowed even when the url
		// setting is missing or the tool is down; login then checks the url again from its own
		// settings.
		running = true;
		String url = getBaseUrl(getSettings());
		if (url == null) {
			LOG.error("No {} setting for Report Type {}", ReportConstants.METABASE_URL, reportType);
			return;
		}
		try {
			// Only the outcome is logged; an unreachable tool still leaves running true.
			restTemplate.getForEntity(url + HEALTH_API, String.class);
			LOG.info("Reporting Tool started, reachable at {}", url);
		} catch (RestClientException e) {
			LOG.warn("Reporting Tool started, but not reachable at {}: {}", url, e.getMessage());
		}
	}

	@Override
	public void stopApplication() {
		// Logs only on a real change from running to stopped, so repeated stops stay quiet.
		if (running) {
			LOG.info("Reporting Tool stopped");
		}
		running = false;
	}

	@Override
	public ReportConnectionDTO login(ReportTypeDTO reportTypeDTO, String locale, Map<String, String> settings)
			throws BaseException {
		// Refuses before any network call while stopped.
		if (!running) {
			throw new ReportToolConnectionException("Reporting Tool is not running");
		}
		String url = getBaseUrl(settings);
		if (url == null) {
			throw new ReportToolConnectionException("No url set for Reporting Tool " + reportTypeDTO.getType());
		}
		// The body carries the account's username and password for the session request.
		Map<String, String> credentials = new HashMap<>();
		credentials.put("username", reportTypeDTO.getUsername());
		credentials.put("password", reportTypeDTO.getPassword());
		Object sessionId;
		// HttpStatusCodeException is a subclass of RestClientException, so it must be caught first
		// to tell a refused login apart from a failed connection.
		try {
			@SuppressWarnings("rawtypes")
			ResponseEntity<Map> response = restTemplate.postForEntity(url + SESSION_API, credentials, Map.class);
			// The session id is the id entry of the answer; a missing body or entry leaves null,
			// which is refused below.
			sessionId = response.getBody() != null ? response.getBody().get("id") : null;
		} catch (HttpStatusCodeException e) {
			LOG.error("Reporting Tool refused login of {}: {}", reportTypeDTO.getUsername(), e.getStatusCode());
			throw new ReportToolConnectionException("Login refused by Reporting Tool", e);
		} catch (RestClientException e) {
			LOG.error("Reporting Tool not reachable at {}: {}", url, e.getMessage());
			throw new ReportToolConnectionException("Connection failed with Reporting Tool", e);
		}
		if (sessionId == null) {
			throw new ReportToolConnectionException("No session from Reporting Tool");
		}
		// The cookie name falls back to metabase.SESSION when the setting is absent or empty; for
		// example session id s1 gives the cookie metabase.SESSION=s1.
		String cookieName = settings.get(ReportConstants.METABASE_COOKIE_NAME);
		ReportConnectionDTO connection = new ReportConnectionDTO();
		connection.setCookieMap(Collections.singletonMap(
				StringUtils.isEmpty(cookieName) ? DEFAULT_COOKIE_NAME : cookieName, sessionId.toString()));
		// The path is passed on as it is and may be null.
		connection.setCookiePath(settings.get(ReportConstants.METABASE_COOKIE_PATH));
		connection.setRedirectUrl(StringUtils.isEmpty(settings.get(ReportConstants.METABASE_REDIRECT_URL)) ? url
				: settings.get(ReportConstants.METABASE_REDIRECT_URL));
		return connection;
	}

	/**
	 * @return the settings of the report type by code; empty when they cannot be read
	 */
	private Map<String, String> getSettings() {
		// A failing repository read is logged and gives an empty map, which getBaseUrl turns into
		// null, so startApplication reports a missing url.
		Map<String, String> settings = new HashMap<>();
		try {
			List<Setting> settingList = settingRepository.getAllSettingsQueries(reportType);
			// If codes repeat, the last value read wins.
			settingList.forEach(setting -> settings.put(setting.getCode(), setting.getValue()));
		} catch (RuntimeException e) {
			LOG.error("Cannot read settings of Report Type {}: {}", reportType, e.getMessage());
		}
		return settings;
	}

	/**
	 * @return the "metabase.url" setting without a trailing slash, or null when not set
	 */
	private static String getBaseUrl(Map<String, String> settings) {
		String url = settings != null ? settings.get(ReportConstants.METABASE_URL) : null;
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

}
