package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;

import java.util.List;
import java.util.Set;

/**
 * Statistic configuration per system, addressed by QR value and systemId with statistic ids as
 * Strings. undoUpdate reverts to what savePreviousStatistic stored, so that call has to come
 * before updateStatistic for the undo to have data. undoAddStatistics and undoDelete pair with
 * addStatistic and deleteStatistic. addStatisticsToSystemForUndo takes the QR value last, unlike
 * the other methods, and needs both the SystemConfigDTO and the ISystemConfig entity.
 * createNegativeStat builds a statistic from a set of conditions and, unlike every other method
 * here, declares no checked exception.
 */
public interface IStatisticsConfigService {


    /**
     * Returns a list of all statistics configured within a system.
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param userName username
     * @return set of statistic dtos
     * @throws BaseException throws baseexception
     */
    Set<StatisticDTO> getSystemStatistics(String qrValue, String systemId, String userName)
            throws BaseException;

    /**
     * Adds new statistic to the system.
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param statisticsDTO Statistic to be added to system
     * @param userName username
     * @throws BaseException
     */
    void addStatistic(String qrValue, String systemId, StatisticDTO statisticsDTO, String userName)
            throws BaseException;

    /**
     * Method for update the statistic configurations
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param statisticId statistic id
     * @param statisticsDTO statistics dto
     * @param userName username
     * @throws BaseException
     */
    void updateStatistic(String qrValue, String systemId, String statisticId, StatisticDTO statisticsDTO,
            String userName) throws BaseException;

    /**
     * To revert update of the statistic
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param statisticId statistic id
     * @param userName username
     * @throws BaseException
     */
    void undoUpdate(String qrValue, String systemId, String statisticId, String userName) throws BaseException;

    /**
     * Delete a statistic
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param statisticId statistic id
     * @throws BaseException
     */
    void deleteStatistic(String qrValue, String systemId, String statisticId) throws BaseException;

    /**
     * Validates system Statistics before system import.
     * 
     * @param statisticList List of Imported System statistics
     * @param systemConfigImportDTO dto
     * @param qrValue qr value
     * @throws BaseException
     */
    void validateStatisticsBeforeImport(List<StatisticDTO> statisticList, SystemConfigImportDTO systemConfigImportDTO,
            String qrValue) throws BaseException;

    /**
     * Saves a statistic before it is updated.
     * 
     * @param qrValue QR value
     * @param statisticId statistic id
     * @throws BaseException
     */
    void savePreviousStatistic(String qrValue, String statisticId) throws BaseException;

    /**
     * To undo the add statistics operation.
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param stasticId statistic id
     * @throws BaseException
     */
    void undoAddStatistics(String qrValue, String systemId, String stasticId) throws BaseException;

    /**
     * To revert the delete operation of a statistic.
     *  @param qrValue QR value
     * @param systemId system id
     * @param stasticId statistic id
     * @throws BaseException
     */
    void undoDelete(String qrValue, String systemId, String stasticId) throws BaseException;

    /**
     * Adds Statistics in undeleted system
     * 
     * @param systemConfig system confg
     * @param system system
     * @param statisticsdtoSet statistics set
     * @param qrValue qr value
     * @throws BaseException baseexception
     */
    void addStatisticsToSystemForUndo(SystemConfigDTO systemConfig, ISystemConfig system,
            Set<StatisticDTO> statisticsdtoSet, String qrValue) throws BaseException;


    /**
     * Creates a negative statistic from the given conditions.
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param conditionDTOset Conditions
     * @param userName username
     */
    void createNegativeStat(String qrValue, String systemId, Set<ConditionDTOV2> conditionDTOset, String userName);
}
