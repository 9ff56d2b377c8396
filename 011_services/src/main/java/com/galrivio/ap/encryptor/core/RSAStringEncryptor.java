/*
 * Encrypts text with an RSA public key read from the class path or the file system, stored either
 * as a pair of serialized numbers or as a PEM file. Every public method ends in encrypt, which
 * splits the text into pieces that each fit one RSA block, encrypts each piece on its own, joins
 * the blocks and Base64 encodes them. Keys come through readKey or readPEMKey, and both open their
 * source with open. Failures surface as KeyGeneratorException.
 */
package com.galrivio.ap.encryptor.core;

import com.galrivio.ap.encryptor.exception.KeyGeneratorException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * RSA encryption counterpart of the RSA decryptor: the text is cut into chunks that each fit one
 * RSA block, every chunk is encrypted on its own and the concatenated blocks are Base64 encoded.
 */
@Component
public class RSAStringEncryptor {

	private static final Logger LOG = LoggerFactory.getLogger(RSAStringEncryptor.class);

	private static final String RSA_INSTANCE = "RSA";
	/**
	 * This path is read from the class path, and its leading slash makes it resolve from the class
	 * path root.
	 */
	private static final String PLATFORM_KEY_FILE = "/bip-service-keys/public.key";
	private static final String PUBLIC_KEY_FILE_NAME = "/public.key";
	/**
	 * Bytes that each PKCS#1 v1.5 padded block spends on padding.
	 */
	private static final int PKCS1_PADDING_LENGTH = 11;

	/**
	 * Encrypts with the platform public key.
	 */
	public String rsaEncrypt(final String data) {
		return rsaEncryptAsString(data, PLATFORM_KEY_FILE);
	}

	/**
	 * Encrypts with the public key at the given class path; a directory means its public.key.
	 */
	public String rsaEncryptAsString(final String data, final String keyPath) {
		// Always reads from the class path. With Integer.MAX_VALUE as the piece size, pieces are
		// split only where the byte limit demands.
		return encrypt(data, readKey(keyPath, true), StandardCharsets.UTF_8, Integer.MAX_VALUE);
	}

	public String encryptUsingPEMPublicKey(final String data, final String pemPath, final boolean classpathFlag) {
		return encrypt(data, readPEMKey(pemPath, classpathFlag), StandardCharsets.UTF_8, Integer.MAX_VALUE);
	}

	/**
	 * Encrypts the content of the file at filePath with the PEM public key on the class path.
	 */
	public String encryptFileUsingPEMKey(final String filePath, final String pemPath) {
		try {
			String content = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
			return encryptUsingPEMPublicKey(content, pemPath, true);
		} catch (IOException e) {
			throw new KeyGeneratorException("Exception trying to read file " + filePath, e);
		}
	}

	/**
	 * Encrypts chunks of at most chunkLength characters each.
	 */
	public EncryptedData rsaEncryptAsLongStringByChunking(final String data, final String keyPath,
			final boolean classpathFlag, final String charset, final int chunkLength) {
		// The key is read before the charset is looked up. An unknown charset name makes
		// Charset.forName throw its own unchecked exception, not KeyGeneratorException.
		return new EncryptedData(encrypt(data, readKey(keyPath, classpathFlag), Charset.forName(charset), chunkLength));
	}

