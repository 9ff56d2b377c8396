/*
 * Integration test that points the reporting database's metabase.url setting at a local fake HTTP
 * host, then checks that without a valid license neither the report session endpoint nor
 * startApplication sends any request to it. The @BeforeAll step starts the running program and
 * writes the setting once; each test then opens its own fake host on that port and closes it with
 * try-with-resources.
 */
package com.galrivio.ap.components.reporting.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ilcore.service.media.FakeHost;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/** Reporting-tool session and start with the tool's URL set to a fake; both refused unlicensed. */
class ReportJobTest {

    /**
     * The fake tool listens on a port next to the program's own.
     */
    private static final int REPORT_TOOL_PORT = RunningProgram.PORT + 5;

    /** Points the metabase.url setting of the reporting database at the fake tool. */
    @BeforeAll
    static void pointAtFakeTool() throws Exception {
        JdbcTemplate db = new JdbcTemplate(
                RunningProgram.start().getBean("reportingComponentDataSource", DataSource.class));
        // INSERT IGNORE and ON DUPLICATE KEY UPDATE let the setup run again, keeping one category
        // row and overwriting the url instead of failing on duplicate keys.
        db.update("INSERT IGNORE INTO settings_category (code) VALUES ('metabase')");
        db.update("INSERT INTO settings (code, data_type, value, setting_category_id) SELECT 'metabase.url', 'STRING', ?, id"
                + " FROM settings_category WHERE code = 'metabase' ON DUPLICATE KEY UPDATE value = VALUES(value)",
                "http://127.0.0.1:" + REPORT_TOOL_PORT);
    }

    @Test
    void sessionIsRefusedForTheLicenceWithoutReachingTheTool() throws Exception {
        // The fake answers every request with a session id, so any request that reached it would
        // show in its request list.
        try (FakeHost tool = new FakeHost(REPORT_TOOL_PORT, (m, p, b) -> new FakeHost.Reply(200, "{\"id\":\"s1\"}"))) {
            ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, "/api/v1/report?locale=en_US", null);
            // 412 with LICENSE_INVALID_MSG is the license refusal, and the empty request list
            // shows the refusal comes before any call to the tool.
            assertThat(answer.getStatusCodeValue()).isEqualTo(412);
            assertThat(answer.getBody()).contains("LICENSE_INVALID_MSG");
            assertThat(tool.requests).isEmpty();
        }
    }

    @Test
    void startDoesNotContactTheToolUnlicensed() throws Exception {
        try (FakeHost tool = new FakeHost(REPORT_TOOL_PORT, (m, p, b) -> new FakeHost.Reply(200, "{}"))) {
            // Calls the bean directly; an unlicensed start stops before the health check, so the
            // fake host sees nothing.
            RunningProgram.start().getBean(IReportingApplication.class).startApplication();
            assertThat(tool.requests).isEmpty();
        }
    }
}
