/*
 * Extends SystemConfigDTOBase with a system's assigned devices, device groups, image server and
 * type. Jackson leaves null fields out when it writes these. toString combines these fields with
 * values held in the base class.
 */
package com.galrivio.il.commons.model.global.config;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Set;

/**
 * The class-wide NON_NULL rule drops null fields from JSON output. The two sets override it with
 * NON_EMPTY, so an empty set is dropped as well. A reader sees the key missing for both null and
 * empty sets.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SystemConfigDTO extends SystemConfigDTOBase{
    
    /**
     * Set of assigned devices
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Set<DeviceDTO> assignedDevices;
    
    /**
     * Set of device groups 
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Set<DeviceGroupDTO> deviceGroups;
    /**
     * Image server of the system
     */
    
    private ImageServerDTO imageServer;
    /**
     * 	Type of system
     */
    
    private String systemType;
    

	public SystemConfigDTO(){}

        
	public Set<DeviceDTO> getAssignedDevices() {
		return assignedDevices;
	}

	public void setAssignedDevices(Set<DeviceDTO> assignedDevices) {
		this.assignedDevices = assignedDevices;
	}
	
	public Set<DeviceGroupDTO> getDeviceGroups() {
		return deviceGroups;
	}

	public void setDeviceGroups(Set<DeviceGroupDTO> deviceGroups) {
		this.deviceGroups = deviceGroups;
	}
	
	public ImageServerDTO getImageServer() {
		return imageServer;
	}


	public String getSystemType() {
		return systemType;
	}


	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}


	public void setImageServer(ImageServerDTO imageServer) {
		this.imageServer = imageServer;
	}
    
	 /**
	  * Reads facilityId, minReadCycles and the other base values directly as fields, but calls
	  * getters for systemId, systemName and systemLabel. imageServer and systemType are not in the
	  * output.
	  */
	 @Override
	public String toString() {
		return "SystemConfigDTO{" +
				"assignedDevices=" + assignedDevices +
				", deviceGroups=" + deviceGroups +
				", facilityId='" + facilityId + '\'' +
				", systemId='" + getSystemId() + '\'' +
				", systemName='" + getSystemName() + '\'' +
				", systemLabel='" + getSystemLabel() + '\'' +
				", minReadCycles=" + minReadCycles +
				", movingAverageLength=" + movingAverageLength +
				", noreadThreshold=" + noreadThreshold +
				", barcodeLevelConditions=" + barcodeLevelConditions +
				", objectLevelConditions=" + objectLevelConditions +
				", allocatedShifts=" + allocatedShifts +
				", statistics=" + statistics +
				", movingAverageWarningThreshold=" + movingAverageWarningThreshold +
				", disabled=" + disabled +
				", dateAdded=" + dateAdded +
				", lastModified=" + lastModified +
				'}';
	}

}
