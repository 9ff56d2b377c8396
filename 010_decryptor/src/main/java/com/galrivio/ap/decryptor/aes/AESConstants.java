/*
 * Algorithm and charset names that AESDecryptor passes to Cipher and String.
 */
package com.galrivio.ap.decryptor.aes;

public class AESConstants {
  public static final String AES = "AES";
  public static final String AES_DECRYPTION_ALGORITHM_INSTANCE =
      "AES/CBC/PKCS5Padding";
  public static final String UTF8 = "UTF8";
}
