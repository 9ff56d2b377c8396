package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;

/**
 * DTO convertor interface for system profiling info object.
 */
@FunctionalInterface
public interface IStatisticsConvertor {

    /**
     * Convert to DTO.
     *
     * @param systemStatisticConfig system configuration profiling for localization.
     * @param locale user locale.
     * @return Statistics DTO instance.
     */
    StatisticDTO convert(ISystemStatisticConfig systemStatisticConfig, String locale);
}
