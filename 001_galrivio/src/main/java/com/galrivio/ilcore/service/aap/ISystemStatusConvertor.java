/*
 * Declares conversion of an AAPStatusDTO into an enterprise SystemStatusDTO, in-place belt-speed
 * conversion, and turning one condition's data into a set of statistic statuses.
 */
package com.galrivio.ilcore.service.aap;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.as.models.enterprise.v1.StatisticStatusDTO;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;

import java.util.Set;

/**
 * System Status Convertor interface
 *
 */
public interface ISystemStatusConvertor {

	SystemStatusDTO convert(AAPStatusDTO aapSystemStatus) throws BaseException;

	void convertBeltSpeed(SpeedDTO beltSpeed);

	Set<StatisticStatusDTO> processConditionData(AAPStatusDTO.AAPConditionDataDTO conditionData);
}
