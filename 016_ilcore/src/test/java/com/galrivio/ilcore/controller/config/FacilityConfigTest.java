/*
 * Exercises the facility configuration endpoints: UDFs, shifts, facility reads, control boxes, and
 * the refresh of the system, facility and media-server caches. Rows the unlicensed program cannot
 * create are written straight to its database through FacilityRows. The matching refresh endpoint
 * is then called, so the program's cache includes them. Each test deletes what it inserted in a
 * finally block. Shift tests go through the API instead and name their shifts with the prefix jt,
 * so leftovers from an interrupted run can be found and removed.
 */
package com.galrivio.ilcore.controller.config;

import static com.galrivio.ilcore.controller.config.FacilityRows.insert;
import static com.galrivio.ilcore.controller.config.FacilityRows.json;
import static com.galrivio.ilcore.controller.config.FacilityRows.main;
import static com.galrivio.ilcore.controller.config.FacilityRows.reason;
import static com.galrivio.ilcore.controller.config.FacilityRows.unique;
import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** UDFs, shifts, facility reads, control boxes, and the cache refresh (system, facility, media server). */
class FacilityConfigTest {

    private static final String CONFIG = "/fa/api/v1/config";
    private static final String FACILITY = CONFIG + "/facility";
    /**
     * Shifts of facility 1, the facility every test here works on.
     */
    private static final String SHIFTS = FACILITY + "/1/shift";

    private static ResponseEntity<String> get(String path) throws Exception {
        return RunningProgram.call(HttpMethod.GET, path, null);
    }

    @Test
    void udfsAreReadAndChangesRefusedUnlicensed() throws Exception {
        FacilityRows.udfSettings();
        String system = FacilityRows.system(unique("udf"));
        String base = FACILITY + "/1/system/" + system + "/udf";
        try {
            // The id is the generated key of the new UDF row, turned into text to match the keys
            // of the JSON answer.
            String id = String.valueOf(insert("INSERT INTO system_udf (data_index, data_type, name, system_id)"
                    + " VALUES (1, 'UDS', 'Colour', ?)", Long.valueOf(system)));
            // Without this refresh the cached system would not yet include the inserted UDF.
            FacilityRows.refreshSystem(system);
            ResponseEntity<String> all = get(base);
            assertThat(all.getStatusCodeValue()).isEqualTo(200);
            // The answer is an object keyed by UDF id, so the row is looked up under its id as a
            // field name.
            assertThat(json(all).path(id).path("name").asText()).isEqualTo("Colour");

            String udf = "{\"name\":\"Shade\",\"dataType\":\"UDS\",\"dataIndex\":\"2\"}";
            // Adding is refused with 403, while editing, deleting and undoing an add are refused
            // with 412 and LICENSE_INVALID_MSG.
            assertThat(RunningProgram.call(HttpMethod.POST, base, udf).getStatusCodeValue()).isEqualTo(403);
            ResponseEntity<String> edit = RunningProgram.call(HttpMethod.PUT, base + "/" + id, udf);
            assertThat(edit.getStatusCodeValue()).isEqualTo(412);
            assertThat(reason(edit)).isEqualTo("LICENSE_INVALID_MSG");
            assertThat(reason(RunningProgram.call(HttpMethod.DELETE, base + "/" + id, null))).isEqualTo("LICENSE_INVALID_MSG");
            assertThat(reason(RunningProgram.call(HttpMethod.PUT, base + "/Colour/add/undo", null)))
                    .isEqualTo("LICENSE_INVALID_MSG");
            FacilityRows.refreshSystem(system);
            // Read after another refresh, the UDFs still hold Colour and no Shade, so none of the
            // refused calls wrote to the database.
            assertThat(get(base).getBody()).contains("Colour").doesNotContain("Shade");
        } finally {
            FacilityRows.dropSystem(system);
        }
    }

    /**
     * Scans every shift of facility 1 and returns the first one with this exact name, or null when
     * there is none.
     */
    private static JsonNode shift(String name) throws Exception {
        for (JsonNode shift : json(get(SHIFTS))) {
            if (shift.path("shiftName").asText().equals(name)) {
                return shift;
            }
        }
        return null;
    }

