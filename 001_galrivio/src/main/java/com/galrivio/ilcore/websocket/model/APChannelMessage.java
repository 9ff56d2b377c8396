package com.galrivio.ilcore.websocket.model;

/**
 * A message sent over a websocket channel: the channel, the event on it and its payload.
 */
public class APChannelMessage {

	/**
	 * The channel, event and payload are plain mutable fields with no checks, so any of them may
	 * be null.
	 */
	private String channel;
	private String event;
	/**
	 * Untyped, so the payload's JSON shape is whatever the sender sets here.
	 */
	private Object payload;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
