/*
 * STAND-IN for the websocket of the platform's data acquisition server (DACQ, dacq.ws.url), which can't be
 * had here: a SockJS endpoint at /ws of the DACQ stand-in, served by Spring's own SockJS server, that sends
 * the object data it holds (stubs/data/platform/dacq-objects.json) for each system the program subscribes to.
 */
package com.galrivio.stubs.platform;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.startup.Tomcat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.socket.sockjs.support.SockJsHttpRequestHandler;
import org.springframework.web.socket.sockjs.transport.handler.DefaultSockJsService;

/**
 * Answers the program's subscription {payloadResource: system, channel, event: "subscribe"} with one
 * message per object of its data ({event, objects: [ObjectData rows]}): {payloadResource, channel, event,
 * payload: the object as a JSON string}, where "{system}" in the object is the subscribed system's name.
 * Every message received is recorded in the DACQ stand-in's requests as "WS /ws message".
 */
public final class DacqWebSocket extends TextWebSocketHandler {

	private static final Logger LOG = LoggerFactory.getLogger(DacqWebSocket.class);

	private static final ObjectMapper JSON = new ObjectMapper();

	private final PlatformStandIn dacq;

	private final JsonNode data;

	private DacqWebSocket(PlatformStandIn dacq, JsonNode data) {
		this.dacq = dacq;
		this.data = data;
	}

	/**
	 * Adds the websocket at /ws to the DACQ stand-in.
	 * @param dacq the DACQ stand-in
	 * @param objects the data file of the objects it sends
	 */
	public static void install(PlatformStandIn dacq, Path objects) throws IOException {
		ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
		scheduler.setDaemon(true);
		scheduler.initialize();
		SockJsHttpRequestHandler sockJs = new SockJsHttpRequestHandler(new DefaultSockJsService(scheduler),
				new DacqWebSocket(dacq, JSON.readTree(objects.toFile())));
		sockJs.setServletContext(dacq.context().getServletContext());
		sockJs.start();
		Tomcat.addServlet(dacq.context(), "ws", new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response)
					throws IOException, ServletException {
				String path = request.getPathInfo();
				request.setAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE, path == null ? "" : path);
				sockJs.handleRequest(request, response);
			}
		}).setAsyncSupported(true);
		dacq.context().addServletMappingDecoded("/ws/*", "ws");
		LOG.info("Stand-in for the DACQ websocket (SockJS) at /ws of the DACQ stand-in (data: {})", objects);
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) throws IOException {
		dacq.requests.add("WS /ws " + message.getPayload());
		JsonNode subscription = JSON.readTree(message.getPayload());
		if (!"subscribe".equalsIgnoreCase(subscription.path("event").asText())) {
			return;
		}
		String system = subscription.path("payloadResource").asText();
		String name = new String(JsonStringEncoder.getInstance().quoteAsString(system));
		for (JsonNode object : data.path("objects")) {
			ObjectNode envelope = JSON.createObjectNode();
			envelope.put("payloadResource", system);
			envelope.set("channel", subscription.path("channel"));
			envelope.set("event", data.path("event"));
			envelope.put("payload", JSON.writeValueAsString(object).replace("{system}", name));
			session.sendMessage(new TextMessage(JSON.writeValueAsString(envelope)));
		}
	}
}
