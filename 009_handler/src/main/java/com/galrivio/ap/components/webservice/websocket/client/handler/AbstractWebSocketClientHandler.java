package com.galrivio.ap.components.webservice.websocket.client.handler;

import com.galrivio.ap.components.webservice.websocket.client.model.WebSocketClientInfo;

import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Handler of a websocket client connection. The client sets the connection info before it
 * connects, so a subclass can reconnect with it.
 */
public abstract class AbstractWebSocketClientHandler extends TextWebSocketHandler {

	/**
	 * Null until setClientInfo is called; protected so subclasses can read the retry interval and
	 * keep-alive flag directly.
	 */
	protected WebSocketClientInfo clientInfo;

	public WebSocketClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(WebSocketClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}
}
