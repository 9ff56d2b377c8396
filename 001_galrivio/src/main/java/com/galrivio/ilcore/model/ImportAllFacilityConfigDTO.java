/*
 * Holds the same twelve configuration sections as ExportAllFacilityConfigDTO under the same
 * property names, so the top-level keys of an exported document line up with this bean's setters.
 * It differs in systems, typed SystemConfigImportDTO, and in image servers, held as a List rather
 * than a Set. Fields are plain properties with no validation or defaults; a section absent from
 * the input stays null, so callers have to check each getter before use.
 */
package com.galrivio.ilcore.model;

import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.il.commons.model.global.config.ParametersExportDTO;
import com.galrivio.il.commons.model.global.config.SoftwareSettingsDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no NON_NULL inclusion rule, unlike the export bean, so if Jackson serializes it, unset
 * sections appear as null values.
 */
public class ImportAllFacilityConfigDTO {

	/**
	 * Element type SystemConfigImportDTO differs from the export side's SystemConfigDTO, so
	 * per-system JSON binds to whatever properties that class declares.
	 */
	private List<SystemConfigImportDTO> systems;

	/**
	 * A List keeps duplicates and input order, whereas the export side's Set collapsed equal
	 * entries.
	 */
	private List<ImageServerDTO> imageServerList;

	private SoftwareSettingsDTO softwareSettingsDto;
	
	private  Map<String, String> userpreferences;

	private List<IntegratedAppServerDTO> externalDashboards;
	
	private ApLoginLdapSettings ldapSettings;
	
	/**
	 * Declared as a Set, so shifts equal under ShiftDTO's equals collapse into one entry when the
	 * input is bound.
	 */
	private Set<ShiftDTO> allocatedShifts;

	/**
	 * Integer keys: Jackson converts JSON object keys such as "3" back to Integer 3, and a
	 * non-numeric key fails binding.
	 */
	private  Map<Integer,List<RuleDTO>> notificationSettings;
	
	private List<ControlBoxDTO> controlboxes;
	
	private List<ParametersExportDTO> mscParameters;
	
	/**
	 * Read back as a string; a JSON object in this position would not bind to a String field.
	 */
	private String mqttConfig;
	
	private String nodeRedConfig;
	
	public String getNodeRedConfig() {
		return nodeRedConfig;
	}

	public void setNodeRedConfig(String nodeRedConfig) {
		this.nodeRedConfig = nodeRedConfig;
	}

	/**
	 * @return the controlboxes
	 */
	public List<ControlBoxDTO> getControlboxes() {
		return controlboxes;
	}

	/**
	 * @param controlboxes the controlboxes to set
	 */
	public void setControlboxes(List<ControlBoxDTO> controlboxes) {
		this.controlboxes = controlboxes;
	}
	
	/**
	 * @return the mscParameters
	 */
	public List<ParametersExportDTO> getMscParameters() {
		return mscParameters;
	}

	/**
	 * @param mscParameters the mscParameters to set
	 */
	public void setMscParameters(List<ParametersExportDTO> mscParameters) {
		this.mscParameters = mscParameters;
	}
	
	/**
	 * @return the mqttConfig
	 */
	public String getMqttConfig() {
		return mqttConfig;
	}

	/**
	 * @param mqttConfig the mqttConfig to set
	 */
	public void setMqttConfig(String mqttConfig) {
		this.mqttConfig = mqttConfig;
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
	public List<SystemConfigImportDTO> getSystems() {
		return systems;
	}

	/**
	 * @param systems the systems to set
	 */
	public void setSystems(List<SystemConfigImportDTO> systems) {
		this.systems = systems;
	}

	/**
	 * @return the imageServerList
	 */
	public List<ImageServerDTO> getImageServerList() {
		return imageServerList;
	}

	/**
	 * @param imageServerList the imageServerList to set
	 */
	public void setImageServerList(List<ImageServerDTO> imageServerList) {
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
	
}
