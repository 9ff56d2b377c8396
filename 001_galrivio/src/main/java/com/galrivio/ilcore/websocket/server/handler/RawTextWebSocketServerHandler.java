/*
 * Handles text WebSocket messages that carry JSON subscribe or unsubscribe events, recording each
 * requested channel in the per-session channel set kept in the inherited sessionMap. Only channels
 * with two or three '&'-separated parts whose last part is "speed" or "activity" are passed on to
 * WebSocketConnectionService. When a session opens, its text message size limit is set from the
 * configured properties. When a session closes or hits a transport error, the service is
 * unsubscribed from that session's qualifying channels before the base class handles the event.
 * Subscribe or unsubscribe requests for a session id that is not in the map change nothing and are
 * only logged.
 */
package com.galrivio.ilcore.websocket.server.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.webservice.websocket.server.handler.AbstractTextMessageHandler;
import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.websocket.model.APWebsocketMessage;
import com.galrivio.ilcore.websocket.service.WebSocketConnectionService;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

@Component
public class RawTextWebSocketServerHandler extends AbstractTextMessageHandler {

	static final Logger LOG = LoggerFactory.getLogger(RawTextWebSocketServerHandler.class);
	/**
	 * Receives subscribe and unsubscribe calls only for channels that pass
	 * connectToDACQWebSocketDataStream.
	 */
	@Autowired
	WebSocketConnectionService service;

	/**
	 * Supplies the text message size limit applied to each new session.
	 */
	@Autowired
	private IServicesProperties properties;

	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public void handleTextMessage(WebSocketSession session, TextMessage message) {
		try {
			// A new mapper is built for every message. Malformed JSON makes readValue throw
			// IOException, which is logged below, and the message is then dropped.
			ObjectMapper objM = new ObjectMapper();
			APWebsocketMessage wsMessage = objM.readValue(message.getPayload(), APWebsocketMessage.class);
			// Event names are matched case-insensitively, so "Subscribe" and "SUBSCRIBE" both
			// reach subscribe. Any other event is only logged.
			switch (wsMessage.getEvent().toLowerCase()) {
			case "subscribe":
				subscribe(session, wsMessage);
				break;
			case "unsubscribe":
				unsubscribe(session, wsMessage);
				break;
			default:
				LOG.error("Unsupported client event. Message: {}", message);
				break;
			}
		} catch (IOException e) {
			LOG.error("Error occured in parsing client event. Message: {}. Exception: {}", message, e.getMessage());
			LOG.trace(e.getMessage(), e);
		}
	}

	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	final void subscribe(WebSocketSession session, APWebsocketMessage wsMessage) {
		if (sessionMap.containsKey(session.getId())) {
			SessionObject sObj = sessionMap.get(session.getId());
			// The cast requires the base class to store each session's channels as a
			// CopyOnWriteArraySet. Any other Set type would throw ClassCastException here.
			CopyOnWriteArraySet<String> channels = (CopyOnWriteArraySet<String>) sObj.getChannels();
			boolean added = channels.add(wsMessage.getChannel());
			// Every channel is recorded on the session, but only channels in the DACQ format reach
			// the connection service. A repeated subscribe to the same channel does not call the
			// service again.
			if (added && connectToDACQWebSocketDataStream(wsMessage.getChannel())) {
				service.subscribeToChannel(wsMessage.getChannel(), session);
			}
			LOG.info("Subscription added to Channel {} for SessionId {}", wsMessage.getChannel(), session.getId());
		} else {
			LOG.error("WebSocket session already disconnected. SessionId: {}", session.getId());
		}
	}

	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	final void unsubscribe(WebSocketSession session, APWebsocketMessage wsMessage) {
		if (sessionMap.containsKey(session.getId())) {
			SessionObject sObj = sessionMap.get(session.getId());
			CopyOnWriteArraySet<String> channels = (CopyOnWriteArraySet<String>) sObj.getChannels();
			boolean removed = channels.remove(wsMessage.getChannel());
			// The channel is removed from the session set whether or not it was present. The
			// service is called only if the channel was present and is in the DACQ format.
			if (removed && connectToDACQWebSocketDataStream(wsMessage.getChannel())) {
				// Unlike subscribeToChannel, this call receives only the channel name and not the
				// session.
				service.unsubscribeFromChannel(wsMessage.getChannel());
			}
			LOG.info("Subscription removed from Channel {} for SessionId {}", wsMessage.getChannel(), session.getId());
		} else {
			LOG.error("WebSocket session already disconnected. SessionId: {}", session.getId());
		}
	}

	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public void handleTransportError(WebSocketSession session, Throwable exception) {
		LOG.error("Raw Text Web Error occured in Websocket communication. Error: {}", exception.getMessage(),
				exception);
		// Qualifying channels are released from the service before the base class handles the
		// error.
		handleSessionDisconnect(session);
		super.handleTransportError(session, exception);
	}

	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) {
		LOG.info("RawTextWebSocketHandler connection closed. CloseStatus: {}", closeStatus);
		handleSessionDisconnect(session);
		super.afterConnectionClosed(session, closeStatus);
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession session) {
		if (LOG.isInfoEnabled()) {
			LOG.info("Websocket connection is established with session id: {} ", session.getId());
			// This is logged before the limit is changed, so the default value still shows.
			LOG.info("Default text message size = {} , Changing the limit to {} for the session",
					session.getTextMessageSizeLimit(), properties.getWsTextBufferSize());
			LOG.info("Default binary message size = {} ", session.getBinaryMessageSizeLimit());
		}
		// The limit is applied to every new session, whatever the log level.
		session.setTextMessageSizeLimit(properties.getWsTextBufferSize());
		super.afterConnectionEstablished(session);
	}

	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	final void handleSessionDisconnect(WebSocketSession session) {
		if (sessionMap.containsKey(session.getId())) {
			SessionObject sObj = sessionMap.get(session.getId());
			Set<String> channels = sObj.getChannels();
			// A null or empty channel set skips the loop, so the service is not called.
			if (channels != null && !channels.isEmpty()) {
				// Channels are left in the session's set here. The service is told to unsubscribe
				// once for each qualifying channel.
				channels.forEach((channel) -> {
					// Only channels in the DACQ format are passed to the service here.
					if (connectToDACQWebSocketDataStream(channel)) {
						service.unsubscribeFromChannel(channel);
					}
					LOG.info("Unsubscribed from channel - {} for session - {}", channel, session);
				});
			}
		}
	}

	/**
	 * This method returns true if the channel string passed to it is a valid channel for connecting to the DACQ Web Socket Data Stream,
	 * i.e. it has 2 or 3 "&amp;"-separated parts and the last one is "speed" or "activity".
	 */
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    final boolean connectToDACQWebSocketDataStream(String channel) {
        // String.split drops trailing empty strings. "a&b&speed" gives 3 parts ending in "speed",
        // so it returns true. "a&speed&" gives 2 parts, so it returns true. "speed" alone gives 1
        // part, so it returns false. "a&b&c&activity" gives 4 parts, so it returns false.
        String[] channelParts = channel.split("&");
        int channelPartsNumber = channelParts.length;
        return ((channelPartsNumber == 2 || channelPartsNumber == 3) && ("speed".equalsIgnoreCase(channelParts[channelPartsNumber - 1]) || "activity".equalsIgnoreCase(channelParts[channelPartsNumber - 1])));
    }
}
