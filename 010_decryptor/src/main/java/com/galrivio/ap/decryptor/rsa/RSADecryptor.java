/*
 * Decrypts Base64 RSA ciphertext with a private key loaded from a classpath resource, picked by
 * path. Paths containing ".pem" are loaded through RSA.getPrivateKey, and other paths are read as
 * two serialized BigIntegers. Every public entry point ends in the three-argument rsaDecrypt,
 * which splits the decoded bytes into modulus-sized blocks, decrypts each one and joins the UTF-8
 * text. Boolean overloads choose between a platform key path and a default path. Key, cipher and
 * I/O failures are logged and rethrown as APDecryptionException.
 */
package com.galrivio.ap.decryptor.rsa;

import com.galrivio.ap.decryptor.aes.AESConstants;
import com.galrivio.ap.decryptor.exception.APDecryptionException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility used for decryption of cypher text.
 */
public class RSADecryptor implements IRSADecryptor {

  public static final String PRIVATE_PEM_FILE_NAME = "/key/private.pem";
  /**
   * Logger used.
   */
  public static final Logger LOG = LoggerFactory.getLogger(RSADecryptor.class);

  @Override
  public final String rsaDecrypt(final String pDataToBeDecrypted) {
    // The default path has no ".pem", so the key is read by readKeyFromFile and the true flag has
    // no effect.
    return rsaDecrypt(pDataToBeDecrypted, "/key/private.key", true);
  }

  public final String decryptLongContentUsingPEMKey(final String encData, final String certName, final Boolean class_flag)
          {
    return rsaDecrypt(encData, certName, class_flag);
  }

  public final byte[] decryptUsingPEMKey(final String encData, String filePath)
          {
    // The decrypted text is turned back into bytes with the platform default charset, not UTF-8.
    return rsaDecrypt(encData, filePath, true).getBytes();
  }

  public final byte[] decryptLongContentUsingPEMKey(final String encData, final String certName)
          {
    return rsaDecrypt(encData, certName, true).getBytes();
  }

  public final String rsaDecrypt(final String pDataToBeDecrypted, boolean isPlatformEncKeyAvailable) {
    if (isPlatformEncKeyAvailable) {
      if (LOG.isInfoEnabled()) {
        LOG.info("Using platform encryption keys");
      }
      // The platform key is a serialized key file, so it also goes through readKeyFromFile.
      return rsaDecrypt(pDataToBeDecrypted, "/bip-service-keys/private.key", true);
    }else{
      return rsaDecrypt(pDataToBeDecrypted, "/key/private.key", true);
    }
  }

  @Override
  public String rsaDecryptUsingPEM(String encData, boolean isPlatformKeyAvailable) {
    if (isPlatformKeyAvailable) {
      if (LOG.isInfoEnabled()) {
        LOG.info("Using platform encryption keys");
      }
      return decryptLongContentUsingPEMKey(encData, "/bip-service-keys/private.pem", true);
    }else{
      return decryptLongContentUsingPEMKey(encData, PRIVATE_PEM_FILE_NAME, true);
    }
  }

  public final String rsaDecrypt(final String pDataToBeDecrypted, final String keyFileName, final Boolean classpathFlag) {
    final String retVal;
    try {
      final Base64.Decoder base64Decoder = Base64.getDecoder();
      PrivateKey privKey = null;
      // The format is chosen by a substring match anywhere in the path, not only by the file
      // extension.
      if (keyFileName.contains(".pem")){
        LOG.info("Getting key from {}" , keyFileName);
        // The classpath flag is only passed on in this branch.
        privKey = RSA.getPrivateKey(keyFileName, classpathFlag);
      }else{
        privKey = this.readKeyFromFile(keyFileName);
      }


      Cipher cipher;

      cipher = Cipher.getInstance(Constants.RSA_INSTANCE);

      cipher.init(Cipher.DECRYPT_MODE, privKey);
      // Invalid Base64 makes the decoder throw IllegalArgumentException, which the catch below
      // does not handle.
      final byte[] cypherByte = base64Decoder.decode(pDataToBeDecrypted);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] decipherData = null;
      StringBuilder decipherString = new StringBuilder();
      // decrypt block by block, one key length each
      final int blockSize = (((RSAKey) privKey).getModulus().bitLength() + 7) / 8;
      // Example: a 2048-bit modulus gives a block size of 256. For 512 decoded bytes, doFinal runs
      // at i = 256 and at i = 512. Bytes after the last full block never reach doFinal and are not
      // decrypted.
      for (int i = 1; i <= cypherByte.length; i++) {
        baos.write(cypherByte[i - 1]);

        if ((i % blockSize) == 0) {
          // doFinal resets the cipher, so the same initialized instance can decrypt the next
          // block.
          decipherData = cipher.doFinal(baos.toByteArray());
          decipherString.append(new String(decipherData, AESConstants.UTF8));
          // A new buffer makes the next block start empty.
          baos = new ByteArrayOutputStream();
        }
      } 
      retVal = decipherString.toString();
    } catch (final GeneralSecurityException | IOException e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Exception trying to decrypt data", e);
      }
      throw new APDecryptionException("Exception trying to decrypt data", e);
    }

    return retVal;

  }

  private PrivateKey readKeyFromFile(final String keyFileName){
    try (InputStream in = this.getClass().getResourceAsStream(keyFileName);
         ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(in));) {
      // The resource must hold the modulus and then the private exponent as serialized BigInteger
      // objects, in that order.
      final BigInteger modulus = (java.math.BigInteger) oin.readObject();
      final BigInteger exponent = (java.math.BigInteger) oin.readObject();

      // Get Private Key
      final RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, exponent);
      final KeyFactory fact = KeyFactory.getInstance("RSA");
      return fact.generatePrivate(keySpec);

    } catch (IOException | InvalidKeySpecException | NoSuchAlgorithmException | ClassNotFoundException e) {
      LOG.error("Error Reding file {} {}", keyFileName, e.getMessage());
      throw new APDecryptionException("Exception occured trying to read key from file", e);
    }
  }


}
