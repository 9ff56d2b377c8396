/*
 * JPA entity for the report_profile table: it adds four text columns to the Integer-typed
 * BaseEntity, all read and written through plain accessors.
 */
package com.galrivio.ap.components.reporting.entity.config.hibernate;

import com.galrivio.ap.components.reporting.entity.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Login profile of the reporting tool for one privilege of one report type. The password is
 * stored encrypted.
 */
@Entity(name = "ReportProfile")
@Table(name = "report_profile")
public class ReportProfile extends BaseEntity<Integer> implements Serializable {

	/**
	 * Fixed so that serialized copies stay compatible while the class is unchanged.
	 */
	private static final long serialVersionUID = -4511263460337516236L;

	@Column(name = "report_type")
	private String reportType;

	@Column(name = "privileges")
	private String privileges;

	@Column(name = "email")
	private String email;

	/**
	 * No encryption happens in this class; the value is stored and returned exactly as set.
	 */
	@Column(name = "password")
	private String password;

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getPrivileges() {
		return privileges;
	}

	public void setPrivileges(String privileges) {
		this.privileges = privileges;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// password is left out so it does not reach logs; getId comes from BaseEntity.
		return "ReportProfile [reportType=" + reportType + ", privileges=" + privileges + ", email=" + email
				+ ", getId()=" + getId() + "]";
	}

}
