/*
 * Checks the component-info lookup endpoints on the running program. It inserts a system with one
 * device and one device group through FacilityRows, and a login group in the login module's
 * database. It then finds each entry in its lookup list by a field value. The finally block
 * removes the login group and the system even when an assertion fails. Last, a device lookup for
 * system 32000 must answer 404 with that id in its reason.
 */
package com.galrivio.ilcore.controller;

import static com.galrivio.ilcore.controller.config.FacilityRows.json;
import static com.galrivio.ilcore.controller.config.FacilityRows.reason;
import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ilcore.controller.config.FacilityRows;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/** Component-info lookups (systems, device groups, devices, login groups, event types). */
class ProductComponentInfoControllerJobTest {

    /**
     * Asserts 200, then scans the JSON array for the first item whose field text equals value. It
     * returns null when nothing matches, so a chained path call then fails with
     * NullPointerException.
     */
    private static JsonNode entry(ResponseEntity<String> answer, String field, String value) throws Exception {
        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        for (JsonNode item : json(answer)) {
            if (item.path(field).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    @Test
    void listsSystemsDevicesGroupsAndEventTypes() throws Exception {
        String name = FacilityRows.unique("info");
        String system = FacilityRows.insertSystem(name);
        // The device gets number 2 under a Controller device type; the label expected later is the
        // name with the number in parentheses, Reader(2).
        long device = FacilityRows.insert("INSERT INTO system_device (date_added, last_modified, name, number,"
                + " device_type_id, system_id) VALUES (NOW(6), NOW(6), 'Reader', 2, ?, ?)", FacilityRows.deviceType("Controller"), Long.valueOf(system));
        FacilityRows.insert("INSERT INTO system_device_group (date_added, last_modified, name, system_id)"
                + " VALUES (NOW(6), NOW(6), 'Line', ?)", Long.valueOf(system));
        // Follows the raw inserts and precedes the lookups; keep that order.
        FacilityRows.refreshSystem(system);
        // Login groups live in a separate data source, so a separate template is used.
        JdbcTemplate login = FacilityRows.jdbc("loginModuleComponentDataSource");
        String group = FacilityRows.unique("grp");
        login.update("INSERT INTO ap_login_groups (created_at, created_by, updated_at, updated_by, name, display_name,"
                + " is_disabled) VALUES (NOW(6), 'sickadmin', NOW(6), 'sickadmin', ?, ?, 0)", group, "Shown " + group);
        try {
            // The system is found by its id, and its key must equal the inserted name.
            JsonNode info = entry(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/system/systemInfo", null), "id", system);
            assertThat(info.path("key").asText()).isEqualTo(name);
            String base = "/fa/api/v1/facility/1/system/" + system;
            assertThat(entry(RunningProgram.call(HttpMethod.GET, base + "/deviceInfo", null), "id", String.valueOf(device))
                    .path("label").asText()).isEqualTo("Reader(2)");
            // Only presence is checked for the device group.
            assertThat(entry(RunningProgram.call(HttpMethod.GET, base + "/deviceGroupInfo", null), "key", "Line")).isNotNull();
            assertThat(entry(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/group/groupInfo", null), "key", group)
                    .path("label").asText()).isEqualTo("Shown " + group);
            // Matched by code; STAT_FELL_BELOW_EXPECTED is one of the EventTypeEnum values.
            assertThat(entry(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/system/eventTypeInfo", null), "key",
                    "STAT_FELL_BELOW_EXPECTED")).isNotNull();
        } finally {
            login.update("DELETE FROM ap_login_groups WHERE name = ?", group);
            FacilityRows.dropSystem(system);
        }
        // Runs after cleanup; system 32000 is taken not to exist, and the 404 reason must name it.
        ResponseEntity<String> unknown = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/system/32000/deviceInfo", null);
        assertThat(unknown.getStatusCodeValue()).isEqualTo(404);
        assertThat(reason(unknown)).contains("32000");
    }
}
