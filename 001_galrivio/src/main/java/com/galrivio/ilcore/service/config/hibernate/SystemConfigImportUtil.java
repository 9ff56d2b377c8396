/*
 * Merges an imported system configuration (the second argument, the request) into an existing one
 * (the first argument) in place, ahead of validation. Each public modify method handles one
 * section: scalar settings with system groups, barcode and object conditions, statistics, assigned
 * devices, device groups and UDFs. Most of them first pass the request's entries to
 * systemConfigUtil for a uniqueness check, then update matching entries in the existing
 * configuration and append the rest. The device and device-group merges read
 * system.getStatistics() and system.getAssignedDevices(), which modifyStatsForValidation and
 * modifyDevicesForValidation create when null, so those sections must be present before
 * device-level and group-level statistics or devices are merged.
 */
package com.galrivio.ilcore.service.config.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.ilcore.service.config.ISystemConfigImportUtil;
import com.galrivio.ilcore.service.config.ISystemConfigUtil;
import com.galrivio.ilcore.service.config.ISystemGroupsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Spring-managed bean with no mutable fields of its own; every change lands in the DTO passed in
 * by the caller.
 */
@Component
public class SystemConfigImportUtil implements ISystemConfigImportUtil {
     
	/**
	 * Used only to load the facility's system groups, which bound what an import may reference.
	 */
	@Autowired
    private ISystemGroupsService systemGroupsService;
     
	/**
	 * Supplies the name and number uniqueness checks and the final validation of the merged
	 * configuration.
	 */
	@Autowired
	private ISystemConfigUtil systemConfigUtil;
  
	/**
     * This method is modifying the modifiable system setting attributes present in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceNotFoundException
     */
    @Override
	public void modifySystemSettingForValidation(SystemConfigImportDTO system ,SystemConfigImportDTO systemConfigurations) throws ResourceNotFoundException {
    	// The four settings are copied unconditionally, so whatever the request holds, including
    	// null where the types allow it, replaces the existing value.
    	system.setMinReadCycles(systemConfigurations.getMinReadCycles());
    	system.setMovingAverageLength(systemConfigurations.getMovingAverageLength());
    	system.setMovingAverageWarningThreshold(systemConfigurations.getMovingAverageWarningThreshold());
    	system.setNoreadThreshold(systemConfigurations.getNoreadThreshold());
    	
    	//modifying System Group
    	if(!ObjectUtils.isEmpty(systemConfigurations.getSystemGroups())) {
    		// An empty or null group list in the request leaves the existing system groups
    		// untouched.
    		modifySystemGroupForValidation(system, systemConfigurations);
    	}
	}
    
    /**
     * This method is modifying the system groups present in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceNotFoundException
     */
    private void modifySystemGroupForValidation(SystemConfigImportDTO system ,SystemConfigImportDTO systemConfigurations) throws ResourceNotFoundException {
    	// The request may only name groups found in this facility-wide list.
    	List<SystemGroupDTO> facilitySystemGroups=systemGroupsService.getAll(system.getFacilityId(),null);
    	//Names of the system groups already in the system configuration
    	Set<String> configuredSystemGroupName =new HashSet<>();
    	// Only names are collected, so a group already configured is skipped below rather than
    	// updated.
    	if(system.getSystemGroups()!=null) {
    	system.getSystemGroups().forEach(configuredSystemgroup-> configuredSystemGroupName.add(configuredSystemgroup.getSystemGroupName()));
    	} else {
    		// A missing list is replaced by an empty one so the additions below have a target.
    		system.setSystemGroups(new ArrayList<SystemGroupDTO>());
    	}
    	// Example: existing {A}, request {A, B, C}, facility {A, B}: A is skipped, B is appended
    	// as the facility's own DTO, and C throws, leaving B already appended, so a failure can
    	// leave the configuration partly merged.
    	for(SystemGroupDTO group:systemConfigurations.getSystemGroups()) {
    		//If system group is not present already in system configuration
    		if(!configuredSystemGroupName.contains(group.getSystemGroupName())) {
    			boolean isAdded=false;
        		for(SystemGroupDTO systemGroup:facilitySystemGroups) {
        			//if system group exists in the facility
        			if(systemGroup.getSystemGroupName().equals(group.getSystemGroupName())) {
        				system.getSystemGroups().add(systemGroup);
        				isAdded=true;
        				break;
        			}
        		}
        		//If system group not present in db.
        		if(!isAdded) {
        			throw new ResourceNotFoundException("Unconfigured system groups present in request."+group.getSystemGroupName());
                      }
        	}
    	}
    }
    
