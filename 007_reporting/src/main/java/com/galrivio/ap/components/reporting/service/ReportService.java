/*
 * Connects the logged-in user to an external reporting tool chosen by the reportingModuleType
 * property. connectToReportingTool loads that type's settings as a code-to-value map, lets
 * checkLicense pick a user privilege the license allows, narrows it through checkIsSuperUser, and
 * takes the matching stored profile's email and decrypted password. The Spring bean named after
 * the report type, fetched as an IReportType, then logs in with those credentials, the locale and
 * the settings.
 */
package com.galrivio.ap.components.reporting.service;

import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.service.IApLoginPrivilegeService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;
import com.galrivio.ap.components.reporting.entity.config.hibernate.ReportProfile;
import com.galrivio.ap.components.reporting.entity.config.hibernate.Setting;
import com.galrivio.ap.components.reporting.exception.ReportToolConnectionException;
import com.galrivio.ap.components.reporting.exception.ReportToolPrivilegeException;
import com.galrivio.ap.components.reporting.model.ReportConnectionDTO;
import com.galrivio.ap.components.reporting.model.ReportTypeDTO;
import com.galrivio.ap.components.reporting.repository.IProfileRepository;
import com.galrivio.ap.components.reporting.repository.ISettingRepository;
import com.galrivio.ap.components.reporting.service.executor.IReportType;
import com.galrivio.ap.decryptor.rsa.IRSADecryptor;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ReportService implements IReportService {

	/**
	 * One value serves as the tool bean name, the profile report type and the settings category
	 * code.
	 */
	@Value("${reportingModuleType}")
	private String reportType;

	@Autowired
	ApLoginCustomUserDetailsService customUserDetailsService;

	@Autowired
	private ILicenseService licenseService;

	@Autowired
	private IApLoginPrivilegeService privilegeService;

	@Autowired
	private BeanFactory beanFactory;

	@Autowired
	private ISettingRepository settingRepository;

	@Autowired
	private IProfileRepository profileRepository;

	@Autowired
	private IRSADecryptor decryptor;

	@Override
	public ReportConnectionDTO connectToReportingTool(String locale) throws BaseException {

		// Settings load before any user or license check, so a report type without settings fails
		// with ResourceNotFoundException for every user.
		Map<String, String> settingsMap = getSettingsByReportType(reportType);

		ReportConnectionDTO reportConnectionDto;

		Long loggedInUserId = customUserDetailsService.getLoggedInUserId();
		List<ApLoginPrivileges> privilegesAvailable = privilegeService.listPrivileges(loggedInUserId);

		Optional<ApLoginPrivileges> privilege = checkLicense(privilegesAvailable);
		ReportTypeDTO query = null;
		// An empty Optional or a privilege with an empty name goes to the else branch and raises
		// ReportToolPrivilegeException.
		if (privilege.isPresent() && !ObjectUtils.isEmpty(privilege) && !StringUtils.isEmpty(privilege.get().getName())) {
			query = getMetabaseProfileBasedOnPrivileges(privilege.get().getName(), reportType);
			reportConnectionDto = null;
			try {
				// If the profile lacks a username or password, no login is tried and null is
				// returned.
				if (!ObjectUtils.isEmpty(query) && !StringUtils.isEmpty(query.getUsername())
						&& !StringUtils.isEmpty(query.getPassword())) {
					// getBean by name and type throws a BeansException when no bean has that name
					// or it is not an IReportType, rethrown as ReportToolConnectionException.
					reportConnectionDto = beanFactory.getBean(query.getType(), IReportType.class).login(query, locale,
							settingsMap);
				}
			} catch (BeansException e) {
				throw new ReportToolConnectionException("Can't find Report Tool " + query.getType(), e);
			}
		} else {
			throw new ReportToolPrivilegeException("User not have privileges to Access Reporting Tool");
		}
		return reportConnectionDto;
	}

	/**
	 * Returns the first privilege accepted by the highest licensed tier the user actually holds,
	 * in list order; throws when REPORTING/ENABLED is not licensed.
	 */
	private Optional<ApLoginPrivileges> checkLicense(List<ApLoginPrivileges> privilegesAvailable)
			throws ReportToolPrivilegeException, LicenseValidationException {
		Optional<ApLoginPrivileges> privilege = null;
		licenseService.isLicenseValid();
		if (licenseService.hasFeature("REPORTING/ENABLED")) {
			// Example: with REPORTING/SUPER and privileges [READ_REPORT, SUPER_REPORT] this
			// returns SUPER_REPORT; with only [READ_REPORT] it falls through.
			if (licenseService.hasFeature("REPORTING/SUPER")) {
				privilege = privilegesAvailable.stream()
						.filter(privilageObj -> privilageObj.getName().equals("SUPER_REPORT")
								|| privilageObj.getName().equals("FULL_ACCESS"))
						.findFirst();
				if (privilege.isPresent())
					return privilege;
			}

			if (licenseService.hasFeature("REPORTING/ADMIN")) {
				privilege = privilegesAvailable.stream()
						.filter(privilageObj -> privilageObj.getName().equals("FULL_ACCESS")
								|| privilageObj.getName().equals("SUPER_REPORT")
								|| privilageObj.getName().equals("ADMIN_REPORT"))
						.findFirst();
				if (privilege.isPresent())
					return privilege;
			}

			// Accepts any reporting name, so [FULL_ACCESS, READ_REPORT] yields FULL_ACCESS; may
			// return an empty Optional.
			return privilegesAvailable.stream()
					.filter(privilageObj -> privilageObj.getName().equals("READ_REPORT")
							|| privilageObj.getName().equals("SUPER_REPORT")
							|| privilageObj.getName().equals("ADMIN_REPORT")
							|| privilageObj.getName().equals("FULL_ACCESS"))
					.findFirst();

		} else
			throw new ReportToolPrivilegeException("License do not support Reporting Feature");
	}

	/**
	 * Takes the first profile of this report type whose privileges equal the narrowed privilege
	 * exactly; no match throws ResourceNotFoundException.
	 */
	private ReportTypeDTO getMetabaseProfileBasedOnPrivileges(String userPrivilege, String reportType)
			throws ResourceNotFoundException {
		String privilege = checkIsSuperUser(userPrivilege);
		ReportTypeDTO query = new ReportTypeDTO();
		List<ReportProfile> userProfileList = getUserListByReportType(reportType);
		if (!ObjectUtils.isEmpty(userProfileList)) {
			Optional<ReportProfile> userProfile = userProfileList.stream()
					.filter(user -> user.getPrivileges().equals(privilege)).findFirst();
			if (!userProfile.isPresent() || ObjectUtils.isEmpty(userProfile)) {
				throw new ResourceNotFoundException(
						"User Profile with required privileges not found. Report Type:" + reportType);
			} else {
				query.setType(reportType);
				query.setUsername(userProfile.get().getEmail());
				query.setPassword(decryptor.rsaDecrypt(userProfile.get().getPassword(), true));
			}
		}
		return query;
	}

	/**
	 * Lowers a privilege to the highest level the license supports: FULL_ACCESS with only
	 * REPORTING/ADMIN gives ADMIN_REPORT, SUPER_REPORT with neither feature gives READ_REPORT,
	 * other names pass unchanged.
	 */
	private String checkIsSuperUser(String userPrivilege) {

		if (userPrivilege.equals("FULL_ACCESS")) {
			if (licenseService.hasFeature("REPORTING/SUPER")) {
				return "SUPER_REPORT";
			} else if (licenseService.hasFeature("REPORTING/ADMIN")) {
				return "ADMIN_REPORT";
			} else {
				return "READ_REPORT";
			}
		} else if (userPrivilege.equals("SUPER_REPORT") && !licenseService.hasFeature("REPORTING/SUPER")) {
			if (licenseService.hasFeature("REPORTING/ADMIN")) {
				return "ADMIN_REPORT";
			} else {
				return "READ_REPORT";
			}
		} else if (userPrivilege.equals("ADMIN_REPORT") && !licenseService.hasFeature("REPORTING/ADMIN")) {
			return "READ_REPORT";
		} else {
			return userPrivilege;
		}
	}

	/**
	 * A null or empty result throws, so callers always receive at least one profile.
	 */
	private List<ReportProfile> getUserListByReportType(String reportType) throws ResourceNotFoundException {
		List<ReportProfile> userProfileList = profileRepository.findByReportType(reportType);
		if (ObjectUtils.isEmpty(userProfileList)) {
			throw new ResourceNotFoundException("User Profile not found. Report Type:" + reportType);
		}
		return userProfileList;
	}

	private Map<String, String> getSettingsByReportType(String reportType) throws ResourceNotFoundException {
		List<Setting> settings = settingRepository.getAllSettingsQueries(reportType);
		if (ObjectUtils.isEmpty(settings)) {
			throw new ResourceNotFoundException("Setting not found. Report Type:" + reportType);
		}
		return getReportSettings(settings);
	}

	private Map<String, String> getReportSettings(List<Setting> settings) throws ResourceNotFoundException {
		Map<String, String> settingsMap = null;
		// toMap throws IllegalStateException on a duplicate code and NullPointerException on a
		// null value.
		settingsMap = settings.stream().collect(Collectors.toMap(Setting::getCode, Setting::getValue));
		if (ObjectUtils.isEmpty(settingsMap)) {
			throw new ResourceNotFoundException("Unable to populate Settings Map. Report Type:" + reportType);
		}

		return settingsMap;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

}