	private String encrypt(final String data, final RSAPublicKey key, final Charset charset, final int chunkLength) {
		try {
			Cipher cipher = Cipher.getInstance(RSA_INSTANCE);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Largest plain piece in bytes: a 2048-bit modulus gives (2048 + 7) / 8 = 256 bytes,
			// minus 11, which is 245.
			int maxBlockBytes = (key.getModulus().bitLength() + 7) / 8 - PKCS1_PADDING_LENGTH;
			ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			StringBuilder chunk = new StringBuilder();
			int chunkCharacters = 0;
			int i = 0;
			// Walks the text by code point, so a surrogate pair is never split across two pieces.
			while (i < data.length()) {
				int codePoint = data.codePointAt(i);
				String next = new String(Character.toChars(codePoint));
				// A piece is closed before the next character is added when it already holds
				// chunkLength characters or when the character would push its encoded size past
				// maxBlockBytes. The chunkCharacters > 0 test keeps any piece from being empty.
				// With chunkLength 3, "abcdefg" gives "abc", "def" and "g".
				if (chunkCharacters > 0 && (chunkCharacters >= chunkLength
						|| (chunk + next).getBytes(charset).length > maxBlockBytes)) {
					// Each encrypted block is as long as the modulus, 256 bytes for a 2048-bit
					// key, so a reader can split the joined bytes at that length.
					encrypted.write(cipher.doFinal(chunk.toString().getBytes(charset)));
					chunk.setLength(0);
					chunkCharacters = 0;
				}
				chunk.append(next);
				chunkCharacters++;
				i += next.length();
			}
			// Flushes the last piece. Empty data encrypts no block.
			if (chunkCharacters > 0) {
				encrypted.write(cipher.doFinal(chunk.toString().getBytes(charset)));
			}
			return Base64.getEncoder().encodeToString(encrypted.toByteArray());
		} catch (GeneralSecurityException | IOException e) {
			LOG.error("Exception trying to encrypt data", e);
			throw new KeyGeneratorException("Exception trying to encrypt data", e);
		}
	}

	private RSAPublicKey readKey(final String keyPath, final boolean classpathFlag) {
		// A path ending in .key or .pem is used as is. Any other path is taken as a folder, so
		// "/keys" becomes "/keys/public.key".
		String keyFileName = keyPath.endsWith(".key") || keyPath.endsWith(".pem") ? keyPath
				: keyPath + PUBLIC_KEY_FILE_NAME;
		if (keyFileName.endsWith(".pem")) {
			return readPEMKey(keyFileName, classpathFlag);
		}
		try (InputStream in = open(keyFileName, classpathFlag);
				ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(in))) {
			// The file must hold two serialized BigInteger objects, the modulus first and then the
			// public exponent.
			BigInteger modulus = (BigInteger) oin.readObject();
			BigInteger exponent = (BigInteger) oin.readObject();
			return (RSAPublicKey) KeyFactory.getInstance(RSA_INSTANCE)
					.generatePublic(new RSAPublicKeySpec(modulus, exponent));
		} catch (IOException | GeneralSecurityException | ClassNotFoundException e) {
			LOG.error("Error reading key file {} {}", keyFileName, e.getMessage());
			throw new KeyGeneratorException("Exception occured trying to read key from file", e);
		}
	}

	private RSAPublicKey readPEMKey(final String pemPath, final boolean classpathFlag) {
		try (InputStream in = open(pemPath, classpathFlag)) {
			String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
			// Strips the BEGIN and END armor lines and all whitespace, leaving the Base64 body of
			// an X.509 SubjectPublicKeyInfo.
			String encoded = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			return (RSAPublicKey) KeyFactory.getInstance(RSA_INSTANCE)
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(encoded)));
		} catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
			LOG.error("Error reading PEM file {} {}", pemPath, e.getMessage());
			throw new KeyGeneratorException("Exception occured trying to read key from file", e);
		}
	}

	private InputStream open(final String path, final boolean classpathFlag) throws IOException {
		// With classpathFlag set, the path goes to Class.getResourceAsStream, which resolves it
		// relative to this class's package unless it starts with a slash. Otherwise the path is a
		// file system path.
		InputStream in = classpathFlag ? getClass().getResourceAsStream(path) : new FileInputStream(path);
		// getResourceAsStream returns null for a missing resource; turning that into IOException
		// lets the callers' catch blocks wrap it like other read errors.
		if (in == null) {
			throw new IOException("Key file not found: " + path);
		}
		return in;
	}

	/**
	 * Result of an encryption by chunks.
	 */
	public static class EncryptedData {

		/**
		 * Base64 text of the joined RSA blocks.
		 */
		private final String encryptedString;

		public EncryptedData(final String encryptedString) {
			this.encryptedString = encryptedString;
		}

		public String getEncryptedString() {
			return encryptedString;
		}

	}

}
