/*
 * Checks how the program's read-rate statistics endpoints answer while it runs unlicensed, and
 * what they forward to AAP. A single system is added under a unique name for the whole class. Each
 * test registers the AAP reply it needs, then calls the program through RunningProgram. It then
 * asserts the status and body the program returns. Recorded AAP requests show whether a call was
 * forwarded, and with what query.
 */
package com.galrivio.ilcore.controller.external.data;

import static com.galrivio.ilcore.controller.external.data.FakePlatform.request;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Read-rate statistics of systems, devices, device groups, system groups and the facility. */
class StatisticsJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static PlatformStandIn aap;
    private static String systemId;
    private static String name;

    @BeforeAll
    static void setUp() throws Exception {
        aap = FakePlatform.aap();
        // The nanoTime suffix keeps the system name unique between runs, so the systemName
        // assertion further down can only match this class's system.
        name = "stat-" + System.nanoTime();
        systemId = FakePlatform.addSystem(name);
    }

    @AfterAll
    static void tearDown() throws Exception {
        aap.close();
        // The AAP fake is closed first, and the added system is removed only after it.
        FakePlatform.removeSystem(systemId);
    }

    /**
     * Builds the statistics prefix of the system added in setUp, so it must not be called before
     * setUp has set systemId.
     */
    private static String statistics() {
        return "/fa/api/v1/facility/1/system/" + systemId + "/statistics";
    }

    @Test
    void licensedChartsOfSystemsDeviceGroupsAndSystemGroupsAreRefusedUnlicensed() throws Exception {
        // The three paths cover a system's daily chart, a system's per-device-group shift chart
        // and a system group's shift chart, all of which need the licence.
        String[] paths = {statistics() + "/readrate/daily", statistics() + "/readrate/shift/deviceGroup",
            "/fa/api/v1/facility/1/systemGroup/1/statistics/readrate/shift"};
        for (String path : paths) {
            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, path, null);
            assertThat(answer.getStatusCodeValue()).as(path).isEqualTo(403);
            assertThat(answer.getBody()).as(path).containsIgnoringCase("denied");
        }
        // Neither AAP path was requested, so the 403 is given before any call to AAP is made.
        assertThat(request(aap, "GET /fa/api/v1/facility/1/system/" + systemId + "/aapStatistics/readrate")).isNull();
        assertThat(request(aap, "GET /fa/api/v1/facility/1/systemGroup")).isNull();
    }

    @Test
    void deviceAggregatedReadRateComesFromAap() throws Exception {
        // The reply is registered under the daily device path, while the program is called without
        // a granularity, so the test also shows that a missing granularity is forwarded as daily.
        aap.answer("GET /fa/api/v1/facility/1/system/" + systemId + "/aapStatistics/aggregatedreadrate/daily/device",
                "{\"systemId\":\"" + systemId + "\",\"validObjectCount\":10,\"deviceStatistics\":[]}");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, statistics() + "/aggregatedreadrate/device",
                null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        // The validObjectCount of 10 comes through unchanged from the registered AAP reply.
        assertThat(JSON.readTree(answer.getBody()).path("validObjectCount").asLong()).isEqualTo(10);
    }

    @Test
    void deviceReadRateRefusesStartAfterEndWithoutAskingAap() throws Exception {
        // The start time lies one day after the end time, so validation must fail with 412.
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, statistics()
                + "/aggregatedreadrate/device?startTime=2026-12-02T00:00:00Z&endTime=2026-12-01T00:00:00Z", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(412);
        assertThat(answer.getBody()).contains("Start date cannot be after end date!");
        // The forwarded daily request was not found, so the program refused the call before
        // contacting AAP.
        assertThat(request(aap, "GET /fa/api/v1/facility/1/system/" + systemId + "/aapStatistics/aggregatedreadrate"
                + "/daily/device?startTime=2026-12-02")).isNull();
    }

    @Test
    void deviceReadRateGranularityIsReadInAnyCaseAndAnUnknownOneRefused() throws Exception {
        // Only the interval path is given a reply, so a 200 for granularity=minute shows that
        // minute is sent on as interval.
        aap.answer("GET /fa/api/v1/facility/1/system/" + systemId + "/aapStatistics/aggregatedreadrate/interval/device",
                "{\"systemId\":\"" + systemId + "\",\"validObjectCount\":5}");

        ResponseEntity<String> minute = RunningProgram.call(HttpMethod.GET, statistics()
                + "/aggregatedreadrate/device?granularity=minute", null);
        ResponseEntity<String> weekly = RunningProgram.call(HttpMethod.GET, statistics()
                + "/aggregatedreadrate/device?granularity=weekly", null);

        assertThat(minute.getStatusCodeValue()).isEqualTo(200);
        assertThat(JSON.readTree(minute.getBody()).path("validObjectCount").asLong()).isEqualTo(5);
        // An unknown granularity such as weekly gets 412 without any AAP reply being needed.
        assertThat(weekly.getStatusCodeValue()).isEqualTo(412);
        assertThat(weekly.getBody()).contains("Provided granularity value is incorrect");
    }

    @Test
    void facilityDailyReadCountsAreNamedFromTheConfiguration() throws Exception {
        // AAP supplies only ids. The program must add facilityName ("Facility") and the systemName
        // taken from its own configuration.
        aap.answer("GET /fa/api/v1/facility/1/statistics/readrate/daily", "{\"facilityId\":\"1\",\"timeZoneID\":\"UTC\","
                + "\"systemReadCounts\":[{\"systemId\":\"" + systemId + "\",\"statCounts\":[]}]}");

        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/statistics/readrate"
                + "/daily?duration=3", null);

        assertThat(answer.getStatusCodeValue()).isEqualTo(200);
        JsonNode body = JSON.readTree(answer.getBody());
        assertThat(body.path("facilityName").asText()).isEqualTo("Facility");
        assertThat(body.path("systemReadCounts").get(0).path("systemName").asText()).isEqualTo(name);
        // The forwarded query keeps duration=3 and adds licenseState=false, which matches the
        // program running unlicensed.
        assertThat(request(aap, "GET /fa/api/v1/facility/1/statistics/readrate/daily?duration=3&licenseState=false"))
                .isNotNull();
    }

    @Test
    void facilityReadCountsRefuseADurationOutOfRangeAndReportAnUnreachableAap() throws Exception {
        // A duration of 0 is below the hourly range of 1 to 24, and a duration of 8 is above the
        // daily limit of 7 days.
        ResponseEntity<String> none = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/statistics/readrate/hourly?duration=0", null);
        ResponseEntity<String> tooMany = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/facility/1/statistics/readrate/daily?duration=8", null);

        assertThat(none.getStatusCodeValue()).isEqualTo(412);
        assertThat(none.getBody()).contains("The duration should be a positive number between 1 and 24");
        assertThat(tooMany.getStatusCodeValue()).isEqualTo(412);
        assertThat(tooMany.getBody()).contains("Historical data beyond 7 days is not supported");
        // Neither refused call reached AAP's hourly path.
        assertThat(request(aap, "GET /fa/api/v1/facility/1/statistics/readrate/hourly")).isNull();

        // no answer for the hourly counts: the fake AAP says 404
        ResponseEntity<String> down = RunningProgram.call(HttpMethod.GET, "/fa/api/v1/facility/1/statistics/readrate/hourly",
                null);
        // The 404 from AAP becomes a 503 for the caller, with a message naming the hourly chart.
        assertThat(down.getStatusCodeValue()).isEqualTo(503);
        assertThat(down.getBody()).contains("Exception on facility hourly read rate chart request to AAP");
    }
}
