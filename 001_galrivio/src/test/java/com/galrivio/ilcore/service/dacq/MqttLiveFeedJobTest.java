package com.galrivio.ilcore.service.dacq;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** MQTT-5: MQTT live data feeds configured on the data acquisition server (licence MQTT_DATA_FEED). */
class MqttLiveFeedJobTest {

    private static final String FEEDS = "[{\"name\":\"feed" + System.nanoTime() + "\"}]";
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static HttpServer dacq;

    @BeforeAll
    static void fakeDacq() throws Exception {
        RunningProgram.start();
        dacq = HttpServer.create(new InetSocketAddress("localhost", RunningProgram.DACQ_PORT), 0);
        dacq.createContext("/fa/api/v1/mqtt-feed/", exchange -> {
            CALLS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/get-all-feeds") ? FEEDS
                    : "{\"Configured\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        dacq.start();
    }

    @AfterAll
    static void stop() {
        dacq.stop(0);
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
            assertThat(refused.getStatusCodeValue()).isEqualTo(412);
            JSONObject body = new JSONObject(refused.getBody());
            assertThat(body.getBoolean("Configured")).isFalse();
            assertThat(body.getString("Message")).isEqualTo("License does not allow MQTT configuration");
        }
        assertThat(CALLS).noneMatch(call -> call.contains("/add") || call.contains("/update")
                || call.contains("/delete"));
    }
}
