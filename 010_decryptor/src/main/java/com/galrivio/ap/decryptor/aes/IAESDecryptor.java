/*
 * Contract that AESDecryptor fulfils: decrypt Base64 cipher text using a Base64 key and IV.
 */
package com.galrivio.ap.decryptor.aes;

public interface IAESDecryptor {
  String aesDecrypt(final String pDataToBeDecrypted, final String pRan,
      final String pIV);
}
