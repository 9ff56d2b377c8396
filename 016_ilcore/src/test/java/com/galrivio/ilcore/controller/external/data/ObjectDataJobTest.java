package com.galrivio.ilcore.controller.external.data;

import static com.galrivio.ilcore.controller.external.data.FakePlatform.request;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;
import com.galrivio.ilcore.service.config.IControlBoxObjectCache;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** NORCA totals, barcodes and UDF values of an object (from DACQ), control-box objects. */
class ObjectDataJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static PlatformStandIn dacq;
    private static String systemId;
    private static String name;

    @BeforeAll
    static void setUp() throws Exception {
        dacq = FakePlatform.dacq();
        name = "object-" + System.nanoTime();
        systemId = FakePlatform.addSystem(name);
    }

    @AfterAll
    static void tearDown() throws Exception {
        dacq.close();
        FakePlatform.removeSystem(systemId);
    }

    private static String object(String id) {
        return "/fa/api/v1/facility/1/system/" + systemId + "/object/" + id;
    }

    @Test
    void norcaSystemTotalsAreNamedByFeatureVector() throws Exception {
        dacq.answer("GET /fa/api/v1/featureVector", "{\"NO_READ\":4}");
        dacq.answer("GET /fa/api/v1/facility/1/norca_influx_system_totals_by_time_unit",
                "[{\"featureVector\":4,\"count\":12},{\"featureVector\":9,\"count\":1}]");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/norcaSummary"
                + "/norca_influx_system_totals_by_time_unit?influx-bucket=events&system-name=" + name + "&barcode-type=all",
                null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode totals = JSON.readTree(answer.getBody());
        assertThat(totals.get(0).path("feature").asText()).isEqualTo("NO_READ");
        assertThat(totals.get(0).path("count").asInt()).isEqualTo(12);
        assertThat(totals.get(1).path("feature").asText()).isEqualTo("9");
        assertThat(request(dacq, "GET /fa/api/v1/facility/1/norca_influx_system_totals_by_time_unit?influx-bucket=events"
                + "&system-name=" + name)).isNotNull();
    }

    @Test
    void barcodesOfAnObjectNeedTheLicence() throws Exception {
        String objectId = UUID.randomUUID().toString();
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, object(objectId)
                + "/barcodes?objectScanTime=2026-12-01T10:00:00Z", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(403);
        assertThat(answer.getBody()).containsIgnoringCase("denied");
        assertThat(request(dacq, "GET /fa/api/v1/facility/Facility/system/" + name + "/object/" + objectId)).isNull();
    }

    @Test
    void udfValuesOfAnObjectComeFromDacq() throws Exception {
        String objectId = UUID.randomUUID().toString();
        dacq.answer("GET /fa/api/v1/facility/Facility/system/" + name + "/object/" + objectId + "/udfs",
                "[{\"udfId\":\"weight-class\",\"value\":\"heavy\"}]");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, object(objectId)
                + "/udfs?objectScanTime=2026-12-01T10:00:00Z", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        assertThat(answer.getBody()).contains("weight-class").contains("heavy");
    }

    @Test
    void udfValuesOfASystemWithAnAccentedNameComeFromDacq() throws Exception {
        String accented = "Förderband " + System.nanoTime();
        String accentedId = FakePlatform.addSystem(accented);
        try {
            String objectId = UUID.randomUUID().toString();
            dacq.answer("GET /fa/api/v1/facility/Facility/system/" + accented + "/object/" + objectId + "/udfs",
                    "[{\"udfId\":\"weight-class\",\"value\":\"light\"}]");

            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/system/"
                    + accentedId + "/object/" + objectId + "/udfs?objectScanTime=2026-12-01T10:00:00Z", null);

            assertThat(answer.getStatusCodeValue()).isEqualTo(200);
            assertThat(answer.getBody()).contains("weight-class").contains("light");
        } finally {
            FakePlatform.removeSystem(accentedId);
        }
    }

    @Test
    void udfValuesRefuseAnObjectIdThatIsNoUuid() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, object("not-a-uuid")
                + "/udfs?objectScanTime=2026-12-01T10:00:00Z", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(412);
        assertThat(answer.getBody()).contains("Invalid UUID string: not-a-uuid");
    }

    @Test
    void controlBoxObjectsAreDroppedAndNotShownUnlicensed() throws Exception {
        ResponseEntity<String> saved = RunningProgram.call(HttpMethod.PUT, "/fa/api/v1/controlboxobject/save",
                "[{\"systemName\":\"" + name + "\"}]");

        assertThat(saved.getStatusCodeValue()).isEqualTo(200);
        assertThat(saved.getBody()).contains("Control Box Objects Saved");
        assertThat(RunningProgram.start().getBean(IControlBoxObjectCache.class).getLatestControlBoxObject())
                .doesNotContainKey(name);
        assertThat(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/controlboxobject/latest?controlBoxName=box", null)
                .getStatusCodeValue()).isEqualTo(403);
    }
}
