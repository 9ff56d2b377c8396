/*
 * Mutable bean of SMS provider settings with getters and setters. Max characters and the enabled
 * flag are wrapper types, so they can be absent.
 */
package com.galrivio.ap.services.sms.dto;

/**
 * SMS provider settings as shown to and sent by the client.
 */
public class SmsSettingsDTO {

	private String provider;

	private String key;

	/**
	 * Held as a plain String; this class applies no encoding to it.
	 */
	private String secret;

	private String region;

	/**
	 * Integer rather than int, so null means not supplied, distinct from 0.
	 */
	private Integer maxCharacter;

	/**
	 * Boolean rather than boolean, so null is possible and is not the same as false.
	 */
	private Boolean enabled;

	private String smsSender;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Integer getMaxCharacter() {
		return maxCharacter;
	}

	public void setMaxCharacter(Integer maxCharacter) {
		this.maxCharacter = maxCharacter;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getSmsSender() {
		return smsSender;
	}

	public void setSmsSender(String smsSender) {
		this.smsSender = smsSender;
	}

}
