package com.galrivio.ilcore.service.media;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.mediaserver.MediaServerStandIn;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * The media server stand-in on a local port with this test's data (version 4.0), with a system, a device and
 * the image-server row of the main database that point at it (removed on close).
 */
public final class MediaServerFake implements AutoCloseable {

    public static final String SERVERS = "/fa/api/v1/config/image-server";
    public static final int PORT = RunningProgram.PORT + 8;

    private static final ObjectMapper JSON = new ObjectMapper();

    public final MediaServerStandIn server;
    /**
     * The nanoTime suffix keeps each fake's names apart, so close deletes only this fake's rows.
     */
    public final String name = "ms" + System.nanoTime();
    public final String systemId;
    public final String id;

    public MediaServerFake() throws Exception {
        server = new MediaServerStandIn(PORT, (ObjectNode) JSON.readTree(
                "{\"settings\":{\"version\":\"4.0\",\"full\":{\"path\":\"/full\"},\"thumb\":{\"path\":\"/thumb\"}}}"));
        db = new JdbcTemplate(RunningProgram.start().getBean("dataSource", DataSource.class));
        // Clears a row left on this address by a run that never reached close, so two servers
        // never share it.
        db.update("DELETE FROM image_servers WHERE ip_address = '127.0.0.1' AND http_port = ?", String.valueOf(PORT));
        systemId = insert("INSERT INTO system_config (date_added, last_modified, facility_id, name, label, systemType)"
                + " VALUES (NOW(6), NOW(6), '1', ?, ?, 'Non-Redundant')", name + "sys", name + "sys");
        // Keeps an existing 'Other' type and adds it only if absent, so the subselect below finds
        // it.
        db.update("INSERT IGNORE INTO device_types (name) VALUES ('Other')");
        deviceId = insert("INSERT INTO system_device (date_added, last_modified, name, number, system_id, device_type_id)"
                + " VALUES (NOW(6), NOW(6), ?, 1, ?, (SELECT id FROM device_types WHERE name = 'Other'))", name + "cam",
                systemId);
        // as a licensed run would have added it: the unlicensed program cannot link systems to it
        id = insert("INSERT INTO image_servers (date_added, date_updated, http_port, ip_address, enable_https, name,"
                + " path_full_size, path_thumbnail, version) VALUES (?, ?, ?, '127.0.0.1', 0, ?, '/full', '/thumb', 'UNKNOWN')",
                System.currentTimeMillis(), System.currentTimeMillis(), String.valueOf(PORT), name);
        // Rows are written straight to the database, so the program is told to reload systems and
        // media servers.
        refresh();
    }

    private final JdbcTemplate db;

    public final String deviceId;

    /**
     * Expects the statement to generate one numeric key. Ids are passed around as strings.
     */
    private String insert(String sql, Object... args) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        db.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return String.valueOf(key.getKey().longValue());
    }

    /**
     * System first, then media servers, as in close.
     */
    private static void refresh() throws Exception {
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/system/refresh", null);
        RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/media-server/refresh", null);
    }

    /** The image server as the UI sends it, for this fake and its system. */
    public Map<String, Object> body(String serverName, String fullPath) {
        Map<String, Object> server = new HashMap<>();
        server.put("name", serverName);
        server.put("ip", "127.0.0.1");
        server.put("httpPort", String.valueOf(PORT));
        server.put("isHttpsEnabled", false);
        server.put("pathFullsize", fullPath);
        server.put("pathThumbnail", "/thumb");
        // Maps the system id to the ids of its devices.
        server.put("systems", Map.of(systemId, List.of(deviceId)));
        return server;
    }

    /** Sets the version the media server reports. */
    public void version(String version) {
        server.data.with("settings").put("version", version);
    }

    /** @return the requests the media server was given whose "METHOD /path" starts with the prefix */
    public List<String> seen(String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).toList();
    }

    /** @return the image server as the program answers it */
    public JsonNode read() throws Exception {
        return JSON.readTree(RunningProgram.call(HttpMethod.GET, SERVERS + "/" + id, null).getBody());
    }

    @Override
    public void close() throws Exception {
        try {
            db.update("DELETE FROM image_servers WHERE name = ?", name);
            db.update("DELETE FROM system_device WHERE system_id = ?", systemId);
            db.update("DELETE FROM system_config WHERE id = ?", systemId);
            refresh();
        } finally {
            server.close();
        }
    }
}
