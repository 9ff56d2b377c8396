/*
 * JPA entity on remote_app_token whose members are plain column accessors, apart from two.
 * getSchemeWithAuthority derives scheme and authority from url on each call and falls back to the
 * raw url. toString prints only identifying fields. The unique constraint matches on the exact url
 * text, so two urls with the same scheme and authority but different paths can each have a row.
 */
package com.galrivio.ap.components.broker.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Stored login token of a remote application, one per user name, url and product code. The
 * password is kept encrypted.
 */
@Entity(name = "RemoteAppTokenEntity")
@Table(name = "remote_app_token", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "user_name", "url", "product_code" }) })
public class RemoteAppTokenEntity implements Serializable {

	private static final long serialVersionUID = -6143505170528416790L;

	// Assigned by the database on insert; it stays null on a new instance until the instance is
	// persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "user_name")
	private String userName;

	// Left out of JSON both when this entity is written and when it is read.
	@JsonIgnore
	@Column(name = "password")
	private String passWord;

	@Column(name = "refresh_token")
	private String refreshToken;

	@Column(name = "token_type")
	private String tokenType;

	@Column(name = "token_value")
	private String tokenValue;

	// Mapped with both date and time, as are createdAt and updatedAt.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "token_expiration")
	private Date tokenExpiration;

	@Column(name = "created_by")
	private String createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_at")
	private Date createdAt;

	@Column(name = "updated_by")
	private String updatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_at")
	private Date updatedAt;

	@Column(name = "url")
	private String url;

	@Column(name = "product_code")
	private String productCode;

	// A primitive, so a new instance starts at false.
	@Column(name = "license_applied")
	private boolean licenseApplied;

	public RemoteAppTokenEntity() {
	}

	// Sets every column including id; pass a null id for a row the database should number.
	public RemoteAppTokenEntity(Long id, String userName, String passWord, String refreshToken, String tokenType,
			String tokenValue, Date tokenExpiration, String createdBy, Date createdAt, String updatedBy,
			Date updatedAt, String url, String productCode, boolean licenseApplied) {
		this.id = id;
		this.userName = userName;
		this.passWord = passWord;
		this.refreshToken = refreshToken;
		this.tokenType = tokenType;
		this.tokenValue = tokenValue;
		this.tokenExpiration = tokenExpiration;
		this.createdBy = createdBy;
		this.createdAt = createdAt;
		this.updatedBy = updatedBy;
		this.updatedAt = updatedAt;
		this.url = url;
		this.productCode = productCode;
		this.licenseApplied = licenseApplied;
	}

	/**
	 * @return scheme://authority of the url, or the url as it is when it cannot be parsed
	 */
	@JsonIgnore
	public String getSchemeWithAuthority() {
		// A null url gives null rather than a parse error.
		if (url == null) {
			return null;
		}
		try {
			URL appUrl = new URL(url);
			return String.format("%s://%s", appUrl.getProtocol(), appUrl.getAuthority());
		} catch (MalformedURLException e) {
			// A value without a known protocol, such as host/path, comes back unchanged, so a
			// non-null url always yields a string.
			return url;
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	public Date getTokenExpiration() {
		return tokenExpiration;
	}

	public void setTokenExpiration(Date tokenExpiration) {
		this.tokenExpiration = tokenExpiration;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedAt() {
		return createdAt;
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

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getUrl() {
		return url;
	}

	// Nothing derived from url is cached here, unlike RemoteAppTokenDTO, so changing url needs no
	// other step.
	public void setUrl(String url) {
		this.url = url;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public boolean isLicenseApplied() {
		return licenseApplied;
	}

	public void setLicenseApplied(boolean licenseApplied) {
		this.licenseApplied = licenseApplied;
	}

	@Override
	public String toString() {
		// The password, the token values and the dates are left out.
		return "RemoteAppTokenEntity [id=" + id + ", userName=" + userName + ", url=" + url + ", productCode="
				+ productCode + ", licenseApplied=" + licenseApplied + "]";
	}

}
