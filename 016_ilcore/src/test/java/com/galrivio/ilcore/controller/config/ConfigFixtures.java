package com.galrivio.ilcore.controller.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Configuration as an earlier, licensed run left it: the unlicensed program cannot create any, so
 * rows go into the program's own main database and its system cache is refreshed.
 */
final class ConfigFixtures {

    /**
     * The systems of facility 1.
     */
    static final String SYSTEMS = "/fa/api/v1/config/facility/1/system";

    static {
        // The program's embedded MQTT broker binds the fixed port 1883 and exits the JVM when it is
        // taken (another program under test on this machine); only then run without it.
        try (ServerSocket probe = new ServerSocket(1883)) {
            probe.close();
        } catch (IOException taken) {
            // This class's static initialiser runs before start() below can start the program, so
            // the property is set in time.
            System.setProperty("broker.start", "false");
        }
    }

    private ConfigFixtures() {
    }

    static void start() throws Exception {
        RunningProgram.start();
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    static JsonNode json(ResponseEntity<String> answer) throws IOException {
        return JSON.readTree(answer.getBody());
    }

    /** The reason an error answer gives. */
    static String reason(ResponseEntity<String> answer) throws IOException {
        // Gives "" for an answer without a body, so callers can compare without checking for null.
        return answer.getBody() == null ? "" : json(answer).path("message").asText();
    }

    static String unique(String prefix) {
        // 2,000,000,000 is below 36^6, so the suffix has at most six base-36 digits. For example,
        // a nanoTime of 2,000,046,656 leaves 46656, which is "1000", so unique("CfgDev") gives
        // "CfgDev1000". Suffixes repeat whenever two nanoTime values differ by a multiple of
        // 2,000,000,000.
        return prefix + Long.toString(System.nanoTime() % 2_000_000_000L, 36);
    }

    private static JdbcTemplate jdbc() throws Exception {
        // Uses the program's own "dataSource" bean, so the rows land in the database the program
        // reads.
        return new JdbcTemplate(RunningProgram.start().getBean("dataSource", DataSource.class));
    }

    /**
     * Each insert must yield exactly one generated key; that key is returned as the new row's id.
     */
    private static long insert(String sql, Object... args) throws Exception {
        KeyHolder key = new GeneratedKeyHolder();
        jdbc().update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are numbered from 1.
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    /**
     * A Non-Redundant system of facility 1 with the OLC condition "Good", its statistic "Rate" and
     * the device group "Line".
     * @return the system id
     */
    static String seedSystem(String name) throws Exception {
        // Order matters: the system id feeds the condition, and the condition id feeds the
        // statistic.
        long system = insert("INSERT INTO system_config (date_added, last_modified, facility_id, name, label, systemType)"
                + " VALUES (NOW(6), NOW(6), '1', ?, ?, 'Non-Redundant')", name, "Label " + name);
        long condition = insert("INSERT INTO system_conditions (date_added, last_modified, level, name, negative_condition,"
                + " system_id) VALUES (NOW(6), NOW(6), 'OLC', 'Good', 0, ?)", system);
        insert("INSERT INTO system_statistics (date_added, last_modified, name, threshold, condition_id, system_id)"
                + " VALUES (NOW(6), NOW(6), 'Rate', 50, ?, ?)", condition, system);
        insert("INSERT INTO system_device_group (date_added, last_modified, name, system_id) VALUES (NOW(6), NOW(6),"
                + " 'Line', ?)", system);
        // The program serves systems from its cache; without this refresh the seeded rows would
        // not be visible through the API.
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh", null);
        return String.valueOf(system);
    }

    /** Removes the rows of deleted system groups: the program's group delete leaves them behind. */
    static void dropOrphanGroupRows() throws Exception {
        for (String table : new String[] {"system_group_statistic", "system_group_condition"}) {
            jdbc().update("DELETE FROM " + table + " WHERE system_group_id NOT IN (SELECT id FROM system_groups)");
        }
    }

    /** Adds a condition of the given level (OLC or BLC) to a seeded system. */
    static void seedCondition(String systemId, String level, String name) throws Exception {
        insert("INSERT INTO system_conditions (date_added, last_modified, level, name, negative_condition, system_id)"
                + " VALUES (NOW(6), NOW(6), ?, ?, 0, ?)", level, name, Long.valueOf(systemId));
        // Refreshes only this system.
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh?systemId=" + systemId, null);
    }

    /** Removes a seeded system (the unlicensed program refuses to) and refreshes the program's cache. */
    static void drop(String systemId) throws Exception {
        // Child rows go before the system_config row, with statistics before the conditions they
        // refer to through condition_id.
        for (String table : new String[] {"system_statistics", "system_conditions", "system_device_group"}) {
            jdbc().update("DELETE FROM " + table + " WHERE system_id = ?", Long.valueOf(systemId));
        }
        jdbc().update("DELETE FROM system_config WHERE id = ?", Long.valueOf(systemId));
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh", null);
    }
}
