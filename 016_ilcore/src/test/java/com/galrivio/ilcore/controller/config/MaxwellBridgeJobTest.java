package com.galrivio.ilcore.controller.config;

import static com.galrivio.ilcore.controller.config.FacilityRows.json;
import static com.galrivio.ilcore.controller.config.FacilityRows.reason;
import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import com.fasterxml.jackson.databind.JsonNode;
import com.galrivio.stubs.platform.PlatformStandIn;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Controller parameters and the native-access password, through the Maxwell Connect (MWC) stand-in. */
class MaxwellBridgeJobTest {

    private static final String NATIVE = "/fa/api/v1/config/mwc/native/access";

    /** The device uuid of the stand-in's connection to 127.0.0.1. */
    private static final String DEVICE = "5f0c8a52-3b1e-4d2a-9c47-1e6b8d3a7f21";

    @Test
    void readsAndWritesControllerParametersAndResetsNativePassword() throws Exception {
        // Opened before the try so the finally block can close it; it is closed before the system
        // is dropped.
        PlatformStandIn bridge = new PlatformStandIn("MWC", RunningProgram.MWC_PORT, PlatformStandIn.DATA.resolve("mwc.json"));
        String system = FacilityRows.system(FacilityRows.unique("mwc"));
        String params = "/fa/api/v1/config/params/facility/1/system/" + system;
        try {
            FacilityRows.insert("INSERT INTO system_device (date_added, last_modified, name, number, ipAddress, device_type_id,"
                    + " system_id) VALUES (NOW(6), NOW(6), 'PLC', 1, '127.0.0.1', ?, ?)", FacilityRows.deviceType("Controller"),
                    Long.valueOf(system));
            // The refresh makes the new device visible to the program; the second test shows that
            // a system without a controller device is answered with CONTROLLER_DEVICE_NOT_FOUND.
            FacilityRows.refreshSystem(system);

            ResponseEntity<String> read = RunningProgram.call(HttpMethod.GET, params, null);
            assertThat(read.getStatusCodeValue()).isEqualTo(200);
            assertThat(json(read).path("staticParams").toString()).contains("\"Sorter\"");
            JsonNode group = json(read).path("appParamGroups").get(0);
            assertThat(group.path("name").asText()).isEqualTo("Speed");
            assertThat(group.path("appParams").get(0).path("value").asText()).isEqualTo("5");

            // Raising Speed's max to 7 answers 200, and the bridge request checked below must
            // carry the same value.
            assertThat(RunningProgram.call(HttpMethod.PUT, params, "{\"Speed\":{\"max\":7}}").getStatusCodeValue()).isEqualTo(200);
            // to the device of the bridge's connection with the controller's IP address
            assertThat(bridge.requests).anyMatch(r -> r.startsWith("PUT /api/v1/devices/" + DEVICE + "/variables/applicationParameters")
                    && r.contains("\"max\":7"));

            // The reset is sent as a GET, and the message field of its answer is compared.
            ResponseEntity<String> reset = RunningProgram.call(HttpMethod.GET, NATIVE + "/resetpwd", null);
            assertThat(reason(reset)).isEqualTo("Native Access Password updated successfully");
            assertThat(bridge.requests).anyMatch(r -> r.startsWith("PUT /api/v1/native-access/password")
                    && r.contains("\"newPassword\":\"<SERVICE_PASSWORD>\""));
        } finally {
            bridge.close();
            FacilityRows.dropSystem(system);
        }
    }

    @Test
    void reportsMissingControllerAndUnreachableBridge() throws Exception {
        // No device is inserted, so the system has no controller.
        String system = FacilityRows.system(FacilityRows.unique("mwc"));
        try {
            ResponseEntity<String> none = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/params/facility/1/system/"
                    + system, null);
            assertThat(none.getStatusCodeValue()).isGreaterThanOrEqualTo(400);
            assertThat(reason(none)).contains("CONTROLLER_DEVICE_NOT_FOUND");
        } finally {
            FacilityRows.dropSystem(system);
        }
        // This test opens no bridge, so the setdefault call gets no answer on MWC_PORT and the
        // program responds with 503.
        ResponseEntity<String> down = RunningProgram.call(HttpMethod.GET, NATIVE + "/setdefault", null);
        assertThat(down.getStatusCodeValue()).isEqualTo(503);
        assertThat(reason(down)).isEqualTo("MWC_NATIVE_ACCESS_PASSWORD_RESET_ERROR");
    }
}
