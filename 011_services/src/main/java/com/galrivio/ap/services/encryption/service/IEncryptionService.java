package com.galrivio.ap.services.encryption.service;

import org.bouncycastle.openssl.EncryptionException;

/**
 * Encryption Service contains API which will encrypt passed text using
 * product/platform keys.
 */
public interface IEncryptionService {

	/**
	 * Encrypt text using RSA algorithm with the key at the product
	 * usual location.
	 *
	 * @param data
	 * 			the data to encrypt
	 * @return String encrypted text
	 */
	String encryptTextUsingProductKey(String data);

	/**
	 * Encrypt text using RSA algorithm. Algorithm will check public pem file at
	 * product usual location. If found it will load public key from file.
	 *
	 * @param data
	 * 			the data to encrypt
	 * @return String encrypted text.
	 */
	String encryptTextUsingProductPEMKey(String data);

	/**
	 * Encrypt text using RSA algorithm with the platform key.
	 *
	 * @param data
	 * 			the data to encrypt
	 * @return String encrypted text
	 */
	String encryptTextUsingPlatformKey(String data);

	/**
	 * Encrypt text using RSA algorithm. Algorithm will check public pem file at
	 * platform usual location. If found it will load public key from file.
	 *
	 * @param data
	 * 			the data to encrypt
	 * @return String encrypted text.
	 */
	String encryptTextUsingPlatformPEMKey(String data);

	/**
	 * Encrypt text using RSA algorithm.
	 *
	 * @param data
	 * 			the data to encrypt
	 * @param keyFilePath
	 *			the key file path
	 * @return String encrypted text
	 */
	String encryptText(String data, String keyFilePath);

	/**
	 * Encrypt text using RSA algorithm.
	 *
	 * @param data
	 * 			the data to encrypt
	 * @param keyFilePath
	 *			the key file path
	 * @return String encrypted text.
	 */
	String encryptTextUsingPEMKey(String data, String keyFilePath);

	/**
	 * Encrypt a file using RSA algorithm. Algorithm will check public pem file at
	 * platform usual location
	 *
	 * @param filePath
	 * 			the path of the file to encrypt
	 * @return the string the encrypted data.
	 */
	String encryptFileUsingPlatformPEMKey(String filePath);

	/**
	 * Encrypt a file using RSA algorithm. Algorithm will check public pem file at
	 * product usual location.
	 *
	 * @param filePath
	 * 			the path of the file to encrypt
	 * @return the string the encrypted data.
	 */
	String encryptFileUsingProductPEMKey(String filePath);

	/**
	 * Generate AES encryption details.
	 *
	 * @return the string are AES encryption details like Encryption algorithm,
	 * 			Secret Key, Initial Vector. Encoded in Base 64 String.
	 */
	String generateAESEncryptionDetails();

	/**
	 * Encrypt data using AES encryption algorithm.
	 *
	 * @param data
	 * 			the data need to encrypted
	 * @param secretKey
	 * 			the Base64 encoded secret key
	 * @param initialVector
	 * 			the Base64 encoded initial vector (IV)
	 * @return the encrypted data
	 * @throws EncryptionException
	 * 			the encryption exception
	 */
	String encryptDataUsingAESAlgorithm(String data, String secretKey, String initialVector)
			throws EncryptionException;

}
