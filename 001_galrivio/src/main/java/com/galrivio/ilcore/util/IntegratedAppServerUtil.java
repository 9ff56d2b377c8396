/*
 * Spring bean that wraps RSA string encryption and decryption, creating a new encryptor or
 * decryptor on each call and always passing true to rsaDecrypt.
 */
package com.galrivio.ilcore.util;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.ap.encryptor.core.RSAStringEncryptor;

import org.springframework.stereotype.Component;

@Component
public class IntegratedAppServerUtil {

	public String encrypt(String data) {
		return new RSAStringEncryptor().rsaEncrypt(data);
	}

	public String decrypt(String data) {
		return new RSADecryptor().rsaDecrypt(data, true);
	}

}
