/*
 * Contract for managing devices of a system configuration, where every operation is scoped to a
 * device group by its uid and reports its outcome as a boolean.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;

public interface IDeviceConfigService {

    /**
     * Returns a boolean result and may also throw BaseException, so callers must handle both.
     */
    boolean addDevice(ISystemConfig systemConfig, DeviceDTO device, String deviceGroupUid) throws BaseException;

    boolean updateDevice(ISystemConfig systemConfig, DeviceDTO device, String deviceGroupUid) throws BaseException;

    boolean deleteDevice(ISystemConfig systemConfig, String deviceId, String deviceGroupUid) throws BaseException;
}
