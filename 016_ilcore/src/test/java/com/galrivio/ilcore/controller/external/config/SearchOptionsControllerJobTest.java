package com.galrivio.ilcore.controller.external.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Search and export option lists. */
class SearchOptionsControllerJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void searchOptionsComeFromTheStoredSetWithUnlicensedTypesLeftOut() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/search/options?locale=en_US",
                null);
        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode options = JSON.readTree(answer.getBody());
        assertThat(options.path("sortDirections").toString()).contains("\"asc\"", "\"desc\"");
        assertThat(options.path("entityTypes").toString()).contains("OBJECT");
        // by-date is stored, but no SEARCH/BY_DATE feature is licensed
        assertThat(options.path("searchTypes").isArray()).isTrue();
        assertThat(options.path("searchTypes")).isEmpty();
    }

    @Test
    void exportOptionsNeedTheExportLicenceFeature() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/export/options", null);
        assertThat(answer.getStatusCodeValue()).isEqualTo(403);
        assertThat(JSON.readTree(answer.getBody()).path("message").asText()).isEqualTo("Access is denied");
    }
}
