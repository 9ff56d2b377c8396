package com.galrivio.il.commons.objects;

import java.util.Date;
import java.util.List;

/**
 * The interface declares the four state lists with a type parameter E extends ISystemState; these
 * overrides return List<SystemState> and rely on the erased signatures matching, which the
 * compiler accepts with an unchecked warning.
 */
public class HeartbeatData implements IHeartbeatData {

	/** The system name. */
	protected String systemName;
	
	/** The controller Id. */
	protected String controllerId;
	
	/** The event capture time. */
	protected Date eventCaptureTime;
	
	/** The system error number. */
	protected String systemErrorNumber;
	
	/** The system IO state. */
	protected String systemIOState;
	
	/** The beltSpeed. */
	private Float beltSpeed;
	
	/** The beltSpeedUnit. */
	private String beltSpeedUnit;
	
	/** The fatal errors. */
	protected List<SystemState> fatalerrors;
	
	/** The error. */
	protected List<SystemState> error;
	
	/** The warning. */
	protected List<SystemState> warning;
	
	/** The info. */
	protected List<SystemState> info;
	
	/** The acquired time. */
	private Date acquiredTime;
	
	/** The MSC scan time */
	private Date mscScanTime;

	/**
	 * Gets the system name.
	 *
	 * @return the systemName
	 */
	@Override
	public String getSystemName() {
		return systemName;
	}

	/**
	 * Sets the system name.
	 *
	 * @param systemName the new system name
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * @return the controllerId
	 */
	@Override
	public String getControllerId() {
		return controllerId;
	}

	/**
	 * Sets the controller Id.
	 *
	 * @param controllerId the new controller Id
	 */
	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}

	/**
	 * Gets the event capture time.
	 *
	 * @return the eventCaptureTime
	 */
	@Override
	public Date getEventCaptureTime() {
		return eventCaptureTime;
	}

	/**
	 * Sets the event capture time.
	 *
	 * @param eventCaptureTime the new event capture time
	 */
	public void setEventCaptureTime(Date eventCaptureTime) {
		this.eventCaptureTime = eventCaptureTime;
	}

	/**
	 * Gets the system error number.
	 *
	 * @return the systemErrorNumber
	 */
	@Override
	public String getSystemErrorNumber() {
		return systemErrorNumber;
	}

	/**
	 * Sets the system error number.
	 *
	 * @param systemErrorNumber the new system error number
	 */
	public void setSystemErrorNumber(String systemErrorNumber) {
		this.systemErrorNumber = systemErrorNumber;
	}

	/**
	 * Gets the system IO state.
	 *
	 * @return the systemIOState
	 */
	@Override
	public String getSystemIOState() {
		return systemIOState;
	}

	/**
	 * Sets the system IO state.
	 *
	 * @param systemIOState the new system IO state
	 */
	public void setSystemIOState(String systemIOState) {
		this.systemIOState = systemIOState;
	}

	/**
	 * Gets the fatalerrors.
	 *
	 * @return the fatalerrors
	 */
	@Override
	public List<SystemState> getFatalerrors() {
		// The state lists are returned and stored by reference, so callers can change the contents
		// of this object.
		return fatalerrors;
	}

	/**
	 * Sets the fatalerrors.
	 *
	 * @param fatalerrors the new fatalerrors
	 */
	public void setFatalerrors(List<SystemState> fatalerrors) {
		this.fatalerrors = fatalerrors;
	}

	/**
	 * @return the error
	 */
	@Override
	public List<SystemState> getError() {
		return error;
	}

	/**
	 * Sets the error.
	 *
	 * @param error the new error
	 */
	public void setError(List<SystemState> error) {
		this.error = error;
	}

	/**
	 * @return the warning
	 */
	@Override
	public List<SystemState> getWarning() {
		return warning;
	}

	/**
	 * Sets the warning.
	 *
	 * @param warning the new warning
	 */
	public void setWarning(List<SystemState> warning) {
		this.warning = warning;
	}

	/**
	 * @return the info
	 */
	@Override
	public List<SystemState> getInfo() {
		return info;
	}

	/**
	 * Sets the info.
	 *
	 * @param info the new info
	 */
	public void setInfo(List<SystemState> info) {
		this.info = info;
	}

	/**
	 * Gets the belt speed.
	 *
	 * @return the beltSpeed
	 */
	@Override
	public Float getBeltSpeed() {
		// beltSpeed is a Float and is null until set; beltSpeedUnit is stored separately, and
		// nothing checks that the two are set together.
		return beltSpeed;
	}

	/**
	 * Sets the belt speed.
	 *
	 * @param beltSpeed the new belt speed
	 */
	public void setBeltSpeed(Float beltSpeed) {
		this.beltSpeed = beltSpeed;
	}

	/**
	 * Gets the belt speed unit.
	 *
	 * @return the beltSpeedUnit
	 */
	@Override
	public String getBeltSpeedUnit() {
		return beltSpeedUnit;
	}

	/**
	 * Sets the belt speed unit.
	 *
	 * @param beltSpeedUnit the new belt speed unit
	 */
	public void setBeltSpeedUnit(String beltSpeedUnit) {
		this.beltSpeedUnit = beltSpeedUnit;
	}
	
    /**
     * Gets the MSC scan time.
     */
    @Override
    public Date getMscScanTime() {
	// mscScanTime and acquiredTime are private and have no setter in this class, so these getters
	// return null unless something writes the fields directly.
	return mscScanTime;
    }

	/**
	 * Gets the acquired time.
	 *
	 * @return the acquiredTime
	 */
    @Override
	public Date getAcquiredTime() {
		return acquiredTime;
	}	
	
	@Override
	public String toString() {
		return "HeartbeatData [systemName=" + systemName + ", controllerId=" + controllerId + ", eventCaptureTime="
				+ eventCaptureTime + ", systemErrorNumber=" + systemErrorNumber + ", systemIOState=" + systemIOState
				+ ", beltSpeed=" + beltSpeed + ", beltSpeedUnit=" + beltSpeedUnit + ", fatalerrors=" + fatalerrors
				+ ", error=" + error + ", warning=" + warning + ", info=" + info + "]";
	}
	

}
