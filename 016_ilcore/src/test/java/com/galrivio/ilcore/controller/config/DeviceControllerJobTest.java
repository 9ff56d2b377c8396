/*
 * Checks the device and device-group endpoints of one system against an unlicensed program. Lists
 * succeed, adds are refused with 403, and updates and deletes are refused with 412 and a message
 * key. seed creates one system, with the device group Line, before all tests, and drop removes it
 * after them. Every test shares that systemId and the two paths built from it.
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

/** Devices and device groups of a system, unlicensed. */
class DeviceControllerJobTest {

    /**
     * Set once by seed and read by every test; the fields are static because the BeforeAll and
     * AfterAll methods here are static.
     */
    private static String systemId;
    private static String devices;
    private static String groups;

    @BeforeAll
    static void seed() throws Exception {
        ConfigFixtures.start();
        // A unique name keeps this system distinct from any system left by an earlier run.
        systemId = ConfigFixtures.seedSystem(ConfigFixtures.unique("CfgDev"));
        devices = SYSTEMS + "/" + systemId + "/device";
        groups = SYSTEMS + "/" + systemId + "/devicegroup";
    }

    @AfterAll
    static void drop() throws Exception {
        ConfigFixtures.drop(systemId);
    }

    @Test
    void devicesAreListedAndAddingNeedsTheLicenceFeature() throws Exception {
        ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET, devices, null);
        assertEquals(200, list.getStatusCodeValue());
        // The seeded system has no devices, so the body must be exactly the text of an empty JSON
        // array.
        assertEquals("[]", list.getBody());

        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, devices,
                Map.of("deviceName", "Scanner", "deviceNumber", 1, "deviceType", "CLV"));
        // the administrator may create configuration; the licence lacks CONFIG_FACILITY
        assertEquals(403, add.getStatusCodeValue());
        assertEquals("Access is denied", reason(add));

        // Deleting device 1 fails on the licence check with 412, not with a not-found answer,
        // although the seeded system has no devices.
        ResponseEntity<String> delete = RunningProgram.call(HttpMethod.DELETE, devices + "/1", null);
        assertEquals(412, delete.getStatusCodeValue());
        assertEquals("LICENSE_INVALID_MSG", reason(delete));
    }

    @Test
    void aDeviceKeepsItsId() throws Exception {
        // The path id 5 and the body deviceId 6 differ, so the update is refused with the
        // immutable-id message rather than a licence message.
        ResponseEntity<String> update = RunningProgram.call(HttpMethod.PUT, devices + "/5",
                Map.of("deviceId", "6", "deviceName", "Scanner", "deviceNumber", 1, "deviceType", "CLV"));
        assertEquals(412, update.getStatusCodeValue());
        assertEquals("Device Id is immutable and must match.", reason(update));
    }

    @Test
    void deviceGroupsAreListedAndNotAddedOrChangedUnlicensed() throws Exception {
        ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET, groups, null);
        assertEquals(200, list.getStatusCodeValue());
        // path(0) yields a missing node on an empty list, so the name check then fails and prints
        // the whole body as its message.
        JsonNode group = json(list).path(0);
        assertEquals("Line", group.path("name").asText(), list.getBody());

        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, groups, Map.of("name", "Other"));
        assertEquals(403, add.getStatusCodeValue());

        String id = group.path("deviceGroupId").asText();
        ResponseEntity<String> rename = RunningProgram.call(HttpMethod.PUT, groups + "/" + id, Map.of("name", "Renamed"));
        assertEquals(412, rename.getStatusCodeValue());
        // The rename body carries no devices, and the refusal names that rather than the licence.
        assertEquals("DEVICE_GROUP_DEVICE_NULL_EMPTY_ERROR", reason(rename));

        ResponseEntity<String> delete = RunningProgram.call(HttpMethod.DELETE, groups + "/" + id, null);
        assertEquals(412, delete.getStatusCodeValue());
        assertEquals("LICENSE_INVALID_MSG", reason(delete));
        // After the refused rename and delete, the group is still listed as Line.
        assertEquals("Line", json(RunningProgram.call(HttpMethod.GET, groups, null)).path(0).path("name").asText());
    }
}
