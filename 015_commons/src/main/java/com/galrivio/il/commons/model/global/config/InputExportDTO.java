/*
 * Holds a selection for an export: string lists naming systems, image servers and parameters, plus
 * a Boolean switch for each settings area. Every field carries @NotNull. That constraint takes
 * effect only when the object goes through Bean Validation. A validated instance has no null list
 * or flag, though a list may still be empty. Each Boolean field is read from JSON through
 * BooleanDeserializer instead of Jackson's default Boolean handling.
 */
package com.galrivio.il.commons.model.global.config;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.galrivio.il.commons.model.global.BooleanDeserializer;

import java.util.List;

import javax.validation.constraints.NotNull;

public class InputExportDTO {

	@NotNull
	private List<String> systemsSelected;
	
	@NotNull
	private List<String>  imageServersSelected;
	
	/**
	 * The wrapper type lets a missing value arrive as null so the validator can reject it. A
	 * caller that unboxes before validation can get a NullPointerException.
	 */
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean softwareSettingsSelected;
	
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean userpreferencesSelected;
	
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean externalDashboardsSelected;
	
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean ldapSettingsSelected;
	
	@NotNull 
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean allocatedShiftsSelected;
	
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean notificationSettingsSelected;
	
	/**
	 * This is a list of strings rather than a Boolean, so it names individual entries instead of
	 * switching a whole area on or off.
	 */
	@NotNull
	private List<String>  mscParametersSelected;
	
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean controlBoxConfigSelected;
	
	/**
	 * mqttConfig and nodeRedConfig get the same validation and deserialization as the *Selected
	 * flags, even though their names differ.
	 */
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean mqttConfig;
	
	@NotNull
	@JsonDeserialize(using = BooleanDeserializer.class)
	private Boolean nodeRedConfig;

	
	public List<String> isImageServersSelected() {
		return imageServersSelected;
	}

	public void setImageServersSelected(List<String>  imageServersSelected) {
		this.imageServersSelected = imageServersSelected;
	}
	
	public Boolean isNodeRedConfig() {
		return nodeRedConfig;
	}

	public void setNodeRedConfig(Boolean nodeRedConfig) {
		this.nodeRedConfig = nodeRedConfig;
	}
	
	public Boolean isMqttConfig() {
		return mqttConfig;
	}

	public void setMqttConfig(Boolean mqttConfig) {
		this.mqttConfig = mqttConfig;
	}
	
	public List<String> isMscParametersSelected() {
		return mscParametersSelected;
	}

	public void setMscParametersSelected(List<String> mscParametersSelected) {
		this.mscParametersSelected = mscParametersSelected;
	}

	public Boolean isControlBoxConfigSelected() {
		return controlBoxConfigSelected;
	}

	public void setControlBoxConfigSelected(Boolean controlBoxConfigSelected) {
		this.controlBoxConfigSelected = controlBoxConfigSelected;
	}

	public Boolean isNotificationSettingsSelected() {
		return notificationSettingsSelected;
	}

	public void setNotificationSettingsSelected(Boolean notificationSettingsSelected) {
		this.notificationSettingsSelected = notificationSettingsSelected;
	}

	public List<String> isSystemsSelected() {
		return systemsSelected;
	}

	public void setSystemsSelected(List<String> systemsSelected) {
		this.systemsSelected = systemsSelected;
	}

	public Boolean isSoftwareSettingsSelected() {
		return softwareSettingsSelected;
	}

	public void setSoftwareSettingsSelected(Boolean softwareSettingsSelected) {
		this.softwareSettingsSelected = softwareSettingsSelected;
	}

	public Boolean isUserpreferencesSelected() {
		return userpreferencesSelected;
	}

	public void setUserpreferencesSelected(Boolean userpreferencesSelected) {
		this.userpreferencesSelected = userpreferencesSelected;
	}

	public Boolean isExternalDashboardsSelected() {
		return externalDashboardsSelected;
	}

	public void setExternalDashboardsSelected(Boolean externalDashboardsSelected) {
		this.externalDashboardsSelected = externalDashboardsSelected;
	}

	public Boolean isLdapSettingsSelected() {
		return ldapSettingsSelected;
	}

	public void setLdapSettingsSelected(Boolean ldapSettingsSelected) {
		this.ldapSettingsSelected = ldapSettingsSelected;
	}

	public Boolean isAllocatedShiftsSelected() {
		return allocatedShiftsSelected;
	}

	public void setAllocatedShiftsSelected(Boolean allocatedShiftsSelected) {
		this.allocatedShiftsSelected = allocatedShiftsSelected;
	}

	
}