    /**
     * This method will update the condition(i.e , blc or olc) of {@link SystemConfigImportDTO} 
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException 
     */
    @Override
	public void modifyConditionForValidation(SystemConfigImportDTO system ,SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
		//modifying BarcodeLevelConditions
    	if(systemConfigurations.getBarcodeLevelConditions()!=null && !systemConfigurations.getBarcodeLevelConditions().isEmpty()) {
		 // Runs only for a non-null, non-empty barcode condition list; the same rule applies to
		 // object conditions below.
		 modifyBlcForValidation(system,systemConfigurations);
		}
	   //modifying OBjectLevelConditions
    	if(systemConfigurations.getObjectLevelConditions()!=null && !systemConfigurations.getObjectLevelConditions().isEmpty()) {
		 modifyOlcForValidation(system,systemConfigurations);
		}
	}
    
    /**
     * This method will modify BlcDto in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException 
     */
    private void modifyBlcForValidation(SystemConfigImportDTO system ,SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
    	// Request names are checked before the existing configuration is touched, so a rejected
    	// request changes nothing here.
    	systemConfigUtil.checkUniquenessOfNameInCondition(systemConfigurations.getBarcodeLevelConditions());
    	for (ConditionDTOV2 condition : systemConfigurations.getBarcodeLevelConditions()) {
        	int flag=0;
        	//update
        	for(ConditionDTOV2 systemCondition:system.getBarcodeLevelConditions()) {
        		// Names match case-insensitively and only the level is copied; every other field
        		// of the existing condition is kept.
        		if(systemCondition.getName().equalsIgnoreCase(condition.getName())) {
        			systemCondition.setLevel(condition.getLevel());
        			flag++;
        			break;
        		}
        	}
        	//create
        	if(flag==0) {
        		// An unmatched condition is appended as the request's own object.
        		system.getBarcodeLevelConditions().add(condition);
        	}
        }
    }
    
    /**
     * This method will modify ObjectLevelConditions in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException 
     */
    private void modifyOlcForValidation(SystemConfigImportDTO system ,SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
    	// Same merge as for barcode conditions, applied to the object-level list: level copied on
    	// a case-insensitive name match, otherwise appended.
    	systemConfigUtil.checkUniquenessOfNameInCondition(systemConfigurations.getObjectLevelConditions());
    	for (ConditionDTOV2 condition : systemConfigurations.getObjectLevelConditions()) {
        	int flag=0;
        	//update
        	for(ConditionDTOV2 systemCondition:system.getObjectLevelConditions()) {
        		if(systemCondition.getName().equalsIgnoreCase(condition.getName())) {
        			systemCondition.setLevel(condition.getLevel());
        			flag++;
        			break;
        		}
        	}
        	//create
        	if(flag==0) {
        		system.getObjectLevelConditions().add(condition);
        	}
        }
    }
    
    /**
     * This method is modifying the stats array present in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException
     */
    @Override
	public void modifyStatsForValidation(SystemConfigImportDTO system, SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
    	// The uniqueness check runs before the existing statistics are created or touched.
    	systemConfigUtil.checkUniquenessOfNameInStats(systemConfigurations.getStatistics());
	  if(system.getStatistics()==null) {
    	system.setStatistics(new ArrayList<StatisticDTO>());
    	}
	  // Example: an existing "Rate" and a request "rate" match, so level, threshold and condition
	  // are overwritten while the existing name and object stay.
	  for(StatisticDTO stat : systemConfigurations.getStatistics()) {
		  int flag=0;
		  for(StatisticDTO systemStat : system.getStatistics()){
			  if(systemStat.getName().equalsIgnoreCase(stat.getName())) {
				  // update 
				  systemStat.setStatLevel(stat.getStatLevel());
				  systemStat.setThreshold(stat.getThreshold());
				  systemStat.setCondition(stat.getCondition());
				  flag++;
				  break;
			  }
		  }
		  //create
		  if(flag==0) {
			  system.getStatistics().add(stat);
		  }
	  }
	}
    
