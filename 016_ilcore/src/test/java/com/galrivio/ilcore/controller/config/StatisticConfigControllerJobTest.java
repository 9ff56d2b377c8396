/*
 * Integration tests for the statistics and conditions of one system, seeded through ConfigFixtures
 * before all tests and dropped after them. The seeded system is expected to carry a statistic
 * named Rate whose condition is Good at level OLC. Every write is expected to be refused, so the
 * shared data stays the same and the tests do not depend on their order. Each test reads ids fresh
 * from the list endpoints.
 */
package com.galrivio.ilcore.controller.config;

import static com.galrivio.ilcore.controller.config.ConfigFixtures.SYSTEMS;
import static com.galrivio.ilcore.controller.config.ConfigFixtures.json;
import static com.galrivio.ilcore.controller.config.ConfigFixtures.reason;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Statistic definitions and evaluation conditions of a system, unlicensed. */
class StatisticConfigControllerJobTest {

    /**
     * Holds the system's URL path, SYSTEMS + "/" + id, not the bare id.
     */
    private static String system;

    @BeforeAll
    static void seed() throws Exception {
        ConfigFixtures.start();
        system = SYSTEMS + "/" + ConfigFixtures.seedSystem(ConfigFixtures.unique("CfgStat"));
    }

    @AfterAll
    static void drop() throws Exception {
        // Cuts SYSTEMS and the following slash off the path to recover the id; for example,
        // SYSTEMS + "/42" gives back "42".
        ConfigFixtures.drop(system.substring(SYSTEMS.length() + 1));
    }

    @Test
    void statisticsAreListedWithTheirConditionAndAddingNeedsTheLicenceFeature() throws Exception {
        ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET, system + "/statistics", null);
        assertEquals(200, list.getStatusCodeValue());
        // path(0) takes the first array element; on an empty list it gives a missing node, and the
        // name check then fails with the body as its message.
        JsonNode statistic = json(list).path(0);
        assertEquals("Rate", statistic.path("name").asText(), list.getBody());
        assertEquals("Good", statistic.path("condition").path("name").asText());

        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, system + "/statistic",
                Map.of("name", "Rate2", "threshold", 10, "statLevel", Map.of("level", "NONE"),
                        "condition", Map.of("name", "Good", "level", "OLC")));
        // Adding a statistic is refused with 403, a different code from the 412 that a delete
        // gets.
        assertEquals(403, add.getStatusCodeValue());
    }

    @Test
    void deletingAStatisticIsRefusedUnlicensed() throws Exception {
        // The id is read from the live list because the seeded row's key is known only at run
        // time.
        String id = json(RunningProgram.call(HttpMethod.GET, system + "/statistics", null)).path(0).path("statisticId").asText();
        ResponseEntity<String> delete = RunningProgram.call(HttpMethod.DELETE, system + "/statistic/" + id, null);
        assertEquals(412, delete.getStatusCodeValue());
        assertEquals("LICENSE_INVALID_MSG", reason(delete));
        // Listing again confirms that the refused delete left Rate in place.
        assertEquals("Rate", json(RunningProgram.call(HttpMethod.GET, system + "/statistics", null)).path(0)
                .path("name").asText());
    }

    @Test
    void conditionsAreListedAndAddingNeedsTheLicenceFeature() throws Exception {
        ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET, system + "/condition", null);
        assertEquals(200, list.getStatusCodeValue());
        JsonNode condition = json(list).path(0);
        assertEquals("Good", condition.path("name").asText(), list.getBody());
        assertEquals("OLC", condition.path("level").asText());

        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, system + "/condition",
                Map.of("name", "Bad", "level", "OLC"));
        assertEquals(403, add.getStatusCodeValue());
    }

    @Test
    void updatingAConditionNeedsNameAndLevel() throws Exception {
        String id = json(RunningProgram.call(HttpMethod.GET, system + "/condition", null)).path(0).path("conditionId").asText();
        // The body has a name but no level, and the 412 reason names that missing field rather
        // than the licence.
        ResponseEntity<String> update = RunningProgram.call(HttpMethod.PUT, system + "/condition/" + id, Map.of("name", "Good"));
        assertEquals(412, update.getStatusCodeValue());
        assertEquals("Condition name and/or condition level is missing", reason(update));
    }
}
