/*
 * Encrypts strings and files by handing RSA work to an injected RSAStringEncryptor, with each
 * public method fixing which key is used: the product PEM path, the platform PEM path, or a path
 * the caller supplies. It also creates AES key material and encrypts with it through AESEncryptor.
 * generateAESEncryptionDetails returns a Base64 key and IV inside a JSON string, and
 * encryptDataUsingAESAlgorithm takes those same Base64 values back, so the two form a round trip.
 */
package com.galrivio.ap.services.encryption.service;

import com.galrivio.ap.encryptor.core.AESEncryptor;
import com.galrivio.ap.encryptor.core.AESKeyGenerator;
import com.galrivio.ap.encryptor.core.RSAStringEncryptor;
import com.galrivio.ap.encryptor.exception.KeyGeneratorException;

import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Encryption Service contains API which will encrypt passed text using
 * product/platform keys.
 */
@Service
public class EncryptionService implements IEncryptionService {

	/**
	 * Product and platform public key files shared by the PEM-based text and file methods.
	 */
	private static final String PRODUCT_KEY_PATH = "/key/public.pem";
	private static final String PLATFORM_KEY_PATH = "/bip-service-keys/public.pem";

	/**
	 * JSON field names written by generateAESEncryptionDetails; code that reads that JSON depends
	 * on these exact names.
	 */
	private static final String ENCRYPTION_ALGORITHM_STRING = "encryptionAlgorithm";
	private static final String SECRET_KEY_STRING = "secretKey";
	private static final String INITIAL_VECTOR_STRING = "initialVector";
	private static final String AES_STRING = "AES";
	
	/**
	 * AES key size in bits, read from aes.default.keyLength, or 256 when that property is absent.
	 */
	@Value("${aes.default.keyLength:256}")
	private int keyLength;

	@Autowired
	private RSAStringEncryptor encryptor;

	@Autowired
	private AESEncryptor aesEncryptor;

	@Override
	public String encryptTextUsingProductKey(final String data) {
		// Passes the directory that holds the product PEM file, not the file itself.
		return encryptor.rsaEncryptAsString(data, "/key");
	}

	@Override
	public String encryptTextUsingProductPEMKey(final String data) {
		return encryptor.encryptUsingPEMPublicKey(data, PRODUCT_KEY_PATH, true);
	}

	@Override
	public String encryptTextUsingPlatformKey(final String data) {
		return encryptor.rsaEncrypt(data);
	}

	@Override
	public String encryptTextUsingPlatformPEMKey(final String data) {
		return encryptor.encryptUsingPEMPublicKey(data, PLATFORM_KEY_PATH, true);
	}

	@Override
	public String encryptText(final String data, final String keyFilePath) {
		return encryptor.rsaEncryptAsString(data, keyFilePath);
	}

	@Override
	public String encryptTextUsingPEMKey(final String data, final String keyFilePath) {
		// Unlike the product and platform variants, a path supplied by the caller passes false as
		// the last argument.
		return encryptor.encryptUsingPEMPublicKey(data, keyFilePath, false);
	}

	@Override
	public String encryptFileUsingPlatformPEMKey(final String filePath) {
		return encryptor.encryptFileUsingPEMKey(filePath, PLATFORM_KEY_PATH);
	}

	@Override
	public String encryptFileUsingProductPEMKey(final String data) {
		return encryptor.encryptFileUsingPEMKey(data, PRODUCT_KEY_PATH);
	}

	@Override
	public String generateAESEncryptionDetails() {
		try {
			JSONObject encryptionDetails = new JSONObject();
			// A new key and IV are made on every call, so each returned JSON holds fresh material.
			SecretKey newSecretKey = AESKeyGenerator.generateKey(keyLength);
			IvParameterSpec initialVector = AESKeyGenerator.generateIvForAES();
			encryptionDetails.put(ENCRYPTION_ALGORITHM_STRING, AES_STRING);
			encryptionDetails.put(SECRET_KEY_STRING, encodeSecretKey(newSecretKey));
			encryptionDetails.put(INITIAL_VECTOR_STRING, encodeIV(initialVector));
			return encryptionDetails.toString();
		} catch (GeneralSecurityException ex) {
			// Checked security failures are rethrown inside KeyGeneratorException, with the cause
			// kept.
			throw new KeyGeneratorException("Key Generation Exception: ", ex);
		}
	}

	@Override
	public String encryptDataUsingAESAlgorithm(String data, String secretKey, String initialVector) {
		// Both strings are Base64-decoded back to raw bytes; a malformed value makes the decoder
		// throw IllegalArgumentException before any encryption starts.
		return aesEncryptor.aesEncrypt(data, new SecretKeySpec(Base64.getDecoder().decode(secretKey), AES_STRING),
				new IvParameterSpec(Base64.getDecoder().decode(initialVector)));
	}
	
	private String encodeSecretKey(SecretKey secretKey) {
		return Base64.getEncoder().encodeToString(secretKey.getEncoded());
	}

	private String encodeIV(IvParameterSpec initialVector) {
		return Base64.getEncoder().encodeToString(initialVector.getIV());
	}

}
