/*
 * Maps configuration DTOs onto Hibernate entities: statistics, conditions, devices, device groups
 * and whole system configurations. The device and device-group conversions reuse an entity of the
 * right class when one is passed in. They empty its statistics, and for groups its devices, and
 * then rebuild them through convertStatistics and convertDevices. Every public convert method
 * returns null for a null DTO except the SystemConfigDTO one, which has no such check.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.services.encryption.service.IEncryptionService;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.Condition;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;
import com.galrivio.ilcore.util.convertor.ISystemConfigDTOConvertor;
import com.galrivio.ilcore.util.convertor.ISystemGroupConverter;

import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Registered as the Spring bean HibernateSystemConvertor. Both collaborators are field-injected,
 * so they stay null if the class is created with new.
 */
@Component("HibernateSystemConvertor")
public class SystemConfigDTOConvertor implements ISystemConfigDTOConvertor {

    /**
     * Used only by convert(SystemConfigDTO), once per system group.
     */
    @Autowired
    ISystemGroupConverter systemGroupConvertor;

    /**
     * Used only by the device conversion to encrypt a changed FTP password with the platform key.
     */
    @Autowired
    IEncryptionService encryptionService;

    /**
     * jcabi's Loggable logs each call at DEBUG on the profiler logger, including the target object
     * but neither the arguments nor the result.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public SystemStatistic convert(StatisticDTO statisticDTO) {

        if (statisticDTO == null) {
            return null;
        }

        SystemStatistic stat = new SystemStatistic();
        stat.setName(statisticDTO.getName());
        stat.setThreshold(statisticDTO.getThreshold());

        // Dates arrive as epoch milliseconds and are set only when both the wrapper and its value
        // exist, so 1500 becomes an Instant 1.5 seconds after the Unix epoch.
        if ((statisticDTO.getDateAdded() != null) && (statisticDTO.getDateAdded().getDate() != null)) {
            stat.setDateAdded(Instant.ofEpochMilli(statisticDTO.getDateAdded().getDate()));
        }
        if ((statisticDTO.getLastModified() != null) && (statisticDTO.getLastModified().getDate() != null)) {
            stat.setLastModified(Instant.ofEpochMilli(statisticDTO.getLastModified().getDate()));
        }
        if (statisticDTO.getCondition() != null) {
            stat.setEvalCondition(convert(statisticDTO.getCondition()));
        }

        // isEmpty skips null and empty IDs; other text must fit a short (-32768 to 32767), so
        // "40000" throws NumberFormatException.
        if (! StringUtils.isEmpty(statisticDTO.getStatisticId())) {
            stat.setId(Short.parseShort(statisticDTO.getStatisticId()));
        }

        return stat;
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public Condition convert(ConditionDTO condition) {

        if (condition == null) { return null; }
        Condition cond = new Condition();
        cond.setConditionName(condition.getName());
        // Enum.valueOf needs an exact constant name: an unknown level throws
        // IllegalArgumentException, and a null level throws NullPointerException.
        cond.setLevel(EvaluationConditionLevel.valueOf(condition.getLevel()));

        if ((condition.getDateAdded() != null) && (condition.getDateAdded().getDate() != null)) {
            cond.setDateAdded(Instant.ofEpochMilli(condition.getDateAdded().getDate()));
        }
        if ((condition.getLastModified() != null) && (condition.getLastModified().getDate() != null)) {
            cond.setLastModified(Instant.ofEpochMilli(condition.getLastModified().getDate()));
        }
        if (condition.getConditionId() != null) {
            cond.setId(Short.parseShort(condition.getConditionId()));
        }
        if (condition instanceof ConditionDTOV2) {
            var conditionDTOV2 = (ConditionDTOV2) condition;
            if (conditionDTOV2.getNegativeCondition() != null) {
                cond.setNegativeCondition(conditionDTOV2.getNegativeCondition());
            }
        }
        return cond;
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public Device convert(DeviceDTO device, IDeviceConfig deviceToUpdate) {

        if (device == null) {
            return null;
        }

        // A null or non-Device deviceToUpdate yields a fresh Device; otherwise the given entity is
        // updated in place and returned.
        Device deviceConfig = (deviceToUpdate instanceof Device) ? (Device) deviceToUpdate : new Device();

        // Detaching and removing through the iterator avoids ConcurrentModificationException and
        // leaves an empty set for convertStatistics to fill.
        if (deviceConfig.getDeviceStatistics() != null) {
            Iterator<DeviceStatistic> itr = deviceConfig.getDeviceStatistics().iterator();
            while (itr.hasNext()) {
                DeviceStatistic deviceStatistic = itr.next();
                deviceStatistic.setDevice(null);
                itr.remove();
            }
        }

        // An empty password keeps the stored one, and a value equal to the stored text is not
        // encrypted a second time.
        if (!StringUtils.isEmpty(device.getFtpPassword()) && !device.getFtpPassword().equals(deviceConfig.getFtpPassword())) {
            deviceConfig.setFtpPassword(encryptionService.encryptTextUsingPlatformKey(device.getFtpPassword()));
        }

        // Null values in the DTO are passed straight to these setters, unlike the guarded fields
        // below.
        deviceConfig.setFtpUserId(device.getFtpUserId());
        deviceConfig.setIpAddress(device.getIpAddress());
        deviceConfig.setDeviceName(device.getDeviceName());
        deviceConfig.setNoReadThreshold(device.getNoreadThreshold());

        if (device.getDeviceNumber() != null) {
            // byteValue keeps the low eight bits, so 300 becomes 44 and 200 becomes -56.
            deviceConfig.setDeviceNumber(device.getDeviceNumber().byteValue());
        }
        if ((device.getDateAdded() != null) && (device.getDateAdded().getDate() != null)) {
            deviceConfig.setDateAdded(Instant.ofEpochMilli(device.getDateAdded().getDate()));
        }
        if ((device.getLastModified() != null) && (device.getLastModified().getDate() != null)) {
            deviceConfig.setLastModified(Instant.ofEpochMilli(device.getLastModified().getDate()));
        }

        if (device.getDeviceId() != null) {
            deviceConfig.setId(Short.parseShort(device.getDeviceId()));
        }

        // The static type Device picks the overload that does not clear statistics, so it relies
        // on the loop above having emptied them.
        convertStatistics(deviceConfig, device.getStatistics());
        return deviceConfig;
    }

    /**
     * Adds one statistic per DTO entry; a null or empty set adds nothing.
     */
    void convertStatistics(Device device, Set<StatisticDTO> statistics) {

        if (statistics != null) {
            statistics.forEach(
                    statistic -> createDeviceStatistic(device, statistic)
            );
        }
    }

