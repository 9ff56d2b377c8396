/*
 * Outward form of one validation check: id, key, type, value and a message, all as plain fields.
 * Unlike the stored Validation, it also carries a validationMsg field, which the caller fills.
 */
package com.galrivio.ap.components.ruleEngine.dto;

public class ValidationDTO {

	private Integer id;
	private String validationKey;
	private String validationType;
	/**
	 * The value is text whatever the check type, so a length limit is carried as a string here.
	 */
	private String validationValue;
	private String validationMsg;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getValidationKey() {
		return validationKey;
	}

	public void setValidationKey(String validationKey) {
		this.validationKey = validationKey;
	}

	public String getValidationType() {
		return validationType;
	}

	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

	public String getValidationValue() {
		return validationValue;
	}

	public void setValidationValue(String validationValue) {
		this.validationValue = validationValue;
	}

	public String getValidationMsg() {
		return validationMsg;
	}

	public void setValidationMsg(String validationMsg) {
		this.validationMsg = validationMsg;
	}

	@Override
	public String toString() {
		return "ValidationDTO [id=" + id + ", validationKey=" + validationKey
				+ ", validationType=" + validationType + ", validationValue=" + validationValue
				+ ", validationMsg=" + validationMsg + "]";
	}
}
