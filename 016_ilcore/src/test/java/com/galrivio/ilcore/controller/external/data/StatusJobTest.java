/*
 * Checks the program's current-status, shift and system-list endpoints against AAP and DACQ fakes.
 * setUp adds two systems and a group that maps each system's id to its name. The tests use these
 * to check that the program adds names from its configuration to the replies it forwards. The
 * status helper builds the AAP status JSON that the tests register. tearDown closes both fakes and
 * then removes the group before removing the systems.
 */
package com.galrivio.ilcore.controller.external.data;

import static com.galrivio.ilcore.controller.external.data.FakePlatform.request;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Current status and shift of facility, system and system group; system list. */
class StatusJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static PlatformStandIn aap;
    private static PlatformStandIn dacq;
    private static String systemId;
    private static String name;
    private static String otherId;
    private static String groupId;

    @BeforeAll
    static void setUp() throws Exception {
        aap = FakePlatform.aap();
        dacq = FakePlatform.dacq();
        // The unique name keeps the systemName and systemGroupName assertions from matching data
        // left over from other runs.
        name = "status-" + System.nanoTime();
        systemId = FakePlatform.addSystem(name);
        otherId = FakePlatform.addSystem(name + "-b");
        // The map gives the group its two members, keyed by system id, with each system's name as
        // the value.
        groupId = FakePlatform.addSystemGroup("group-" + name, Map.of(systemId, name, otherId, name + "-b"));
    }

    @AfterAll
    static void tearDown() throws Exception {
        aap.close();
        dacq.close();
        // The group is removed before its member systems.
        FakePlatform.removeSystemGroup(groupId);
        FakePlatform.removeSystem(systemId);
        FakePlatform.removeSystem(otherId);
    }

    /**
     * Builds an AAP status entry with the given cache key and counts. Its status is always "OK"
     * and its belt speed is always 2.5 m/s, which are the values the later assertions expect.
     */
    private static String status(String key, String type, int valid, int invalid) {
        return "{\"cacheKey\":{\"facilityId\":\"1\",\"id\":\"" + key + "\",\"type\":\"" + type + "\"},\"validObjectCount\":"
                + valid + ",\"inValidObjectCount\":" + invalid + ",\"systemCurrentStatus\":\"OK\","
                + "\"beltSpeed\":{\"speed\":2.5,\"unit\":\"m/s\"}}";
    }

    @Test
    void facilityCurrentShiftIsLabelledAndHealthEventsResetOnAap() throws Exception {
        // The shift start and end are given as epoch milliseconds inside a "date" object.
        aap.answer("GET /fa/api/v1/facility/1/currentShift",
                "{\"name\":{\"code\":\"Early\"},\"startTime\":{\"date\":1700000000000},\"endTime\":{\"date\":1700028800000}}");
        aap.answer("PUT /fa/api/v1/facility/1/status/health/resetall", "{}");

        ResponseEntity<String> shift = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/currentShift", null);
        // The program is called on v2, while AAP is expected to receive the reset on v1, as
        // asserted at the end.
        ResponseEntity<String> reset = RunningProgram.call(HttpMethod.PUT, "/fa/api/v2/facility/1/status/health/resetall",
                null);

        assertThat(shift.getStatusCodeValue()).isEqualTo(200);
        JsonNode body = JSON.readTree(shift.getBody());
        assertThat(body.path("startTime").path("date").asLong()).isEqualTo(1700000000000L);
        // dayLabel is computed by the program, and the test only requires it to be non-empty and
        // to contain no colon.
        assertThat(body.path("dayLabel").asText()).isNotEmpty().doesNotContain(":");
        assertThat(reset.getStatusCodeValue()).isEqualTo(200);
        assertThat(request(aap, "PUT /fa/api/v1/facility/1/status/health/resetall")).isNotNull();
    }

    @Test
    void facilityHealthAndPerformanceEventsWithoutATotalFromAapAreEmpty() throws Exception {
        // The empty objects carry no totalCount field, so the program must answer with a count of
        // zero rather than failing.
        aap.answer("GET /fa/api/v1/facility/1/status/health", "{}");
        aap.answer("GET /fa/api/v1/facility/1/status/performance", "{}");

        ResponseEntity<String> health = RunningProgram.call(HttpMethod.GET, "/fa/api/v2/facility/1/status/health", null);
        ResponseEntity<String> performance = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v2/facility/1/status/performance", null);

        assertThat(health.getStatusCodeValue()).as(health.getBody()).isEqualTo(200);
        assertThat(JSON.readTree(health.getBody()).path("totalCount").asLong()).isZero();
        assertThat(performance.getStatusCodeValue()).as(performance.getBody()).isEqualTo(200);
        assertThat(JSON.readTree(performance.getBody()).path("totalCount").asLong()).isZero();
    }

    @Test
    void facilityStatusNamesTheFacilityAndListsTheGroup() throws Exception {
        // The facility status is keyed by facility id "1" and holds a single GROUP entry for the
        // configured group.
        aap.answer("GET /fa/api/v1/facility/1/status/current",
                "{\"facilityStatus\":{\"1\":[" + status(groupId, "GROUP", 7, 0) + "]}}");
        // An empty DACQ reply for blocked systems is enough for the request to succeed, and the
        // program is asserted to ask DACQ for it.
        dacq.answer("GET /fa/api/v1/cache/block/systems", "{}");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v2/facility/1/status/current", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode body = JSON.readTree(answer.getBody());
        assertThat(body.path("facilityName").asText()).isEqualTo("Facility");
        // The group's name comes from the program's configuration, because the AAP entry only
        // carries the group id.
        assertThat(body.path("systemGroupStatusDTO").findValuesAsText("systemGroupName")).containsExactly("group-" + name);
        assertThat(request(dacq, "GET /fa/api/v1/cache/block/systems")).isNotNull();
    }

    @Test
    void systemCurrentStatusCountsValidObjectsLessInvalidOnes() throws Exception {
        // With 42 valid and 2 invalid objects, totalValidObjects is expected to be 42 - 2 = 40.
        aap.answer("GET /fa/api/v1/facility/1/system/" + systemId + "/status/current", status(systemId, "SYSTEM", 42, 2));

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/system/" + systemId + "/status/current", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode body = JSON.readTree(answer.getBody());
        assertThat(body.path("systemName").asText()).isEqualTo(name);
        assertThat(body.path("totalValidObjects").asLong()).isEqualTo(40);
        assertThat(body.path("systemCurrentStatus").asText()).isEqualTo("OK");
        assertThat(body.path("beltSpeed").path("unit").asText()).isEqualTo("m/s");
    }

    @Test
    void systemStatusOfAnUnknownSystemIsNotFoundAndHealthEventsNeedTheLicence() throws Exception {
        // System id 32000 is not among the configured systems, so the program must answer 404 with
        // the id in its message.
        ResponseEntity<String> unknown = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/system/32000/status/current", null);
        // Per-system health events need the licence, so they get 403 here.
        ResponseEntity<String> health = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/system/" + systemId + "/status/health", null);

        assertThat(unknown.getStatusCodeValue()).isEqualTo(404);
        assertThat(unknown.getBody()).contains("The system id 32000").contains("cannot be found in database");
        assertThat(health.getStatusCodeValue()).isEqualTo(403);
        assertThat(health.getBody()).containsIgnoringCase("denied");
    }

    @Test
    void systemGroupCurrentStatusComesFromAap() throws Exception {
        // The AAP path uses "system-group", and the program is called on the same path.
        aap.answer("GET /fa/api/v1/facility/1/system-group/" + groupId + "/status/current", status(groupId, "GROUP", 7, 0));

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/system-group/" + groupId + "/status/current", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode body = JSON.readTree(answer.getBody());
        assertThat(body.path("systemGroupName").asText()).isEqualTo("group-" + name);
        assertThat(body.path("currentStatus").asText()).isEqualTo("OK");
    }

    @Test
    void systemListHoldsTheConfiguredSystem() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/system/systemList", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        // The flag is OR-ed over every entry, so the test passes if any single entry has both the
        // id and the name.
        boolean found = false;
        for (JsonNode system : JSON.readTree(answer.getBody())) {
            found |= systemId.equals(system.path("systemId").asText()) && name.equals(system.path("systemName").asText());
        }
        assertThat(found).as(answer.getBody()).isTrue();
    }
}
