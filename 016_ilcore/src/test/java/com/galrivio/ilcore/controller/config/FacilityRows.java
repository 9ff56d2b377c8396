/*
 * Test helper that writes rows straight into the running program's databases through JdbcTemplate,
 * then calls the program's refresh endpoints so its caches pick those rows up. Each helper looks
 * up a DataSource bean from RunningProgram.start() on every call. insertSystem and deviceType
 * write rows, refreshSystem and udfSettings trigger reloads, and dropSystem and dropDeviceType
 * remove what was written. A new system must be refreshed after it is inserted, as system does,
 * before the program's endpoints can see it.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.configuration.RunningProgram;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/** Rows the unlicensed program cannot create itself, written into its own databases; its caches refreshed. */
public final class FacilityRows {

    private FacilityRows() {
    }

    /**
     * Builds a new JdbcTemplate on each call over the DataSource bean with the given name; getBean
     * throws if no bean of that name and type exists.
     */
    public static JdbcTemplate jdbc(String dataSource) throws Exception {
        return new JdbcTemplate(RunningProgram.start().getBean(dataSource, DataSource.class));
    }

    public static JdbcTemplate main() throws Exception {
        return jdbc("dataSource");
    }

    /**
     * Binds args to the placeholders in order (args[0] to parameter 1) and asks the driver for
     * generated keys. It returns the key as a long, so sql must be an INSERT that produces exactly
     * one generated key, which getKey requires.
     */
    public static long insert(String sql, Object... args) throws Exception {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        main().update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    /**
     * The suffix is the nanosecond clock modulo 2,000,000,000, written in base 36, so it is at
     * most six characters long. A remainder of 46655 gives prefix + "zzz", and a negative clock
     * value keeps its minus sign after the prefix.
     */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 2_000_000_000L, 36);
    }

    /**
     * A null body is parsed as the JSON literal null, so callers get a node whose path lookups
     * yield missing nodes instead of throwing a NullPointerException.
     */
    public static JsonNode json(ResponseEntity<String> answer) throws IOException {
        return new ObjectMapper().readTree(answer.getBody() == null ? "null" : answer.getBody());
    }

    /**
     * Gives the message field as text, or an empty string when the body is null or has no message.
     */
    public static String reason(ResponseEntity<String> answer) throws IOException {
        return json(answer).path("message").asText();
    }

    /** A system of facility 1, not yet in the program's cache. */
    public static String insertSystem(String name) throws Exception {
        // Inserts with facility_id '1' and uses the name as both name and label; the generated key
        // comes back as a string, the form the URL builders concatenate.
        return String.valueOf(insert("INSERT INTO system_config (date_added, last_modified, facility_id, name, label,"
                + " systemType) VALUES (NOW(6), NOW(6), '1', ?, ?, 'Non-Redundant')", name, name));
    }

    public static String system(String name) throws Exception {
        // Inserts first and refreshes second, so the program's system cache holds the new row
        // before any endpoint is called.
        String id = insertSystem(name);
        refreshSystem(id);
        return id;
    }

    public static void refreshSystem(String id) throws Exception {
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh?systemId=" + id, null);
    }

    /** Removes a system with its devices, groups and UDFs, and reloads the system cache. */
    public static void dropSystem(String id) throws Exception {
        // Child tables keyed by system_id are cleared first and system_config, keyed by id, last,
        // so no row is left pointing at a removed system. A non-numeric id fails in Long.valueOf
        // before anything is deleted.
        for (String table : new String[] {"system_udf", "system_device", "system_device_group", "system_config"}) {
            main().update("DELETE FROM " + table + " WHERE " + (table.equals("system_config") ? "id" : "system_id") + " = ?",
                    Long.valueOf(id));
        }
        // No systemId is passed here, unlike in refreshSystem.
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh", null);
    }

    /** The id of the device type of that name (made once), with the given attribute codes. */
    public static long deviceType(String name, String... attributes) throws Exception {
        // INSERT IGNORE lets a repeated name reuse the existing row, and the SELECT then finds its
        // id whether the row was just made or already existed.
        main().update("INSERT IGNORE INTO device_types (name) VALUES (?)", name);
        long type = main().queryForObject("SELECT id FROM device_types WHERE name = ?", Long.class, name);
        for (String code : attributes) {
            main().update("INSERT IGNORE INTO device_attributes (code) VALUES (?)", code);
            // The link is built by selecting the attribute's id by its code, so each attribute row
            // and each link is added only once, however often this runs.
            main().update("INSERT IGNORE INTO device_types_attributes (device_type_id, device_attribute_id)"
                    + " SELECT ?, id FROM device_attributes WHERE code = ?", type, code);
        }
        return type;
    }

    public static void dropDeviceType(long type) throws Exception {
        // Link rows are removed before the type row; the attribute rows themselves stay in place.
        main().update("DELETE FROM device_types_attributes WHERE device_type_id = ?", type);
        main().update("DELETE FROM device_types WHERE id = ?", type);
    }

    /** Gives facility 1 five string UDF slots, as an installation's settings do, and reloads it. */
    public static void udfSettings() throws Exception {
        main().update("INSERT IGNORE INTO udf_types (code) VALUES ('UDS')");
        // NOT EXISTS stops a second call from adding another setting row for facility 1, so the
        // value 5 is written only when no such row exists yet.
        main().update("INSERT INTO udf_settings (value, udf_type_id, facility_id) SELECT 5, t.id, 1 FROM udf_types t"
                + " WHERE t.code = 'UDS' AND NOT EXISTS (SELECT 1 FROM udf_settings s WHERE s.facility_id = 1"
                + " AND s.udf_type_id = t.id)");
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/facility/refresh", null);
    }
}
