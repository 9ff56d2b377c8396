package com.galrivio.ap.components.webservice.websocket.server.handler;

import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Abstract message handler for socket communication. This class manages session
 * established with clients. After connection is closed all session information
 * are removed. Text messages are used for communication.
 */
public abstract class AbstractTextMessageHandler extends TextWebSocketHandler {
	protected static final Logger LOG = LoggerFactory.getLogger(AbstractTextMessageHandler.class);

	/**
	 * Map containing session information.
	 */
	@Autowired
	protected ConcurrentMap<String, SessionObject> sessionMap;

	/**
	 * After connection is established this method add new session to the session
	 * map.
	 */
	@Override
	public void afterConnectionEstablished(WebSocketSession session) {
		LOG.info("Websocket session established. Session Id: {}", session.getId());
		// An entry already stored under this id is kept as it is, so its channels and settings are
		// not reset.
		if (!sessionMap.containsKey(session.getId())) {
			SessionObject so = new SessionObject();
			so.setSession(session);
			// Copy-on-write set: iteration works on a snapshot and never throws
			// ConcurrentModificationException while channels change.
			so.setChannels(new CopyOnWriteArraySet<>());
			so.setSettings(new ConcurrentHashMap<>());
			sessionMap.put(session.getId(), so);
		}
	}

	/**
	 * After connection is closed method removes suitable session from session
	 * map.
	 */
	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) {
		LOG.info("Websocket session session closed. Session Id: {}. Reason for closing: {}", session.getId(),
				closeStatus);
		if (sessionMap.containsKey(session.getId())) {
			sessionMap.remove(session.getId());
		}

	}

	/**
	 * Handle connection error. Socket connection may be disconnected in this
	 * moment.
	 */
	@Override
	public void handleTransportError(WebSocketSession session, Throwable exception) {
		LOG.error("Error occured in Websocket communication. Error: {}", exception.getMessage());
		// The full stack trace is logged only at trace level; the error line carries the message
		// alone.
		LOG.trace(exception.getMessage(), exception);
		// The entry is dropped on a transport error as well as on close, so whichever runs first
		// removes it and the other finds nothing.
		if (sessionMap.containsKey(session.getId())) {
			sessionMap.remove(session.getId());
		}
	}

	/**
	 * Abstract method to handle message sent by the client.
	 * 
	 * @param session
	 *            session which sent the current message
	 * @param message
	 *            message from client
	 */
	@Override
	public abstract void handleTextMessage(WebSocketSession session, TextMessage message);

}
