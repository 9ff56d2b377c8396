/*
 * Bundles the sections of a facility's configuration (systems, image servers, software settings,
 * user preferences, dashboards, LDAP settings, shifts, notification rules, control boxes,
 * parameters and two configuration strings) into one bean for JSON output. Each field is a plain
 * property with a getter and setter, with no copying or validation; Jackson names the JSON keys
 * after the getters, and the class-level NON_NULL rule drops any section left unset.
 */
package com.galrivio.ilcore.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.il.commons.model.global.config.ParametersExportDTO;
import com.galrivio.il.commons.model.global.config.SoftwareSettingsDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null fields are left out of the JSON entirely, so a consumer sees a missing key rather than a
 * null value for an unset section.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ExportAllFacilityConfigDTO {

	private List<SystemConfigDTO> systems;

	/**
	 * A Set, so entries equal under ImageServerDTO's equals appear once; output order follows
	 * whichever Set implementation the caller supplies.
	 */
	private Set<ImageServerDTO> imageServerList;

	/**
	 * The getter gives this section the JSON key softwareSettingsDto, and userpreferences keeps
	 * its all-lowercase spelling the same way.
	 */
	private SoftwareSettingsDTO softwareSettingsDto;
	
	private  Map<String, String> userpreferences;	
	
	private List<IntegratedAppServerDTO> externalDashboards;
	
	private ApLoginLdapSettings ldapSettings;
	
	private Set<ShiftDTO> allocatedShifts;
	
	/**
	 * Jackson writes the Integer keys as JSON object keys in string form, so key 3 becomes "3".
	 */
	private  Map<Integer,List<RuleDTO>> notificationSettings;
	
	private List<ControlBoxDTO> controlboxes;
	
	private List<ParametersExportDTO> mscParameters;
	
	/**
	 * mqttConfig and nodeRedConfig are plain strings, so any structured content in them is written
	 * as one escaped JSON string, not as a nested object.
	 */
	private String mqttConfig;

	private String nodeRedConfig;
	
	public String getNodeRedConfig() {
		return nodeRedConfig;
	}
	
	public void setNodeRedConfig(String nodeRedConfig) {
		this.nodeRedConfig = nodeRedConfig;
	}
	
	public List<ParametersExportDTO> getMscParameters() {
		return mscParameters;
	}

	/**
	 * The JSON property is still mscParameters, taken from the getter and setter names rather than
	 * from this parameter's name.
	 */
	public void setMscParameters(List<ParametersExportDTO> mscExportlist) {
		this.mscParameters = mscExportlist;
	}

	public List<ControlBoxDTO> getControlboxes() {
		return controlboxes;
	}

	public void setControlboxes(List<ControlBoxDTO> controlboxes) {
		this.controlboxes = controlboxes;
	}
	
	/**
	 * @return the userpreferences
	 */
	public Map<String, String> getUserpreferences() {
		return userpreferences;
	}

	/**
	 * @param userpreferences the userpreferences to set
	 */
	public void setUserpreferences(Map<String, String> userpreferences) {
		this.userpreferences = userpreferences;
	}

	/**
	 * @return the systems
	 */
	public List<SystemConfigDTO> getSystems() {
		return systems;
	}

	/**
	 * @param systems the systems to set
	 */
	public void setSystems(List<SystemConfigDTO> systems) {
		this.systems = systems;
	}

	/**
	 * @return the imageServerList
	 */
	public Set<ImageServerDTO> getImageServerList() {
		return imageServerList;
	}

	/**
	 * @param imageServerList the imageServerList to set
	 */
	public void setImageServerList(Set<ImageServerDTO> imageServerList) {
		this.imageServerList = imageServerList;
	}

	/**
	 * @return the softwareSettingsDto
	 */
	public SoftwareSettingsDTO getSoftwareSettingsDto() {
		return softwareSettingsDto;
	}

	/**
	 * @param softwareSettingsDto the softwareSettingsDto to set
	 */
	public void setSoftwareSettingsDto(SoftwareSettingsDTO softwareSettingsDto) {
		this.softwareSettingsDto = softwareSettingsDto;
	}

	public List<IntegratedAppServerDTO> getExternalDashboards() {
		return externalDashboards;
	}
	
	public void setExternalDashboards(List<IntegratedAppServerDTO> externalDashboards) {
		this.externalDashboards = externalDashboards;
	}

	public ApLoginLdapSettings getLdapSettings() {
		return ldapSettings;
	}
	
	public void setLdapSettings(ApLoginLdapSettings ldapSettings) {
		this.ldapSettings = ldapSettings;
	}
	
	public Set<ShiftDTO> getAllocatedShifts() {
		return allocatedShifts;
	}
	
	public void setAllocatedShifts(Set<ShiftDTO> allocatedShifts) {
		this.allocatedShifts = allocatedShifts;
	}

	/**
	 * @return the notificationSettings
	 */
	public Map<Integer, List<RuleDTO>> getNotificationSettings() {
		return notificationSettings;
	}

	/**
	 * @param notificationSettings the notificationSettings to set
	 */
	public void setNotificationSettings(Map<Integer, List<RuleDTO>> notificationSettings) {
		this.notificationSettings = notificationSettings;
	}
	
	
	public String getMqttConfig() {
		return mqttConfig;
	}

	public void setMqttConfig(String mqttConfig) {
		this.mqttConfig = mqttConfig;
	}
}
