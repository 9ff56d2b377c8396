/*
 * Integration tests for one system seeded once through ConfigFixtures; its name and id are kept in
 * static fields for every test, and the system is dropped after all of them. The tests show that
 * reads and exports answer with the seeded data, while add, update, delete and import are refused
 * and leave the system as it was. selection builds the export-all body with every flag set to
 * false. importFile sends a multipart upload with its own RestTemplate, so error statuses come
 * back as answers instead of exceptions.
 */
package com.galrivio.ilcore.controller.config;

import static com.galrivio.ilcore.controller.config.ConfigFixtures.SYSTEMS;
import static com.galrivio.ilcore.controller.config.ConfigFixtures.json;
import static com.galrivio.ilcore.controller.config.ConfigFixtures.reason;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/** Systems (read; add, update and delete refused) and their import/export, unlicensed. */
class SystemConfigControllerJobTest {

    /**
     * The seeded name, compared against systemName in reads and exports.
     */
    private static String name;
    private static String systemId;

    @BeforeAll
    static void seed() throws Exception {
        ConfigFixtures.start();
        name = ConfigFixtures.unique("CfgSys");
        systemId = ConfigFixtures.seedSystem(name);
    }

    @AfterAll
    static void drop() throws Exception {
        ConfigFixtures.drop(systemId);
    }

