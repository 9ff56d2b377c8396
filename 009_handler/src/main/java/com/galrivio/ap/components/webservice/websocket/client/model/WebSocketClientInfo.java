/*
 * Holds the settings a websocket client was created with. The constructor fixes every field except
 * the keep-alive flag, which starts true and is cleared by APWebSocketClient.stop().
 */
package com.galrivio.ap.components.webservice.websocket.client.model;

/**
 * What a websocket client connected to and subscribed for, kept so its handler can reconnect.
 * The retry interval is in seconds.
 */
public class WebSocketClientInfo {

	private String channel;

	private String endPoint;

	private String event;

	private String payloadResource;

	private int retryIntervel;

	/**
	 * Volatile so that a change made on one thread, as stop() does, is seen by any other thread
	 * that reads the flag afterwards.
	 */
	private volatile boolean keepConnectionAlive = true;

	public WebSocketClientInfo(String channel, String endPoint, String event, String payloadResource,
			int retryIntervel) {
		this.channel = channel;
		this.endPoint = endPoint;
		this.event = event;
		this.payloadResource = payloadResource;
		this.retryIntervel = retryIntervel;
	}

	public String getChannel() {
		return channel;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getEvent() {
		return event;
	}

	public String getPayloadResource() {
		return payloadResource;
	}

	public int getRetryIntervel() {
		return retryIntervel;
	}

	public boolean isKeepConnectionAlive() {
		return keepConnectionAlive;
	}

	public void setKeepConnectionAlive(boolean keepConnectionAlive) {
		this.keepConnectionAlive = keepConnectionAlive;
	}
}
