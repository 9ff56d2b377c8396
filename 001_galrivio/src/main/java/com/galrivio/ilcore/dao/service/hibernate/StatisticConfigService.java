/*
 * Edits the statistics held by the SystemConfig that convert returns for the given ISystemConfig:
 * adding one, replacing one, or deleting one. Add and update turn the StatisticDTO into a
 * SystemStatistic through the inherited convertor and stamp timestamps on both the statistic and
 * the config. Removal is split into static helpers that walk the system-level statistics, each
 * device's statistics and each device group's statistics, removing matches in place through
 * iterators. Delete clears all three levels; update clears device and group links only when the
 * condition level moves from BLC to OLC.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroupStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;
import com.galrivio.ilcore.dao.service.IStatisticConfigService;

import java.time.Instant;
import java.util.Iterator;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class StatisticConfigService
   extends BaseConfigService
   implements IStatisticConfigService
{
   @Override
   public void addStatistic(
         ISystemConfig currentSystemConfig,
         StatisticDTO statistic)
         throws BaseException
   {

      SystemConfig correctConfig = convert(currentSystemConfig);

      if (statistic == null)
      {
         throw new ParameterValidationException("Statistic to add is null.");
      }

      // Clearing the id before conversion means the new SystemStatistic never carries an
      // identifier supplied by the caller.
      statistic.setStatisticId(null);

      SystemStatistic statToAdd =
            (SystemStatistic) getConvertor()
                  .convert(statistic);

      // A single Instant is reused so dateAdded, the statistic's lastModified and the config's
      // lastModified are identical.
      Instant now = Instant.now();
      statToAdd.setDateAdded(now);
      statToAdd.setLastModified(now);

      correctConfig.setLastModified(now);
      correctConfig.add(statToAdd);
   }


   @Override
   public void updateStatistic(
         ISystemConfig currentSystemConfig,
         ISystemStatisticConfig origSystemStatistic,
         StatisticDTO statistic)
         throws BaseException
   {
      SystemConfig correctConfig = convert(currentSystemConfig);

      if (statistic == null)
      {
         throw new ParameterValidationException("Statistic to add is null.");
      }
      // Unlike add, the DTO's id is kept and passed to isValidId rather than cleared.
      isValidId(statistic.getStatisticId());

      SystemStatistic statToUpdate =
            (SystemStatistic) getConvertor()
                  .convert(statistic);

      // The replacement keeps the original creation time; only lastModified is refreshed.
      statToUpdate.setDateAdded(origSystemStatistic.getDateAdded());
      Instant now = Instant.now();
      statToUpdate.setLastModified(now);
      correctConfig.setLastModified(now);

      // The old entry is located by the original statistic's id, not the DTO's, and the new one is
      // added afterwards, so an update is a remove followed by an add on the assigned set.
      removeStatisticFromSystem(correctConfig, origSystemStatistic.getStatisticId().toString());

      // Only a change from BLC to OLC strips device and device-group links; for any other pair,
      // such as OLC to BLC or BLC to BLC, those links stay.
      if (origSystemStatistic.getConditionLevel().equals(EvaluationConditionLevel.BLC) && statToUpdate.getConditionLevel().equals(EvaluationConditionLevel.OLC))
      {
         removeStatisticsFromDevice(correctConfig, origSystemStatistic.getStatisticId().toString());
         removeStatisticsFromDeviceGroup(correctConfig, origSystemStatistic.getStatisticId().toString());
      }
      correctConfig.add(statToUpdate);
   }

   @Override
   public void deleteStatistic(
         ISystemConfig currentSystemConfig,
         String statisticId) throws BaseException
   {
      // The id is checked before the config is converted, so a bad id stops the call before
      // anything is removed.
      isValidId(statisticId);
      SystemConfig correctConfig = convert(currentSystemConfig);

      removeStatisticFromSystem(correctConfig, statisticId);
      removeStatisticsFromDevice(correctConfig, statisticId);
      removeStatisticsFromDeviceGroup(correctConfig, statisticId);
   }

   /**
    * Returns without parsing when the set is null or empty; otherwise statisticId is parsed with
    * Short.parseShort only for entries whose id is non-null, so text such as "40000" throws
    * NumberFormatException only once such an entry is reached.
    */
   private static void removeStatisticFromSystem(
         SystemConfig systemConfig,
         String statisticId)
   {
      if ((systemConfig.getAssignedStatistics()) != null && !systemConfig.getAssignedStatistics().isEmpty())
      {
         Iterator<SystemStatistic> itr = systemConfig.getAssignedStatistics().iterator();

         while (itr.hasNext())
         {
            SystemStatistic current = itr.next();
            if (current.getId() != null && current.getId().equals(Short.parseShort(statisticId)))
            {
               // Removing through the iterator keeps the loop valid; removing from the set
               // directly would make the next call fail with ConcurrentModificationException on
               // the JDK's fail-fast sets.
               itr.remove(); // Remove the current element.
            }
         }
      }
   }

   /**
    * Visits every assigned device and hands each non-empty statistics set to
    * removeStatisticFromDevices; devices themselves are only read, never removed.
    */
   private static void removeStatisticsFromDevice(SystemConfig systemConfig,
         String statisticId)
   {
      if ((systemConfig.getAssignedDevices()) != null && !systemConfig.getAssignedDevices().isEmpty())
      {
         Iterator<Device> deviceItr = systemConfig.getAssignedDevices().iterator();

         while (deviceItr.hasNext())
         {
            Device device = deviceItr.next();
            Set<DeviceStatistic> deviceStatistics = device.getDeviceStatistics();
            if (deviceStatistics != null && !deviceStatistics.isEmpty())
            {
               removeStatisticFromDevices(deviceStatistics, statisticId);
            }
         }
      }
   }

   /**
    * Matches by text: the linked statistic's id is turned into a string and compared with
    * statisticId, so "07" does not match id 7 here, although the system-level check would parse it
    * to 7. Links with no statistic are skipped.
    */
   private static void removeStatisticFromDevices(
         Set<DeviceStatistic> deviceStatistics,
         String statisticId)
   {
      Iterator<DeviceStatistic> statItr = deviceStatistics.iterator();

      while (statItr.hasNext())
      {
         DeviceStatistic current = statItr.next();

         if (current.getStatistic() != null)
         {
            if (current.getStatistic().getStatisticId().toString().equals(statisticId))
            {
               statItr.remove(); // Remove the current element.
            }
         }
      }
   }

   /**
    * Walks every assigned device group the same way the device walk does, passing each non-empty
    * group statistics set on for removal.
    */
   private static void removeStatisticsFromDeviceGroup(SystemConfig systemConfig,
         String statisticId)
   {
      if ((systemConfig.getAssignedDeviceGroups()) != null && !systemConfig.getAssignedDeviceGroups().isEmpty())
      {
         Iterator<DeviceGroup> groupItr = systemConfig.getAssignedDeviceGroups().iterator();

         while (groupItr.hasNext())
         {
            DeviceGroup group = groupItr.next();
            Set<DeviceGroupStatistic> groupStatistics = group.getDeviceGroupStatistics();
            if (groupStatistics != null && !groupStatistics.isEmpty())
            {
               removeStatisticFromDeviceGroups(groupStatistics, statisticId);
            }
         }
      }
   }

   /**
    * Uses the same string comparison as the device version, skipping links whose statistic is
    * null.
    */
   private static void removeStatisticFromDeviceGroups(
         Set<DeviceGroupStatistic> groupStatistics,
         String statisticId)
   {
      Iterator<DeviceGroupStatistic> statItr = groupStatistics.iterator();

      while (statItr.hasNext())
      {
         DeviceGroupStatistic current = statItr.next();

         if (current.getStatistic() != null)
         {
            if (current.getStatistic().getStatisticId().toString().equals(statisticId))
            {
               statItr.remove(); // Remove the current element.
            }
         }
      }
   }
}
