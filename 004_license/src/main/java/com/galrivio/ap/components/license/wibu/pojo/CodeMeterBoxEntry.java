package com.galrivio.ap.components.license.wibu.pojo;

import java.util.Date;

/**
 * One product item of a CodeMeter license container, as far as the license reads it.
 */
public class CodeMeterBoxEntry {

	/**
	 * Null when the entry never expires.
	 */
	private Date entryexpirationTime;

	/**
	 * Boxed, so it may be null; check it before unboxing, or unboxing throws NullPointerException.
	 */
	private Long entrylicenseQuantity;

	public Date getEntryexpirationTime() {
		return entryexpirationTime;
	}

	public void setEntryexpirationTime(Date entryexpirationTime) {
		this.entryexpirationTime = entryexpirationTime;
	}

	public Long getEntrylicenseQuantity() {
		return entrylicenseQuantity;
	}

	public void setEntrylicenseQuantity(Long entrylicenseQuantity) {
		this.entrylicenseQuantity = entrylicenseQuantity;
	}

}