    /**
     * This method will modify devices in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException 
     */
    @Override
	public void modifyDevicesForValidation(SystemConfigImportDTO system, SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
    	// Devices are identified by device number rather than name.
    	systemConfigUtil.checkUniquenessOfNumberInDevice(systemConfigurations.getAssignedDevices());
	  if(system.getAssignedDevices()==null) {
		  system.setAssignedDevices( new ArrayList<DeviceDTO>());
    	} 
	  for(DeviceDTO device:systemConfigurations.getAssignedDevices()) {
    	  int flag=0;
    	  for(DeviceDTO systemDevice:system.getAssignedDevices() ) {
    		  //update
    		  if(systemDevice.getDeviceNumber()==device.getDeviceNumber()) {
    			  // Name, no-read threshold, FTP credentials, IP address and type are all replaced
    			  // from the request device.
    			  systemDevice.setDeviceName(device.getDeviceName());
        		  systemDevice.setNoreadThreshold(device.getNoreadThreshold());
        		  systemDevice.setFtpPassword(device.getFtpPassword());
        		  systemDevice.setFtpUserId(device.getFtpUserId());
        		  systemDevice.setIpAddress(device.getIpAddress());
        		  systemDevice.setDeviceType(device.getDeviceType());
        		  
        		  // Runs for every matched device; it returns without change when the request
        		  // device names no groups.
        		  modifyDeviceGroupsInDeviceForValidation(systemDevice, device, system);
        		  
        		  // Device statistics are merged only when the request device carries some.
        		  if(!ObjectUtils.isEmpty(device.getStatistics()))
        		  {
        			  modifyStatsInDeviceForValidation(systemDevice, device, system); 
        		   } 
        		  flag++;
        		  break;
    		   }  
    	    }
    	   //create
    	  if(flag==0) {
    		  // A new device is appended as the request object, keeping whatever groups and
    		  // statistics it carries.
    		  system.getAssignedDevices().add(device);
    	   }
         }
       }

    /**
     * Resolves each request statistic in three steps: update the device's own statistic of that
     * name, else reuse the system-level statistic of that name, else append the request statistic.
     * Example: request "Jam" threshold 5, device has no "Jam", system has "Jam" threshold 3: the
     * system-level "Jam" becomes 5 and that same object joins the device list, so both views share
     * the new threshold.
     */
    private void modifyStatsInDeviceForValidation(DeviceDTO systemDevice, DeviceDTO device, SystemConfigImportDTO system) {
    	for(StatisticDTO request :device.getStatistics()) {
			Boolean isUpdated=false;
			// Expects the existing device to already hold a statistics list.
			for(StatisticDTO systemDeviceStat :systemDevice.getStatistics()) {
				//update
				if(systemDeviceStat.getName().equalsIgnoreCase(request.getName()) ) {
					systemDeviceStat.setThreshold(request.getThreshold());
					isUpdated=true;
					break;
				}
			}
            //create            			
			if(!isUpdated)
			{
			     for(StatisticDTO systemStats :system.getStatistics())
			          {
					    // This fallback matches names exactly, while the device lookup above
					    // ignores case.
					    if(systemStats.getName().equals(request.getName()))
					    {
						    systemStats.setThreshold(request.getThreshold());
						    systemDevice.getStatistics().add(systemStats);
						    isUpdated=true;
						    break;
					    }
				  }
						
			}
			//Add the new stat from the request.
			if(!isUpdated) {
				systemDevice.getStatistics().add(request);						  
			}
		}
	}

