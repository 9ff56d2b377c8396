/*
 * Reads websocket server settings from a properties file and, when configure is called with a
 * registry, sets the transport type, the endpoint and the one text message handler on it. Checks
 * run in order: the enable flag can return early first, then a missing handler or an unknown type
 * throws, so the registry is only written to once both checks pass.
 */
package com.galrivio.ap.services.websocket.server;

import com.galrivio.ap.components.webservice.websocket.server.annotation.EnableAPWebSocketServer;
import com.galrivio.ap.components.webservice.websocket.server.config.IAPWebSocketServerConfigurer;
import com.galrivio.ap.components.webservice.websocket.server.config.IAPWebSocketServerRegistry;
import com.galrivio.ap.components.webservice.websocket.server.handler.AbstractTextMessageHandler;
import com.galrivio.ap.components.webservice.websocket.server.model.WebSocketType;
import com.galrivio.ap.services.exception.NoMessageHandlerClassFound;
import com.galrivio.ap.services.exception.UnsupportedWebSocketTypeException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * SPRING WEBSOCKET SERVER config class implements methods of IAPWebSocketServerConfigurer interface
 *
 */

@Component
@PropertySource("classpath:properties/websocket-server-config.properties")
@EnableAPWebSocketServer
public class WebSocketConfig implements IAPWebSocketServerConfigurer {
	private static final Logger LOGGER = LoggerFactory.getLogger(WebSocketConfig.class);

	/**
	 * Not required, so the bean can be created with no handler present; the null check in
	 * configure turns that into an error only when the server is enabled.
	 */
	@Autowired(required = false)
	private AbstractTextMessageHandler messageHandler;

	/** Fields definition */

	@Value("${websocket.server.enable}")
	private boolean enableWSServer;

	@Value("${websocket.server.endpoint}")
	private String endpoint;

	@Value("${websocket.server.type}")
	private String type;

	/**
	 * The expression splits the comma-separated property into a list, so "a,b" gives two entries;
	 * spaces around commas stay in the entries.
	 */
	@Value("#{'${websocket.server.origins}'.split(',')}")
	private List<String> allowedOrigins;

	/**
	 * Override the method of the interface which accepts, does validation and sets
	 * the endpoint for incoming websocket connections
	 * 
	 * @param registry: This registry sets all the properties required for Endpoints
	 *                  and the handler to set on which endpoint to handle the
	 *                  connection
	 */
	@Override
	public void configure(IAPWebSocketServerRegistry registry) {

		// Returning here leaves the registry untouched, so a disabled server also skips the
		// handler check.
		if (!enableWSServer) {
			LOGGER.info("Enable websocket server is set to false, Platform websocket server not started!");
			return;
		}

		if (this.messageHandler == null) {
			LOGGER.error("No message handler class of type AbstractTextMessageHandler found. Cannot start websocket server!");
			throw new NoMessageHandlerClassFound("No message handler class of type AbstractTextMessageHandler found. Cannot start websocket server!");
		}

		LOGGER.info("Starting websocket configuration");
		// Matching ignores case, so "sockjs" or "Raw" are accepted, and any other value ends in
		// the exception below.
		if (this.type.equalsIgnoreCase(WebSocketType.SOCKJS.toString())) {
			registry.setWebSocketType(WebSocketType.SOCKJS);
		} else if (this.type.equalsIgnoreCase(WebSocketType.RAW.toString())) {
			registry.setWebSocketType(WebSocketType.RAW);
		} else {
			LOGGER.error(this.type + "is an Unsupported Websocket type. Platform supports only RAW or SOCKJS.");
			throw new UnsupportedWebSocketTypeException(this.type + "is an Unsupported Websocket type. Platform supports only RAW or SOCKJS.");
		}

		// Reached only after both checks pass, so the endpoint and handler are never registered
		// without a type.
		registry.setEndPoint(this.endpoint).addHandler(this.messageHandler);
		LOGGER.info("Completed websocket configuration");
	}
}
