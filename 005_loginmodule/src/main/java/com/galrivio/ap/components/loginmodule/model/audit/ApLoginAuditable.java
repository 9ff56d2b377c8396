/*
 * Mapped superclass that adds created/updated user and timestamp columns to every entity extending
 * it, with U as the type of the two user fields. Spring Data's AuditingEntityListener fills them
 * through the @CreatedBy, @CreatedDate, @LastModifiedBy and @LastModifiedDate annotations, taking
 * the user from an AuditorAware implementation such as ApLoginAuditorAwareImpl for String. The
 * date getters do not return the stored Date. They return a string from
 * ApLoginUtility.convertDateTime, converted using the value of the request's "Timezone" header.
 */
package com.galrivio.ap.components.loginmodule.model.audit;

import com.galrivio.ap.components.loginmodule.model.ApLoginBaseEntity;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.persistence.Column;
import javax.persistence.EntityListeners;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@MappedSuperclass
@EntityListeners(AuditingEntityListener.class) // fills in the created/updated audit fields on persist and update
public abstract class ApLoginAuditable<U> extends ApLoginBaseEntity {

	private static final long serialVersionUID = 1L;

	@CreatedBy
	@ApiModelProperty(hidden = true)
	@Column(name = "created_by")
	protected U createdBy;

	@CreatedDate
	@ApiModelProperty(hidden = true)
	@Column(name = "created_at")
	@Temporal(TemporalType.TIMESTAMP)
	protected Date createdAt;

	@LastModifiedBy
	@ApiModelProperty(hidden = true)
	@Column(name = "updated_by")
	protected U updatedBy;

	@LastModifiedDate
	@ApiModelProperty(hidden = true)
	@Column(name = "updated_at")
	@Temporal(TemporalType.TIMESTAMP)
	protected Date updatedAt;

	/**
	 * Looks up the Timezone header on every call and passes it with the stored timestamp to
	 * ApLoginUtility.convertDateTime, which may throw InvalidAttributeValueException. As a result,
	 * the getter returns a String while the setter takes a Date.
	 */
	public String getCreatedAt() throws InvalidAttributeValueException {
		String timezone=ApLoginUtility.getHeaderValueByKey("Timezone");
		return ApLoginUtility.convertDateTime(createdAt,timezone);
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public U getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(U createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Applies the same header lookup and conversion as getCreatedAt to the last-modified
	 * timestamp.
	 */
	public String getUpdatedAt() throws InvalidAttributeValueException {
		String timezone=ApLoginUtility.getHeaderValueByKey("Timezone");
		return ApLoginUtility.convertDateTime(updatedAt,timezone);
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public U getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(U updatedBy) {
		this.updatedBy = updatedBy;
	}

}
