package com.galrivio.ap.components.webservice.websocket.server.config;

/**
 * Implemented by a bean that sets up the websocket server (type, endpoint and handler).
 */
public interface IAPWebSocketServerConfigurer {

	/**
	 * Called once per configurer with a registry of its own.
	 */
	void configure(IAPWebSocketServerRegistry registry);
}
