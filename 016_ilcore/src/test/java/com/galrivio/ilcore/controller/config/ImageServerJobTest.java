/*
 * Integration tests that drive the running program's image-server endpoints through
 * RunningProgram.call and check both the HTTP answer and what MediaServerFake observed. Each test
 * opens its own MediaServerFake in try-with-resources, so it is closed even when an assertion
 * fails. ms.seen lists the requests the program sent to it, and ms.read reports the stored server
 * fields that the tests compare. Together the tests cover reading with live status, the HTTPS
 * check, sync, a refused add, a partial update, input validation, deletion and refused object
 * media.
 */
package com.galrivio.ilcore.controller.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ilcore.service.media.MediaServerFake;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Image servers (read with live status, HTTPS check, sync, add/update unlicensed, delete) and object media, against the media server stand-in. */
class ImageServerJobTest {

    /**
     * Taken from MediaServerFake, so the tests and ms share one base path.
     */
    private static final String SERVERS = MediaServerFake.SERVERS;

    @Test
    void imageServerIsReadFromTheMediaServerSyncedAndDeleted() throws Exception {
        try (MediaServerFake ms = new MediaServerFake()) {
            ResponseEntity<String> all = RunningProgram.call(HttpMethod.GET, SERVERS, null);
            assertThat(all.getStatusCodeValue()).isEqualTo(200);
            assertThat(all.getBody()).contains(ms.name);
            // the media server answers its settings, so the server reads as connected
            assertThat(ms.read().path("status").asText()).isEqualTo("OK");
            assertThat(ms.seen("GET /4.0/serversettings")).isNotEmpty();

            // The HTTPS check answers a bare JSON boolean, so the body is compared as the text
            // false.
            ResponseEntity<String> https = RunningProgram.call(HttpMethod.GET, SERVERS + "/" + ms.id + "/https/", null);
            assertThat(https.getStatusCodeValue()).isEqualTo(200);
            assertThat(https.getBody()).isEqualTo("false");

            // The sync body carries the msId, a version, and the full and thumb paths; the stored
            // version is then read back to show that the sync wrote it.
            ResponseEntity<String> synced = RunningProgram.call(HttpMethod.PUT, SERVERS + "/sync", Map.of("msId", ms.id,
                    "msVersion", "4.3", "settings", Map.of("full", Map.of("path", "/full"), "thumb", Map.of("path", "/thumb"))));
            assertThat(synced.getStatusCodeValue()).isEqualTo(200);
            assertThat(ms.read().path("version").asText()).isEqualTo("4.3");

            ResponseEntity<String> deleted = RunningProgram.call(HttpMethod.DELETE, SERVERS + "/" + ms.id, null);
            assertThat(deleted.getStatusCodeValue()).isEqualTo(200);
            // Listing again after the delete shows that the server's name is gone from the list.
            assertThat(RunningProgram.call(HttpMethod.GET, SERVERS, null).getBody()).doesNotContain(ms.name);
        }
    }

    @Test
    void linkingSystemsNeedsTheLicenceAndBadInputIsRefused() throws Exception {
        try (MediaServerFake ms = new MediaServerFake()) {
            String other = ms.name + "b";
            Map<String, Object> added = ms.body(other, "/full");
            // The extra server gets the port after MediaServerFake.PORT, so it differs from the
            // existing server in both name and port.
            added.put("httpPort", String.valueOf(MediaServerFake.PORT + 1));
            ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, SERVERS, added);
            // linking the system to it is a licensed system change, refused and reported as a save error
            assertThat(add.getStatusCodeValue()).isEqualTo(503);
            assertThat(add.getBody()).contains("imageServerSaveError");
            // The refused add leaves nothing behind: the list does not contain the new name.
            assertThat(RunningProgram.call(HttpMethod.GET, SERVERS, null).getBody()).doesNotContain(other);

            Map<String, Object> badIp = ms.body(other, "/full");
            // An octet of 300 is above 255, which makes the address invalid.
            badIp.put("ip", "300.1.1.1");
            ResponseEntity<String> badAddress = RunningProgram.call(HttpMethod.POST, SERVERS, badIp);
            assertThat(badAddress.getStatusCodeValue()).isEqualTo(412);
            assertThat(badAddress.getBody()).contains("errorInvalidIp");

            // The update sends the same name with a new full-size path and answers 202, even
            // though part of the save is refused.
            ResponseEntity<String> update = RunningProgram.call(HttpMethod.PUT, SERVERS + "/" + ms.id,
                    ms.body(ms.name, "/full2"));
            assertThat(update.getStatusCodeValue()).isEqualTo(202);
            // the server's own fields are stored; the refused system link is answered as not synced
            assertThat(update.getBody()).contains("errorUserNotSynced");
            assertThat(ms.read().path("pathFullsize").asText()).isEqualTo("/full2");

            // A sync carrying only an msId, with no version or settings, fails on the table update
            // and answers 500.
            ResponseEntity<String> sync = RunningProgram.call(HttpMethod.PUT, SERVERS + "/sync", Map.of("msId", "32000"));
            assertThat(sync.getStatusCodeValue()).isEqualTo(500);
            assertThat(sync.getBody()).contains("Failed to update image server table");
        }
    }

    @Test
    void objectMediaIsRefusedUnlicensedWithoutAskingTheMediaServer() throws Exception {
        try (MediaServerFake ms = new MediaServerFake()) {
            // The object-media request is refused with 403, and seen shows that the program never
            // asked ms for media, so the refusal comes before any outbound call.
            ResponseEntity<String> media = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/system/" + ms.systemId
                    + "/object/1/device/" + ms.deviceId + "/media/IMG_SM?objectScanTime=2026-01-01T00:00:00Z", null);
            assertThat(media.getStatusCodeValue()).isEqualTo(403);
            assertThat(media.getBody()).contains("Forbidden");
            assertThat(ms.seen("GET /2.0/media")).isEmpty();
        }
    }
}
