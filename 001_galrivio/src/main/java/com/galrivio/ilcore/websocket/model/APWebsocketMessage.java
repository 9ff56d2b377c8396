package com.galrivio.ilcore.websocket.model;

/**
 * A channel message that also names the resource its payload comes from.
 */
public class APWebsocketMessage extends APChannelMessage {

	/**
	 * Stays null unless it is set, independently of the inherited channel, event and payload.
	 */
	private String payloadResource;

	public String getPayloadResource() {
		return payloadResource;
	}

	public void setPayloadResource(String payloadResource) {
		this.payloadResource = payloadResource;
	}
}
