/*
 * Sends requests to the running program through RunningProgram.call and checks the status codes
 * and JSON bodies of the rule engine endpoints. With no valid licence, listing rule types,
 * validating and listing rules, taking events and listing subscriptions answer 200, while saving a
 * rule and reading notification logs answer 403. One test writes a rule row straight into the
 * database and removes it in finally. The last test inspects the task scheduler's queue.
 */
package com.galrivio.ap.components.ruleEngine.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ap.components.license.service.ILicenseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/** Notification rules, event ingestion, subscriptions and logs, the email/SMS task (unlicensed). */
class RuleEngineJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void rulesAreListedAndCreatingOneIsRefusedUnlicensed() throws Exception {
        ResponseEntity<String> types = RunningProgram.call(HttpMethod.GET, "/api/v1/allruletypes?locale=en_US", null);
        assertThat(types.getStatusCodeValue()).isEqualTo(200);
        // findValuesAsText collects ruleKey from every depth of the tree, so a nested node
        // carrying a ruleKey would also fail this check.
        assertThat(JSON.readTree(types.getBody()).findValuesAsText("ruleKey"))
                .containsExactlyInAnyOrder("healthEventKey", "performanceEventKey", "summaryEventKey", "ddEventKey");
        JsonNode health = null;
        // Keeps the last type whose id is 1; if no type has id 1, health stays null and the next
        // assertion throws.
        for (JsonNode type : JSON.readTree(types.getBody())) {
            health = type.get("id").asInt() == 1 ? type : health;
        }
        assertThat(health.findValuesAsText("attributeKey")).containsExactlyInAnyOrder("notificationTitleKey",
                "notificationTypeKey", "severityKey", "systemKey", "frequencyKey", "recipientKey");
        // contains rather than containsExactly, because the key values of all nested attribute
        // choices are collected.
        assertThat(health.findValuesAsText("key")).contains("allSeverityKey", "errorKey", "oneHourKey");

        // A health rule of the first listed choices (unlicensed, no notification type is offered).
        List<Map<String, Object>> attributes = new ArrayList<>();
        for (JsonNode attribute : health.get("attributes")) {
            // at() returns a missing node, not null, when the path is absent, so an attribute with
            // no label list falls back to id 1 and value "1".
            JsonNode choice = attribute.at("/attributeMetaData/defaultValue/labels/0");
            // attribute.get returns null for an absent field, so every listed attribute must carry
            // id and attributeKey for this loop to run.
            attributes.add(Map.of("attributeId", attribute.get("id").asInt(), "attributeKey",
                    attribute.get("attributeKey").asText(), "valuesId",
                    List.of(choice.isMissingNode() ? 1 : choice.get("id").asInt()), "values",
                    List.of(choice.isMissingNode() ? "1" : choice.get("key").asText())));
        }
        Map<String, Object> rule = Map.of("ruleTypeId", 1, "timeZone", "UTC", "attributes", attributes);
        ResponseEntity<String> valid = RunningProgram.call(HttpMethod.POST, "/api/v1/validaterule?locale=en_US", rule);
        assertThat(valid.getStatusCodeValue()).isEqualTo(200);
        // Validation still answers 200; the outcome is read from the body, which must mention
        // EventDoesNotExistKey.
        assertThat(valid.getBody()).contains("EventDoesNotExistKey");

        ResponseEntity<String> rules = RunningProgram.call(HttpMethod.GET, "/api/v1/getrules", null);
        assertThat(rules.getStatusCodeValue()).isEqualTo(200);
        assertThat(JSON.readTree(rules.getBody()).isObject()).isTrue();

