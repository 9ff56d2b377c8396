package com.galrivio.ap.services.smtp.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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

/** EMAIL-1, EMAIL-2: sending mail and the SMTP settings, against a tiny fake SMTP server. */
class EmailJobTest {

    private static final Path CONFIG = Paths.get("./lda-properties/email-config.properties");
    private static final List<String> MAILS = new CopyOnWriteArrayList<>();
    private static byte[] originalConfig;
    private static ServerSocket smtp;

    @BeforeAll
    static void fakeSmtp() throws Exception {
        originalConfig = Files.readAllBytes(CONFIG);
        smtp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            while (!smtp.isClosed()) {
                try (Socket socket = smtp.accept(); BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1))) {
                    OutputStream out = socket.getOutputStream();
                    out.write("220 fake\r\n".getBytes());
                    StringBuilder data = null;
                    for (String line = in.readLine(); line != null && !line.startsWith("QUIT"); line = in.readLine()) {
                        if (data != null && !line.equals(".")) {
                            data.append(line).append('\n');
                            continue;
                        }
                        if (data != null) {
                            MAILS.add(data.toString());
                        }
                        data = line.startsWith("DATA") ? new StringBuilder() : null;
                        out.write((data != null ? "354 go on\r\n" : "250 OK\r\n").getBytes());
                    }
                    out.write("221 bye\r\n".getBytes());
                } catch (Exception e) {
                    // closed at the end
                }
            }
        });
        server.setDaemon(true);
        server.start();
    }

    @AfterAll
    static void restore() throws Exception {
        smtp.close();
        Files.write(CONFIG, originalConfig);
        // the program copies uploads to its working folder and leaves them there when it refuses the mail
        Files.deleteIfExists(Paths.get("tool.exe"));
        Files.deleteIfExists(Paths.get("notes.txt"));
    }

    private static ResponseEntity<String> saveSettings(String path, int port, boolean enabled) throws Exception {
        Map<String, Object> settings = new HashMap<>(Map.of("host", "localhost", "port", port, "authentication", false,
                "validAttachmentExtension", "txt,csv", "fromAddress", "noreply@example.com", "mailAttachmentSize", "1",
                "enabled", enabled));
        settings.put("mailFooterText", "Footer <b>x</b>");
        settings.put("userName", "");
        settings.put("password", "");
        return RunningProgram.call(HttpMethod.POST, "/api/v1/email/setting" + path, settings);
    }

    private static ResponseEntity<String> send(String subject, String fileName) throws Exception {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("to", "someone@example.com");
        form.add("subject", subject);
        form.add("message", "Body of " + subject);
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
        assertThat(saveSettings("", smtp.getLocalPort(), true).getStatusCodeValue()).isEqualTo(200);
        JsonNode read = new ObjectMapper().readTree(
                RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null).getBody());
        assertThat(read.path("port").asInt()).isEqualTo(smtp.getLocalPort());
        assertThat(read.path("mailFooterText").asText()).isEqualTo("Footer <b>x</b>");
        assertThat(read.path("enabled").asBoolean()).isTrue();

        assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/email/setting/enable_or_disable?isEmailEnabled=false",
                null).getStatusCodeValue()).isEqualTo(200);
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null).getBody())
                .contains("\"enabled\":false");
        assertThat(saveSettings("/verify", smtp.getLocalPort(), true).getStatusCodeValue()).isEqualTo(200);

        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        ResponseEntity<String> unreachable = saveSettings("", closed, true);
        assertThat(unreachable.getStatusCodeValue()).isEqualTo(400);
        assertThat(unreachable.getBody()).contains("SMTP_VALIDATION_FAIL");
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/email/setting", null).getBody())
                .contains("\"port\":" + smtp.getLocalPort());
    }

    @Test
    void aMailWithAttachmentReachesTheSmtpServerAndBadOnesAreRefused() throws Exception {
        assertThat(saveSettings("", smtp.getLocalPort(), true).getStatusCodeValue()).isEqualTo(200);
        String subject = "Report " + System.nanoTime();
        ResponseEntity<String> sent = send(subject, "notes.txt");
        assertThat(sent.getStatusCodeValue()).isEqualTo(200);
        assertThat(sent.getBody()).contains("MAIL_SENT_SUCCESS");
        assertThat(MAILS).anySatisfy(mail -> assertThat(mail).contains("Subject: " + subject,
                "To: someone@example.com", "From: noreply@example.com", "notes.txt", "Body of " + subject, "Footer"));

        ResponseEntity<String> badType = send(subject, "tool.exe");
        assertThat(badType.getStatusCodeValue()).isEqualTo(415);
        assertThat(badType.getBody()).contains("INVALID_ATTACHMENT");

        RunningProgram.call(HttpMethod.PUT, "/api/v1/email/setting/enable_or_disable?isEmailEnabled=false", null);
        int before = MAILS.size();
        ResponseEntity<String> disabled = send(subject, "notes.txt");
        assertThat(disabled.getStatusCodeValue()).isEqualTo(400);
        assertThat(disabled.getBody()).contains("MAIL_FEATURE_NOT_ENABLE");
        assertThat(MAILS).hasSize(before);
    }
}
