/*
 * Builds a new SystemConfig from the SystemConfigDTO in slot 1 of the closure state, filling
 * defaults for absent values. Each system group is converted through the convertor's group
 * convertor. The DTO is also changed in place: its facility ID, and those of its groups, are
 * filled in when empty.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroup;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.runtime.internal.AroundClosure;
import org.springframework.util.ObjectUtils;

// Body of convert(SystemConfigDTO), run by the logging advice
public class SystemConfigDTOConvertor$AjcClosure9 extends AroundClosure {
   public SystemConfigDTOConvertor$AjcClosure9(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Nothing guards against a null DTO, so a null one throws NullPointerException at the first
      // getter.
      SystemConfigDTO systemConfig = (SystemConfigDTO)state[1];
      SystemConfig config = new SystemConfig();
      config.setSystemName(systemConfig.getSystemName());
      if (systemConfig.getSystemLabel() != null) {
         config.setSystemLabel(systemConfig.getSystemLabel());
      }

      if (systemConfig.getMinReadCycles() != null) {
         config.setMinReadCycles(systemConfig.getMinReadCycles());
      }

      if (systemConfig.getMovingAverageLength() != null) {
         config.setMovingAverageLength(systemConfig.getMovingAverageLength());
      }

      if (systemConfig.getMovingAverageWarningThreshold() != null) {
         config.setMovingAverageWarningThreshold(systemConfig.getMovingAverageWarningThreshold());
      }

      if (systemConfig.getNoreadThreshold() != null) {
         config.setNoreadThreshold(systemConfig.getNoreadThreshold());
      }

      if (systemConfig.getFileNameMilliSecondRequired() != null) {
         config.setFileNameMilliSecondRequired(systemConfig.getFileNameMilliSecondRequired());
      } else {
         config.setFileNameMilliSecondRequired(false);
      }

      // This modifies the input DTO itself. It must run before the group loop so that groups
      // lacking a facility inherit the "1" default.
      if (StringUtils.isEmpty(systemConfig.getFacilityId())) {
         systemConfig.setFacilityId("1");
      }

      if (systemConfig.getSystemId() != null) {
         config.setId(Short.parseShort(systemConfig.getSystemId()));
      }

      if (StringUtils.isEmpty(systemConfig.getSystemType())) {
         config.setSystemType("Non-Redundant");
      } else {
         config.setSystemType(systemConfig.getSystemType());
      }

      if (!ObjectUtils.isEmpty(systemConfig.getSystemGroups())) {
         // The lambda captures the state array to reach the group convertor. Its result is cast to
         // SystemGroup, so any other returned type throws ClassCastException.
         systemConfig.getSystemGroups().forEach((systemGroup) -> {
            if (StringUtils.isEmpty(systemGroup.getFacilityId())) {
               systemGroup.setFacilityId(systemConfig.getFacilityId());
            }

            config.getSystemGroups().add((SystemGroup)((SystemConfigDTOConvertor)state[0]).systemGroupConvertor.convert(systemGroup));
         });
      }

      return config;
   }
}
