package com.galrivio.ilcore.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** SRCH-3: saved search queries (list, add, update, read, delete). */
class SearchControllerJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static Map<String, Object> savedQuery(String name, String system) {
        return Map.of("name", name, "private", false, "userName", "sickadmin",
                "query", Map.of("type", "byDate", "values", Map.of("systemName", system)));
    }

    @Test
    void savedQueriesAreListedAndANewOneIsCheckedAgainstTheConfiguredSystems() throws Exception {
        ResponseEntity<String> list = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/search/saved-query?userName=sickadmin", null);
        assertThat(list.getStatusCodeValue()).isEqualTo(200);
        assertThat(JSON.readTree(list.getBody()).isArray()).isTrue();

        String system = "srch3-" + System.nanoTime();
        ResponseEntity<String> add = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                savedQuery("query " + System.nanoTime(), system));
        assertThat(add.getStatusCodeValue()).isEqualTo(412);
        assertThat(JSON.readTree(add.getBody()).path("message").asText())
                .isEqualTo("The facility '1' - system '" + system + "' is not configured");
    }

    @Test
    void badNamesMissingFieldsAndUnknownIdsAreRefused() throws Exception {
        ResponseEntity<String> name = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                savedQuery(" padded", "x"));
        assertThat(name.getStatusCodeValue()).isEqualTo(412);
        assertThat(JSON.readTree(name.getBody()).path("message").asText()).isEqualTo("QUERY_NAME_NOT_VALID");

        ResponseEntity<String> missing = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/saved-query",
                Map.of("name", "no-private-flag", "query", Map.of("type", "byDate", "values", Map.of())));
        assertThat(missing.getStatusCodeValue()).isEqualTo(412);
        assertThat(JSON.readTree(missing.getBody()).path("message").asText()).isEqualTo("empty fields in request body");

        int id = 900_000_000 + (int) (System.nanoTime() % 1000);
        ResponseEntity<String> get = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/search/saved-query/" + id, null);
        assertThat(get.getStatusCodeValue()).isEqualTo(404);
        assertThat(JSON.readTree(get.getBody()).path("message").asText())
                .isEqualTo("Can't find saved query with this id: " + id);
        assertThat(RunningProgram.call(HttpMethod.DELETE, "/fa/api/v1/search/saved-query/" + id, null)
                .getStatusCodeValue()).isEqualTo(404);
        assertThat(RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/search/saved-query/" + id,
                savedQuery("q", "x")).getStatusCodeValue()).isEqualTo(404);
    }
}
