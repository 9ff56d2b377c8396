/*
 * STAND-IN for one of the platform's other servers (data acquisition DACQ, analytics AAP, dashboard DD,
 * configuration MWC), which can't be had here. It is a plain HTTP server whose only difference between
 * servers is the data it holds: JSON files under stubs/data/platform/.
 */
package com.galrivio.stubs.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers "METHOD /path" from its data: a JSON object whose keys are routes such as
 * {@code "GET /fa/api/v1/facility/{f}/system/{s}/status/current"} ({@code {name}} matches one path
 * segment) and whose values are the JSON answers. In the answers, a string {@code "{name}"} is replaced
 * by that path segment or query parameter (a number where the value is one). The first route that
 * matches answers 200; no route, 404. Every request is recorded as "METHOD /path?query body".
 */
public final class PlatformStandIn implements AutoCloseable {

	private static final Logger LOG = LoggerFactory.getLogger(PlatformStandIn.class);

	private static final ObjectMapper JSON = new ObjectMapper();

	/** The data folder of the default start. */
	public static final Path DATA = Path.of("stubs", "data", "platform");

	/** Requests seen, as "METHOD /path?query body". */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final List<Map.Entry<String, JsonNode>> routes = new CopyOnWriteArrayList<>();

	private final Tomcat tomcat = new Tomcat();

	private final Context context;

	/**
	 * Starts a server on a port of this machine.
	 * @param name the server's name, for the log
	 * @param port the port
	 * @param data the data file (a JSON object of routes), or null for none
	 */
	public PlatformStandIn(String name, int port, Path data) throws IOException, LifecycleException {
		if (data != null) {
			JSON.readTree(data.toFile()).fields().forEachRemaining(routes::add);
		}
		tomcat.setBaseDir(Files.createTempDirectory("standin-" + name).toString());
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		// no keep-alive: a pooled connection of the program must not outlive a stand-in a test stops
		tomcat.getConnector().setProperty("maxKeepAliveRequests", "1");
		context = tomcat.addContext("", new File(tomcat.getServer().getCatalinaBase(), ".").getAbsolutePath());
		context.addServletContainerInitializer(new WsSci(), null);
		Tomcat.addServlet(context, "routes", new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				answer(request, response);
			}
		});
		context.addServletMappingDecoded("/", "routes");
		tomcat.start();
		LOG.info("Stand-in for the platform's {} server listening on 127.0.0.1:{} (data: {})", name, port, data);
	}

	/**
	 * Starts the platform's four servers on the ports the settings name, each with its data file.
	 * @return what stops them
	 */
	public static AutoCloseable startDefault() throws IOException, LifecycleException {
		List<PlatformStandIn> servers = new ArrayList<>();
		servers.add(new PlatformStandIn("DACQ", 8081, DATA.resolve("dacq.json")));
		DacqWebSocket.install(servers.get(0), DATA.resolve("dacq-objects.json"));
		servers.add(new PlatformStandIn("AAP", 8082, DATA.resolve("aap.json")));
		servers.add(new PlatformStandIn("DD", 8083, DATA.resolve("dd.json")));
		servers.add(new PlatformStandIn("MWC", 8084, DATA.resolve("mwc.json")));
		return () -> servers.forEach(PlatformStandIn::close);
	}

	/**
	 * Adds a route before the others.
	 * @param route "METHOD /path", with {name} segments
	 * @param json the answer
	 * @return this stand-in
	 */
	public PlatformStandIn answer(String route, String json) throws IOException {
		routes.add(0, Map.entry(route, JSON.readTree(json)));
		return this;
	}

	/** @return the web context, for a server that adds its own endpoints (DACQ's websocket) */
	public Context context() {
		return context;
	}

	private void answer(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getRequestURI();
		String query = request.getQueryString();
		String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(request.getMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
		for (Map.Entry<String, JsonNode> route : routes) {
			Map<String, String> values = match(route.getKey(), request.getMethod() + " " + path);
			if (values != null) {
				request.getParameterMap().forEach((key, value) -> values.putIfAbsent(key, value[0]));
				response.setContentType("application/json");
				response.getOutputStream().write(JSON.writeValueAsBytes(fill(route.getValue().deepCopy(), values)));
				return;
			}
		}
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	/** @return the path's values of the route's {name} segments, or null where the route doesn't match */
	private static Map<String, String> match(String route, String request) {
		String[] expected = route.split("/", -1);
		String[] actual = request.split("/", -1);
		if (expected.length != actual.length) {
			return null;
		}
		Map<String, String> values = new HashMap<>();
		for (int i = 0; i < expected.length; i++) {
			String segment = URLDecoder.decode(actual[i], StandardCharsets.UTF_8);
			if (expected[i].startsWith("{") && expected[i].endsWith("}")) {
				values.put(expected[i].substring(1, expected[i].length() - 1), segment);
			} else if (!expected[i].equals(segment)) {
				return null;
			}
		}
		return values;
	}

	private static JsonNode fill(JsonNode node, Map<String, String> values) {
		if (node.isTextual()) {
			String text = node.asText();
			for (Map.Entry<String, String> value : values.entrySet()) {
				if (text.equals("{" + value.getKey() + "}") && value.getValue().matches("-?\\d{1,18}")) {
					return JSON.getNodeFactory().numberNode(Long.parseLong(value.getValue()));
				}
				text = text.replace("{" + value.getKey() + "}", value.getValue());
			}
			return TextNode.valueOf(text);
		}
		if (node instanceof ArrayNode array) {
			for (int i = 0; i < array.size(); i++) {
				array.set(i, fill(array.get(i), values));
			}
		} else if (node instanceof ObjectNode object) {
			for (Iterator<Map.Entry<String, JsonNode>> fields = object.fields(); fields.hasNext();) {
				Map.Entry<String, JsonNode> field = fields.next();
				field.setValue(fill(field.getValue(), values));
			}
		}
		return node;
	}

	@Override
	public void close() {
		try {
			tomcat.stop();
			tomcat.destroy();
		} catch (LifecycleException e) {
			LOG.warn("Stand-in did not stop cleanly", e);
		}
	}
}
