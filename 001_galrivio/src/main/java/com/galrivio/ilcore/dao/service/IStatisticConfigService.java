/*
 * Contract for adding, updating and deleting statistics in a system configuration using
 * StatisticDTO from the enterprise v1 models.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;

public interface IStatisticConfigService {
    void addStatistic(ISystemConfig systemConfig, StatisticDTO statisticDTO) throws BaseException;

    /**
     * Update takes both the stored statistic configuration and the incoming DTO, so the caller
     * resolves the existing entry first.
     */
    void updateStatistic(ISystemConfig systemConfig, ISystemStatisticConfig systemStatisticConfig, StatisticDTO statisticDTO) throws BaseException;

    /**
     * Deletion goes by statistic uid rather than by a stored configuration object.
     */
    void deleteStatistic(ISystemConfig systemConfig, String statisticUid) throws BaseException;
}
