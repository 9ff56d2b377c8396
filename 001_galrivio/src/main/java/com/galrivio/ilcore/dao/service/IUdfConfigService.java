/*
 * Contract for user-defined fields in a system configuration, passed as label, name, Integer type
 * and a list of options.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.UdfOptionDTO;

import java.util.List;

public interface IUdfConfigService {
    /**
     * The fields come as separate arguments rather than one DTO, and update adds the udf id in
     * front of the same list.
     */
    void addUdf(ISystemConfig systemConfig, String label, String name, Integer type, List<UdfOptionDTO> udfOptions) throws BaseException;

    void updateUdf(ISystemConfig systemConfig, String udfId, String label, String name, Integer type, List<UdfOptionDTO> udfOptions) throws BaseException;

    void deleteUdf(ISystemConfig systemConfig, String udfId) throws BaseException;
}
