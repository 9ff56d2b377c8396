/*
 * Contract for adding, updating and deleting conditions inside a given system configuration;
 * condition data arrives as ConditionDTOV2, and deletes go by condition id.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

public interface IConditionConfigService {

    /**
     * Adding declares only ParameterValidationException, while update and delete declare the
     * broader BaseException.
     */
    void addCondition(ISystemConfig systemConfig, ConditionDTOV2 conditionDTO) throws ParameterValidationException;

    void updateCondition(ISystemConfig systemConfig, ConditionDTOV2 conditionDTO) throws BaseException;

    void deleteCondition(ISystemConfig systemConfig, String conditionId) throws BaseException;
}
