/*
 * Holds one UDF id and its string value, filled either through the two-argument constructor or
 * through the setters.
 */
package com.galrivio.il.commons.objects.dto;

public class ObjectUdfDataDACDTO {
	private String udfId;
	private String value;

	public ObjectUdfDataDACDTO() {
	}

	public ObjectUdfDataDACDTO(String udfId, String value) {
		this.udfId = udfId;
		this.value = value;
	}

	public String getUdfId() {
		return udfId;
	}

	public void setUdfId(String udfId) {
		this.udfId = udfId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Wraps both values in single quotes, so a null prints as 'null' and an empty string as ''.
	 */
	@Override
	public String toString() {
		return "ObjectUdfDataDACDTO{" +
				"udfId='" + udfId + '\'' +
				", value='" + value + '\'' +
				'}';
	}
	
}
