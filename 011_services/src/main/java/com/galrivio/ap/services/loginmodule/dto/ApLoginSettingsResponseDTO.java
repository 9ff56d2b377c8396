/*
 * Response view of one stored setting as a key and value string pair, with a numeric id and audit
 * fields. Values of every kind are carried as strings, so a caller must convert them itself.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginSettingsResponseDTO {

	private Long id;
	/**
	 * Together with value forms the setting; nothing in this class enforces unique keys.
	 */
	private String key;
	private String value;
	private String createdBy;
	private String createdAt;
	private String updatedBy;
	private String updatedAt;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public String toString() {
		// Prints the value too, so whatever a setting holds shows wherever the object is logged.
		return "ApLoginSettingsResponseDTO [id=" + id + ", key=" + key + ", value=" + value
				+ ", createdBy=" + createdBy + ", createdAt=" + createdAt + ", updatedBy=" + updatedBy
				+ ", updatedAt=" + updatedAt + "]";
	}
}
