/*
 * Immutable Spring event naming the user name and url whose stored token listeners should remove.
 * It carries no password or product code, and its source must be non-null because EventObject
 * rejects null.
 */
package com.galrivio.ap.components.broker.event;

import org.springframework.context.ApplicationEvent;

/**
 * Asks to delete the stored token of userName at url.
 */
public class DeleteRemoteAppTokenEvent extends ApplicationEvent {

	private static final long serialVersionUID = 5818722165069390511L;

	private final String userName;

	private final String url;

	public DeleteRemoteAppTokenEvent(Object source, String userName, String url) {
		super(source);
		this.userName = userName;
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public String getUrl() {
		return url;
	}

}
