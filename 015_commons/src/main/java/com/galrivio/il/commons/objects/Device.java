package com.galrivio.il.commons.objects;

/**
 * A device that took part in reading a code, with its own norca (no-read cause analysis) result.
 */
public class Device {

	/** The device number. */
	private Integer deviceNumber;

	/** The norca of this device. */
	private Norca norca;

	/**
	 * Boxed, so it is null until set.
	 */
	public Integer getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(Integer deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	/**
	 * Null until set, so callers reading the norca must allow for that.
	 */
	public Norca getNorca() {
		return norca;
	}

	public void setNorca(Norca norca) {
		this.norca = norca;
	}

	@Override
	public String toString() {
		return "Device [deviceNumber=" + deviceNumber + ", norca=" + norca + "]";
	}
}
