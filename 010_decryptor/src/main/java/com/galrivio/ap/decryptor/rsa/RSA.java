package com.galrivio.ap.decryptor.rsa;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * Reads an RSA private key from a PEM file (PKCS#1 or PKCS#8).
 */
public class RSA {

  /**
   * Static helpers only; never instantiated.
   */
  private RSA() {
  }

  /**
   * @param keyFileName path of the PEM file
   * @param classpathFlag true to read it from the classpath, false to read it from the file system
   * @return the private key
   */
  public static PrivateKey getPrivateKey(final String keyFileName, final Boolean classpathFlag) throws IOException {
    // A classpath name without a leading slash resolves against this class's package; a null flag
    // reads from the file system.
    try (InputStream in = Boolean.TRUE.equals(classpathFlag) ? RSA.class.getResourceAsStream(keyFileName)
            : new FileInputStream(keyFileName)) {
      // getResourceAsStream returns null for a missing resource instead of throwing.
      if (in == null) {
        throw new IOException("Key file not found: " + keyFileName);
      }
      try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
           PEMParser parser = new PEMParser(reader)) {
        final Object pem = parser.readObject();
        final JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
        // A PKCS#1 "RSA PRIVATE KEY" block parses as a key pair, a PKCS#8 "PRIVATE KEY" block as
        // PrivateKeyInfo.
        if (pem instanceof PEMKeyPair) {
          return converter.getPrivateKey(((PEMKeyPair) pem).getPrivateKeyInfo());
        }
        if (pem instanceof PrivateKeyInfo) {
          return converter.getPrivateKey((PrivateKeyInfo) pem);
        }
        // Reached for an empty file, an encrypted key or a file holding only a public key.
        throw new IOException("No private key in " + keyFileName);
      }
    }
  }
}
