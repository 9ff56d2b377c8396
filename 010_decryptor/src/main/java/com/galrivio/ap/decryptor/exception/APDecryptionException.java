package com.galrivio.ap.decryptor.exception;

/**
 * An exception for any error during decryption
 *
 */
public class APDecryptionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   * @param message just a message
   */
  public APDecryptionException(final String message) {
    super(message);
  }

  /**
   * Constructor
   * 
   * @param message
   * @param cause
   */
  public APDecryptionException(final String message, final Throwable cause) {
    // Keeps the underlying crypto or I/O error as the cause; being unchecked, it needs no throws
    // clause.
    super(message, cause);
  }

}
