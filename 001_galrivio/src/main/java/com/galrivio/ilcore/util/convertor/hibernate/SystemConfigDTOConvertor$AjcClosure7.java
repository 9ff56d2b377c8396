/*
 * Builds or updates a DeviceGroup entity from a DeviceGroupDTO, with the convertor, the DTO and
 * the existing group in slots 0, 1 and 2 of the closure state. Scalar fields and dates are copied
 * first. After that the group's statistics are rebuilt and its devices are replaced by newly
 * converted ones.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;

import java.time.Instant;

import org.aspectj.runtime.internal.AroundClosure;

// Body of convert(DeviceGroupDTO, IDeviceGroupConfig), run by the logging advice
public class SystemConfigDTOConvertor$AjcClosure7 extends AroundClosure {
   public SystemConfigDTOConvertor$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      DeviceGroupDTO deviceGroup = (DeviceGroupDTO)state[1];
      IDeviceGroupConfig groupToUpdate = (IDeviceGroupConfig)state[2];
      Object result = null;
      if (deviceGroup == null) {
         return result;
      } else {
         DeviceGroup deviceGroupConfig = groupToUpdate instanceof DeviceGroup ? (DeviceGroup)groupToUpdate : new DeviceGroup();
         deviceGroupConfig.setDeviceGroupName(deviceGroup.getName());
         // Devices are cleared here and set again only at the end from the DTO, so the group's old
         // device entities are never carried over.
         deviceGroupConfig.clearDevices();
         deviceGroupConfig.setNoReadThreshold(deviceGroup.getnoreadThreshold());
         if (deviceGroup.getDateAdded() != null && deviceGroup.getDateAdded().getDate() != null) {
            deviceGroupConfig.setDateAdded(Instant.ofEpochMilli(deviceGroup.getDateAdded().getDate()));
         }

         if (deviceGroup.getLastModified() != null && deviceGroup.getLastModified().getDate() != null) {
            deviceGroupConfig.setLastModified(Instant.ofEpochMilli(deviceGroup.getLastModified().getDate()));
         }

         if (deviceGroup.getDeviceGroupId() != null) {
            deviceGroupConfig.setId(Short.parseShort(deviceGroup.getDeviceGroupId()));
         }

         ((SystemConfigDTOConvertor)state[0]).convertStatistics(deviceGroupConfig, deviceGroup.getStatistics());
         // Each DTO device becomes a new Device because convertDevices passes no existing entity;
         // a null or empty set yields an immutable empty set.
         deviceGroupConfig.setDevices(((SystemConfigDTOConvertor)state[0]).convertDevices(deviceGroup.getDevices()));
         result = deviceGroupConfig;
         return result;
      }
   }
}
