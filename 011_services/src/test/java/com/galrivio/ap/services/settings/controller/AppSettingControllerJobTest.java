/*
 * Drives the settings REST endpoints of a running program over HTTP and checks their answers and
 * side effects. Each test that saves settings first copies the file named by setting.file.name and
 * writes it back in a finally block, so a failing assertion still leaves the file as found. Global
 * preferences read through global are compared before and after a save and an undo, tying the
 * application settings save to the preferences it also writes. The log level test puts the logback
 * logger of a package back to its prior level the same way.
 */
package com.galrivio.ap.services.settings.controller;

import static org.assertj.core.api.Assertions.assertThat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Global application settings and their undo, the about information (/api/v1/about), and the log level. */
class AppSettingControllerJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Builds a full PUT body where only the date format and log retention days vary; a HashMap
     * because one test later changes idleTimeoutReminder in it.
     */
    private static Map<String, String> settings(String dateFormat, String retainLogDays) {
        Map<String, String> body = new HashMap<>(Map.of("dateFormat", dateFormat, "timeFormat", "24-hour",
                "weekStartsOn", "Monday", "unitSystem", "Metric", "locale", "English", "localeValue", "en_US",
                "idleTimeout", "30", "idleTimeoutReminder", "5"));
        body.put("retainLogdays", retainLogDays);
        return body;
    }

    /**
     * Returns the value of the first choice flagged isSelected; a missing node iterates as empty,
     * so a missing list or no selected entry gives null.
     */
    private static String selected(JsonNode list) {
        for (JsonNode choice : list) {
            if (choice.path("isSelected").asBoolean()) {
                return choice.path("value").asText();
            }
        }
        return null;
    }

    /**
     * Reading the file path from the environment needs the started context.
     */
    private static Path settingsFile() throws Exception {
        return Paths.get(RunningProgram.start().getEnvironment().getProperty("setting.file.name"));
    }

    private static JsonNode global() throws Exception {
        // path("data") unwraps the answer; a missing data field gives a missing node rather than
        // null.
        return JSON.readTree(RunningProgram.call(HttpMethod.GET, "/api/v1/preferences/global", null).getBody()).path("data");
    }

    @Test
    void globalSettingsAreReadSavedAndUndone() throws Exception {
        Path file = settingsFile();
        byte[] before = Files.readAllBytes(file);
        try {
            ResponseEntity<String> read = RunningProgram.call(HttpMethod.GET, "/api/v1/appsetting?locale=en_US", null);
            assertThat(read.getStatusCodeValue()).isEqualTo(200);
            JsonNode current = JSON.readTree(read.getBody());
            assertThat(current.path("minDays").asText()).isEqualTo("1");
            String old = selected(current.path("dateFormat"));
            JsonNode global = global();
            // Picks a date format unlike the current one so the save is visible: current
            // dd.MM.yyyy gives MM/dd/yyyy, anything else gives dd.MM.yyyy.
            String other = "dd.MM.yyyy".equals(old) ? "MM/dd/yyyy" : "dd.MM.yyyy";

            ResponseEntity<String> save = RunningProgram.call(HttpMethod.PUT, "/api/v1/appsetting?locale=en_US",
                    settings(other, "30"));
            assertThat(save.getStatusCodeValue()).isEqualTo(200);
            // Both the HTTP status and the code field inside the body must report success.
            assertThat(JSON.readTree(save.getBody()).path("code").asText()).isEqualTo("200");
            JsonNode saved = JSON.readTree(RunningProgram.call(HttpMethod.GET, "/api/v1/appsetting?locale=en_US", null)
                    .getBody());
            assertThat(selected(saved.path("dateFormat"))).isEqualTo(other);

            // the save wrote the choices into the global preferences too; the undo restores the file and them
            assertThat(global().toString()).contains(other).isNotEqualTo(global.toString());
            // The undo must run before the finally block, which only rewrites the settings file
            // and not the global preferences.
            assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/appsetting/undo?locale=en_US", null)
                    .getStatusCodeValue()).isEqualTo(200);
            // JsonNode equality is structural, so the preferences must match field for field what
            // was read before the save.
            assertThat(global()).isEqualTo(global);
            JsonNode undone = JSON.readTree(RunningProgram.call(HttpMethod.GET, "/api/v1/appsetting?locale=en_US", null)
                    .getBody());
            assertThat(selected(undone.path("dateFormat"))).isEqualTo(old);
        } finally {
            Files.write(file, before);
        }
    }

    @Test
    void settingsOutsideTheAllowedChoicesAreRefusedAndNotSaved() throws Exception {
        Path file = settingsFile();
        byte[] before = Files.readAllBytes(file);
        try {
            ResponseEntity<String> days = RunningProgram.call(HttpMethod.PUT, "/api/v1/appsetting?locale=en_US",
                    settings("dd.MM.yyyy", "9999"));
            // 9999 retention days lies outside the allowed range, so the answer is 412.
            assertThat(days.getStatusCodeValue()).isEqualTo(412);
            assertThat(JSON.readTree(days.getBody()).path("message").asText()).endsWith("1 to 365");

            ResponseEntity<String> format = RunningProgram.call(HttpMethod.PUT, "/api/v1/appsetting?locale=en_US",
                    settings("yy/dd/MM", "30"));
            assertThat(format.getStatusCodeValue()).isEqualTo(412);
            assertThat(JSON.readTree(format.getBody()).path("message").asText()).contains("INVALID_INPUT_FORMAT");
            // After both refusals the file is byte for byte unchanged, so validation happens
            // before anything is written.
            assertThat(Files.readAllBytes(file)).isEqualTo(before);
        } finally {
            Files.write(file, before);
        }
    }

    @Test
    void anIdleTimeoutWithoutReminderIsSaved() throws Exception {
        Path file = settingsFile();
        byte[] before = Files.readAllBytes(file);
        try {
            Map<String, String> body = settings("yyyy-MM-dd", "30");
            // An empty reminder with a set idle timeout must still be accepted.
            body.put("idleTimeoutReminder", "");
            ResponseEntity<String> save = RunningProgram.call(HttpMethod.PUT, "/api/v1/appsetting?locale=en_US", body);
            assertThat(save.getStatusCodeValue()).as(save.getBody()).isEqualTo(200);
            // The undo resets the global preferences the save also wrote, which the file restore
            // below does not cover.
            assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/appsetting/undo?locale=en_US", null)
                    .getStatusCodeValue()).isEqualTo(200);
        } finally {
            Files.write(file, before);
        }
    }

    @Test
    void aboutGivesVersionBuildDateAndComponentVersions() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/api/v1/about?locale=en_US", null);
        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode about = JSON.readTree(answer.getBody());
        assertThat(about.path("version").asText()).isEqualTo("1.0.0");
        assertThat(about.path("buildDate").asText()).startsWith("2026-12-01");
        // The component list must name JAVA_VERSION and hold the running JVM's java.version value.
        assertThat(about.path("versionList").toString()).contains("JAVA_VERSION",
                System.getProperty("java.version"));
    }

    @Test
    void logLevelOfAPackageIsChanged() throws Exception {
        String pkg = "com.galrivio.ap.services.settings";
        // The cast holds because logback backs SLF4J here, so the program's level change shows on
        // this same logger.
        Logger logger = ((LoggerContext) LoggerFactory.getILoggerFactory()).getLogger(pkg);
        // May be null when the level is inherited; setLevel(null) in the finally block restores
        // that inheritance.
        Level before = logger.getLevel();
        try {
            // The level is the last path segment and the package goes in the query.
            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/api/v1/loglevel/trace?package=" + pkg,
                    null);
            assertThat(answer.getStatusCodeValue()).isEqualTo(200);
            assertThat(answer.getBody()).isNotBlank();
            assertThat(logger.getLevel()).isEqualTo(Level.TRACE);
        } finally {
            logger.setLevel(before);
        }
    }
}
