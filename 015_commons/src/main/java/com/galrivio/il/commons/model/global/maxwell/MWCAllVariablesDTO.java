/*
 * Serializable bean for a device's variable dump, read and written by Jackson under capitalized
 * JSON keys such as ApplicationName and DeviceIdent. Every value except the nested device identity
 * is kept as a raw string. Temperatures and operation hours are therefore never parsed or
 * range-checked here, and the parameter dump stays one unparsed string.
 */
package com.galrivio.il.commons.model.global.maxwell;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys in the JSON that match no property are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class MWCAllVariablesDTO implements Serializable{
	
	/**
	 * Fixed id for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 4042524516060714671L;

	private String applicationName;
	private String applicationVersion;
	/**
	 * Kept as a string rather than a number, so values stay exactly as received and no unit is
	 * assumed.
	 */
	private String operationHours;
	private String currentTemperature;
	private String maxTemperature;
	private MWCDeviceIdDTO deviceIdent;
	private String locationName;
	private String serialNumber;
	private String orderNumber;
	/**
	 * Holds the application parameters as one opaque string; nothing in this class splits or
	 * decodes it.
	 */
	private String applicationParameters;
	
	@JsonProperty(value="DeviceIdent")
	public MWCDeviceIdDTO getDeviceIdent() {
		return deviceIdent;
	}

	public void setDeviceIdent(MWCDeviceIdDTO deviceIdent) {
		this.deviceIdent = deviceIdent;
	}

	@JsonProperty(value="LocationName")
	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	@JsonProperty(value="SerialNumber")
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@JsonProperty(value="OrderNumber")
	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	@JsonProperty(value="ApplicationName")
	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	@JsonProperty(value="ApplicationVersion")
	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	@JsonProperty(value="OperationHours")
	public String getOperationHours() {
		return operationHours;
	}

	public void setOperationHours(String operationHours) {
		this.operationHours = operationHours;
	}

	@JsonProperty(value="CurrentTemperature")
	public String getCurrentTemperature() {
		return currentTemperature;
	}

	public void setCurrentTemperature(String currentTemperature) {
		this.currentTemperature = currentTemperature;
	}

	@JsonProperty(value="MaxTemperature")
	public String getMaxTemperature() {
		return maxTemperature;
	}

	public void setMaxTemperature(String maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	@JsonProperty(value="ApplicationParameters")
	public String getApplicationParameters() {
		return applicationParameters;
	}

	public void setApplicationParameters(String applicationParameters) {
		this.applicationParameters = applicationParameters;
	}

	@Override
	public String toString() {
		// Prints each string value in single quotes and the nested device identity through its own
		// toString; a null string field prints as 'null'.
		return "MWCAllVariablesDTO {  DeviceIdent = "+ deviceIdent 
				+ ", ApplicationName = '"+ applicationName + '\'' 
				+ ", ApplicationVersion = '"+ applicationVersion +'\''
				+ ", OperationHours = '"+ operationHours + '\'' 
				+ ", LocationName = '"+ locationName + '\'' 
				+ ", SerialNumber = '"+ serialNumber + '\'' 
				+ ", OrderNumber = '"+ orderNumber + '\'' 
				+ ", CurrentTemperature = '"+ currentTemperature + '\'' 
				+ ", MaxTemperature = '"+ maxTemperature + '\'' 
				+ ", ApplicationParameters = '"+ applicationParameters + '\'' 
				+ "}";
	}

}
