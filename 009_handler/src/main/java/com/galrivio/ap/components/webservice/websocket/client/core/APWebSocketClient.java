package com.galrivio.ap.components.webservice.websocket.client.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.webservice.websocket.client.exception.HandshakeException;
import com.galrivio.ap.components.webservice.websocket.client.exception.SubscriptionException;
import com.galrivio.ap.components.webservice.websocket.client.handler.AbstractWebSocketClientHandler;
import com.galrivio.ap.components.webservice.websocket.client.model.WebSocketClientInfo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.Lifecycle;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.WebSocketClient;

/**
 * One websocket client connection: it connects to the endpoint of its client info and subscribes
 * to the payload resource on the channel; messages from the server go to its handler.
 *
 * @param <T> type of the handler
 */
public class APWebSocketClient<T extends AbstractWebSocketClientHandler> {

	private static final Logger LOG = LoggerFactory.getLogger(APWebSocketClient.class);

	/**
	 * Shared by all clients; it only writes a flat map and is never reconfigured.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	private final WebSocketClient client;

	private final T handler;

	/**
	 * Null until connect succeeds; subscribe before that fails on the null lock and ends in
	 * SubscriptionException.
	 */
	private WebSocketSession session;

	public APWebSocketClient(WebSocketClient client, T handler) {
		this.client = client;
		this.handler = handler;
	}

	public T getHandler() {
		return handler;
	}

	/**
	 * Opens the connection and waits until the handshake is done.
	 *
	 * @throws HandshakeException if the connection could not be opened
	 */
	public void connect() {
		String endPoint = handler.getClientInfo().getEndPoint();
		try {
			// Lifecycle clients such as SockJsClient must be running before a handshake; they are
			// started once and left running.
			if (client instanceof Lifecycle && !((Lifecycle) client).isRunning()) {
				((Lifecycle) client).start();
			}
			// Blocks with no timeout until the handshake completes or fails.
			session = client.doHandshake(handler, endPoint).get();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up still sees the interrupt.
			Thread.currentThread().interrupt();
			throw new HandshakeException("Interrupted while connecting to " + endPoint, e);
		} catch (ExecutionException | RuntimeException e) {
			// ExecutionException only wraps the real failure, so its cause is kept instead.
			throw new HandshakeException("Cannot connect to " + endPoint,
					e instanceof ExecutionException ? e.getCause() : e);
		}
	}

	/**
	 * Sends the event (e.g. subscribe) for the payload resource on the channel, as a JSON message
	 * with the fields payloadResource, channel and event.
	 *
	 * @throws SubscriptionException if the message could not be sent
	 */
	public void subscribe() {
		WebSocketClientInfo info = handler.getClientInfo();
		// LinkedHashMap fixes the JSON field order, e.g.
		// {"payloadResource":"r","channel":"c","event":"subscribe"}; null values are written as
		// null.
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("payloadResource", info.getPayloadResource());
		message.put("channel", info.getChannel());
		message.put("event", info.getEvent());
		try {
			String text = OBJECT_MAPPER.writeValueAsString(message);
			// Sends on one session must not overlap, so every other sender has to lock this same
			// session object.
			synchronized (session) {
				session.sendMessage(new TextMessage(text));
			}
		} catch (JsonProcessingException e) {
			throw new SubscriptionException("Cannot write subscription to " + info.getChannel(), e);
		} catch (IOException | RuntimeException e) {
			throw new SubscriptionException("Cannot send subscription to " + info.getChannel(), e);
		}
	}

	public boolean isOpen() {
		return session != null && session.isOpen();
	}

	/**
	 * Closes the connection normally, so the handler does not reconnect.
	 */
	public void close() {
		// Does nothing when never connected or already closed, so it can be called more than once.
		if (isOpen()) {
			try {
				session.close(CloseStatus.NORMAL);
			} catch (IOException e) {
				// A failed close is only logged, so stop still goes on to stop the client.
				LOG.warn("Error closing websocket session {}: {}", session.getId(), e.getMessage());
			}
		}
	}

	/**
	 * Stops the client for good: no reconnect is made after this.
	 */
	public void stop() {
		// The flag is cleared before closing so a handler reacting to the close already sees that
		// it must not reconnect.
		if (handler.getClientInfo() != null) {
			handler.getClientInfo().setKeepConnectionAlive(false);
		}
		close();
		// Only a running lifecycle client is stopped, so calling stop twice is harmless.
		if (client instanceof Lifecycle && ((Lifecycle) client).isRunning()) {
			((Lifecycle) client).stop();
		}
	}
}
