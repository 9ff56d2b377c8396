package com.galrivio.ilcore.util;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.ap.encryptor.core.RSAStringEncryptor;

import org.springframework.stereotype.Component;

/**
 * Spring bean wrapper around the RSA helpers. Every call creates a new encryptor or decryptor
 * instance.
 */
@Component
public class IntegratedAppServerUtil {

	public String encrypt(String data) {
		String encryptedData = new RSAStringEncryptor().rsaEncrypt(data);
		return encryptedData;
	}

	public String decrypt(String data) {
		String decrypted = new RSADecryptor().rsaDecrypt(data, true);
		return decrypted;
	}

}
