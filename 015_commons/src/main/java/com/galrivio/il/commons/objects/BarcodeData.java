package com.galrivio.il.commons.objects;

import com.galrivio.as.models.common.v1.BarcodePosition;
import com.galrivio.il.commons.util.CommonUtils;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Setters store every value as given, and collections and the Date are kept by reference, not
 * copied.
 */
public class BarcodeData {

	private String facilityId;
	private String systemName;
	/**
	 * year and dayOfYear are stored apart from captureTime; nothing in this class keeps the three
	 * consistent.
	 */
	private Integer year;
	private Integer dayOfYear;
	/**
	 * Date is mutable and is returned by reference, so a caller that changes it changes this
	 * object too.
	 */
	private Date captureTime;
	private Integer barcodeIndex;
	private BarcodePosition barcodePosition;
	private Set<String> barcodeConditions;
	private String barcodeContent;
	private Set<String> barcodeDevices;
	private String type;
	private Norca barcodeNorca;
	/**
	 * Device identifiers are Integer here and in bestDevice, but String in barcodeDevices, so
	 * matching them needs a conversion.
	 */
	private Map<Integer, Norca> deviceNorca;
	private Integer bestDevice;
	private Integer codeSecurity;
	/**
	 * readList is kept as the raw string; the getter returns it unchanged and only toString passes
	 * it through CommonUtils.decodeReadList.
	 */
	private String readList;

	/**
	 * gets the facilityId
	 * 
	 * @return the facilityId.
	 */
	public String getFacilityId() {
		return facilityId;
	}

	/**
	 * sets the facilityId.
	 * 
	 * @param facilityId the facilityId to set.
	 */
	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	/**
	 * gets the systemName.
	 * 
	 * @return the systemName.
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * sets the systemName.
	 * 
	 * @param systemName the systemName to set.
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * returns the year.
	 * 
	 * @return the year.
	 */
	public Integer getYear() {
		return year;
	}

	/**
	 * sets year.
	 * 
	 * @param year.year to set.
	 */
	public void setYear(Integer year) {
		this.year = year;
	}

	/**
	 * gets the dayOfYear.
	 * 
	 * @retuns dayOfYear.dayOfYear.
	 */
	public Integer getDayOfYear() {
		return dayOfYear;
	}

	/**
	 * set dayOfYear.
	 * 
	 * @param dayOfYear:dayOfYear.
	 */
	public void setDayOfYear(Integer dayOfYear) {
		this.dayOfYear = dayOfYear;
	}

	/**
	 * gets captureTime.
	 * 
	 * @returns captureTime.
	 */
	public Date getCaptureTime() {
		return captureTime;
	}

	/**
	 * sets captureTime.
	 * 
	 * @param captureTime:captureTime.
	 */
	public void setCaptureTime(Date captureTime) {
		this.captureTime = captureTime;
	}

	/**
	 * gets barcodeIndex.
	 * 
	 * @returns barcodeIndex.
	 */
	public Integer getBarcodeIndex() {
		return barcodeIndex;
	}

	/**
	 * sets barcodeIndex
	 * 
	 * @param barcodeIndex: barcodeIndex.
	 */
	public void setBarcodeIndex(Integer barcodeIndex) {
		this.barcodeIndex = barcodeIndex;
	}

	/**
	 * gets barcodePosition.
	 * 
	 * @return barcodePosition.
	 */
	public BarcodePosition getBarcodePosition() {
		return barcodePosition;
	}

	/**
	 * sets the barcodePosition.
	 * 
	 * @param barcodePosition:barcodePosition.
	 */
	public void setBarcodePosition(BarcodePosition barcodePosition) {
		this.barcodePosition = barcodePosition;
	}

	/**
	 * gets the barcode Coditions.
	 * 
	 * @return barcodeCoditionds.
	 */
	public Set<String> getBarcodeConditions() {
		return barcodeConditions;
	}