    @Test
    void systemsAreReadButNotAddedOrDeletedUnlicensed() throws Exception {
        ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET, SYSTEMS, null);
        assertEquals(200, list.getStatusCodeValue());
        // Matching the exact JSON fragment checks that the seeded name appears as a systemName
        // value, not just anywhere in the body.
        assertTrue(list.getBody().contains("\"systemName\":\"" + name + "\""), list.getBody());
        assertEquals(name, json(RunningProgram.call(HttpMethod.GET, SYSTEMS + "/" + systemId, null))
                .path("systemName").asText());

        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, SYSTEMS,
                Map.of("systemName", ConfigFixtures.unique("CfgNew"), "systemLabel", "New"));
        assertEquals(412, add.getStatusCodeValue());
        assertEquals("LICENSE_INVALID_MSG", reason(add));

        ResponseEntity<String> delete = RunningProgram.call(HttpMethod.DELETE, SYSTEMS + "/" + systemId, null);
        assertEquals(412, delete.getStatusCodeValue());
        assertEquals("LICENSE_INVALID_MSG", reason(delete));
        // The system is still readable after the refused delete, while appending a digit to the
        // id, as 42 becomes 420, gives an id the read answers 404 for.
        assertEquals(200, RunningProgram.call(HttpMethod.GET, SYSTEMS + "/" + systemId, null).getStatusCodeValue());
        assertEquals(404, RunningProgram.call(HttpMethod.GET, SYSTEMS + "/" + systemId + "0", null).getStatusCodeValue());
    }

    @Test
    void theAnalyticsViewKeepsTheTypeAndHidesBarcodeConditionsWithoutTheFeature() throws Exception {
        // The BLC condition seeded here stays on the shared system for the rest of the class,
        // since only drop removes it.
        ConfigFixtures.seedCondition(systemId, "BLC", "Read");
        ResponseEntity<String> aap = RunningProgram.call(HttpMethod.GET, SYSTEMS + "/aap/" + systemId, null);
        assertEquals(200, aap.getStatusCodeValue());
        JsonNode system = json(aap);
        assertEquals("Non-Redundant", system.path("systemType").asText(), aap.getBody());
        // conditions is keyed by level: the first OLC entry must be Good, while the BLC entry
        // seeded above must come back empty.
        assertEquals("Good", system.path("conditions").path("OLC").elements().next().path("name").asText());
        assertEquals(0, system.path("conditions").path("BLC").size(), aap.getBody());
    }

    @Test
    void updateChecksTheIdThenTheLicenceAndKeepsTheSystem() throws Exception {
        // The body's systemId differs from the path's id by a trailing 0, and this mismatch is
        // reported instead of the licence refusal.
        ResponseEntity<String> mismatch = RunningProgram.call(HttpMethod.PUT, SYSTEMS + "/" + systemId,
                Map.of("systemId", systemId + "0", "systemName", name));
        assertEquals(412, mismatch.getStatusCodeValue());
        assertTrue(reason(mismatch).contains("different from the passing system config id"), mismatch.getBody());

        // With no systemId in the body the id check passes, and the licence refusal comes next.
        ResponseEntity<String> update = RunningProgram.call(HttpMethod.PUT, SYSTEMS + "/" + systemId,
                Map.of("systemName", name, "systemLabel", "Changed"));
        assertEquals(412, update.getStatusCodeValue());
        assertEquals("LICENSE_INVALID_MSG", reason(update));
        // The seeded label, "Label " followed by the name, is still there, so the refused update
        // changed nothing.
        assertEquals("Label " + name, json(RunningProgram.call(HttpMethod.GET, SYSTEMS + "/" + systemId, null))
                .path("systemLabel").asText());
    }

    @Test
    void exportCarriesTheSystemAndImportIsRefusedUnlicensed() throws Exception {
        ResponseEntity<String> export = RunningProgram.call(HttpMethod.GET, SYSTEMS + "/export/" + systemId, null);
        assertEquals(200, export.getStatusCodeValue());
        JsonNode system = json(export).path("systems").path(0);
        assertEquals(name, system.path("systemName").asText());
        assertEquals("Good", system.path("objectLevelConditions").path(0).path("name").asText(), export.getBody());

        // The export's own body is uploaded as the import file under a new name, and it is refused
        // with the import-limit reason rather than the licence reason.
        ResponseEntity<String> imported = importFile(export.getBody(), ConfigFixtures.unique("CfgImp"));
        assertEquals(412, imported.getStatusCodeValue());
        assertEquals("IMPORT_SYSTEMS_LIMIT_MSG", reason(imported));
    }

    @Test
    void exportOfAllCarriesTheSelectedSystemsAndNeedsASelection() throws Exception {
        // A body with a single flag is rejected with 400 and a plain-text message, so the raw body
        // is checked instead of reason.
        ResponseEntity<String> incomplete = RunningProgram.call(HttpMethod.POST, SYSTEMS + "/exportallconfig",
                Map.of("softwareSettingsSelected", true));
        assertEquals(400, incomplete.getStatusCodeValue());
        assertTrue(incomplete.getBody().startsWith("Input DTO Cannot be empty"), incomplete.getBody());

        // With all lists empty and all flags false, nothing is selected, and the program answers
        // 412.
        ResponseEntity<String> nothing = RunningProgram.call(HttpMethod.POST, SYSTEMS + "/exportallconfig", selection(List.of()));
        assertEquals(412, nothing.getStatusCodeValue());
        assertEquals("Please Select Atleast one Configuration to Export", reason(nothing));

        ResponseEntity<String> all = RunningProgram.call(HttpMethod.POST, SYSTEMS + "/exportallconfig",
                selection(List.of(systemId)));
        assertEquals(200, all.getStatusCodeValue());
        assertEquals(name, json(all).path("systems").path(0).path("systemName").asText(), all.getBody());
    }

    /**
     * The body has twelve entries, more than Map.of accepts, so a HashMap is used. Only
     * systemsSelected varies: the other two lists are empty and all nine flags are false.
     */
    private static Map<String, Object> selection(List<String> systems) {
        Map<String, Object> selection = new HashMap<>();
        selection.put("systemsSelected", systems);
        selection.put("imageServersSelected", List.of());
        selection.put("mscParametersSelected", List.of());
        for (String flag : new String[] {"softwareSettingsSelected", "userpreferencesSelected", "externalDashboardsSelected",
            "ldapSettingsSelected", "allocatedShiftsSelected", "notificationSettingsSelected", "controlBoxConfigSelected",
            "mqttConfig", "nodeRedConfig"}) {
            selection.put(flag, false);
        }
        return selection;
    }

    /**
     * Posts a multipart form with the file, systemName and systemLabel to the import endpoint,
     * authenticated with the program's bearer token.
     */
    private static ResponseEntity<String> importFile(String content, String systemName) throws Exception {
        RestTemplate rest = new RestTemplate();
        // hasError returning false makes RestTemplate return 4xx and 5xx answers instead of
        // throwing, so the caller can assert the 412.
        rest.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(org.springframework.http.client.ClientHttpResponse response) {
                return false;
            }
        });
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(RunningProgram.token());
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The JSON text is sent as UTF-8 bytes.
        form.add("file", new ByteArrayResource(content.getBytes(StandardCharsets.UTF_8)) {
            // ByteArrayResource has no filename by default; naming it makes the part go out with a
            // filename in its Content-Disposition, so the server receives it as an uploaded file.
            @Override
            public String getFilename() {
                return "system.json";
            }
        });
        form.add("systemName", systemName);
        form.add("systemLabel", "Imported");
        return rest.exchange(RunningProgram.BASE_URL + SYSTEMS + "/add/import", HttpMethod.POST,
                new HttpEntity<>(form, headers), String.class);
    }
}
