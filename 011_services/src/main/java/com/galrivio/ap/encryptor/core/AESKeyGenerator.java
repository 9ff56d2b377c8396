/*
 * Produces fresh random AES keys and 16-byte initial vectors for AESEncryptor, each from a new
 * SecureRandom.
 */
package com.galrivio.ap.encryptor.core;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Generates AES keys and initial vectors.
 */
public final class AESKeyGenerator {

	private static final int IV_LENGTH = 16;

	private AESKeyGenerator() {
	}

	/**
	 * keyLength is in bits, such as 128 or 256.
	 */
	public static SecretKey generateKey(final int keyLength) throws GeneralSecurityException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(AESEncryptor.AES);
		keyGenerator.init(keyLength, new SecureRandom());
		return keyGenerator.generateKey();
	}

	public static IvParameterSpec generateIvForAES() {
		// 16 bytes is the AES block size, which CBC needs as its vector length.
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		return new IvParameterSpec(iv);
	}

}
