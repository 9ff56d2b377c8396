/*
 * Holds the session and connection details for talking to a media server: an auth value, a cookie,
 * SSL and HTTP-auth switches, a user name, and the host and port. It is a plain Serializable bean,
 * so values set in one place can be written out and read back with standard Java serialization.
 */
package com.galrivio.ap.components.mediaserver.dto.v3;

import java.io.Serializable;

public class MediaServerLoginDTO implements Serializable {

	/**
	 * Java serialization checks this value when it reads an object back, so it stays the same
	 * while the stored fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Like port, this is a long and reads as 0 when it was never set, so a 0 can mean "missing".
	 */
	private long auth;
	private String cookie;
	private boolean sslEnabled;
	private boolean httpAuthenticated;
	/**
	 * Stored apart from sslEnabled, so this flag can be true while SSL itself is off; the two are
	 * never checked against each other here.
	 */
	private boolean strictSsl;
	private String httpUserName;
	private String host;
	private long port;

	public boolean isStrictSsl() {
		return strictSsl;
	}

	public void setStrictSsl(boolean strictSsl) {
		this.strictSsl = strictSsl;
	}

	public String getHttpUserName() {
		return httpUserName;
	}

	public void setHttpUserName(String httpUserName) {
		this.httpUserName = httpUserName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public long getPort() {
		return port;
	}

	public void setPort(long port) {
		this.port = port;
	}

	public long getAuth() {
		return auth;
	}

	public void setAuth(long auth) {
		this.auth = auth;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public boolean isHttpAuthenticated() {
		return httpAuthenticated;
	}

	public void setHttpAuthenticated(boolean httpAuthenticated) {
		this.httpAuthenticated = httpAuthenticated;
	}

	@Override
	public String toString() {
		// The strictSsl field appears under the label strictSslEnabled, so searches in logs must
		// use that label.
		return "MediaServerLoginDTO [auth=" + auth + ", cookie=" + cookie + ", sslEnabled=" + sslEnabled
				+ ", httpAuthenticated=" + httpAuthenticated + ", strictSslEnabled=" + strictSsl + ", httpUserName="
				+ httpUserName + ", host=" + host + ", port=" + port + "]";
	}

}
