package com.galrivio.ilcore.controller.external.data;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * The platform's other servers (AAP or DACQ) for the data tests: the stand-in of stubs/ on the port the
 * program is pointed at, with no data but the test's own answers. Also adds the test's own systems to the
 * main database (the program refuses to add them unlicensed).
 */
final class FakePlatform {

    private FakePlatform() {
    }

    /** @return a stand-in AAP (analytics server) */
    static PlatformStandIn aap() throws Exception {
        return new PlatformStandIn("AAP", RunningProgram.AAP_PORT, null);
    }

    /** @return a stand-in DACQ (data acquisition server) */
    static PlatformStandIn dacq() throws Exception {
        return new PlatformStandIn("DACQ", RunningProgram.DACQ_PORT, null);
    }

    /** @return the first request the server was asked that starts with the given "METHOD /path", or null */
    static String request(PlatformStandIn server, String methodAndPathPrefix) {
        return server.requests.stream().filter(r -> r.startsWith(methodAndPathPrefix)).findFirst().orElse(null);
    }

    private static JdbcTemplate jdbc() throws Exception {
        return new JdbcTemplate(RunningProgram.start().getBean("dataSource", DataSource.class));
    }

    /** Adds a system of facility 1 with the given unique name; @return its id */
    static String addSystem(String name) throws Exception {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc().update(c -> {
            PreparedStatement s = c.prepareStatement("INSERT INTO system_config (facility_id, name, label, date_added,"
                    + " last_modified, systemType) VALUES ('1', ?, ?, NOW(6), NOW(6), 'Non-Redundant')",
                    Statement.RETURN_GENERATED_KEYS);
            s.setString(1, name);
            s.setString(2, name + " label");
            return s;
        }, key);
        String id = String.valueOf(key.getKey().intValue());
        // the program's own cache reload, so that configuration lookups see the new row
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh?systemId=" + id, null);
        return id;
    }

    /** Adds a system group of facility 1 holding the given systems (id to name, two at least); @return its id */
    static String addSystemGroup(String name, Map<String, String> systems) throws Exception {
        String assigned = new ObjectMapper().writeValueAsString(systems);
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc().update(c -> {
            PreparedStatement s = c.prepareStatement("INSERT INTO system_groups (facility_id, name, date_added, date_modified,"
                    + " assigned_systems, duplicate_check, groupType) VALUES (1, ?, NOW(6), NOW(6), ?, 0, 'Non-Redundant')",
                    Statement.RETURN_GENERATED_KEYS);
            s.setString(1, name);
            s.setString(2, assigned);
            return s;
        }, key);
        String id = String.valueOf(key.getKey().intValue());
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system-group/refresh?systemGroupId=" + id, null);
        return id;
    }

    static void removeSystemGroup(String id) throws Exception {
        jdbc().update("DELETE FROM system_groups WHERE id = ?", Integer.valueOf(id));
    }

    static void removeSystem(String id) throws Exception {
        jdbc().update("DELETE FROM system_config WHERE id = ?", Integer.valueOf(id));
    }
}
