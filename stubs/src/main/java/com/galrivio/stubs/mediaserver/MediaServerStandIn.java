package com.galrivio.stubs.mediaserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for a media server (image server) of the platform, which can't be had here. It answers, on the
 * address and port of an image-server row, the calls that 006_mediaserver and MediaServerPoller make: HEAD
 * {@code /} (reachable), GET and POST {@code {version}/serversettings}, the API user's sign-in POST
 * {@code 1.0/auth} and GET {@code 1.0/verify}, the FTP users GET and POST {@code 3.0/clients} and DELETE
 * {@code 3.0/clients/{idx}}, the licence calls DELETE {@code 1.0/license} and POST {@code 1.0/trustedlicense};
 * anything else is 404. The answers come from its data, a JSON object (default
 * {@code stubs/data/mediaserver/mediaserver.json}): {@code settings}, {@code users} (username, password),
 * {@code clients} and, when the server holds one, {@code license}; the calls that change the server change it.
 */
public final class MediaServerStandIn implements AutoCloseable {

	private static final Logger LOG = LoggerFactory.getLogger(MediaServerStandIn.class);

	private static final ObjectMapper JSON = new ObjectMapper();

	public static final int DEFAULT_PORT = 8090;

	public static final Path DATA = Path.of("stubs", "data", "mediaserver", "mediaserver.json");

	private static final String SESSION = "session=";

	/** The data it answers from. */
	public final ObjectNode data;

	/** Requests seen, as "METHOD /path". */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final Set<String> sessions = ConcurrentHashMap.newKeySet();

	private final HttpServer server;

	/** A reply: status, JSON body (null: none) and the session cookie to set (null: none). */
	private record Reply(int status, JsonNode body, String session) {

		Reply(int status, JsonNode body) {
			this(status, body, null);
		}
	}

	/**
	 * Starts the stand-in on 127.0.0.1:8090 with its default data.
	 */
	public static AutoCloseable startDefault() throws Exception {
		MediaServerStandIn standIn = new MediaServerStandIn(DEFAULT_PORT, (ObjectNode) JSON.readTree(DATA.toFile()));
		LOG.info("Media server stand-in on http://127.0.0.1:{} with {}", DEFAULT_PORT, DATA);
		return standIn;
	}

	/**
	 * Starts a media server on a port of this machine.
	 * @param port the port
	 * @param data its data (kept, and changed by the calls that change the server)
	 */
	public MediaServerStandIn(int port, ObjectNode data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		requests.add(method + " " + path);
		LOG.info("Media server stand-in: {} {}", method, path);
		Reply reply;
		synchronized (data) {
			reply = answer(method, path, body, exchange.getRequestHeaders().getFirst("Cookie"));
		}
		byte[] bytes = reply.body() == null ? new byte[0] : JSON.writeValueAsBytes(reply.body());
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.getResponseHeaders().add("Connection", "close");
		if (reply.session() != null) {
			exchange.getResponseHeaders().add("Set-Cookie", SESSION + reply.session() + "; path=/");
		}
		exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private Reply answer(String method, String path, byte[] body, String cookie) throws IOException {
		String call = method + " " + path;
		ObjectNode settings = data.with("settings");
		if (path.matches("/\\d+\\.\\d+/serversettings")) {
			if ("POST".equals(method)) {
				settings.setAll((ObjectNode) JSON.readTree(body));
			}
			return new Reply(200, settings);
		}
		switch (call) {
		case "HEAD /":
			return new Reply(200, null);
		case "POST /1.0/auth":
			JsonNode login = JSON.readTree(body);
			for (JsonNode user : data.path("users")) {
				if (user.equals(login)) {
					String session = UUID.randomUUID().toString();
					sessions.add(session);
					return new Reply(200, JSON.createObjectNode().put("auth", "1"), session);
				}
			}
			return new Reply(401, null);
		case "GET /1.0/verify":
			String session = cookie == null ? "" : cookie.replace(SESSION, "").replace(";", "").trim();
			return sessions.contains(session)
					? new Reply(200, JSON.createObjectNode().put("auth", "1").put("token", cookie))
					: new Reply(403, null);
		case "GET /3.0/clients":
			return clients();
		case "POST /3.0/clients":
			ObjectNode client = (ObjectNode) JSON.readTree(body);
			ArrayNode clients = data.withArray("clients");
			if (!client.hasNonNull("idx")) {
				int idx = 1;
				for (JsonNode other : clients) {
					idx = Math.max(idx, other.path("idx").asInt() + 1);
				}
				client.put("idx", String.valueOf(idx));
			}
			remove(client.get("idx").asText());
			clients.add(client);
			return clients();
		case "DELETE /1.0/license":
			// no local licence: 412, as the program expects
			return new Reply(data.remove("license") == null ? 412 : 200, null);
		case "POST /1.0/trustedlicense":
			data.put("trustedLicense", new String(body, StandardCharsets.UTF_8));
			return new Reply(200, null);
		default:
			if ("DELETE".equals(method) && path.startsWith("/3.0/clients/")) {
				return new Reply(remove(path.substring("/3.0/clients/".length())) ? 200 : 404, null);
			}
			return new Reply(404, null);
		}
	}

	private Reply clients() {
		return new Reply(200, JSON.createObjectNode().set("clients", data.withArray("clients")));
	}

	private boolean remove(String idx) {
		ArrayNode clients = data.withArray("clients");
		for (int i = 0; i < clients.size(); i++) {
			if (idx.equals(clients.get(i).path("idx").asText())) {
				clients.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
