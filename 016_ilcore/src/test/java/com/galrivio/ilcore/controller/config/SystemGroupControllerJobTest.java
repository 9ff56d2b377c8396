package com.galrivio.ilcore.controller.config;

import static com.galrivio.ilcore.controller.config.ConfigFixtures.json;
import static com.galrivio.ilcore.controller.config.ConfigFixtures.reason;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** System groups: create, read, rename, remove a member, delete; and the refresh of their cache. */
class SystemGroupControllerJobTest {

    private static final String GROUPS = "/fa/api/v1/config/facility/1/system-group";

    private static final String[] NAMES = new String[3];
    private static final String[] IDS = new String[3];

    @BeforeAll
    static void seed() throws Exception {
        ConfigFixtures.start();
        for (int i = 0; i < 3; i++) {
            NAMES[i] = ConfigFixtures.unique("CfgGrp" + i);
            IDS[i] = ConfigFixtures.seedSystem(NAMES[i]);
        }
    }

    @AfterAll
    static void drop() throws Exception {
        for (JsonNode g : json(RunningProgram.call(HttpMethod.GET, GROUPS, null))) {
            if (g.path("systemGroupName").asText().startsWith("CfgG5")) {
                RunningProgram.call(HttpMethod.DELETE, GROUPS + "/" + g.path("systemGroupId").asText(), null);
            }
        }
        ConfigFixtures.dropOrphanGroupRows();
        for (String id : IDS) {
            ConfigFixtures.drop(id);
        }
    }

    private static Map<String, Object> group(String name, int... members) {
        List<Map<String, String>> systems = new java.util.ArrayList<>();
        for (int i : members) {
            systems.add(Map.of("systemId", IDS[i], "systemName", NAMES[i]));
        }
        return Map.of("systemGroupName", name, "groupType", "CONVENTIONAL", "duplicateCheck", false,
                "systems", systems, "commonStatistics", List.of(Map.of("name", "Rate", "condition", Map.of("name", "Good", "level", "OLC"))));
    }

    @Test
    void aGroupIsCreatedReadShrunkAndDeleted() throws Exception {
        String name = ConfigFixtures.unique("CfgG5Group");
        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, GROUPS, group(name, 0, 1, 2));
        assertEquals(201, add.getStatusCodeValue(), add.getBody());

        String id = null;
        for (JsonNode g : json(RunningProgram.call(HttpMethod.GET, GROUPS, null))) {
            if (name.equals(g.path("systemGroupName").asText())) {
                id = g.path("systemGroupId").asText();
                assertEquals(3, g.path("systems").size());
            }
        }
        assertTrue(id != null, "group " + name + " listed");

        // members of a group without duplicate check stay available unless the check is asked for
        String available = GROUPS + "/available/system?duplicateCheckEnabled=";
        assertTrue(RunningProgram.call(HttpMethod.GET, available + "false", null).getBody().contains(NAMES[0]));
        assertTrue(!RunningProgram.call(HttpMethod.GET, available + "true", null).getBody().contains(NAMES[0]));

        String renamed = ConfigFixtures.unique("CfgG5Renamed");
        ResponseEntity<String> update = RunningProgram.call(HttpMethod.PUT, GROUPS + "/" + id, group(renamed, 0, 1, 2));
        assertEquals(200, update.getStatusCodeValue(), update.getBody());
        assertEquals(renamed, json(RunningProgram.call(HttpMethod.GET, GROUPS + "/aap/" + id, null))
                .path("systemGroupName").asText());

        assertEquals(200, RunningProgram.call(HttpMethod.DELETE, GROUPS + "/" + id + "/system/" + IDS[2], null)
                .getStatusCodeValue());
        assertEquals(2, json(RunningProgram.call(HttpMethod.GET, GROUPS + "/aap/" + id, null)).path("systems").size());