    /**
     * Both startDay and endDay are 6, so the shift starts and ends on the same day.
     */
    private static String shift(String name, String start, String end) {
        return "{\"shiftName\":\"" + name + "\",\"startDay\":6,\"endDay\":6,\"startTime\":\"" + start
                + "\",\"endTime\":\"" + end + "\"}";
    }

    @Test
    void shiftsAreAddedEditedDeletedAndChecked() throws Exception {
        List<String> old = new ArrayList<>();
        // Ids of shifts whose names start with jt are kept; every other shift adds null, which the
        // next line removes.
        json(get(SHIFTS)).forEach(s -> old.add(s.path("shiftName").asText().startsWith("jt") ? s.path("shiftId").asText() : null));
        old.removeIf(id -> id == null);
        if (!old.isEmpty()) { // left by an interrupted run; also the bulk delete
            // The bulk delete takes the list of ids as its body.
            assertThat(RunningProgram.call(HttpMethod.DELETE, SHIFTS, old).getStatusCodeValue()).isEqualTo(200);
        }
        assertThat(RunningProgram.call(HttpMethod.POST, SHIFTS, "[" + shift("jtEarly", "02:00", "04:00") + "]")
                .getStatusCodeValue()).isEqualTo(201);
        // The POST answer is not read; the new id is found by looking the shift up by name.
        String id = shift("jtEarly").path("shiftId").asText();
        try {
            assertThat(id).matches("\\d+");
            // The all-facility shift view is keyed by facility id, so facility 1's shifts sit
            // under the field "1".
            assertThat(json(get(FACILITY + "/shift")).path("1").toString()).contains("jtEarly");

            // 03:00 to 05:00 shares the hour from 03:00 to 04:00 with jtEarly's 02:00 to 04:00, so
            // it is refused.
            ResponseEntity<String> overlap = RunningProgram.call(HttpMethod.POST, SHIFTS, "[" + shift("jtOver", "03:00", "05:00") + "]");
            assertThat(overlap.getStatusCodeValue()).isEqualTo(412);
            assertThat(reason(overlap)).contains("overlaps");
            // 05:15 is not on the hour or the half hour, so the save is refused with a message
            // about 00 and 30 minutes.
            ResponseEntity<String> odd = RunningProgram.call(HttpMethod.POST, SHIFTS, "[" + shift("jtOdd", "05:15", "06:00") + "]");
            assertThat(reason(odd)).contains("00 and 30 minutes");
            // The refused overlapping shift was not stored.
            assertThat(shift("jtOver")).isNull();

            // The PUT renames the shift and moves its end to 05:30, a valid half-hour step.
            assertThat(RunningProgram.call(HttpMethod.PUT, SHIFTS + "/" + id, shift("jtLate", "02:00", "05:30"))
                    .getStatusCodeValue()).isEqualTo(200);
            // The edited shift keeps the id it had before the edit.
            assertThat(shift("jtLate").path("shiftId").asText()).isEqualTo(id);
            assertThat(shift("jtLate").path("endTime").asText()).isEqualTo("05:30");
        } finally {
            // Runs even when an assertion fails, so the jt shift does not outlive the test.
            assertThat(RunningProgram.call(HttpMethod.DELETE, SHIFTS + "/" + id, null).getStatusCodeValue()).isEqualTo(200);
        }
        assertThat(shift("jtLate")).isNull();
        // Deleting the same id a second time answers 404.
        assertThat(RunningProgram.call(HttpMethod.DELETE, SHIFTS + "/" + id, null).getStatusCodeValue()).isEqualTo(404);
        // the undo of the delete adds the shift again, under a new id
        assertThat(RunningProgram.call(HttpMethod.PUT, SHIFTS + "/" + id + "/delete/undo", null).getStatusCodeValue()).isEqualTo(200);
        assertThat(shift("jtLate").path("endTime").asText()).isEqualTo("05:30");
        // Removes the shift that the undo re-added, looked up again because its id is new.
        RunningProgram.call(HttpMethod.DELETE, SHIFTS + "/" + shift("jtLate").path("shiftId").asText(), null);
    }

