/*
 * Drives the running program's settings endpoints over HTTP and checks status codes, answer bodies
 * and error message keys: facility, shift-length and log-retention reads, refused updates, guest
 * settings, the Node-RED URL, auto-logout token validity, the about and manifest views, and the
 * help manual. Requests go through RunningProgram.call, except the plain-text facility update,
 * which putText sends through its own RestTemplate. Each test that changes stored state first
 * reads the prior value and writes it back in a finally block, so later tests and reruns see the
 * original settings. Values built from System.nanoTime keep a rerun from matching something an
 * earlier run left behind.
 */
package com.galrivio.ilcore.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/** The software settings API (facility, shift length, log file, object shape, guest, Node-RED and auto-logout settings); about and help. */
class SoftwareSettingsControllerJobTest {

    /**
     * One mapper is reused by every test, both to parse answer bodies and to serialise request
     * payloads, and it is never reconfigured.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * path returns a missing node rather than null, and asText on it gives an empty string, so a
     * body without a message field compares as empty instead of throwing.
     */
    private static String message(ResponseEntity<String> answer) throws Exception {
        return JSON.readTree(answer.getBody()).path("message").asText();
    }

    /** The facility setting update takes its value as plain text. */
    private static ResponseEntity<String> putText(String path, String text) throws Exception {
        // Each call builds its own template, so the replaced error handler affects no other
        // client.
        RestTemplate rest = new RestTemplate();
        // Reporting no error for any status makes exchange return 4xx and 5xx answers as a
        // ResponseEntity instead of throwing, so the caller can assert on the 404 and read its
        // message.
        rest.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(org.springframework.http.client.ClientHttpResponse response) {
                return false;
            }
        });
        HttpHeaders headers = new HttpHeaders();
        // Authenticates with the same token that RunningProgram supplies.
        headers.setBearerAuth(RunningProgram.token());
        // TEXT_PLAIN sends the string as raw text, for example "5\n" with its newline, rather than
        // as a JSON-encoded string.
        headers.setContentType(MediaType.TEXT_PLAIN);
        return rest.exchange(RunningProgram.BASE_URL + path, HttpMethod.PUT, new HttpEntity<>(text, headers),
                String.class);
    }

    @Test
    void facilitySettingsShiftLengthAndLogFileSettingsAreRead() throws Exception {
        ResponseEntity<String> settings = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/facility/1", null);
        assertThat(settings.getStatusCodeValue()).isEqualTo(200);
        assertThat(JSON.readTree(settings.getBody()).isArray()).isTrue();

        ResponseEntity<String> shift = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/shift/length", null);
        assertThat(shift.getStatusCodeValue()).isEqualTo(200);
        // isBetween is inclusive, so any value from 1 to 7 passes; an absent field reads as 0
        // through asInt and fails.
        assertThat(JSON.readTree(shift.getBody()).path("maxLengthofShift").asInt()).isBetween(1, 7);

        ResponseEntity<String> retention = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/settings/logFileSettings/logsRetention", null);
        assertThat(retention.getStatusCodeValue()).isEqualTo(200);
        // matches must cover the whole body, so only a bare run of digits passes; a JSON object or
        // a quoted number fails.
        assertThat(retention.getBody()).matches("\\d+");
    }

    @Test
    void unknownSettingsAndUnlicensedObjectShapeAreRefused() throws Exception {
        // A suffix such as cat123456789 names a category that cannot already exist, so the 404
        // must come from the unknown category rather than from the setting name s1.
        String category = "cat" + System.nanoTime();
        ResponseEntity<String> update = putText("/fa/api/v1/settings/facility/1/" + category + "/s1", "5\n");
        assertThat(update.getStatusCodeValue()).isEqualTo(404);
        assertThat(message(update)).isEqualTo("Could not find setting category " + category);

        ResponseEntity<String> shape = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/object/shape", null);
        assertThat(shape.getStatusCodeValue()).isEqualTo(403);
        assertThat(message(shape)).isEqualTo("Access is denied");
    }

    @Test
    void guestSettingsAreSavedAndReadBack() throws Exception {
        ResponseEntity<String> before = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/guest", null);
        assertThat(before.getStatusCodeValue()).isEqualTo(200);
        // A missing or blank body is replaced by an empty JSON array, so the finally block always
        // sends valid JSON when it restores.
        String previous = before.getBody() == null || before.getBody().isBlank() ? "[]" : before.getBody();
        String name = "guestSet" + System.nanoTime();
        try {
            // The payload is a one-element array such as [{"name":"guestSet123","value":true}].
            ResponseEntity<String> edit = RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/guest",
                    JSON.writeValueAsString(List.of(Map.of("name", name, "value", true))));
            assertThat(edit.getStatusCodeValue()).isEqualTo(200);
            // asText renders a numeric 200 as "200", so the check passes whether the code field is
            // a number or a string.
            assertThat(JSON.readTree(edit.getBody()).path("code").asText()).isEqualTo("200");

            JsonNode read = JSON.readTree(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/guest", null)
                    .getBody());
            // Only index 0 is checked, so the list read back must begin with the entry just sent.
            assertThat(read.get(0).path("name").asText()).isEqualTo(name);
            assertThat(read.get(0).path("value").asBoolean()).isTrue();

            // A JSON object where an array is expected is refused with 503 and a message key.
            ResponseEntity<String> bad = RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/guest", "{\"a\":1}");
            assertThat(bad.getStatusCodeValue()).isEqualTo(503);
            assertThat(message(bad)).isEqualTo("invalidGuestSettingValue");
        } finally {
            // Runs even when an assertion fails, putting back the list read before the test.
            RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/guest", previous);
        }
    }

    @Test
    void publishedGuestPreferencesKeepTheOtherGlobalPreferences() throws Exception {
        // Captured before the try, so the finally block can fall back to an empty array when this
        // read failed or had no body.
        ResponseEntity<String> previous = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/guest", null);
        String key = "key" + System.nanoTime();
        String guest = JSON.writeValueAsString(List.of(Map.of("name", "guestSet", "value", true)));
        try {
            RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/guest", guest);
            // Sets a global preference under a fresh key to "1"; the publish below must leave this
            // preference untouched.
            RunningProgram.call(HttpMethod.PUT, "/api/v1/preferences/global/perference/" + key, "1");
            Map<String, Object> published = Map.of("groupIds", List.of(), "publishGuestPreference", true,
                    "preference", Map.of("GuestSettings", List.of(Map.of("name", key, "value", true))));
            ResponseEntity<String> publish = RunningProgram.call(HttpMethod.PUT,
                    "/fa/api/v1/settings/usergroup/modifypreference", published);
            assertThat(publish.getStatusCodeValue()).isEqualTo(200);
            assertThat(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/guest", null).getBody()).contains(key);
            // The global preference set before publishing must still read "1" under data. This
            // shows the publish added the guest entry without overwriting other global
            // preferences.
            assertThat(JSON.readTree(RunningProgram.call(HttpMethod.GET, "/api/v1/preferences/global", null).getBody())
                    .path("data").path(key).asText()).isEqualTo("1");
            // Saving the guest settings again after the publish must still succeed.
            assertThat(RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/guest", guest).getStatusCodeValue())
                    .isEqualTo(200);
        } finally {
            RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/guest",
                    previous.getStatusCodeValue() == 200 && previous.hasBody() ? previous.getBody() : "[]");
        }
    }

    @Test
    void nodeRedUrlIsValidatedSavedAndReadBack() throws Exception {
        // Takes the file location from the program's nodered.url.file property, defaulting to
        // ./lda-properties/nodered.json, so the test restores the same file the program reads.
        Path file = Paths.get(RunningProgram.start().getEnvironment()
                .getProperty("nodered.url.file", "./lda-properties/nodered.json"));
        // null records that the file did not exist, so the finally block deletes it instead of
        // rewriting it.
        byte[] before = Files.exists(file) ? Files.readAllBytes(file) : null;
        String url = "http://localhost:1880/flows" + System.nanoTime();
        try {
            ResponseEntity<String> save = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/settings/nodered/saveurl", url);
            assertThat(save.getStatusCodeValue()).isEqualTo(200);
            assertThat(JSON.readTree(save.getBody()).path("url").asText()).isEqualTo(url);

            ResponseEntity<String> read = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/nodered/geturl", null);
            assertThat(read.getStatusCodeValue()).isEqualTo(200);
            assertThat(JSON.readTree(read.getBody()).path("url").asText()).isEqualTo(url);

            ResponseEntity<String> bad = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/settings/nodered/saveurl",
                    "not a url");
            assertThat(bad.getStatusCodeValue()).isEqualTo(412);
            assertThat(message(bad)).isEqualTo("Invalid Url provided for nodered");
            // After the refused save, the URL read back is still the one saved earlier, so a
            // failed validation leaves the stored value unchanged.
            assertThat(JSON.readTree(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/settings/nodered/geturl", null)
                    .getBody()).path("url").asText()).isEqualTo(url);
        } finally {
            if (before == null) {
                Files.deleteIfExists(file);
            } else {
                Files.write(file, before);
            }
        }
    }

    /**
     * Reads the client app's accessTokenValidity; an absent field reads as 0 through asInt.
     */
    private static int tokenValidity() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/api/v1/oauth/tokenvalidity/clientapp", null);
        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        return JSON.readTree(answer.getBody()).path("accessTokenValidity").asInt();
    }

    @Test
    void autoLogoutTimeSetsTheClientTokenValidityWithinOneToTwentyFourHours() throws Exception {
        // Saved so the finally block can restore the validity this run found.
        int before = tokenValidity();
        try {
            ResponseEntity<String> edit = RunningProgram.call(HttpMethod.PUT,
                    "/fa/api/v1/settings/autologout/clientapp", "7200");
            assertThat(edit.getStatusCodeValue()).isEqualTo(200);
            assertThat(JSON.readTree(edit.getBody()).path("code").asText()).startsWith("200");
            assertThat(tokenValidity()).isEqualTo(7200);

            ResponseEntity<String> tooShort = RunningProgram.call(HttpMethod.PUT,
                    "/fa/api/v1/settings/autologout/clientapp", "3599");
            assertThat(tooShort.getStatusCodeValue()).isEqualTo(412);
            assertThat(message(tooShort)).isEqualTo("timeRangeValidationMessage");
            assertThat(tokenValidity()).isEqualTo(7200);
        } finally {
            // String.valueOf turns the saved number into the plain body the endpoint takes, for
            // example "3600".
            RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/settings/autologout/clientapp", String.valueOf(before));
        }
    }

    @Test
    void aboutListsComponentVersionsAndMetaInfoGivesTheManifest() throws Exception {
        ResponseEntity<String> about = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/about?locale=en_US", null);
        assertThat(about.getStatusCodeValue()).isEqualTo(200);
        // Each argument must appear somewhere in the body, including this test JVM's own
        // java.version string.
        assertThat(about.getBody()).contains("\"name\":\"Java\"", System.getProperty("java.version"),
                "Data Acquisition and Control");

        ResponseEntity<String> meta = RunningProgram.call(HttpMethod.GET, "/metaInfo", null);
        assertThat(meta.getStatusCodeValue()).isEqualTo(200);
        // only the manifest's main attributes the service names
        JsonNode manifest = JSON.readTree(meta.getBody());
        assertThat(manifest.isObject()).isTrue();
        // Every top-level key must be one of the five names listed; none of them is required, so
        // an empty object also passes.
        manifest.fieldNames().forEachRemaining(key -> assertThat(key).isIn("Manifest-Version",
                "Implementation-Title", "Implementation-Version", "Implementation-Vendor-Id", "Implementation-Vendor"));
    }

    @Test
    void helpManualNeedsALicensedProduct() throws Exception {
        ResponseEntity<String> help = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/help?locale=en_US", null);
        // Without a licensed product the manual is refused with 412 and a message key, not with
        // 403.
        assertThat(help.getStatusCodeValue()).isEqualTo(412);
        assertThat(message(help)).isEqualTo("snackNoLicenseMsg");
    }
}
