package com.galrivio.ap.services.sms.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** SMS-1, SMS-2: sending an SMS and the SMS settings, against a fake Twilio-style provider. */
class SmsJobTest {

    private static final Path CONFIG = Paths.get("./lda-properties/sms-config.properties");
    private static final String KEY = "AC" + System.nanoTime();
    private static final String SECRET = "token-" + System.nanoTime();
    private static final List<String> SENT = new CopyOnWriteArrayList<>();
    private static byte[] originalConfig;
    private static HttpServer provider;

    @BeforeAll
    static void fakeProvider() throws Exception {
        originalConfig = Files.readAllBytes(CONFIG);
        provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String account = "/2010-04-01/Accounts/" + KEY;
        String auth = "Basic " + Base64.getEncoder().encodeToString((KEY + ":" + SECRET).getBytes());
        provider.createContext("/2010-04-01/Accounts/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = !auth.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401
                    : path.equals(account + ".json") ? 200 : path.equals(account + "/Messages.json") ? 201 : 404;
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8);
            if (status == 201) {
                SENT.add(form);
                status = form.contains("Body=fail") ? 500 : 201;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        provider.start();
        // the provider URL is named by sms.url in the SMS configuration file
        Files.write(CONFIG, ("sms.provider=TWILIO\nsms.enabled=false\nsms.url=http://localhost:"
                + provider.getAddress().getPort() + "\n").getBytes());
    }

    @AfterAll
    static void restore() throws Exception {
        provider.stop(0);
        Files.write(CONFIG, originalConfig);
    }

    private static ResponseEntity<String> saveSettings(String provider, boolean enabled) throws Exception {
        return RunningProgram.call(HttpMethod.POST, "/api/v1/sms/setting", Map.of("provider", provider, "key", KEY,
                "secret", SECRET, "maxCharacter", 40, "enabled", enabled, "smsSender", "+15550001"));
    }

    private static ResponseEntity<String> send(String message) throws Exception {
        return RunningProgram.call(HttpMethod.POST, "/api/v1/sms", Map.of("mobile", List.of("+4915112345"),
                "message", message));
    }

    @Test
    void settingsAreSavedReadEnabledAndVerifiedWithTheProvider() throws Exception {
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/sms/setting/providers", null).getBody())
                .contains("TWILIO", "SNS").doesNotContain("default");
        assertThat(saveSettings("TWILIO", false).getStatusCodeValue()).isEqualTo(200);
        assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/sms/setting/enable_or_disable?isSmsEnabled=true",
                null).getStatusCodeValue()).isEqualTo(200);

        JsonNode read = new ObjectMapper().readTree(
                RunningProgram.call(HttpMethod.GET, "/api/v1/sms/setting", null).getBody());
        assertThat(read.path("key").asText()).isEqualTo(KEY);
        // kept encrypted in the file, given back decrypted
        assertThat(read.path("secret").asText()).isEqualTo(SECRET);
        assertThat(new String(Files.readAllBytes(CONFIG))).doesNotContain(SECRET);
        assertThat(read.path("maxCharacter").asInt()).isEqualTo(40);
        assertThat(read.path("enabled").asBoolean()).isTrue();

        assertThat(RunningProgram.call(HttpMethod.POST, "/api/v1/sms/setting/verify", Map.of("provider", "TWILIO",
                "key", KEY, "secret", SECRET)).getStatusCodeValue()).isEqualTo(200);
        ResponseEntity<String> refused = RunningProgram.call(HttpMethod.POST, "/api/v1/sms/setting/verify",
                Map.of("provider", "TWILIO", "key", KEY, "secret", "wrong"));
        assertThat(refused.getStatusCodeValue()).isEqualTo(400);
        assertThat(refused.getBody()).contains("SMS_VALIDATION_FAIL");
        ResponseEntity<String> unknown = saveSettings("NOPE", true);
        assertThat(unknown.getStatusCodeValue()).isEqualTo(400);
        assertThat(unknown.getBody()).contains("INVALID_SMS_PROVIDER");
    }

    @Test
    void anSmsIsPostedToTheProviderAndRefusalsAreAnswered() throws Exception {
        assertThat(saveSettings("TWILIO", true).getStatusCodeValue()).isEqualTo(200);
        String text = "hello " + System.nanoTime();
        ResponseEntity<String> sent = send(text);
        assertThat(sent.getStatusCodeValue()).isEqualTo(200);
        assertThat(sent.getBody()).contains("SMS_SUCCESS");
        assertThat(SENT).anySatisfy(form -> assertThat(form).contains("To=+4915112345", "From=+15550001",
                "Body=" + text));

        ResponseEntity<String> tooLong = send("x".repeat(41));
        assertThat(tooLong.getStatusCodeValue()).isEqualTo(400);
        assertThat(tooLong.getBody()).contains("SMS_MAX_CHARACTER_EXCEED");
        ResponseEntity<String> notSent = send("fail");
        assertThat(notSent.getStatusCodeValue()).isEqualTo(400);
        assertThat(notSent.getBody()).contains("SMS_NOT_SENT");

        assertThat(saveSettings("TWILIO", false).getStatusCodeValue()).isEqualTo(200);
        int before = SENT.size();
        ResponseEntity<String> disabled = send("hello");
        assertThat(disabled.getStatusCodeValue()).isEqualTo(412);
        assertThat(disabled.getBody()).contains("SMS_NOT_ENABLED");
        assertThat(SENT).hasSize(before);
    }
}
