/*
 * Pushes one speed reading to a single websocket client. run checks the client's subscribed
 * channels. For each channel named after the system plus "&speed", it wraps the speed and unit in
 * a Payload and passes it to publishSpeed. publishSpeed serialises the Payload with
 * WebSocketCommunicationUtils and sends it on the client's session. All inputs are fixed at
 * construction, so each instance carries exactly one reading for one client.
 */
package com.galrivio.ilcore.batch;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;
import com.galrivio.ilcore.util.WebSocketCommunicationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.WebSocketSession;

/**
 * Task for Sending updated object speed to the subscribed UI websocket clients
 */

public class ObjectSpeedPublisherThread implements Runnable {
	static final Logger				LOG	= LoggerFactory.getLogger(ObjectSpeedPublisherThread.class);
	SessionObject					so;
	String							systemName;
	private float					objectSpeed;
	private String					objectSpeedUnit;


	public ObjectSpeedPublisherThread(SessionObject so, String systemName, float objSpeed, String objSpeedUnit) {
		this.so = so;
		this.systemName = systemName;
		this.objectSpeed = objSpeed;
		this.objectSpeedUnit = objSpeedUnit;
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public void run() {
		// A missing session object, a null channel list or an empty one all end the task with the
		// same warning, and nothing is sent.
		if (so == null || so.getChannels() == null || so.getChannels().isEmpty()) {
			LOG.warn("Session is null.");
			return;
		}
		final WebSocketSession session = so.getSession();
		so.getChannels().forEach(channel -> {
			// Channel names are matched ignoring case against systemName plus "&speed", so "Line1"
			// matches "line1&SPEED".
			if (channel.equalsIgnoreCase(systemName + "&speed")) {
				// The float is sent in its Java string form, so 12.5f goes out as "12.5", with the
				// unit carried in the info field.
				Payload speed = new Payload(Float.toString(objectSpeed), objectSpeedUnit);
				publishSpeed(session, channel, speed);
			}
		});

	}

	/**
	 * Payload is the content object that gets serialised, exposing value and info through its
	 * getters.
	 */
	class Payload {

		private String	value;
		private String	info;

		Payload(String value, String info) {
			this.value = value;
			this.info = info;
		}

		public String getValue() {
			return value;
		}

		public String getInfo() {
			return info;
		}
	}


	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	private void publishSpeed(WebSocketSession session, String channel, Payload speed) {
		try {
			String message = WebSocketCommunicationUtils.generateWebsocketMessage(null, channel,
					"content_update", speed);
			LOG.debug("Start publishing new speed. system {} speed {}", systemName, speed.getValue() + speed.getInfo());
			WebSocketCommunicationUtils.publishMessage(session, message);
		} catch (JsonProcessingException jpe) {
			LOG.error("Error occured in processing Json to string." + jpe);
		}
	}

}
