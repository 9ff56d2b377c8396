package com.galrivio.ap.decryptor.aes;

import com.galrivio.ap.decryptor.exception.APDecryptionException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility used for decryption of cypher text.
 */
public class AESDecryptor implements IAESDecryptor {

  /**
   * Logger used.
   */
  public static final Logger LOG = LoggerFactory.getLogger(AESDecryptor.class);


  /**
   * General Utility used for decryption of cypher text.
   *
   * @param pDataToBeDecrypted Base64 encoded cypher text
   * @param pRan Base64 encoded secret key
   * @param pIV Base64 encoded initial vector
   * @return String Decrypted Data
   */
  @Override
  public final String aesDecrypt(final String pDataToBeDecrypted,
      final String pRan, final String pIV) {
    // Malformed Base64 in any argument throws IllegalArgumentException, which the catch below does
    // not wrap.
    final Base64.Decoder base64Decoder = Base64.getDecoder();

    final SecretKeySpec symmetricKeySpec = new SecretKeySpec(
        base64Decoder.decode(pRan), AESConstants.AES);

    final AlgorithmParameterSpec aesAlgorithmParamSpec;
    String retVal = null;


    final Cipher decryptionCipher;
    try {
      // The decoded IV must be 16 bytes and the key 16, 24 or 32 bytes, or init fails and the
      // error is wrapped.
      aesAlgorithmParamSpec = new IvParameterSpec(base64Decoder.decode(pIV));
      decryptionCipher =
          Cipher.getInstance(AESConstants.AES_DECRYPTION_ALGORITHM_INSTANCE);
      decryptionCipher.init(Cipher.DECRYPT_MODE, symmetricKeySpec,
          aesAlgorithmParamSpec);
      // Plaintext is read as UTF-8; the IOException branch covers an unknown charset name.
      retVal = new String(
          decryptionCipher.doFinal(base64Decoder.decode(pDataToBeDecrypted)),
          AESConstants.UTF8);
    } catch (GeneralSecurityException | IOException exception) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Exception trying to decrypt data", exception);
      }
      // Every caught failure ends here, so retVal is never returned as null.
      throw new APDecryptionException(
          "Exception trying to decrypt data", exception);

    }
    return retVal;
  }

}
