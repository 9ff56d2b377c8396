/*
 * Checks how the licence endpoints answer when the program runs without a licence file. The info
 * shows noFile and not valid, and validity and reload both report false. Switching the licence
 * type is refused, yet the setting is still stored. An upload that is not a valid licence is
 * refused without writing a file, and the licence tab answers with no body. The toggle check
 * writes the file named by the wibu.file.name property and removes it afterwards if it did not
 * exist before.
 */
package com.galrivio.ap.services.license.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Licence administration and the licence tab, as they answer with no licence file. */
class LicenseControllerJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void showsTheMissingLicenceAsInvalidAndRefusesReloadAndSwitch() throws Exception {
        ResponseEntity<String> info = RunningProgram.call(HttpMethod.GET, "/config/license/info", null);
        assertThat(info.getStatusCodeValue()).isEqualTo(200);
        JsonNode licence = JSON.readTree(info.getBody());
        assertThat(licence.get("noFile").asBoolean()).isTrue();
        assertThat(licence.get("valid").asBoolean()).isFalse();

        ResponseEntity<String> valid = RunningProgram.call(HttpMethod.GET, "/config/license/valid", null);
        assertThat(valid.getStatusCodeValue()).isEqualTo(200);
        assertThat(valid.getBody()).isEqualTo("false");
        // Reload is expected to answer with the plain text false as well, since there is still no
        // licence to find.
        assertThat(RunningProgram.call(HttpMethod.GET, "/config/license/reload", null).getBody()).isEqualTo("false");

        // switching to the traditional licence: the refreshed licence stays refused, the setting is stored
        Path wibuFile = Paths.get(RunningProgram.start().getEnvironment().getProperty("wibu.file.name"));
        // Remembered before the toggle, so the finally block deletes the file only when this test
        // created it. A file that already existed stays, with the changed setting in it.
        boolean existed = Files.exists(wibuFile);
        try {
            ResponseEntity<String> toggle = RunningProgram.call(HttpMethod.PUT,
                    "/config/license/toggle-license?isWibuEnabled=false", null);
            // A 400 with a non-empty responseCode reflects the refused licence, while the check
            // that follows shows that the setting was written all the same.
            assertThat(toggle.getStatusCodeValue()).isEqualTo(400);
            assertThat(JSON.readTree(toggle.getBody()).get("responseCode").asText()).isNotEmpty();
            assertThat(Files.readString(wibuFile)).contains("wibu.enabled=false");
        } finally {
            if (!existed) {
                Files.deleteIfExists(wibuFile);
            }
        }
    }

    @Test
    void refusesAnUploadThatIsNoValidLicence() throws Exception {
        // The upload is a data URL: the prefix data:text/xml;base64, followed by the Base64 of a
        // small XML document that is not a valid licence.
        String upload = "data:text/xml;base64," + Base64.getEncoder().encodeToString(
                "<license><id>x</id></license>".getBytes(StandardCharsets.UTF_8));
        ResponseEntity<String> refused = RunningProgram.call(HttpMethod.POST, "/config/license", upload);
        assertThat(refused.getStatusCodeValue()).isBetween(400, 499);
        assertThat(refused.getBody()).contains("InvalidLicenseMSg");
        // The refused upload must leave no license/license.xml behind, relative to the working
        // directory.
        assertThat(Files.exists(Paths.get("license", "license.xml"))).isFalse();

        // An empty body must also be refused with a client error.
        ResponseEntity<String> empty = RunningProgram.call(HttpMethod.POST, "/config/license", "");
        assertThat(empty.getStatusCodeValue()).isBetween(400, 499);
    }

    @Test
    void licenceTabHasNoContentWithoutLicenceMessages() throws Exception {
        ResponseEntity<String> tab = RunningProgram.call(HttpMethod.GET, "/api/v1/license/info?locale=en_US", null);
        assertThat(tab.getStatusCodeValue()).isEqualTo(200);
        // A 200 with no body is how the tab answers when there are no licence messages.
        assertThat(tab.getBody()).isNull();
    }
}
