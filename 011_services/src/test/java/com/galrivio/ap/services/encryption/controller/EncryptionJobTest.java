package com.galrivio.ap.services.encryption.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Encrypting text and files with the PEM keys, and decrypting them back. */
class EncryptionJobTest {

    // longer than one RSA block, with characters of more than one byte
    private static final String TEXT = "Grüße " + System.nanoTime() + " " + "x".repeat(120) + " Ende";

    private static String post(String path, Object body) throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, path, body);
        assertThat(answer.getStatusCodeValue()).as(path + ": " + answer.getBody()).isEqualTo(200);
        return answer.getBody();
    }

    @Test
    void textEncryptedWithPlatformOrProductKeyDecryptsBack() throws Exception {
        String platform = post("/api/v1/encrypt/pemkey/platform", TEXT);
        assertThat(platform).doesNotContain("Ende");
        assertThat(post("/api/v1/decrypt/pemkey/platform", platform)).isEqualTo(TEXT);

        String product = post("/api/v1/encrypt/pemkey/product", TEXT);
        assertThat(post("/api/v1/decrypt/pemkey/product", product)).isEqualTo(TEXT);
    }

    @Test
    void filesAndNamedKeyFilesAreUsed() throws Exception {
        Path file = Files.createTempFile("enc-job", ".txt");
        try {
            Files.write(file, TEXT.getBytes(StandardCharsets.UTF_8));
            String platform = post("/api/v1/encrypt/file/pemkey/platform", file.toString());
            assertThat(post("/api/v1/decrypt/pemkey/platform", platform)).isEqualTo(TEXT);
            String product = post("/api/v1/encrypt/file/pemkey/product", file.toString());
            assertThat(post("/api/v1/decrypt/pemkey/product", product)).isEqualTo(TEXT);
        } finally {
            Files.delete(file);
        }

        String keys = "010_decryptor/src/main/resources/key/";
        String cipher = post("/api/v1/encrypt/pemkey", Map.of("data", TEXT, "keyFilePath", keys + "public.pem"));
        assertThat(post("/api/v1/decrypt/pemkey", Map.of("chiperText", cipher, "keyFilePath", keys + "private.pem")))
                .isEqualTo(TEXT);
    }

    @Test
    void aNamedKeyPairOf2048BitsDecryptsBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Path publicPem = Files.createTempFile("enc-job-public", ".pem");
        Path privatePem = Files.createTempFile("enc-job-private", ".pem");
        try {
            Files.writeString(publicPem, "-----BEGIN PUBLIC KEY-----\n"
                    + Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n");
            Files.writeString(privatePem, "-----BEGIN PRIVATE KEY-----\n"
                    + Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
            String cipher = post("/api/v1/encrypt/pemkey", Map.of("data", TEXT, "keyFilePath", publicPem.toString()));
            assertThat(post("/api/v1/decrypt/pemkey", Map.of("chiperText", cipher, "keyFilePath", privatePem.toString())))
                    .isEqualTo(TEXT);
        } finally {
            Files.delete(publicPem);
            Files.delete(privatePem);
        }
    }

    @Test
    void aForgedCipherOrAMissingKeyFileIsRefused() throws Exception {
        byte[] block = new byte[64];
        Arrays.fill(block, (byte) 1);
        ResponseEntity<String> forged = RunningProgram.call(HttpMethod.POST, "/api/v1/decrypt/pemkey/platform",
                Base64.getEncoder().encodeToString(block));
        assertThat(forged.getStatusCodeValue()).isEqualTo(500);
        assertThat(forged.getBody()).contains("decrypt");

        ResponseEntity<String> noKey = RunningProgram.call(HttpMethod.POST, "/api/v1/encrypt/pemkey",
                Map.of("data", TEXT, "keyFilePath", "no/such/public.pem"));
        assertThat(noKey.getStatusCodeValue()).isEqualTo(404);
        assertThat(noKey.getBody()).contains("no/such/public.pem");
    }
}
