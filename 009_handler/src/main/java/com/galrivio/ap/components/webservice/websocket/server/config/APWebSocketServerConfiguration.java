/*
 * Spring configuration brought in by the enabling annotation. It exposes one shared session map
 * bean. When Spring asks for websocket handlers, it gives each configurer bean its own fresh
 * registry and then copies that registry's endpoint and handlers into Spring's registry.
 */
package com.galrivio.ap.components.webservice.websocket.server.config;

import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Websocket server set up by {@code @EnableAPWebSocketServer}: holds the session map and registers
 * what each {@link IAPWebSocketServerConfigurer} bean configures.
 */
@Configuration
@EnableWebSocket
public class APWebSocketServerConfiguration implements WebSocketConfigurer {

	private final ObjectProvider<IAPWebSocketServerConfigurer> configurers;

	public APWebSocketServerConfiguration(ObjectProvider<IAPWebSocketServerConfigurer> configurers) {
		this.configurers = configurers;
	}

	/**
	 * Sessions of the connected clients by session id.
	 */
	@Bean
	public static ConcurrentMap<String, SessionObject> sessionMap() {
		// One map for the whole context; because it is concurrent, several session threads can add
		// and remove entries at once without extra locking.
		return new ConcurrentHashMap<>();
	}

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		// orderedStream visits the configurer beans in their declared order. With no configurer
		// beans it yields nothing, so no handler gets registered.
		configurers.orderedStream().forEach(configurer -> {
			APWebSocketServerRegistry serverRegistry = new APWebSocketServerRegistry();
			configurer.configure(serverRegistry);
			serverRegistry.registerTo(registry);
		});
	}
}
