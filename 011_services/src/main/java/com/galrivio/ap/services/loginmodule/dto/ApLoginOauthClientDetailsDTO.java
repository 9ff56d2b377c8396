package com.galrivio.ap.services.loginmodule.dto;

/**
 * Carries the access and refresh token validity settings of an OAuth client as two nullable
 * numbers.
 */
public class ApLoginOauthClientDetailsDTO {

	/**
	 * Boxed Integer, so null can mark a value that was not supplied, distinct from 0; this class
	 * fixes no unit or range.
	 */
	private Integer accessTokenValidity;
	private Integer refreshTokenValidity;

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

	@Override
	public String toString() {
		return "ApLoginOauthClientDetailsDTO [accessTokenValidity=" + accessTokenValidity
				+ ", refreshTokenValidity=" + refreshTokenValidity + "]";
	}
}
