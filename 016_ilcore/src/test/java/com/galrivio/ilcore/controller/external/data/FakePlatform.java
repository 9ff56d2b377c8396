package com.galrivio.ilcore.controller.external.data;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.DataSource;

import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Fake of one of the platform's other servers (AAP or DACQ) for the data tests: canned JSON answers
 * by "METHOD /path", every request recorded as "METHOD /path?query body"; unknown paths answer 404.
 * Also adds the test's own systems to the main database (the program refuses to add them unlicensed).
 */
final class FakePlatform implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private FakePlatform(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** @return a fake AAP (analytics server) on the port the program is pointed at */
    static FakePlatform aap() throws IOException {
        return new FakePlatform(RunningProgram.AAP_PORT);
    }

    /** @return a fake DACQ (data acquisition server) on the port the program is pointed at */
    static FakePlatform dacq() throws IOException {
        return new FakePlatform(RunningProgram.DACQ_PORT);
    }

    FakePlatform answer(String methodAndPath, String json) {
        answers.put(methodAndPath, json);
        return this;
    }

    /** @return the first recorded request starting with the given "METHOD /path", or null */
    String request(String methodAndPathPrefix) {
        return requests.stream().filter(r -> r.startsWith(methodAndPathPrefix)).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        String answer = answers.get(key);
        exchange.getResponseHeaders().add("Connection", "close");
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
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
