/*
 * Response view of an OAuth client's details: a numeric id, the client id, the two token validity
 * values and audit fields, as a mutable bean. It repeats both validity fields of
 * ApLoginOauthClientDetailsDTO with the same names and types, adding identity and audit data
 * around them.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginOauthClientDetailsResponseDTO {

	/**
	 * Boxed Long, so it stays null until an id is assigned.
	 */
	private Long id;
	private String clientId;
	private Integer accessTokenValidity;
	private Integer refreshTokenValidity;
	/**
	 * Audit values are strings; createdAt and updatedAt are stored as given and not parsed here.
	 */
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

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Integer getAccessTokenValidity() {
		return accessTokenValidity;
	}

	public void setAccessTokenValidity(Integer accessTokenValidity) {
		this.accessTokenValidity = accessTokenValidity;
	}

	public Integer getRefreshTokenValidity() {
		return refreshTokenValidity;
	}

	public void setRefreshTokenValidity(Integer refreshTokenValidity) {
		this.refreshTokenValidity = refreshTokenValidity;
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
		// Prints every field, including clientId and both validity values, so the whole record
		// appears wherever the object is logged.
		return "ApLoginOauthClientDetailsResponseDTO [id=" + id + ", clientId=" + clientId
				+ ", accessTokenValidity=" + accessTokenValidity
				+ ", refreshTokenValidity=" + refreshTokenValidity + ", createdBy=" + createdBy
				+ ", createdAt=" + createdAt + ", updatedBy=" + updatedBy + ", updatedAt=" + updatedAt + "]";
	}
}
