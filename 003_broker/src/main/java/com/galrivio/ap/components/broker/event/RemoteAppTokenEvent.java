/*
 * Immutable Spring event carrying the user name, password and url needed to log in to a remote
 * application and store its token. Its source must be non-null because EventObject rejects null.
 */
package com.galrivio.ap.components.broker.event;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for a login token of the remote application at url.
 */
public class RemoteAppTokenEvent extends ApplicationEvent {

	private static final long serialVersionUID = -3265214800437409723L;

	private final String userName;

	private final String passWord;

	private final String url;

	public RemoteAppTokenEvent(Object source, String userName, String passWord, String url) {
		super(source);
		this.userName = userName;
		this.passWord = passWord;
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getUrl() {
		return url;
	}

}
