/*
 * Implements IDecryptionService by handing each call to the injected RSA or AES decryptor. In each
 * platform/product pair, the platform method passes true as the decryptor's flag and the product
 * method passes false. The methods that take a key path use the overloads with an explicit path.
 */
package com.galrivio.ap.services.decryption.service;

import com.galrivio.ap.decryptor.aes.IAESDecryptor;
import com.galrivio.ap.decryptor.rsa.IRSADecryptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DecryptionService implements IDecryptionService {
 
	@Autowired
	private IRSADecryptor decryptor;

	@Autowired
	private IAESDecryptor aesDecryptor;

	@Override
	public String decryptTextUsingPlatformKeys(String cipherText) {
		return decryptor.rsaDecrypt(cipherText, true);
	}

	@Override
	public String decryptTextUsingProductKeys(String cipherText) {
		return decryptor.rsaDecrypt(cipherText, false);
	}

	@Override
	public String decryptText(String cipherText, String privateKeyPath) {
		// Uses the overload with the caller's private key path and passes true as the flag.
		return decryptor.rsaDecrypt(cipherText, privateKeyPath, true);
	}

	@Override
	public String decryptTextUsingPlatformPEMKey(String cipherText) {
		return decryptor.rsaDecryptUsingPEM(cipherText, true);
	}

	@Override
	public String decryptTextUsingProductPEMKey(String cipherText) {
		return decryptor.rsaDecryptUsingPEM(cipherText, false);
	}
	
	@Override
	public String decryptTextUsingPEMKey(String cipherText,String privatePEMKeyPath) {
		// Uses the decryptor's long-content routine with the caller's PEM key path, passing false
		// as the flag.
		return decryptor.decryptLongContentUsingPEMKey(cipherText, privatePEMKeyPath, false);
	}
	
	@Override
	public String decryptTextUsingAES(String cipherText,String secretKey,String initialVector ) {
		// This is the only method that uses the AES decryptor; the caller supplies both the key
		// and the initial vector.
		return aesDecryptor.aesDecrypt(cipherText, secretKey, initialVector);
	}

}
