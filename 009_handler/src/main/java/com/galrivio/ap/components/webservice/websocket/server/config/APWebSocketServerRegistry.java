/*
 * Mutable builder that a configurer fills through chained setters; registerTo then turns the last
 * endpoint set and every added handler into one Spring registration, adding SockJS when asked. A
 * second setEndPoint call replaces the first, and a second setWebSocketType call replaces the
 * type.
 */
package com.galrivio.ap.components.webservice.websocket.server.config;

import com.galrivio.ap.components.webservice.websocket.server.handler.AbstractTextMessageHandler;
import com.galrivio.ap.components.webservice.websocket.server.model.WebSocketType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistration;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Registry handed to the configurers; its settings are then registered with Spring's
 * {@link WebSocketHandlerRegistry}.
 */
public class APWebSocketServerRegistry implements IAPWebSocketServerRegistry {

	/**
	 * A plain websocket is used unless the configurer asks for SockJS.
	 */
	private WebSocketType webSocketType = WebSocketType.RAW;

	private String endPoint;

	private final List<AbstractTextMessageHandler> handlers = new ArrayList<>();

	@Override
	public IAPWebSocketServerRegistry setWebSocketType(WebSocketType webSocketType) {
		this.webSocketType = webSocketType;
		return this;
	}

	@Override
	public IAPWebSocketServerRegistry setEndPoint(String endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	@Override
	public IAPWebSocketServerRegistry addHandler(AbstractTextMessageHandler handler) {
		this.handlers.add(handler);
		return this;
	}

	/**
	 * Registers the handlers on the endpoint; nothing is registered without an endpoint or handler.
	 */
	void registerTo(WebSocketHandlerRegistry registry) {
		if (endPoint == null || handlers.isEmpty()) {
			return;
		}
		WebSocketHandlerRegistration registration = null;
		for (AbstractTextMessageHandler handler : handlers) {
			// The first handler opens the registration on the endpoint, and later ones join that
			// same registration, so the SockJS choice below covers all of them; for example, two
			// handlers on /ws give one registration holding both.
			registration = registration == null ? registry.addHandler(handler, endPoint)
					: registration.addHandler(handler, endPoint);
		}
		if (webSocketType == WebSocketType.SOCKJS) {
			registration.withSockJS();
		}
	}
}