	/**
	 * sets the barcodeConditions.
	 * 
	 * @param barcodeConditions:barcodeConditions.
	 */
	public void setBarcodeConditions(Set<String> barcodeConditions) {
		this.barcodeConditions = barcodeConditions;
	}

	/**
	 * gets barcodeContent.
	 * 
	 * @returns barcodeContent.
	 */
	public String getBarcodeContent() {
		return barcodeContent;
	}

	/**
	 * sets the barcodeContent.
	 * 
	 * @param barcodeContent:barcodeContent.
	 */
	public void setBarcodeContent(String barcodeContent) {
		this.barcodeContent = barcodeContent;
	}

	/**
	 * gets the barcodeDevices.
	 * 
	 * @returns barcodeDevices.
	 */
	public Set<String> getBarcodeDevices() {
		return barcodeDevices;
	}

	/**
	 * sets the barcodeDevices.
	 * 
	 * @param barcodeDevices:barcodeDevices.
	 */
	public void setBarcodeDevices(Set<String> barcodeDevices) {
		this.barcodeDevices = barcodeDevices;
	}

	/**
	 * gets the type
	 * 
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * sets the type
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * gets the barcodeNorca.
	 * 
	 * @return barcodeNorca.
	 */
	public Norca getBarcodeNorca() {
		return barcodeNorca;
	}

	/**
	 * sets the barcodeNorca.
	 * 
	 * @param barcodeNorca:barcodeNorca.
	 */
	public void setBarcodeNorca(Norca barcodeNorca) {
		this.barcodeNorca = barcodeNorca;
	}

	/**
	 * gets the deviceNorca.
	 * 
	 * @return deviceNorca.
	 */
	public Map<Integer, Norca> getDeviceNorca() {
		return deviceNorca;
	}

	/**
	 * sets the deviceNorca.
	 * 
	 * @param deviceNorca:deviceNorca.
	 */
	public void setDeviceNorca(Map<Integer, Norca> deviceNorca) {
		this.deviceNorca = deviceNorca;
	}

	/**
	 * get bestDevice.
	 * 
	 * @returns bestDevice.
	 */
	public Integer getBestDevice() {
		return bestDevice;
	}

	/**
	 * sets the bestDevice.
	 * 
	 * @param bestDevice:bestDevice.
	 */
	public void setBestDevice(Integer bestDevice) {
		this.bestDevice = bestDevice;
	}

	/**
	 * gets the codeSecurity,
	 * 
	 * @returns codeSecurity.
	 */
	public Integer getCodeSecurity() {
		return codeSecurity;
	}

	/*
	 * sets codeSecurity.
	 * 
	 * @param codeSecurity:codeSecurity.
	 */
	public void setCodeSecurity(Integer codeSecurity) {
		this.codeSecurity = codeSecurity;
	}

	/**
	 * gets readList.
	 * 
	 * @returns readList.
	 */
	public String getReadList() {
		return readList;
	}

	/**
	 * sets the readList
	 * 
	 * @param readList the readList.
	 */
	public void setReadList(String readList) {
		this.readList = readList;
	}


	@Override
	public String toString() {
		// Every call runs the readList decoder, including when readList is null, so logging this
		// object also does that work.
		return "BarcodeData [facilityId=" + facilityId + ", systemName=" + systemName + ", year=" + year + ", dayOfYear="
				+ dayOfYear + ", captureTime=" + captureTime + ", barcodeIndex=" + barcodeIndex + ", barcodePosition="
				+ barcodePosition + ", barcodeConditions=" + barcodeConditions + ", barcodeContent=" + barcodeContent
				+ ", barcodeDevices=" + barcodeDevices + ", type=" + type + ", barcodeNorca=" + barcodeNorca
				+ ", deviceNorca=" + deviceNorca + ", bestDevice=" + bestDevice + ", codeSecurity=" + codeSecurity
				+ ", readList=" + CommonUtils.decodeReadList(readList) + "]";
	}

}
