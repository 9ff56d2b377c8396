package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;

/**
 * Interface for System configuration conversion.
 */
public interface ISystemConfigDTOConvertor {

    /**
     * Converts the given DTO to a new instance of {@link ISystemConfig}.
     * @param systemConfig - the given DTO.
     * @param <E> type of newly created entity.
     * @return converted instance.
     */
    <E extends ISystemConfig> E convert(SystemConfigDTO systemConfig);

    /**
     * Converts the given DTO to a new instance of {@link ISystemStatisticConfig} if given systemStatisticDto is not errornous.
     * @param <E> type of newly created entity.
     * @param systemStatisticDto - the given DTO.
     * @return converted DTO or null in case the DTO is erroneous.
     */
    <E extends ISystemStatisticConfig> E convert(StatisticDTO systemStatisticDto);

    /**
     * Converts the given DTO to a new instance of {@link IConditionConfig} if given conditionDTO is not errornous.
     * @param <E> type of newly created entity.
     * @param conditionDTO The condition DTO.
     * @return converted DTO or null in case the DTO is erroneous.
     */
    <E extends IConditionConfig> E convert(ConditionDTO conditionDTO);

    /**
     * Converts the given DTO to an instance of {@link IDeviceConfig} if given deviceDTO is not errornous.
     * @param <E> type of newly updated entity.
     * @param deviceDTO - the given DTO.
     * @param newDevice the device config entity.
     * @return converted DTO or null in case the DTO is erroneous.
     */
    <E extends IDeviceConfig> E convert(DeviceDTO deviceDTO, E newDevice);

    /**
     * Converts given deviceGroupDTO to respective config entity
     * @param deviceGroupDTO the device group DTO object
     * @param newDeviceGroup old object of config entity
     * @param <E> extends is IDeviceGroupConfig
     * @return converted entity
     */
    <E extends IDeviceGroupConfig> E convert(DeviceGroupDTO deviceGroupDTO, E newDeviceGroup);
}
