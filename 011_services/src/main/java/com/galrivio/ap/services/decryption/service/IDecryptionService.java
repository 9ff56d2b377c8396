/*
 * Decryption operations for controllers and other services: RSA with platform, product or
 * caller-given keys, in plain and PEM variants, plus AES with a caller-supplied key and initial
 * vector.
 */
package com.galrivio.ap.services.decryption.service;

public interface IDecryptionService {

	public String decryptTextUsingPlatformKeys(String cipherText);

	public String decryptTextUsingPlatformPEMKey(String cipherText);

	public String decryptTextUsingProductKeys(String cipherText);

	public String decryptTextUsingProductPEMKey(String cipherText);

	public String decryptText(String cipherText, String privateKeyPath);

	public String decryptTextUsingPEMKey(String cipherText, String privatePEMKeyPath);
	
	public String decryptTextUsingAES(String cipherText,String secretKey,String initialVector );

}
