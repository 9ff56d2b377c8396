/*
 * Runs against the live program from RunningProgram.start() and a MediaServerFake whose setup
 * inserts a system, a device and an image-server row pointing at a local HTTP server. Effects are
 * read in two ways: from the requests that server recorded, filtered by a "METHOD /path" prefix,
 * and from the image server as the program's REST API returns it. The poller, the shifts batch and
 * the licence service are called directly, so nothing waits for a schedule. Each fake is opened in
 * try-with-resources because its close deletes the rows and refreshes the program's caches.
 */
package com.galrivio.ilcore.service.media;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.batch.MediaServersPostShifts;
import com.galrivio.ilcore.service.config.IImageServerService;
import com.galrivio.ilcore.service.config.IProductMediaServerLicenseService;
import com.galrivio.stubs.mediaserver.MediaServerStandIn;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** The media server's status polling, the shifts push (off by setting) and the trusted licence push (off by setting), against the media server stand-in. */
class MediaServerBackgroundJobTest {

    @Test
    void pollerTakesTheVersionTheMediaServerReports() throws Exception {
        try (MediaServerFake ms = new MediaServerFake()) {
            // Taking the count before polling makes the later check depend on this poll alone,
            // whatever requests the server recorded earlier.
            int asked = ms.seen("GET /4.0/serversettings").size();
            // The fake starts at 4.0, so reading 4.1 afterwards shows the stored version came from
            // this poll.
            ms.version("4.1");
            RunningProgram.start().getBean(IMediaServerPoller.class).startPollingImageServer();
            assertThat(ms.seen("GET /4.0/serversettings").size()).isGreaterThan(asked);
            assertThat(ms.read().path("status").asText()).isEqualTo("OK");
            assertThat(ms.read().path("version").asText()).isEqualTo("4.1");
        }
    }

    @Test
    void aMediaServerThatComesBackIsStoredAgain() throws Exception {
        IMediaServerPoller poller = RunningProgram.start().getBean(IMediaServerPoller.class);
        try (MediaServerFake ms = new MediaServerFake()) {
            poller.startPollingImageServer();
            // Only the HTTP server is closed and the rows stay, so the next poll finds the address
            // unreachable.
            ms.server.close();
            poller.startPollingImageServer();
            JsonNode stored = ms.read().path("dateUpdated");
            // A new server on the same port with the same data node brings the server back at the
            // address the row holds.
            try (MediaServerStandIn again = new MediaServerStandIn(MediaServerFake.PORT, ms.server.data)) {
                // DISCONNECTED to OK is a change: the row is stored again
                poller.startPollingImageServer();
                assertThat(ms.read().path("dateUpdated")).isNotEqualTo(stored);
            }
        }
    }

    @Test
    void shiftsAndLicenceAreNotPushedWhileTheirSettingsAreOff() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();
        try (MediaServerFake ms = new MediaServerFake()) {
            ResponseEntity<String> shifts = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/facility/1/postshifts",
                    null);
            assertThat(shifts.getStatusCodeValue()).isEqualTo(200);
            // The REST call above still answers 200, but running the batch by hand leaves no shift
            // POST at the server.
            context.getBean(MediaServersPostShifts.class).postCurrentDayShifts();
            assertThat(ms.seen("POST /1.0/externalShiftDowntimeSchedule")).isEmpty();

            ImageServerDTO server = context.getBean(IImageServerService.class).getImageServer(ms.id, null);
            assertThat(server.getName()).isEqualTo(ms.name);
            // With the licence push off, applyTrustedLicense returns false, and neither the
            // licence POST nor the DELETE reaches the server.
            assertThat(context.getBean(IProductMediaServerLicenseService.class).applyTrustedLicense("1", server, true))
                    .isFalse();
            assertThat(ms.seen("POST /1.0/trustedlicense")).isEmpty();
            assertThat(ms.seen("DELETE /1.0/license")).isEmpty();
        }
    }
}