        assertEquals(200, RunningProgram.call(HttpMethod.DELETE, GROUPS + "/" + id, null).getStatusCodeValue());
        ResponseEntity<String> gone = RunningProgram.call(HttpMethod.DELETE, GROUPS + "/" + id, null);
        assertEquals(404, gone.getStatusCodeValue());
        assertTrue(reason(gone).contains("does not exist"), gone.getBody());
    }

    @Test
    void aGroupIsNotRenamedToTheNameOfAnother() throws Exception {
        String taken = ConfigFixtures.unique("CfgG5Taken");
        String other = ConfigFixtures.unique("CfgG5Other");
        assertEquals(201, RunningProgram.call(HttpMethod.POST, GROUPS, group(taken, 0, 1)).getStatusCodeValue());
        assertEquals(201, RunningProgram.call(HttpMethod.POST, GROUPS, group(other, 0, 1)).getStatusCodeValue());
        String id = null;
        for (JsonNode g : json(RunningProgram.call(HttpMethod.GET, GROUPS, null))) {
            if (other.equals(g.path("systemGroupName").asText())) {
                id = g.path("systemGroupId").asText();
            }
        }

        ResponseEntity<String> update = RunningProgram.call(HttpMethod.PUT, GROUPS + "/" + id, group(taken, 0, 1));
        assertEquals(409, update.getStatusCodeValue(), update.getBody());
        assertEquals(other, json(RunningProgram.call(HttpMethod.GET, GROUPS + "/aap/" + id, null))
                .path("systemGroupName").asText());
    }

    @Test
    void theGroupCacheIsRefreshedWithEveryGroup() throws Exception {
        String name = ConfigFixtures.unique("CfgG5Refresh");
        assertEquals(201, RunningProgram.call(HttpMethod.POST, GROUPS, group(name, 0, 1)).getStatusCodeValue());
        ResponseEntity<String> refresh = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system-group/refresh", null);
        assertEquals(200, refresh.getStatusCodeValue(), refresh.getBody());
        assertTrue(RunningProgram.call(HttpMethod.GET, GROUPS, null).getBody().contains(name));
    }

    @Test
    void aGroupNeedsTwoSystems() throws Exception {
        ResponseEntity<String> single = RunningProgram.call(HttpMethod.POST, GROUPS, group(ConfigFixtures.unique("CfgG5One"), 0));
        assertEquals(503, single.getStatusCodeValue());
        assertEquals("System group should have at least two system assigned.", reason(single));
    }

    @Test
    void commonStatisticsOfSystemsAreFound() throws Exception {
        ResponseEntity<String> common = RunningProgram.call(HttpMethod.POST, GROUPS + "/commonStatistics",
                Map.of("systems", List.of(Map.of("systemId", IDS[0]), Map.of("systemId", IDS[1]))));
        assertEquals(200, common.getStatusCodeValue());
        assertEquals("Rate", json(common).path("commonStatistics").path(0).path("name").asText(), common.getBody());
    }

    @Test
    void aStatisticOfOnlySomeSystemsIsNotCommonToTheGroup() throws Exception {
        String name = ConfigFixtures.unique("CfgG5Partial");
        assertEquals(201, RunningProgram.call(HttpMethod.POST, GROUPS, group(name, 0, 1)).getStatusCodeValue());
        String id = null;
        for (JsonNode g : json(RunningProgram.call(HttpMethod.GET, GROUPS, null))) {
            if (name.equals(g.path("systemGroupName").asText())) {
                id = g.path("systemGroupId").asText();
            }
        }
        // its object-level "Good" is found by name behind a barcode-level "Good" without statistics
        String otherName = ConfigFixtures.unique("CfgGrpBlc");
        String other = ConfigFixtures.seedSystem(otherName);
        try {
            ConfigFixtures.seedCondition(other, "BLC", "Good");
            ResponseEntity<String> common = RunningProgram.call(HttpMethod.POST, GROUPS + "/commonStatistics",
                    Map.of("systemGroupId", id, "systems", List.of(Map.of("systemId", IDS[0], "systemName", NAMES[0]),
                            Map.of("systemId", other, "systemName", otherName))));
            assertEquals(200, common.getStatusCodeValue(), common.getBody());
            assertEquals(0, json(common).path("commonStatistics").size(), common.getBody());
        } finally {
            ConfigFixtures.drop(other);
        }
    }

    @Test
    void commonStatisticsOfAnUnknownGroupAreNotFound() throws Exception {
        ResponseEntity<String> common = RunningProgram.call(HttpMethod.POST, GROUPS + "/commonStatistics",
                Map.of("systemGroupId", "32000", "systems", List.of(Map.of("systemId", IDS[0]), Map.of("systemId", IDS[1]))));
        assertEquals(404, common.getStatusCodeValue(), common.getBody());
    }
}
