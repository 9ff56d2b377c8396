/*
 * Asks the running program for its Swagger resource list and for each documentation group's API
 * docs. For every group, the test checks that the docs are Swagger 2.0 and that they contain a
 * path only that group documents. It also checks that one group excludes another group's paths,
 * and that an unknown group gives 404.
 */
package com.galrivio.ilcore.swagger.configuration;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** The Swagger API documentation of every Docket group. */
class SwaggerDocsJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void everyGroupAnswersWithItsOwnPaths() throws Exception {
        // group -> a path only that group documents ("default": the ilcore Docket, unnamed while unlicensed)
        Map<String, String> groups = new LinkedHashMap<>();
        // The insertion-ordered map pairs each group name with a path unique to it. "default" is
        // requested without a group parameter.
        groups.put("default", "/fa/api/v1/config/facility");
        groups.put("LUMP", "/api/v1/user");
        groups.put("smtp", "/api/v1/email");
        groups.put("SMS", "/api/v1/sms");
        groups.put("filemanager", "/api/v1/filemanager/logs");
        groups.put("Geolocation Api", "/api/v1/city");
        groups.put("i18nl10n", "/api/i18nl10n/v1/addCategoriesAndSubcategories");
        groups.put("App Settings And Download Logs", "/api/v1/about");
        groups.put("encryption", "/api/v1/encrypt/file/pemkey/platform");
        groups.put("license", "/api/v1/license/info");

        ResponseEntity<String> resources = RunningProgram.call(HttpMethod.GET, "/swagger-resources", null);
        assertThat(resources.getStatusCodeValue()).isEqualTo(200);
        // Every expected group name must appear among the names in /swagger-resources, and further
        // groups are allowed.
        assertThat(JSON.readTree(resources.getBody()).findValuesAsText("name")).containsAll(groups.keySet());

        for (Map.Entry<String, String> group : groups.entrySet()) {
            // The default group is fetched from the bare api-docs URL, and every other group is
            // selected by its name.
            String path = "default".equals(group.getKey()) ? "/v2/api-docs" : "/v2/api-docs?group=" + group.getKey();
            ResponseEntity<String> docs = RunningProgram.call(HttpMethod.GET, path, null);
            assertThat(docs.getStatusCodeValue()).as(group.getKey()).isEqualTo(200);
            JsonNode doc = JSON.readTree(docs.getBody());
            assertThat(doc.path("swagger").asText()).isEqualTo("2.0");
            assertThat(doc.path("paths").has(group.getValue())).as(group.getKey() + " documents " + group.getValue()).isTrue();
        }
        // the SMTP group documents only SMTP paths
        assertThat(JSON.readTree(RunningProgram.call(HttpMethod.GET, "/v2/api-docs?group=smtp", null).getBody())
                .path("paths").has("/api/v1/sms")).isFalse();

        // A group name that is not among the resources is answered with 404.
        assertThat(RunningProgram.call(HttpMethod.GET, "/v2/api-docs?group=nosuchgroup", null).getStatusCodeValue())
                .isEqualTo(404);
    }
}
