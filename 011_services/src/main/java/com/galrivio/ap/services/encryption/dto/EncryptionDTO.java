package com.galrivio.ap.services.encryption.dto;

/**
 * DTO corresponds with encryption group.
 */
public class EncryptionDTO {
	
	/**
	 * Payload to encrypt, paired with the key file to use; both stay null until set.
	 */
	private String data;

	private String keyFilePath;

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(final String data) {
		this.data = data;
	}

	/**
	 * @return the keyFilePath
	 */
	public String getKeyFilePath() {
		return keyFilePath;
	}

	/**
	 * @param keyFilePath the keyFilePath to set
	 */
	public void setKeyFilePath(final String keyFilePath) {
		this.keyFilePath = keyFilePath;
	}
	
}
