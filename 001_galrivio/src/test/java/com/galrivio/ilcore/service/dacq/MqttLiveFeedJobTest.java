/*
 * Starts the program and serves the data acquisition server's feed listing from a PlatformStandIn
 * on DACQ_PORT, the URL the program was started with. One test checks that the listing passes
 * through unchanged. The other checks that add, update and delete are refused with 412 and never
 * reach that server.
 */
package com.galrivio.ilcore.service.dacq;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** MQTT live data feeds configured on the data acquisition server (licence MQTT_DATA_FEED). */
class MqttLiveFeedJobTest {

    /**
     * nanoTime makes the feed name differ between runs, so an exact body match shows the reply
     * came from the answer registered here.
     */
    private static final String FEEDS = "[{\"name\":\"feed" + System.nanoTime() + "\"}]";
    private static PlatformStandIn dacq;

    @BeforeAll
    static void standInDacq() throws Exception {
        RunningProgram.start();
        // Registers a canned body for the GET listing path; the null argument gives it no data
        // file.
        dacq = new PlatformStandIn("DACQ", RunningProgram.DACQ_PORT, null)
                .answer("GET /fa/api/v1/mqtt-feed/get-all-feeds", FEEDS);
    }

    @AfterAll
    static void stop() {
        // Frees DACQ_PORT so later tests can listen on it.
        dacq.close();
    }

    @Test
    void feedsAreReadFromTheDataAcquisitionServer() throws Exception {
        ResponseEntity<String> feeds = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/mqtt/get-feeds", null);
        assertThat(feeds.getStatusCodeValue()).isEqualTo(200);
        assertThat(feeds.getBody()).isEqualTo(FEEDS);
    }

    @Test
    void unlicensedFeedChangesAreRefusedWithoutCallingTheServer() throws Exception {
        String feed = "{\"name\":\"feed\",\"topic\":\"t\"}";
        for (String[] call : new String[][] {{"POST", "add-feed"}, {"POST", "update-feed"},
                {"DELETE", "delete-feed"}}) {
            ResponseEntity<String> refused = RunningProgram.call(HttpMethod.valueOf(call[0]),
                    "/fa/api/v1/config/mqtt/" + call[1], feed);
            // Each of the three calls must be refused with 412 and a JSON body whose Configured is
            // false.
            assertThat(refused.getStatusCodeValue()).isEqualTo(412);
            JSONObject body = new JSONObject(refused.getBody());
            assertThat(body.getBoolean("Configured")).isFalse();
            assertThat(body.getString("Message")).isEqualTo("License does not allow MQTT configuration");
        }
        // Fails if any recorded request path contains /add, /update or /delete, so the refusal
        // must happen inside the program.
        assertThat(dacq.requests).noneMatch(call -> call.contains("/add") || call.contains("/update")
                || call.contains("/delete"));
    }
}
