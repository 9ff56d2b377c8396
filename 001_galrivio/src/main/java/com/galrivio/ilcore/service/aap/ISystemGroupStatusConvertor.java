/*
 * Declares conversion of an AAPStatusDTO into a SystemGroupStatusDTO, plus in-place conversion of
 * a belt speed into the configured unit.
 */
package com.galrivio.ilcore.service.aap;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.il.commons.model.global.config.v2.SystemGroupStatusDTO;

/**
 * SystemGroup Status Convertor interface
 *
 */
public interface ISystemGroupStatusConvertor {

	SystemGroupStatusDTO convert(AAPStatusDTO aapSystemStatus) throws BaseException;

	void convertBeltSpeed(SpeedDTO beltSpeed);
}
