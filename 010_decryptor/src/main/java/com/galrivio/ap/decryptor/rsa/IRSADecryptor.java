/*
 * Declares the RSA decryption calls, several taking a file path beside the content and returning
 * text or bytes.
 */
package com.galrivio.ap.decryptor.rsa;

public interface IRSADecryptor {
  String rsaDecrypt(String cipherText);
  String decryptLongContentUsingPEMKey(String s, String filePath,Boolean aBoolean);
  byte[] decryptUsingPEMKey(String s,String filePath);
  /**
   * Overloads the String-returning form and differs only by lacking the Boolean argument.
   */
  byte[] decryptLongContentUsingPEMKey(String s, String filePath);
  String rsaDecrypt(String content, boolean isPlatformEncKeyAvailable);
  String rsaDecryptUsingPEM(String s, boolean isPlatformEncKeyAvailable);
  String rsaDecrypt(String cipherText, String path, Boolean isClassPath);

}
