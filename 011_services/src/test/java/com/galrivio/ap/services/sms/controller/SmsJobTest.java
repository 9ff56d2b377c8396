/*
 * Tests SMS settings and sending through the REST API, with SmsProviderStandIn listening on a port
 * and recording each message it accepts. Before all tests the SMS configuration file is kept and
 * replaced by one pointing sms.url at that port with sending disabled; afterwards the provider is
 * closed and the file written back. The key and secret are built from a timestamp and handed to
 * the provider, so it accepts only credentials saved by this run. The two tests share the file and
 * the provider, so each saves its own settings first.
 */
package com.galrivio.ap.services.sms.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.sms.SmsProviderStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Sending an SMS and the SMS settings, against the SMS provider stand-in (Twilio shape). */
class SmsJobTest {

    private static final Path CONFIG = Paths.get("./lda-properties/sms-config.properties");
    /**
     * Unique per run, so a key or secret found in the file or in an answer can only come from this
     * run.
     */
    private static final String KEY = "AC" + System.nanoTime();
    private static final String SECRET = "token-" + System.nanoTime();
    private static byte[] originalConfig;
    private static SmsProviderStandIn provider;

    @BeforeAll
    static void provider() throws Exception {
        originalConfig = Files.readAllBytes(CONFIG);
        // Port 0 lets the provider take a free port, read back through port(); the JSON gives the
        // account id and token it will accept.
        provider = new SmsProviderStandIn(0, new ObjectMapper().readTree("{\"twilio\":{\"account\":{\"sid\":\"" + KEY
                + "\"},\"authToken\":\"" + SECRET + "\"}}"));
        // the provider URL is named by sms.url in the SMS configuration file
        Files.write(CONFIG, ("sms.provider=TWILIO\nsms.enabled=false\nsms.url=http://localhost:" + provider.port() + "\n")
                .getBytes());
    }

    @AfterAll
    static void restore() throws Exception {
        provider.close();
        Files.write(CONFIG, originalConfig);
    }

    /**
     * A maxCharacter of 40 is the limit the too-long test crosses with 41 characters.
     */
    private static ResponseEntity<String> saveSettings(String provider, String secret, boolean enabled) throws Exception {
        return RunningProgram.call(HttpMethod.POST, "/api/v1/sms/setting", Map.of("provider", provider, "key", KEY,
                "secret", secret, "maxCharacter", 40, "enabled", enabled, "smsSender", "+15550001"));
    }

    private static ResponseEntity<String> send(String message) throws Exception {
        return RunningProgram.call(HttpMethod.POST, "/api/v1/sms", Map.of("mobile", List.of("+4915112345"),
                "message", message));
    }

    @Test
    void settingsAreSavedReadEnabledAndVerifiedWithTheProvider() throws Exception {
        // The provider list must offer TWILIO and SNS but not the default entry.
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/sms/setting/providers", null).getBody())
                .contains("TWILIO", "SNS").doesNotContain("default");
        assertThat(saveSettings("TWILIO", SECRET, false).getStatusCodeValue()).isEqualTo(200);
        // Enabling through its own endpoint after saving disabled checks that this flag alone is
        // switched and stored.
        assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/sms/setting/enable_or_disable?isSmsEnabled=true",
                null).getStatusCodeValue()).isEqualTo(200);

        JsonNode read = new ObjectMapper().readTree(
                RunningProgram.call(HttpMethod.GET, "/api/v1/sms/setting", null).getBody());
        assertThat(read.path("key").asText()).isEqualTo(KEY);
        // kept encrypted in the file, given back decrypted
        assertThat(read.path("secret").asText()).isEqualTo(SECRET);
        // The file holds the secret only encrypted, while the GET answer returns it equal to what
        // was saved.
        assertThat(new String(Files.readAllBytes(CONFIG))).doesNotContain(SECRET);
        assertThat(read.path("maxCharacter").asInt()).isEqualTo(40);
        assertThat(read.path("enabled").asBoolean()).isTrue();

        assertThat(RunningProgram.call(HttpMethod.POST, "/api/v1/sms/setting/verify", Map.of("provider", "TWILIO",
                "key", KEY, "secret", SECRET)).getStatusCodeValue()).isEqualTo(200);
        ResponseEntity<String> refused = RunningProgram.call(HttpMethod.POST, "/api/v1/sms/setting/verify",
                Map.of("provider", "TWILIO", "key", KEY, "secret", "wrong"));
        // Verification with a wrong secret is refused by the provider and answered with 400.
        assertThat(refused.getStatusCodeValue()).isEqualTo(400);
        assertThat(refused.getBody()).contains("SMS_VALIDATION_FAIL");
        // An unknown provider name is refused at save time, before any provider is called.
        ResponseEntity<String> unknown = saveSettings("NOPE", SECRET, true);
        assertThat(unknown.getStatusCodeValue()).isEqualTo(400);
        assertThat(unknown.getBody()).contains("INVALID_SMS_PROVIDER");
    }

    @Test
    void anSmsIsPostedToTheProviderAndRefusalsAreAnswered() throws Exception {
        assertThat(saveSettings("TWILIO", SECRET, true).getStatusCodeValue()).isEqualTo(200);
        String text = "hello " + System.nanoTime();
        ResponseEntity<String> sent = send(text);
        assertThat(sent.getStatusCodeValue()).isEqualTo(200);
        assertThat(sent.getBody()).contains("SMS_SUCCESS");
        // The provider records the form fields; From is the smsSender saved in the settings.
        assertThat(provider.messages).contains(Map.of("To", "+4915112345", "From", "+15550001", "Body", text));

        // 41 characters, one over the maxCharacter of 40 saved above.
        ResponseEntity<String> tooLong = send("x".repeat(41));
        assertThat(tooLong.getStatusCodeValue()).isEqualTo(400);
        assertThat(tooLong.getBody()).contains("SMS_MAX_CHARACTER_EXCEED");
        // the provider refuses a wrong secret
        assertThat(saveSettings("TWILIO", "wrong", true).getStatusCodeValue()).isEqualTo(200);
        // Saving a wrong secret is accepted, but the provider then refuses the send, answered with
        // 400.
        ResponseEntity<String> notSent = send("hello");
        assertThat(notSent.getStatusCodeValue()).isEqualTo(400);
        assertThat(notSent.getBody()).contains("SMS_NOT_SENT");

        assertThat(saveSettings("TWILIO", SECRET, false).getStatusCodeValue()).isEqualTo(200);
        // Counted first so the check below proves no request reached the provider while sending is
        // disabled.
        int before = provider.messages.size();
        ResponseEntity<String> disabled = send("hello");
        assertThat(disabled.getStatusCodeValue()).isEqualTo(412);
        assertThat(disabled.getBody()).contains("SMS_NOT_ENABLED");
        assertThat(provider.messages).hasSize(before);
    }
}