    /**
     * Only the ID and name are set on the statistic. The threshold goes to Device.add alongside
     * it, and the DTO's dates and condition are not copied.
     */
    private void createDeviceStatistic(Device device, StatisticDTO statistic) {

        SystemStatistic stat = new SystemStatistic();
        // A null ID stays null, but any other ID, even an empty one, is parsed and throws
        // NumberFormatException if it is not a short.
        stat.setId(statistic.getStatisticId() == null ? null : Short.parseShort(statistic.getStatisticId()));
        stat.setName(statistic.getName());
        device.add(stat, statistic.getThreshold());
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceGroup convert(DeviceGroupDTO deviceGroup, IDeviceGroupConfig groupToUpdate) {

        if (deviceGroup == null) {
            return null;
        }
        // A null or non-DeviceGroup groupToUpdate yields a fresh DeviceGroup; otherwise that group
        // is updated in place.
        DeviceGroup deviceGroupConfig = (groupToUpdate instanceof DeviceGroup) ? (DeviceGroup) groupToUpdate : new DeviceGroup();
        deviceGroupConfig.setDeviceGroupName(deviceGroup.getName());

        deviceGroupConfig.clearDevices();
        deviceGroupConfig.setNoReadThreshold(deviceGroup.getnoreadThreshold());

        if ((deviceGroup.getDateAdded() != null) && (deviceGroup.getDateAdded().getDate() != null)) {
            deviceGroupConfig.setDateAdded(Instant.ofEpochMilli(deviceGroup.getDateAdded().getDate()));
        }
        if ((deviceGroup.getLastModified() != null) && (deviceGroup.getLastModified().getDate() != null)) {
            deviceGroupConfig.setLastModified(Instant.ofEpochMilli(deviceGroup.getLastModified().getDate()));
        }
        if (deviceGroup.getDeviceGroupId() != null) {
            deviceGroupConfig.setId(Short.parseShort(deviceGroup.getDeviceGroupId()));
        }

        // The static type DeviceGroup selects the overload that clears statistics first.
        convertStatistics(deviceGroupConfig, deviceGroup.getStatistics());
        deviceGroupConfig.setDevices(convertDevices(deviceGroup.getDevices()));
        return deviceGroupConfig;
    }

    /**
     * Each DTO is converted with no existing entity, so every result is a new Device. A null or
     * empty input returns the immutable Collections.emptySet().
     */
    final Set<Device> convertDevices(Set<DeviceDTO> devices) {
        Set<Device> deviceConfigs;

        if (devices == null || devices.isEmpty()) {
            deviceConfigs = Collections.emptySet();
        } else {
            deviceConfigs = devices.stream()
                    .map(device -> convert(device, null))
                    .collect(Collectors.toSet());
        }
        return deviceConfigs;
    }

    /**
     * Always clears first, so a null or empty set leaves the group with no statistics.
     */
    void convertStatistics(DeviceGroup deviceGroup, Set<StatisticDTO> statistics) {
        deviceGroup.clearStatistics();
        if (statistics != null && !statistics.isEmpty()) {
            statistics.stream().forEach(
                    statistic -> createDeviceGroupStatistic(deviceGroup, statistic)
            );
        }
    }

    private void createDeviceGroupStatistic(DeviceGroup deviceGroup, StatisticDTO statistic) {

        SystemStatistic stat = new SystemStatistic();
        stat.setId(statistic.getStatisticId() == null ? null : Short.parseShort(statistic.getStatisticId()));
        stat.setName(statistic.getName());
        deviceGroup.add(stat, statistic.getThreshold());
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public SystemConfig convert(SystemConfigDTO systemConfig) {

        // Nothing guards against a null DTO, so a null argument throws NullPointerException at
        // getSystemName.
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
        // This modifies the input DTO. It must come before the group loop so that groups without a
        // facility inherit "1".
        if (StringUtils.isEmpty(systemConfig.getFacilityId())) {
            systemConfig.setFacilityId("1");
        }
        if (systemConfig.getSystemId() != null) {
            config.setId(Short.parseShort(systemConfig.getSystemId()));
        }
        // default system type when none is given
        if (StringUtils.isEmpty(systemConfig.getSystemType())) {
            config.setSystemType("Non-Redundant");
        } else {
            config.setSystemType(systemConfig.getSystemType());
        }
        if (!ObjectUtils.isEmpty(systemConfig.getSystemGroups())) {
            systemConfig.getSystemGroups().forEach(
                    systemGroup -> {
                        // Each group's empty facility ID is filled from the system's, which by now
                        // is at least "1"; the group DTO is changed in place.
                        if (StringUtils.isEmpty(systemGroup.getFacilityId())) {
                            systemGroup.setFacilityId(systemConfig.getFacilityId());
                        }
                        // The result is cast to SystemGroup, so any other returned type throws
                        // ClassCastException.
                        config.getSystemGroups().add((SystemGroup) systemGroupConvertor.convert(systemGroup));
                    }
            );
        }
        return config;
    }
}
