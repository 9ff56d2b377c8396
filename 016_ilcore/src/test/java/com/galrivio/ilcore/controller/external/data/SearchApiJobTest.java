package com.galrivio.ilcore.controller.external.data;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Object searches, search export and object export, as the unlicensed program answers. */
class SearchApiJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static JsonNode body(ResponseEntity<String> answer) throws Exception {
        return JSON.readTree(answer.getBody());
    }

    private static Map<String, Object> query(String type, Map<String, String> values) {
        return Map.of("type", type, "values", values);
    }

    @Test
    void searchesPassValidationAndAreRefusedForTheInvalidLicence() throws Exception {
        String system = "srch-" + System.nanoTime();
        ResponseEntity<String> execute = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/execute",
                query("byDate", Map.of("systemName", system)));
        assertThat(execute.getStatusCodeValue()).isEqualTo(412);
        assertThat(body(execute).path("message").asText()).isEqualTo("snackMsgInvalidLicense");

        ResponseEntity<String> timeframe = RunningProgram.call(HttpMethod.POST,
                "/fa/api/v1/search/execute-with-timeframe?duration=2&timeunit=days&systemname=" + system,
                query("byDate", new HashMap<>()));
        assertThat(timeframe.getStatusCodeValue()).isEqualTo(412);
        assertThat(body(timeframe).path("message").asText()).isEqualTo("snackMsgInvalidLicense");
    }

    @Test
    void searchQueriesWithAnUnknownTypeOrParameterAreRefusedBeforeTheLicenceCheck() throws Exception {
        ResponseEntity<String> type = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/execute",
                query("byNothing", Map.of("systemName", "x")));
        assertThat(type.getStatusCodeValue()).isEqualTo(412);
        assertThat(body(type).path("message").asText()).isEqualTo("QUERY_TYPE_ERROR");

        ResponseEntity<String> param = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/execute",
                query("byDate", Map.of("colour", "red")));
        assertThat(param.getStatusCodeValue()).isEqualTo(412);
        assertThat(body(param).path("message").asText()).isEqualTo("wrong param 'colour' found");
    }

    @Test
    void exportOfSearchResultsNeedsTheExportLicenceFeature() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/search/export",
                Map.of("query", query("byDate", Map.of("systemName", "x"))));
        assertThat(answer.getStatusCodeValue()).isEqualTo(403);
        assertThat(body(answer).path("message").asText()).isEqualTo("Access is denied");
    }

    @Test
    void objectExportOptionsNeedAKnownSystemAndTheExportLicenceFeature() throws Exception {
        String system = "nosys-" + System.nanoTime();
        ResponseEntity<String> unknown = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/system/" + system + "/options/export", null);
        assertThat(unknown.getStatusCodeValue()).isEqualTo(404);
        assertThat(body(unknown).path("message").asText()).contains("The system id " + system);

        ResponseEntity<String> object = RunningProgram.call(HttpMethod.POST, "/fa/api/v1/facility/1/system/" + system
                + "/object/o1/export?objectScanTime=2026-01-01T00:00:00Z", Map.of());
        assertThat(object.getStatusCodeValue()).isEqualTo(404);

        ResponseEntity<String> union = RunningProgram.call(HttpMethod.POST, "/fa/api/v2/facility/1/options/export",
                new String[] {system});
        assertThat(union.getStatusCodeValue()).isEqualTo(403);
        assertThat(body(union).path("message").asText()).isEqualTo("Access is denied");
    }
}
