package com.galrivio.il.commons.dao.entity;

/**
 * Adds the reporting device, error id and description to the IEvent fields.
 */
public interface IHealthEvent extends IEvent {

	/**
	 * @return String
	 */
	public String getDeviceNumber();

	/**
	 * @return String
	 */
	public String getErrorId();

	/**
	 * @return String
	 */
	public String getErrorDescription();

}
