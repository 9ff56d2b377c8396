/*
 * Converts a StatisticDTO into a new SystemStatistic, taking the convertor from slot 0 of the
 * closure state and the DTO from slot 1. The nested condition is handed back to the convertor's
 * convert(ConditionDTO).
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;

import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.runtime.internal.AroundClosure;

// Body of convert(StatisticDTO), run by the logging advice
public class SystemConfigDTOConvertor$AjcClosure1 extends AroundClosure {
   public SystemConfigDTOConvertor$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * The args parameter is not read; every value comes from the state array passed to the
    * constructor. A null DTO yields null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      StatisticDTO statisticDTO = (StatisticDTO)state[1];
      Object result = null;
      if (statisticDTO == null) {
         return result;
      } else {
         SystemStatistic stat = new SystemStatistic();
         stat.setName(statisticDTO.getName());
         stat.setThreshold(statisticDTO.getThreshold());
         if (statisticDTO.getDateAdded() != null && statisticDTO.getDateAdded().getDate() != null) {
            stat.setDateAdded(Instant.ofEpochMilli(statisticDTO.getDateAdded().getDate()));
         }

         if (statisticDTO.getLastModified() != null && statisticDTO.getLastModified().getDate() != null) {
            stat.setLastModified(Instant.ofEpochMilli(statisticDTO.getLastModified().getDate()));
         }

         if (statisticDTO.getCondition() != null) {
            stat.setEvalCondition(((SystemConfigDTOConvertor)state[0]).convert(statisticDTO.getCondition()));
         }

         // isEmpty skips both null and empty IDs; any other text must parse as a short, so "40000"
         // or "abc" throws NumberFormatException.
         if (!StringUtils.isEmpty(statisticDTO.getStatisticId())) {
            stat.setId(Short.parseShort(statisticDTO.getStatisticId()));
         }

         result = stat;
         return result;
      }
   }
}
