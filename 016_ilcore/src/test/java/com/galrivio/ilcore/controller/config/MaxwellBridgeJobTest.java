package com.galrivio.ilcore.controller.config;

import static com.galrivio.ilcore.controller.config.FacilityRows.json;
import static com.galrivio.ilcore.controller.config.FacilityRows.reason;
import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** CFG-12: controller parameters and the native-access password, through a fake Maxwell Connect bridge. */
class MaxwellBridgeJobTest {

    private static final String NATIVE = "/fa/api/v1/config/mwc/native/access";

    @Test
    void readsAndWritesControllerParametersAndResetsNativePassword() throws Exception {
        Map<String, String> received = new ConcurrentHashMap<>();
        HttpServer bridge = HttpServer.create(new InetSocketAddress("localhost", RunningProgram.MWC_PORT), 0);
        bridge.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            received.put(key, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = key.equals("GET /api/v1/config/scl")
                    ? "{\"scl\":{\"connections\":[{\"settings\":{\"ipAddress\":\"127.0.0.1\"},\"devices\":[{\"uuid\":\"dev-1\"}]}]}}"
                    : key.equals("GET /api/v1/devices/dev-1/variables")
                    ? "{\"ApplicationName\":\"Sorter\",\"ApplicationParameters\":\"{\\\"Speed\\\":{\\\"max\\\":5}}\"}" : "{}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        bridge.start();
        String system = FacilityRows.system(FacilityRows.unique("mwc"));
        String params = "/fa/api/v1/config/params/facility/1/system/" + system;
        try {
            FacilityRows.insert("INSERT INTO system_device (date_added, last_modified, name, number, ipAddress, device_type_id,"
                    + " system_id) VALUES (NOW(6), NOW(6), 'PLC', 1, '127.0.0.1', ?, ?)", FacilityRows.deviceType("Controller"),
                    Long.valueOf(system));
            FacilityRows.refreshSystem(system);

            ResponseEntity<String> read = RunningProgram.call(HttpMethod.GET, params, null);
            assertThat(read.getStatusCodeValue()).isEqualTo(200);
            assertThat(json(read).path("staticParams").toString()).contains("\"Sorter\"");
            JsonNode group = json(read).path("appParamGroups").get(0);
            assertThat(group.path("name").asText()).isEqualTo("Speed");
            assertThat(group.path("appParams").get(0).path("value").asText()).isEqualTo("5");

            assertThat(RunningProgram.call(HttpMethod.PUT, params, "{\"Speed\":{\"max\":7}}").getStatusCodeValue()).isEqualTo(200);
            assertThat(received.get("PUT /api/v1/devices/dev-1/variables/applicationParameters")).contains("\"max\":7");

            ResponseEntity<String> reset = RunningProgram.call(HttpMethod.GET, NATIVE + "/resetpwd", null);
            assertThat(reason(reset)).isEqualTo("Native Access Password updated successfully");
            assertThat(received.get("PUT /api/v1/native-access/password")).contains("\"newPassword\":\"<SERVICE_PASSWORD>\"");
        } finally {
            bridge.stop(0);
            FacilityRows.dropSystem(system);
        }
    }

    @Test
    void reportsMissingControllerAndUnreachableBridge() throws Exception {
        String system = FacilityRows.system(FacilityRows.unique("mwc"));
        try {
            ResponseEntity<String> none = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/params/facility/1/system/"
                    + system, null);
            assertThat(none.getStatusCodeValue()).isGreaterThanOrEqualTo(400);
            assertThat(reason(none)).contains("CONTROLLER_DEVICE_NOT_FOUND");
        } finally {
            FacilityRows.dropSystem(system);
        }
        ResponseEntity<String> down = RunningProgram.call(HttpMethod.GET, NATIVE + "/setdefault", null);
        assertThat(down.getStatusCodeValue()).isEqualTo(503);
        assertThat(reason(down)).isEqualTo("MWC_NATIVE_ACCESS_PASSWORD_RESET_ERROR");
    }
}
