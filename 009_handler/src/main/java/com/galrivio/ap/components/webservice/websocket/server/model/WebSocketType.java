package com.galrivio.ap.components.webservice.websocket.server.model;

/**
 * Kind of websocket endpoint the server offers: plain websocket or SockJS.
 */
public enum WebSocketType {
	/**
	 * RAW is the registry default; SOCKJS adds SockJS support to the endpoint.
	 */
	RAW, SOCKJS
}
