package com.galrivio.ap.components.loginmodule.service.object;

import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.Date;

import javax.management.InvalidAttributeValueException;

/**
 * Base of the login service objects: the id and the who/when audit values of the entity it
 * was read from. The dates are handed out as UTC text, as the entities hand them out.
 */
public class ApLoginBase {

	private Long id;

	private String createdBy;

	/**
	 * Kept as a Date; only the getter turns it into text, so the setter and getter types differ.
	 */
	private Date createdAt;

	private String updatedBy;

	private Date updatedAt;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Null when no date is set.
	 */
	public String getCreatedAt() throws InvalidAttributeValueException {
		// Checked first so convertDateTime is never handed a null date; its second argument is
		// passed as null.
		return createdAt == null ? null : ApLoginUtility.convertDateTime(createdAt, null);
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	/**
	 * Null when no date is set.
	 */
	public String getUpdatedAt() throws InvalidAttributeValueException {
		return updatedAt == null ? null : ApLoginUtility.convertDateTime(updatedAt, null);
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

}