	/**
	 * Only the values of the request's group map, the group names, are used; each map key is taken
	 * from the matching system group's id instead. Names with no system device group of that name
	 * are ignored.
	 */
	private void modifyDeviceGroupsInDeviceForValidation(DeviceDTO systemDevice, DeviceDTO device, SystemConfigImportDTO system) {
		if(!ObjectUtils.isEmpty(device.getDeviceGroups())) {
    			  for(String requestDeviceGroupName:device.getDeviceGroups().values()) {
    				  for(DeviceGroupDTO systemDeviceGroup:system.getDeviceGroups()) {
    					  if(systemDeviceGroup.getName().equals(requestDeviceGroupName)) {
    						  // A device with no group map gets a new one holding this single
    						  // entry.
    						  if(systemDevice.getDeviceGroups()==null) {
    							  //System-Device has no device-group configured
    							  Map<String,String> deviceGroups= new HashMap<>();
    							  deviceGroups.put(systemDeviceGroup.getDeviceGroupId(), requestDeviceGroupName);
    							  systemDevice.setDeviceGroups(deviceGroups); 
    							  break;
    						  }
    						  //System-Device has an empty device-group map
    						  else if(systemDevice.getDeviceGroups().isEmpty()) {
    							  systemDevice.getDeviceGroups().put(systemDeviceGroup.getDeviceGroupId(), requestDeviceGroupName);
    							  break;
    						  }
    						  //Skips the device-group name if it is already present.
    						  else if(systemDevice.getDeviceGroups().values().contains(requestDeviceGroupName)) {
    							  break; 
    						  }
    						  else {
    							  systemDevice.getDeviceGroups().put(systemDeviceGroup.getDeviceGroupId(), requestDeviceGroupName);
    							  break;
    						  }
    					  }
    				  }
    			  }
        		  }
	}
	
    /**
     * This method will modify DeviceGroup in {@link SystemConfigImportDTO}
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException 
     */
    @Override
	public void modifyDeviceGroupForValidation(SystemConfigImportDTO system, SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
    	// Expects the existing configuration to hold a device-group list, which is iterated
    	// without a null check.
    	systemConfigUtil.checkUniquenessOfNameInDeviceGroups(systemConfigurations.getDeviceGroups());
		for(DeviceGroupDTO deviceGroup :systemConfigurations.getDeviceGroups()) {
			int flag=0;
			for(DeviceGroupDTO systemDeviceGroup:system.getDeviceGroups()) {
				//update
				if(systemDeviceGroup.getName().equalsIgnoreCase(deviceGroup.getName())) {
					// The no-read threshold is replaced on every name match; devices and
					// statistics are merged only when the request group lists some.
					systemDeviceGroup.setNoreadThreshold(deviceGroup.getnoreadThreshold());
					if(!ObjectUtils.isEmpty(deviceGroup.getDevices())) {
						modifyDevicesInDeviceGroupForValidation(systemDeviceGroup, deviceGroup, system);
						}
					if(!ObjectUtils.isEmpty(deviceGroup.getStatistics())) {
						modifyStatsInDeviceGroupForValidation(systemDeviceGroup, deviceGroup, system);	
					}
					flag++;
					break;
				}
			}
			if(flag==0) {
				// A new group is appended as the request object with its own devices and
				// statistics.
				system.getDeviceGroups().add(deviceGroup);
			}
		}
	}
    
    /**
     * Like the device statistic merge: update a device already in the group, else pull the
     * assigned device with the same number into the group, else append the request device. The
     * pulled device is the same object as in the assigned list, so its new no-read threshold shows
     * in both places.
     */
    private void modifyDevicesInDeviceGroupForValidation(DeviceGroupDTO systemDeviceGroup, DeviceGroupDTO deviceGroup, SystemConfigImportDTO system) {
    	for(DeviceDTO request: deviceGroup.getDevices()) {
					boolean isUpdated=false;
					for(DeviceDTO configuredDevice:systemDeviceGroup.getDevices()) {
						if(configuredDevice.getDeviceNumber()==request.getDeviceNumber()) {
							configuredDevice.setNoreadThreshold(request.getNoreadThreshold());
							isUpdated=true;
							break;
						}
					}
					//Adding Devices in device-group from device list
					if(!isUpdated) {
						for(DeviceDTO systemDevices:system.getAssignedDevices()) {
							if(systemDevices.getDeviceNumber()==request.getDeviceNumber()) {
								systemDevices.setNoreadThreshold(request.getNoreadThreshold());
								systemDeviceGroup.getDevices().add(systemDevices);
								isUpdated=true;
								break;
							}
						}
					}
					//If the device is not present in 'device' array.
					if(!isUpdated) {
						systemDeviceGroup.getDevices().add(request);
							}
				}
			}
    
