package com.galrivio.il.commons.objects;

import java.util.Date;
import java.util.List;

/**
 * heartbeatData
 *
 */
public interface IHeartbeatData {

    /**
     * Returns system name.
     *
     * @return system name
     */
    String getSystemName();

    /**
     * Returns controller Id.
     *
     * @return controllerId
     */
    String getControllerId();

    /**
     * Gets the eventCaptureTime.
     *
     * @return the eventCaptureTime
     */
    Date getEventCaptureTime();

    /**
     * Gets the MSC scan time.
     * 
     * @return the mscScanTime
     */
    Date getMscScanTime();

    /**
     * Gets the acquired time.
     *
     * @return the acquiredTime
     */
    Date getAcquiredTime();

    /**
     * Returns system error number.
     *
     * @return systemErrorNumber
     */
    String getSystemErrorNumber();

    /**
     * Returns system IO state.
     *
     * @return systemIOState
     */
    String getSystemIOState();

    /**
     * Gets fatal errors.
     *
     * @param <E> the generic type
     * @return fatalerrors
     */
    <E extends ISystemState> List<E> getFatalerrors();

    /**
     * Gets errors.
     *
     * @param <E> the generic type
     * @return error
     */
    <E extends ISystemState> List<E> getError();

    /**
     * Gets warnings.
     *
     * @param <E> the generic type
     * @return warning
     */
    <E extends ISystemState> List<E> getWarning();

    /**
     * Gets infos.
     *
     * @param <E> the generic type
     * @return info
     */
    <E extends ISystemState> List<E> getInfo();

    /**
     * Gets belt speed.
     *
     * @return beltSpeed
     */
    Float getBeltSpeed();

    /**
     * Gets belt speed unit.
     *
     * @return beltSpeedUnit
     */
    String getBeltSpeedUnit();

}
