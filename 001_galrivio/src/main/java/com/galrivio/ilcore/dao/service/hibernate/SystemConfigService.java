/*
 * Builds and edits system configuration entities from request DTOs. createSystem turns a DTO into
 * a new entity, and the update methods convert an existing ISystemConfig through the inherited
 * convert and copy request values onto it. The image-server methods attach or detach the system's
 * image server and the devices it watches. Each method returns the entity without saving it.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.ilcore.dao.IFacilityConfigDao;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.ImageServer;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.service.ISystemConfigService;
import com.galrivio.ilcore.util.convertor.IImageServerCommonConverter;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service

@Transactional

public class SystemConfigService

    extends BaseConfigService

    implements ISystemConfigService

{

    /**
     * Used only in createSystem to look up the facility; the looked-up value is not kept.
     */
    @Autowired

    IFacilityConfigDao facilityDao;

    

    @Autowired

    public void setImageServerConverter(IImageServerCommonConverter imageServerConverter)

    {

        this.imageServerConverter = imageServerConverter;

    }

    /**
     * Set through the autowired setter above and used only by updateSystemImageServer.
     */
    IImageServerCommonConverter imageServerConverter;

    

    @Override

    public ISystemConfig createSystem(SystemConfigDTO systemConfigDTO, Boolean isCreateForUndo)

    {

        // look up the facility the system belongs to

        facilityDao.getFacilityConfiguration(systemConfigDTO.getFacilityId());

        

        // create a new config

        systemConfigDTO.setSystemId(null);

        // The system id was cleared just above, so the converted entity carries no id; the
        // caller's DTO is changed as well.
        SystemConfig config = (SystemConfig) getConvertor().convert(systemConfigDTO);

        Instant now = Instant.now();        

        // isCreateForUndo is unboxed here, so it must be non-null. When true, the original added
        // date is rebuilt from the DTO's date as epoch milliseconds.
        if(isCreateForUndo)

             config.setDateAdded(Instant.ofEpochMilli(systemConfigDTO.getDateAdded().getDate()));

        else

            config.setDateAdded(now);

        // On a normal create, the added and modified times share the same instant.
        config.setLastModified(now);

        

        // The facility id is set explicitly after conversion.
        config.setFacilityId(systemConfigDTO.getFacilityId());

        

        return config;

    }        



    @Override

    public ISystemConfig updateSystem(ISystemConfig iSystemConfig, SystemConfigDTO systemConfigDTO) throws ParameterValidationException

    {

        SystemConfig systemConfig = convert(iSystemConfig);

        

        // copy over any configuration field values from request passed in 

        systemConfig.setSystemLabel(systemConfigDTO.getSystemLabel());        

        systemConfig.setMinReadCycles(systemConfigDTO.getMinReadCycles());

        systemConfig.setMovingAverageLength(systemConfigDTO.getMovingAverageLength());

        systemConfig.setMovingAverageWarningThreshold(systemConfigDTO.getMovingAverageWarningThreshold());

        systemConfig.setNoreadThreshold(systemConfigDTO.getNoreadThreshold());

        // A null value keeps the stored flag, while the other fields above are copied even when
        // null.
        if(systemConfigDTO.getFileNameMilliSecondRequired() != null) {

            systemConfig.setFileNameMilliSecondRequired(systemConfigDTO.getFileNameMilliSecondRequired());

        }

        systemConfig.setSystemName(systemConfigDTO.getSystemName());

        Instant now = Instant.now();

        systemConfig.setLastModified(now);

                

        return systemConfig;

    }



    @Override

    public ISystemConfig updateSystemImageServerDevices(ISystemConfig systemConfig, Set<String> devices) throws ParameterValidationException

    {

        SystemConfig result = convert(systemConfig);

        

        //update the devices that the image server is interested

        if(!CollectionUtils.isEmpty(devices))

        {

            Set<Device> imageServerDevices = new HashSet<Device>();

        

			for(String deviceId:devices)

			{

			    Device d=new Device();

			    // An id found in the system's device map reuses that Device, and an unknown id
			    // adds a new blank Device. For example, ids {A, B} with only A mapped give A's
			    // entity plus one new Device.
			    if(!ObjectUtils.isEmpty(systemConfig.getDevices()) && systemConfig.getDevices().containsKey(deviceId))

			    	d=(Device) systemConfig.getDevices().get(deviceId);

			    

			    imageServerDevices.add(d);

			}

			result.setImageServerDevices(imageServerDevices);

            // Only this branch updates lastModified. The empty or null branch below clears the
            // devices and detaches the image server without changing the timestamp.
            result.setLastModified(Instant.now());

        }

        else

        {

            result.setImageServerDevices(null);

            result.removeImageServer();

        }

        

        return result;

    }	



    @Override

    public ISystemConfig updateSystemImageServer(ISystemConfig systemConfig, ImageServerDTO imageServer) throws ParameterValidationException

    {

        SystemConfig result = convert(systemConfig);

        if (imageServer != null) {

            // The DTO is converted to an entity and then attached through add. A null DTO detaches
            // the current image server instead.
            ImageServer imageServerEntity = (ImageServer) imageServerConverter.convert(imageServer);

            result.add(imageServerEntity);

        } else {

            result.removeImageServer();

        }



        // The timestamp is refreshed on both the attach and the detach path.
        result.setLastModified(Instant.now());

        return result;

    }	



}
