package com.galrivio.ap.components.webservice.websocket.server.model;

import java.util.Map;
import java.util.Set;

import org.springframework.web.socket.WebSocketSession;

/**
 * A client session of the websocket server with the channels it subscribed to and its settings.
 */
public class SessionObject {

	private WebSocketSession session;

	/**
	 * All fields start null; nothing in this class creates the set or map, so readers must expect
	 * null.
	 */
	private Set<String> channels;

	private Map<String, Object> settings;

	public WebSocketSession getSession() {
		return session;
	}

	public void setSession(WebSocketSession session) {
		this.session = session;
	}

	public Set<String> getChannels() {
		return channels;
	}

	public void setChannels(Set<String> channels) {
		this.channels = channels;
	}

	public Map<String, Object> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, Object> settings) {
		this.settings = settings;
	}
}
