package com.galrivio.il.commons.model.global.search;

/**
 * DTO for UDI search object.
 * 
 */
public class UdiSearchDTO {

	/** objectScanTime. */
	private String objectScanTime;

	/** systemGroupId. */
	private String systemGroupId;

	/** systemName. */
	private String systemName;

	/** udi5. */
	private String udi5;

	/**
	 * gets objectScanTime.
	 * 
	 * @return the objectScanTime
	 */
	public String getObjectScanTime() {
		// The scan time is held as the string exactly as set; no parsing or format check happens
		// here.
		return objectScanTime;
	}

	/**
	 * sets objectScanTime.
	 * 
	 * @param objectScanTime
	 *            the objectScanTime to set
	 */
	public void setObjectScanTime(String objectScanTime) {
		this.objectScanTime = objectScanTime;
	}

	/**
	 * gets systemGroupId.
	 * 
	 * @return the systemGroupId
	 */
	public String getSystemGroupId() {
		return systemGroupId;
	}

	/**
	 * sets systemGroupId.
	 * 
	 * @param systemGroupId
	 *            the systemGroupId to set
	 */
	public void setSystemGroupId(String systemGroupId) {
		this.systemGroupId = systemGroupId;
	}

	/**
	 * gets systemName.
	 * 
	 * @return the systemName
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * sets systemName.
	 * 
	 * @param systemName
	 *            the systemName to set
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * gets udi5.
	 * 
	 * @return the udi5
	 */
	public String getUdi5() {
		// udi5 is passed through unchanged, with no length or format check.
		return udi5;
	}

	/**
	 * sets udi5.
	 * 
	 * @param udi5
	 *            the udi5 to set
	 */
	public void setUdi5(String udi5) {
		this.udi5 = udi5;
	}

}
