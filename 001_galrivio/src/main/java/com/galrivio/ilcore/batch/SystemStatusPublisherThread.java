/*
 * Sends a list of system status messages to one websocket client as a single JSON text frame. run
 * wraps the list in an APChannelMessage on the "notification_events" channel with the
 * "new_notification" event. It serialises that with Jackson and writes it to the client's session
 * only if the session is still open. Each instance carries one list and one client.
 */
package com.galrivio.ilcore.batch;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;
import com.galrivio.ilcore.model.SystemStatusMessage;
import com.galrivio.ilcore.websocket.model.APChannelMessage;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.sockjs.SockJsTransportFailureException;

/**
 * Task for Sending updated system status to the subscribed UI websocket clients
 */

public class SystemStatusPublisherThread implements Runnable {
	static final Logger				LOG	= LoggerFactory.getLogger(SystemStatusPublisherThread.class);

	private static final String		CHANNEL_SYSTEMSTATUS = "notification_events";
	private static final String		EVENT_CONTENT_UPDATE = "new_notification";

	List<SystemStatusMessage>		systemStatusMessage;
	SessionObject					sessionObject;


	public SystemStatusPublisherThread(SessionObject so, List<SystemStatusMessage> systemStatus) {
		this.sessionObject = so;
		this.systemStatusMessage = systemStatus;
	}


	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public void run() {
		APChannelMessage systemStatusUpdate = new APChannelMessage();
		systemStatusUpdate.setChannel(CHANNEL_SYSTEMSTATUS);
		systemStatusUpdate.setEvent(EVENT_CONTENT_UPDATE);
		systemStatusUpdate.setPayload(systemStatusMessage);

		// message stays null if serialisation fails, and that null later skips the send rather
		// than sending an empty frame.
		String message = null;
		try {
			// A new ObjectMapper is built on every run, so default Jackson settings apply to the
			// payload.
			ObjectMapper mapper = new ObjectMapper();
			message = mapper.writeValueAsString(systemStatusUpdate);
			LOG.info("Publish to UI System Status" + message);
		} catch (JsonProcessingException jpe) {
			LOG.error("Error occured in processing Json to string." + jpe);
		}

		final WebSocketSession session = sessionObject.getSession();

		if (message != null && session.isOpen()) {
			try {
				LOG.info("Start publishing new system status. SystemStatus=" + message);
				// Locking on the session object means two tasks that hold the same session cannot
				// interleave their frames on it.
				synchronized (session) {
					session.sendMessage(new TextMessage(message));
					}
				LOG.info("Completed publishing new system status. SystemStatus=" + message);
			} catch (IOException ioe) {
				LOG.error("Exception in sending system status over websocket", ioe);
			} catch (SockJsTransportFailureException sfe) {
				LOG.error("Failed to publish system status over websocket", sfe);
			}
		}
	}
}
