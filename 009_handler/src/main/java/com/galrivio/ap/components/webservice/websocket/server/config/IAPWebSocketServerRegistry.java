/*
 * Every method returns the registry itself so calls can be chained, as in
 * registry.setEndPoint(...).addHandler(...); the setters overwrite earlier values, while
 * addHandler appends.
 */
package com.galrivio.ap.components.webservice.websocket.server.config;

import com.galrivio.ap.components.webservice.websocket.server.handler.AbstractTextMessageHandler;
import com.galrivio.ap.components.webservice.websocket.server.model.WebSocketType;

/**
 * Collects the websocket server settings given by an {@link IAPWebSocketServerConfigurer}.
 */
public interface IAPWebSocketServerRegistry {

	IAPWebSocketServerRegistry setWebSocketType(WebSocketType webSocketType);

	IAPWebSocketServerRegistry setEndPoint(String endPoint);

	IAPWebSocketServerRegistry addHandler(AbstractTextMessageHandler handler);
}
