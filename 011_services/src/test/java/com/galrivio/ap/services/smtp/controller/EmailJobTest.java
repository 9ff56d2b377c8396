/*
 * Exercises the email endpoints of a running program end to end: saving, verifying, reading and
 * switching the SMTP settings, and sending a multipart mail whose arrival is checked on an
 * SmtpStandIn server. Before all tests the properties file at CONFIG is read into memory and the
 * server is started. After all tests the server is closed and those bytes are written back. The
 * tests share that server and the saved settings, and they run in no declared order. So each test
 * that needs mail switched on first saves settings pointing at smtp.port() itself. Settings calls
 * go through RunningProgram.call, while send builds its own RestTemplate for the multipart form.
 */
package com.galrivio.ap.services.smtp.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.smtp.SmtpStandIn;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/** Sending mail and the SMTP settings, against the SMTP stand-in. */
class EmailJobTest {

    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    private static final Path CONFIG = Paths.get("./lda-properties/email-config.properties");
    private static byte[] originalConfig;
    private static SmtpStandIn smtp;

    @BeforeAll
    static void startSmtp() throws Exception {
        // Read before any test saves settings through the API, so restore can put the file back as
        // it was.
        originalConfig = Files.readAllBytes(CONFIG);
        // Port 0 lets the system pick a free port, which tests read back through smtp.port().
        smtp = SmtpStandIn.start(0);
    }

    @AfterAll
    static void restore() throws Exception {
        smtp.close();
        // Puts the properties file back to its bytes from before the tests.
        Files.write(CONFIG, originalConfig);
    }

    /**
     * An empty path saves the settings and "/verify" posts them to the verify endpoint. The
     * response is returned unchecked so callers can assert any status. Authentication is off, only
     * txt and csv attachments are allowed, and the size is "1".
     */
    private static ResponseEntity<String> saveSettings(String path, int port, boolean enabled) throws Exception {
        // A mutable copy, so the three remaining fields can be put in below.
        Map<String, Object> settings = new HashMap<>(Map.of("host", "localhost", "port", port, "authentication", false,
                "validAttachmentExtension", "txt,csv", "fromAddress", "noreply@example.com", "mailAttachmentSize", "1",
                "enabled", enabled));
        // The markup is read back unchanged in the first test, and "Footer" must appear in the
        // delivered mail in the third.
        settings.put("mailFooterText", "Footer <b>x</b>");
        // Credentials stay empty because authentication is false.
        settings.put("userName", "");
        settings.put("password", "");
        return RunningProgram.call(HttpMethod.POST, "/api/v1/email/setting" + path, settings);
    }

