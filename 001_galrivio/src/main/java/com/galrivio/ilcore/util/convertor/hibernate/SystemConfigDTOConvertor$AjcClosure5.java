/*
 * Builds or updates a Device entity from a DeviceDTO, using the convertor in slot 0, the DTO in
 * slot 1 and an existing device in slot 2 of the closure state. An existing Device is reused and
 * its statistics emptied, and the DTO's statistics are then rebuilt through the convertor's
 * convertStatistics. The FTP password is encrypted through the convertor's encryption service.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;

import java.time.Instant;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.runtime.internal.AroundClosure;

// Body of convert(DeviceDTO, IDeviceConfig), run by the logging advice
public class SystemConfigDTOConvertor$AjcClosure5 extends AroundClosure {
   public SystemConfigDTOConvertor$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      DeviceDTO device = (DeviceDTO)state[1];
      IDeviceConfig deviceToUpdate = (IDeviceConfig)state[2];
      Object result = null;
      if (device == null) {
         return result;
      } else {
         // Any IDeviceConfig that is not a Device, including null, is replaced by a fresh Device,
         // and the object passed in is not modified.
         Device deviceConfig = deviceToUpdate instanceof Device ? (Device)deviceToUpdate : new Device();
         if (deviceConfig.getDeviceStatistics() != null) {
            Iterator itr = deviceConfig.getDeviceStatistics().iterator();

            // Removing through the iterator avoids ConcurrentModificationException, and clearing
            // the back-reference first detaches each statistic from this device.
            while(itr.hasNext()) {
               DeviceStatistic deviceStatistic = (DeviceStatistic)itr.next();
               deviceStatistic.setDevice((Device)null);
               itr.remove();
            }
         }

         // An empty password keeps the stored one. A value equal to the stored text is left as is,
         // so sending back the already stored value does not encrypt it a second time.
         if (!StringUtils.isEmpty(device.getFtpPassword()) && !device.getFtpPassword().equals(deviceConfig.getFtpPassword())) {
            deviceConfig.setFtpPassword(((SystemConfigDTOConvertor)state[0]).encryptionService.encryptTextUsingPlatformKey(device.getFtpPassword()));
         }

         deviceConfig.setFtpUserId(device.getFtpUserId());
         deviceConfig.setIpAddress(device.getIpAddress());
         deviceConfig.setDeviceName(device.getDeviceName());
         deviceConfig.setNoReadThreshold(device.getNoreadThreshold());
         if (device.getDeviceNumber() != null) {
            // byteValue keeps only the low eight bits, so 300 becomes 44.
            deviceConfig.setDeviceNumber(device.getDeviceNumber().byteValue());
         }

         if (device.getDateAdded() != null && device.getDateAdded().getDate() != null) {
            deviceConfig.setDateAdded(Instant.ofEpochMilli(device.getDateAdded().getDate()));
         }

         if (device.getLastModified() != null && device.getLastModified().getDate() != null) {
            deviceConfig.setLastModified(Instant.ofEpochMilli(device.getLastModified().getDate()));
         }

         if (device.getDeviceId() != null) {
            deviceConfig.setId(Short.parseShort(device.getDeviceId()));
         }

         ((SystemConfigDTOConvertor)state[0]).convertStatistics(deviceConfig, device.getStatistics());
         result = deviceConfig;
         return result;
      }
   }
}