    @Test
    void overnightShiftOverTheWeekendRefusesARegularShiftOnItsDays() throws Exception {
        // Overnight shift from 22:00 on day 5 to 06:00 on day 2; it covers day 6, the day the
        // regular shifts here use.
        assertThat(RunningProgram.call(HttpMethod.POST, SHIFTS, "[{\"shiftName\":\"jtWeekend\",\"startDay\":5,\"endDay\":2,"
                + "\"startTime\":\"22:00\",\"endTime\":\"06:00\",\"isOvernight\":true}]").getStatusCodeValue()).isEqualTo(201);
        try {
            // 10:00 to 12:00 on day 6 falls inside the overnight span, so the add is refused as
            // overlapping.
            ResponseEntity<String> saturday = RunningProgram.call(HttpMethod.POST, SHIFTS,
                    "[" + shift("jtSaturday", "10:00", "12:00") + "]");
            assertThat(saturday.getStatusCodeValue()).isEqualTo(412);
            assertThat(reason(saturday)).contains("overlaps");
        } finally {
            // Removes both names whenever they exist, covering the case where the Saturday shift
            // was wrongly accepted.
            for (String name : List.of("jtWeekend", "jtSaturday")) {
                if (shift(name) != null) {
                    RunningProgram.call(HttpMethod.DELETE, SHIFTS + "/" + shift(name).path("shiftId").asText(), null);
                }
            }
        }
    }

    @Test
    void facilityUdfSettingsAndOverlaysAreRead() throws Exception {
        FacilityRows.udfSettings();
        String typeName = unique("cam");
        String overlay = unique("BOX");
        // A device type with the generates_overlay feature, needed before overlays can be linked
        // to it.
        long type = FacilityRows.deviceType(typeName, "generates_overlay");
        // The overlay type is marked for full-size images only, not for thumbnails.
        long overlayId = insert("INSERT INTO object_overlay_types (code, for_full_size, for_thumbnail) VALUES (?, 1, 0)", overlay);
        // Links the overlay to the device type, and the next line offers the device type in
        // facility 1.
        main().update("INSERT INTO device_overlay_types (device_type_id, object_overlay_type_id) VALUES (?, ?)", type, overlayId);
        main().update("INSERT INTO facility_device_types (facility_id, device_type_id) VALUES (1, ?)", type);
        try {
            get(FACILITY + "/refresh");
            // The facility read after the refresh must be named Facility.
            assertThat(json(get(FACILITY)).path("facilityName").asText()).isEqualTo("Facility");
            ResponseEntity<String> udf = get(FACILITY + "/1/settings-udf");
            assertThat(udf.getStatusCodeValue()).isEqualTo(200);
            // findValuesAsText collects every code field at any depth, so UDS may appear anywhere
            // in the answer.
            assertThat(json(udf).findValuesAsText("code")).contains("UDS");
            // Overlays are filtered by the device type's name, given as the deviceType query
            // parameter.
            ResponseEntity<String> overlays = get(FACILITY + "/1/settings-object/overlay?deviceType=" + typeName);
            assertThat(overlays.getStatusCodeValue()).isEqualTo(200);
            assertThat(json(overlays).get(0).path("code").asText()).isEqualTo(overlay);
            assertThat(json(overlays).get(0).path("forFullSize").asBoolean()).isTrue();
        } finally {
            // Link rows are deleted before the overlay and device-type rows they point to.
            main().update("DELETE FROM facility_device_types WHERE device_type_id = ?", type);
            main().update("DELETE FROM device_overlay_types WHERE device_type_id = ?", type);
            main().update("DELETE FROM object_overlay_types WHERE id = ?", overlayId);
            FacilityRows.dropDeviceType(type);
            get(FACILITY + "/refresh");
        }
        // Facility 9 is unknown, so the answer is 404 and the message names the id.
        ResponseEntity<String> unknown = get(FACILITY + "/9/settings-udf");
        assertThat(unknown.getStatusCodeValue()).isEqualTo(404);
        assertThat(reason(unknown)).contains("facility id 9");
        // Without the deviceType parameter the overlay request is refused with 400.
        assertThat(get(FACILITY + "/1/settings-object/overlay").getStatusCodeValue()).isEqualTo(400);
    }

