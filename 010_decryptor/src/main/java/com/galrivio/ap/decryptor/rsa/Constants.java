/*
 * Names for the RSA cipher, SHA1withRSA signature algorithm and UTF-8 charset.
 */
package com.galrivio.ap.decryptor.rsa;

public class Constants {
  public static final String RSA_INSTANCE = "RSA";
  public static final String SIGNATURE_ALGO = "SHA1withRSA";
  public static final String CHARACTER_SET = "UTF-8";
}
