package com.galrivio.ilcore.controller.external.data;

import static com.galrivio.ilcore.controller.external.data.FakePlatform.request;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Device heartbeat history (from DACQ) and shift lists (from AAP) of a system. */
class HealthAndShiftJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static PlatformStandIn aap;
    private static PlatformStandIn dacq;
    private static String systemId;
    private static String name;

    @BeforeAll
    static void setUp() throws Exception {
        aap = FakePlatform.aap();
        dacq = FakePlatform.dacq();
        name = "health-" + System.nanoTime();
        systemId = FakePlatform.addSystem(name);
    }

    @AfterAll
    static void tearDown() throws Exception {
        aap.close();
        dacq.close();
        FakePlatform.removeSystem(systemId);
    }

    @Test
    void heartbeatHistoryIsAskedOfDacqWithTheFiltersAndConverted() throws Exception {
        dacq.answer("POST /fa/api/v1/facility/Facility/system/" + name + "/health-data", "{\"totalCount\":1,\"results\":"
                + "[{\"id\":\"e1\",\"systemName\":\"" + name + "\",\"deviceNumber\":\"3\",\"captureTime\":"
                + "\"2026-12-01T10:00:00Z\",\"state\":\"ERROR\",\"errorId\":\"42\",\"description\":\"Reader down\"}]}");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/facility/1/system/" + systemId
                + "/health?size=10", "{\"deviceNumbers\":[\"3\"]}");

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode body = JSON.readTree(answer.getBody());
        assertThat(body.path("total").asLong()).isEqualTo(1);
        JsonNode event = body.path("results").get(0);
        assertThat(event.path("errorDescription").asText()).isEqualTo("Reader down");
        assertThat(event.path("deviceNumber").asText()).isEqualTo("3");
        assertThat(request(dacq, "POST /fa/api/v1/facility/Facility/system/" + name + "/health-data?size=10&offset=0"))
                .contains("deviceNumbers");
    }

    @Test
    void heartbeatHistoryRefusesStartAfterEnd() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/facility/1/system/" + systemId
                + "/health?startTime=2026-12-02T00:00:00Z&endTime=2026-12-01T00:00:00Z", "{}");

        assertThat(answer.getStatusCodeValue()).isEqualTo(412);
        assertThat(answer.getBody()).contains("Start date cannot be after end date!");
    }

    @Test
    void shiftListOfASystemComesFromAapWithShiftNames() throws Exception {
        aap.answer("GET /fa/api/v1/facility/1/system/" + systemId + "/shifts/history",
                "[{\"name\":{\"code\":\"Late\"},\"startTime\":{\"date\":1700000000000},\"endTime\":{\"date\":1700028800000}}]");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/system/" + systemId
                + "/shifts", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode shift = JSON.readTree(answer.getBody()).get(0);
        assertThat(shift.path("name").path("label").asText()).isEqualTo("Late");
        assertThat(shift.path("dayLabel").asText()).endsWith(" - Late");
    }

    @Test
    void shiftListRefusesAnEndWithoutAStart() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/system/" + systemId
                + "/shifts?endTime=2026-12-01T00:00:00Z", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(412);
        assertThat(answer.getBody()).contains("End Time cannot be specified without a start time.");
        assertThat(request(aap, "GET /fa/api/v1/facility/1/system/" + systemId + "/shifts/history?startTime=2026-12-01"))
                .isNull();
    }
}