    /**
     * Same three-step resolution as for device statistics: the group's own statistic, then the
     * shared system-level statistic, then the request statistic.
     */
    private void modifyStatsInDeviceGroupForValidation(DeviceGroupDTO systemDeviceGroup, DeviceGroupDTO deviceGroup, SystemConfigImportDTO system) {
        for(StatisticDTO request :deviceGroup.getStatistics()) {
            Boolean isUpdated=false;
            for(StatisticDTO systemDeviceGroupStat :systemDeviceGroup.getStatistics()) {
                //update
                if(systemDeviceGroupStat.getName().equalsIgnoreCase(request.getName()) ) {
                    systemDeviceGroupStat.setThreshold(request.getThreshold());
                    isUpdated=true;
                    break;
                }
            }
            //create                         
            if(!isUpdated)
            {
                for(StatisticDTO systemStats :system.getStatistics())
                      {
                           // Exact name match here, against a case-insensitive match on the
                           // group's own statistics.
                           if(systemStats.getName().equals(request.getName()))
                           {
                               systemStats.setThreshold(request.getThreshold());
                               systemDeviceGroup.getStatistics().add(systemStats);
                               isUpdated=true;
                               break;
                          }
                    }
                         
            }
            //Add the new stat from the request.
            if(!isUpdated) {
                systemDeviceGroup.getStatistics().add(request);                           
            }
        }
    }
    
    /**
     * This method will modify Udfs or create new ones in {@link SystemConfigImportDTO}.
     * @param system - {@link SystemConfigImportDTO}
     * @param systemConfigurations - {@link SystemConfigImportDTO}
     * @throws ResourceAlreadyExistException 
     */
    @Override
	public void modifyUdfsForValidation(SystemConfigImportDTO system, SystemConfigImportDTO systemConfigurations) throws ResourceAlreadyExistException {
		// Starts as an empty set so the update loop is skipped when nothing is configured;
		// otherwise it becomes the live values view of the existing map.
		Collection<UdfDTO> systemUdfs= new HashSet<UdfDTO>();
		//Checks if Udf is Already configured in system configuration
		if(!ObjectUtils.isEmpty(system.getUdfMap())) {
		 systemUdfs= system.getUdfMap().values();
		}
		// The request's UDF map is read without a null check, so the request must carry one.
		Collection<UdfDTO> udfs =systemConfigurations.getUdfMap().values(); 
		systemConfigUtil.checkUniquenessOfNameInUdf(udfs);
		for(UdfDTO udf:udfs) {
			int flag=0;
			//To update udf's
			if(!ObjectUtils.isEmpty(systemUdfs)) {
			for(UdfDTO systemUdf:systemUdfs) {
				// UDFs match by exact name; only data index and options are copied onto the
				// existing UDF.
				if(systemUdf.getName().equals(udf.getName())) {
					systemUdf.setDataIndex(udf.getDataIndex());
					systemUdf.setOptions(udf.getOptions());
					flag++;
					break;
				}
			}
			}
			//To create new udf
			if(flag==0) {
				// A null or empty map is replaced with a new HashMap before the UDF is stored
				// under its name.
				if(ObjectUtils.isEmpty(system.getUdfMap())) {
					system.setUdfMap(new HashMap<>());
				}
				system.getUdfMap().put(udf.getName(), udf);
			}
		}
	}
    
    /**
     * This method will validate {@link SystemConfigImportDTO}
     * @param systemConfig
     * @throws BaseException
     */
	@Override
	public void validateSystemSettingsBeforeImport(SystemConfigImportDTO systemConfig) throws BaseException {
		// General settings are validated before the system group list.
		systemConfigUtil.validateSystemSettings(systemConfig);
		systemConfigUtil.validateSystemGroups(systemConfig.getSystemGroups());
	}
    
}
