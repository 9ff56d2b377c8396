/*
 * Exercises the saved-query endpoints of the running program. The first test writes a saved query
 * straight into saved_query and search_query under one shared id. It then reads the query by id
 * and in the user's list, and expects 403 when a new one is added through the API. The second test
 * sends a bad name, missing fields, an unknown system and unknown ids, and checks each status and
 * message. The finally block removes the two rows and the system even when an assertion fails.
 */
package com.galrivio.ilcore.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ilcore.controller.config.FacilityRows;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Saved search queries (list, add, update, read, delete). */
class SearchControllerJobTest {

    /**
     * One shared mapper, used both to build stored JSON and to parse answers.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Builds a request body with the key private, the name SavedQueryDTO's accessors give, and a
     * byDate query with the given values.
     */
    private static Map<String, Object> savedQuery(String name, Map<String, String> values) {
        return Map.of("name", name, "private", false, "userName", "sickadmin",
                "query", Map.of("type", "byDate", "values", values));
    }

    /**
     * Shortcut whose only query value is systemName.
     */
    private static Map<String, Object> savedQuery(String name, String system) {
        return savedQuery(name, Map.of("systemName", system));
    }

    @Test
    void savedQueriesAreReadAndANewValidOneIsSavedOnlyWithTheLicence() throws Exception {
        String system = FacilityRows.unique("srch3-");
        // Its result is the id later passed to dropSystem.
        String systemId = FacilityRows.system(system);
        // saved as the licensed program saves it (the unlicensed one refuses to)
        long id = FacilityRows.insert("INSERT INTO saved_query (date_added, date_updated, is_private, name, username)"
                + " VALUES (NOW(6), NOW(6), 0, ?, 'sickadmin')", "query " + system);
        // search_query reuses the saved_query id, which links the two rows; param_values holds the
        // values map as JSON.
        FacilityRows.main().update("INSERT INTO search_query (id, type, param_values) VALUES (?, 'byDate', ?)", id,
                JSON.writeValueAsString(Map.of("systemName", system, "startDate", "2020-01-01T00:00:00Z")));
        try {
            ResponseEntity<String> read = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/search/saved-query/" + id, null);
            assertThat(read.getStatusCodeValue()).as(read.getBody()).isEqualTo(200);
            // The read answer nests the stored values under query.values.
            assertThat(JSON.readTree(read.getBody()).path("query").path("values").path("systemName").asText())
                    .isEqualTo(system);
            ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET,
                    "/fa/api/v1/search/saved-query?userName=sickadmin", null);
            assertThat(list.getStatusCodeValue()).isEqualTo(200);
            assertThat(list.getBody()).contains("query " + system);

            ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                    savedQuery("new " + system, Map.of("systemName", system, "startDate", "2020-01-01T00:00:00Z")));
            // Even a valid new query is refused with 403 by the unlicensed program.
            assertThat(add.getStatusCodeValue()).as(add.getBody()).isEqualTo(403);
        } finally {
            FacilityRows.main().update("DELETE FROM search_query WHERE id = ?", id);
            FacilityRows.main().update("DELETE FROM saved_query WHERE id = ?", id);
            FacilityRows.dropSystem(systemId);
        }
    }

    @Test
    void badNamesMissingFieldsUnknownSystemsAndUnknownIdsAreRefused() throws Exception {
        // A leading space makes the name invalid; QUERY_NAME_NOT_VALID comes back although system
        // x is not configured either.
        ResponseEntity<String> name = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                savedQuery(" padded", "x"));
        assertThat(name.getStatusCodeValue()).isEqualTo(412);
        assertThat(JSON.readTree(name.getBody()).path("message").asText()).isEqualTo("QUERY_NAME_NOT_VALID");

        // Lacks private and userName, so the generic empty-fields message is expected.
        ResponseEntity<String> missing = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                Map.of("name", "no-private-flag", "query", Map.of("type", "byDate", "values", Map.of())));
        assertThat(missing.getStatusCodeValue()).isEqualTo(412);
        assertThat(JSON.readTree(missing.getBody()).path("message").asText()).isEqualTo("empty fields in request body");

        // The nanoTime suffix makes this a system name that is not configured.
        String system = "srch3-" + System.nanoTime();
        ResponseEntity<String> unknown = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                savedQuery("query " + System.nanoTime(), system));
        assertThat(unknown.getStatusCodeValue()).isEqualTo(412);
        assertThat(JSON.readTree(unknown.getBody()).path("message").asText())
                .isEqualTo("The facility '1' - system '" + system + "' is not configured");

        // For example, a nanoTime ending in 437 gives 900000437; ids in this range are taken not
        // to exist.
        int id = 900_000_000 + (int) (System.nanoTime() % 1000);
        ResponseEntity<String> get = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/search/saved-query/" + id, null);
        assertThat(get.getStatusCodeValue()).isEqualTo(404);
        assertThat(JSON.readTree(get.getBody()).path("message").asText())
                .isEqualTo("Can't find saved query with this id: " + id);
        // Delete and update of the same unknown id must also answer 404.
        assertThat(RunningProgram.call(HttpMethod.DELETE, "/fa/api/v1/search/saved-query/" + id, null)
                .getStatusCodeValue()).isEqualTo(404);
        assertThat(RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/search/saved-query/" + id,
                savedQuery("q", "x")).getStatusCodeValue()).isEqualTo(404);
    }
}