    /**
     * Posts a multipart mail with the bearer token to /api/v1/email, attaching the bytes of
     * "attached" under fileName. The response is returned whatever its status.
     */
    private static ResponseEntity<String> send(String subject, String fileName) throws Exception {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("to", "someone@example.com");
        form.add("subject", subject);
        form.add("message", "Body of " + subject);
        // Spring writes a part as a file with a filename only when the resource reports one, and
        // the server judges the attachment type by that name.
        form.add("attachment", new ByteArrayResource("attached".getBytes()) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(RunningProgram.token());
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        RestTemplate rest = new RestTemplate();
        // With hasError always false, 4xx answers such as 400 and 415 come back as a
        // ResponseEntity instead of being thrown as exceptions.
        rest.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) {
                return false;
            }
        });
        return rest.exchange(RunningProgram.BASE_URL + "/api/v1/email", HttpMethod.POST,
                new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void settingsAreVerifiedSavedReadAndSwitched() throws Exception {
        assertThat(saveSettings("", smtp.port(), true).getStatusCodeValue()).isEqualTo(200);
        JsonNode read = new ObjectMapper().readTree(
                RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null).getBody());
        assertThat(read.path("port").asInt()).isEqualTo(smtp.port());
        assertThat(read.path("mailFooterText").asText()).isEqualTo("Footer <b>x</b>");
        assertThat(read.path("enabled").asBoolean()).isTrue();

        // Switching off through the query parameter changes only the enabled flag, as the next
        // read shows.
        assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/email/setting/enable_or_disable?isEmailEnabled=false",
                null).getStatusCodeValue()).isEqualTo(200);
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null).getBody())
                .contains("\"enabled\":false");
        // Verifying against the reachable server still answers 200 while mail is switched off.
        assertThat(saveSettings("/verify", smtp.port(), true).getStatusCodeValue()).isEqualTo(200);

        int closed;
        // Binds an ephemeral loopback port and closes the socket when the try block ends, leaving
        // a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // Saving with the unreachable port fails validation with 400, and the read that follows
        // still shows smtp.port(). So a failed save leaves the stored settings as they were.
        ResponseEntity<String> unreachable = saveSettings("", closed, true);
        assertThat(unreachable.getStatusCodeValue()).isEqualTo(400);
        assertThat(unreachable.getBody()).contains("SMTP_VALIDATION_FAIL");
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null).getBody())
                .contains("\"port\":" + smtp.port());
    }

    @Test
    void settingsSavedWithoutAnAttachmentSizeTakeTheServerLimit() throws Exception {
        // Ten pairs, with mailAttachmentSize empty and no mailFooterText.
        Map<String, Object> settings = Map.of("host", "localhost", "port", smtp.port(),
                "authentication", false, "validAttachmentExtension", "txt,csv", "fromAddress", "noreply@example.com",
                "mailAttachmentSize", "", "enabled", true, "userName", "", "password", "");
        assertThat(RunningProgram.call(HttpMethod.POST, "/api/v1/email/setting", settings).getStatusCodeValue())
                .isEqualTo(200);
        // An empty size saved is read back as "1".
        assertThat(new ObjectMapper().readTree(RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null)
                .getBody()).path("mailAttachmentSize").asText()).isEqualTo("1");
    }

    @Test
    void aMailWithAttachmentReachesTheSmtpServerAndBadOnesAreRefused() throws Exception {
        // Saves with mail switched on first, since another test may have left it off.
        assertThat(saveSettings("", smtp.port(), true).getStatusCodeValue()).isEqualTo(200);
        // nanoTime makes the subject unique, so anySatisfy can match only this mail among
        // everything the shared server has received.
        String subject = "Report " + System.nanoTime();
        ResponseEntity<String> sent = send(subject, "notes.txt");
        assertThat(sent.getStatusCodeValue()).isEqualTo(200);
        assertThat(sent.getBody()).contains("MAIL_SENT_SUCCESS");
        // Each received message is turned into its full text, and at least one must hold the
        // headers, the attachment filename, the body and the footer.
        assertThat(smtp.received()).extracting(GreenMailUtil::getWholeMessage).anySatisfy(mail -> assertThat(mail)
                .contains("Subject: " + subject, "To: someone@example.com", "From: noreply@example.com",
                        "filename=notes.txt", "Body of " + subject, "Footer"));

        // "exe" is not in the allowed "txt,csv", so the send is refused with 415.
        ResponseEntity<String> badType = send(subject, "tool.exe");
        assertThat(badType.getStatusCodeValue()).isEqualTo(415);
        assertThat(badType.getBody()).contains("INVALID_ATTACHMENT");

        // The status is not checked here; the refused send below shows the switch took effect.
        RunningProgram.call(HttpMethod.PUT, "/api/v1/email/setting/enable_or_disable?isEmailEnabled=false", null);
        // Counted first, so hasSize(before) proves the refused send delivered nothing.
        int before = smtp.received().length;
        ResponseEntity<String> disabled = send(subject, "notes.txt");
        assertThat(disabled.getStatusCodeValue()).isEqualTo(400);
        assertThat(disabled.getBody()).contains("MAIL_FEATURE_NOT_ENABLE");
        assertThat(smtp.received()).hasSize(before);
    }
}
