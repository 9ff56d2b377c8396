package com.galrivio.ap.components.webservice.websocket.client.api;

import com.galrivio.ap.components.webservice.websocket.client.core.APWebSocketClient;
import com.galrivio.ap.components.webservice.websocket.client.exception.SubscriptionException;
import com.galrivio.ap.components.webservice.websocket.client.handler.AbstractWebSocketClientHandler;
import com.galrivio.ap.components.webservice.websocket.client.model.WebSocketClientInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestOperations;
import org.springframework.web.socket.client.WebSocketClient;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.sockjs.client.RestTemplateXhrTransport;
import org.springframework.web.socket.sockjs.client.SockJsClient;
import org.springframework.web.socket.sockjs.client.Transport;
import org.springframework.web.socket.sockjs.client.WebSocketTransport;

/**
 * Creates websocket clients that are connected and subscribed.
 */
public final class WebSocketClientSessionFactory {

	/**
	 * Only static factory methods; never instantiated.
	 */
	private WebSocketClientSessionFactory() {

	}

	/**
	 * Connects to the endpoint over a plain websocket and sends the event for the payload resource
	 * on the channel.
	 *
	 * @throws com.galrivio.ap.components.webservice.websocket.client.exception.HandshakeException
	 *             if the connection could not be opened
	 * @throws com.galrivio.ap.components.webservice.websocket.client.exception.SubscriptionException
	 *             if the event could not be sent
	 */
	public static <T extends AbstractWebSocketClientHandler> APWebSocketClient<T> createWebSocketClient(
			String channel, String endPoint, String event, String payloadResource, T handler, int retryIntervel) {
		return create(new StandardWebSocketClient(), channel, endPoint, event, payloadResource, handler,
				retryIntervel);
	}

	/**
	 * Like {@link #createWebSocketClient}, but through a SockJS client whose HTTP transport uses the
	 * given rest operations (and so their SSL settings).
	 */
	public static <T extends AbstractWebSocketClientHandler> APWebSocketClient<T> createWebSocketClientSecuredViaSSL(
			String channel, String endPoint, String event, String payloadResource, T handler, int retryIntervel,
			RestOperations restOperations) {
		// SockJS tries the transports in list order: plain websocket first, then XHR over the
		// given rest operations.
		List<Transport> transports = new ArrayList<>();
		transports.add(new WebSocketTransport(new StandardWebSocketClient()));
		transports.add(new RestTemplateXhrTransport(restOperations));
		return create(new SockJsClient(transports), channel, endPoint, event, payloadResource, handler,
				retryIntervel);
	}

	private static <T extends AbstractWebSocketClientHandler> APWebSocketClient<T> create(WebSocketClient client,
			String channel, String endPoint, String event, String payloadResource, T handler, int retryIntervel) {
		// Must come before connect, because connect and subscribe read the endpoint, channel,
		// event and resource back from the handler.
		handler.setClientInfo(new WebSocketClientInfo(channel, endPoint, event, payloadResource, retryIntervel));
		APWebSocketClient<T> wsClient = new APWebSocketClient<>(client, handler);
		// A HandshakeException from here reaches the caller unchanged.
		wsClient.connect();
		try {
			wsClient.subscribe();
		} catch (SubscriptionException e) {
			// Closes the session and clears the keep-alive flag before rethrowing, so the caller
			// gets no client and the handler does not reconnect.
			wsClient.stop();
			throw e;
		}
		return wsClient;
	}
}
