/*
 * Request body for the key-file decryption endpoint: the cipher text and the key file path. The
 * JSON property name follows the accessor spelling chiperText.
 */
package com.galrivio.ap.services.decryption.dto;

public class DecryptionDTO {

	String chiperText;
	String keyFilePath;

	public String getChiperText() {
		return chiperText;
	}

	public void setChiperText(String chiperText) {
		this.chiperText = chiperText;
	}

	public String getKeyFilePath() {
		return keyFilePath;
	}

	public void setKeyFilePath(String keyFilePath) {
		this.keyFilePath = keyFilePath;
	}

}
