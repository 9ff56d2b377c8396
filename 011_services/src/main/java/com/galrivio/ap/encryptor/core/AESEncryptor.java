/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext Base64
 * encoded. The caller owns the key and the initial vector, and the same pair is needed to get the
 * text back.
 */
package com.galrivio.ap.encryptor.core;

import com.galrivio.ap.encryptor.exception.KeyGeneratorException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * AES encryption counterpart of the AES decryptor (AES/CBC/PKCS5Padding, Base64 output).
 */
@Component
public class AESEncryptor {

	public static final String AES = "AES";
	public static final String AES_ENCRYPTION_ALGORITHM_INSTANCE = "AES/CBC/PKCS5Padding";

	/**
	 * A new Cipher is created on every call, so the bean keeps no cipher state between calls.
	 */
	public String aesEncrypt(final String data, final SecretKeySpec secretKey, final IvParameterSpec initialVector) {
		try {
			Cipher cipher = Cipher.getInstance(AES_ENCRYPTION_ALGORITHM_INSTANCE);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, initialVector);
			// The text is encoded as UTF-8 before encryption, and padding rounds the output up to
			// a multiple of 16 bytes; for example, 20 bytes of text give 32.
			return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new KeyGeneratorException("Exception trying to encrypt data", e);
		}
	}

}