    @Test
    void controlBoxesAreListedAndChangesRefusedUnlicensed() throws Exception {
        String name = unique("box");
        // Inserts a control box with barcode CB-1 and sizes 200 by 300 by 100 mm; its id is the
        // generated key.
        long id = insert("INSERT INTO control_box (barcode, date_added, date_updated, distance_unit, height, height_tolerance,"
                + " length, length_tolerance, name, weight, weight_tolerance, weight_unit, width, width_tolerance)"
                + " VALUES ('CB-1', NOW(6), NOW(6), 'mm', 100, 1, 200, 1, ?, 5, 0.5, 'kg', 300, 1)", name);
        try {
            ResponseEntity<String> reload = get(CONFIG + "/controlbox");
            assertThat(reload.getStatusCodeValue()).isEqualTo(200);
            // get(0) must be this box, so the test assumes no other control box comes first in the
            // list.
            JsonNode box = json(reload).get(0);
            assertThat(box.path("name").asText()).isEqualTo(name);
            assertThat(box.path("length").asDouble()).isEqualTo(200.0);
            assertThat(get(CONFIG + "/controlbox/list").getBody()).contains(name);

            // The edit changes only the barcode, by replacing CB-1 with CB-2 in the JSON of the
            // listed box.
            String edit = box.toString().replace("CB-1", "CB-2");
            ResponseEntity<String> save = RunningProgram.call(HttpMethod.POST, CONFIG + "/controlbox/save", edit);
            assertThat(save.getStatusCodeValue()).isEqualTo(403);
            assertThat(reason(save)).isEqualTo("Access is denied");
            assertThat(RunningProgram.call(HttpMethod.PUT, CONFIG + "/controlbox/" + id, edit).getStatusCodeValue()).isEqualTo(403);
            assertThat(RunningProgram.call(HttpMethod.DELETE, CONFIG + "/controlbox/" + id, null).getStatusCodeValue())
                    .isEqualTo(403);
            // Reading the row straight from the database shows the barcode is still CB-1 after all
            // three refusals.
            assertThat(main().queryForObject("SELECT barcode FROM control_box WHERE id = ?", String.class, id)).isEqualTo("CB-1");
        } finally {
            main().update("DELETE FROM control_box WHERE id = ?", id);
        }
    }

    @Test
    void refreshLoadsWhatTheDatabaseHolds() throws Exception {
        String name = unique("cache");
        // The systemInfo view must not show the system before the refresh, so at this point the
        // row is only in the database.
        String system = FacilityRows.insertSystem(name);
        try {
            assertThat(get("/fa/api/v1/system/systemInfo").getBody()).doesNotContain(name);
            assertThat(get(CONFIG + "/system/refresh").getStatusCodeValue()).isEqualTo(200);
            assertThat(get("/fa/api/v1/system/systemInfo").getBody()).contains(name);
        } finally {
            FacilityRows.dropSystem(system);
        }

        long type = FacilityRows.deviceType(name);
        get(FACILITY);
        // The facility was read just before this insert, so the next read comes from the cache and
        // lacks the new type until facility 1 is refreshed.
        main().update("INSERT INTO facility_device_types (facility_id, device_type_id) VALUES (1, ?)", type);
        try {
            assertThat(get(FACILITY).getBody()).doesNotContain(name);
            assertThat(get(FACILITY + "/refresh?facilityId=1").getStatusCodeValue()).isEqualTo(200);
            assertThat(get(FACILITY).getBody()).contains(name);
        } finally {
            main().update("DELETE FROM facility_device_types WHERE device_type_id = ?", type);
            FacilityRows.dropDeviceType(type);
            get(FACILITY + "/refresh");
        }

        get(CONFIG + "/media-server/refresh");
        // One millisecond timestamp fills both date columns of the image-server row.
        long now = System.currentTimeMillis();
        // The HTTP port is the program's port plus 9, for example 8089 when the port is 8080, sent
        // as a string.
        long server = insert("INSERT INTO image_servers (date_added, date_updated, http_port, ip_address, enable_https, name,"
                + " path_full_size, path_thumbnail, version) VALUES (?, ?, ?, '127.0.0.1', 0, ?, '/f', '/t', 'UNKNOWN')",
                now, now, String.valueOf(RunningProgram.PORT + 9), name);
        try {
            // The cache was refreshed just before the insert, so the new server appears only after
            // the next refresh.
            assertThat(get(CONFIG + "/image-server").getBody()).doesNotContain(name);
            assertThat(get(CONFIG + "/media-server/refresh").getStatusCodeValue()).isEqualTo(200);
            assertThat(get(CONFIG + "/image-server").getBody()).contains(name);
        } finally {
            main().update("DELETE FROM image_servers WHERE id = ?", server);
            get(CONFIG + "/media-server/refresh");
        }
    }
}