        ResponseEntity<String> save = RunningProgram.call(HttpMethod.POST, "/api/v1/saverule", rule);
        // The same rule body validated above is refused with 403 while no licence is valid.
        assertThat(save.getStatusCodeValue()).isEqualTo(403);
        assertThat(save.getBody()).contains("Forbidden");
    }

    @Test
    void deletingAnUnknownRuleIsRefused() throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.DELETE, "/api/v1/deleterule/987654321", null);
        assertThat(answer.getStatusCodeValue()).isEqualTo(404);
        // The error body must hold both the key and the requested id.
        assertThat(answer.getBody()).contains("invalidRuleIdKey").contains("987654321");
    }

    @Test
    void healthEventsAreTakenAndAnUnknownTypeIsRefused() throws Exception {
        List<Map<String, String>> events = List.of(Map.of("systemName", "S1", "severity", "ERROR", "errorId", "1"));
        ResponseEntity<String> health = RunningProgram.call(HttpMethod.POST, "/event/health?facilityId=1&systemId=1",
                events);
        assertThat(health.getStatusCodeValue()).isEqualTo(200);
        assertThat(health.getBody()).isEqualTo("return from Health Event Controller");

        // The path segments here are x and ddevent, and only systemId is passed, with no
        // facilityId.
        ResponseEntity<String> dd = RunningProgram.call(HttpMethod.POST, "/event/x/ddevent/ddevent?systemId=1", events);
        assertThat(dd.getStatusCodeValue()).isEqualTo(200);
        assertThat(dd.getBody()).isEqualTo("return from DD Event Controller");

        ResponseEntity<String> unknown = RunningProgram.call(HttpMethod.POST, "/event/nosuchtype?facilityId=1&systemId=1",
                events);
        // An unknown event type is answered with 412 Precondition Failed, not 404.
        assertThat(unknown.getStatusCodeValue()).isEqualTo(412);
    }

    @Test
    void subscriptionsAreListedAndLogsNeedTheLicence() throws Exception {
        ResponseEntity<String> subscribed = RunningProgram.call(HttpMethod.GET, "/api/v1/subscribenotification", null);
        assertThat(subscribed.getStatusCodeValue()).isEqualTo(200);
        assertThat(JSON.readTree(subscribed.getBody()).isObject()).isTrue();

        ResponseEntity<String> logs = RunningProgram.call(HttpMethod.GET, "/api/v1/notificationlogs?pageNumber=0&pageSize=10",
                null);
        assertThat(logs.getStatusCodeValue()).isEqualTo(403);
        assertThat(logs.getBody()).contains("Forbidden");
    }

    @Test
    void subscriptionsAreListedWhileARuleHasNoGroups() throws Exception {
        // Uses the component's own DataSource bean, so the row lands in the database the endpoints
        // read.
        JdbcTemplate db = new JdbcTemplate(RunningProgram.start().getBean("ruleEngineComponentDataSource",
                DataSource.class));
        // a DD rule whose recipients name no group: its groups column stays null
        db.update("INSERT INTO rule (rule_type_id, system_ids, time_zone, created_by) VALUES (4, '1', 'UTC', ?)",
                "RuleEngineJobTest");
        // The cleanup in finally, keyed on created_by, removes the row even when the assertion
        // fails.
        try {
            ResponseEntity<String> subscribed = RunningProgram.call(HttpMethod.GET, "/api/v1/subscribenotification", null);
            assertThat(subscribed.getStatusCodeValue()).isEqualTo(200);
        } finally {
            db.update("DELETE FROM rule WHERE created_by = ?", "RuleEngineJobTest");
        }
    }

    @Test
    void emailSmsTaskIsScheduledAndItsLicenceGateIsClosed() throws Exception {
        assertThat(RunningProgram.start().getBean(ILicenseService.class).isValid()).isFalse();
        ThreadPoolTaskScheduler scheduler = RunningProgram.start().getBean("ruleEngineTaskScheduler",
                ThreadPoolTaskScheduler.class);
        // peek() takes the head of the executor's delay queue, the task due soonest, so this
        // assumes the email/SMS task is the one nearest to running.
        RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) scheduler.getScheduledThreadPoolExecutor()
                .getQueue().peek();
        assertThat((Object) task).isNotNull();
        assertThat(task.isPeriodic()).isTrue();
        // At most 60000 ms, one minute, until its next run.
        assertThat(task.getDelay(TimeUnit.MILLISECONDS)).isLessThanOrEqualTo(60000);
        // Still scheduled; a periodic task becomes done only once it is cancelled or fails.
        assertThat(task.isDone()).isFalse();
    }
}
