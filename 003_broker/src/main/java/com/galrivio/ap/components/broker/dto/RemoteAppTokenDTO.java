package com.galrivio.ap.components.broker.dto;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Credentials and url of a remote application to log in to. Equal credentials and url give equal
 * keys in the token cache.
 */
public class RemoteAppTokenDTO {

	private String userName;

	private String passWord;

	private String url;

	/**
	 * scheme://authority of the url, e.g. "https://host:8443".
	 */
	@JsonIgnore
	private String schemePlusAuthority;

	/**
	 * Leaves schemePlusAuthority null until setUrl is called.
	 */
	public RemoteAppTokenDTO() {
	}

	/**
	 * @throws MalformedURLException if the url has no known protocol or cannot be parsed
	 */
	public RemoteAppTokenDTO(String userName, String passWord, String url) throws MalformedURLException {
		this.userName = userName;
		this.passWord = passWord;
		this.url = url;
		// Unlike setUrl, a bad url fails construction here.
		this.schemePlusAuthority = toSchemePlusAuthority(url);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * An url that cannot be parsed leaves schemePlusAuthority null.
	 */
	public void setUrl(String url) {
		this.url = url;
		try {
			this.schemePlusAuthority = toSchemePlusAuthority(url);
		} catch (MalformedURLException e) {
			this.schemePlusAuthority = null;
		}
	}

	@JsonIgnore
	public String getSchemePlusAuthority() {
		return schemePlusAuthority;
	}

	private static String toSchemePlusAuthority(String url) throws MalformedURLException {
		if (url == null) {
			return null;
		}
		URL appUrl = new URL(url);
		return String.format("%s://%s", appUrl.getProtocol(), appUrl.getAuthority());
	}

	@Override
	public int hashCode() {
		// Only userName, passWord and url count; schemePlusAuthority follows from url. Changing
		// them while the object is a cache key hides its entry.
		return Objects.hash(userName, passWord, url);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RemoteAppTokenDTO)) {
			return false;
		}
		RemoteAppTokenDTO other = (RemoteAppTokenDTO) obj;
		return Objects.equals(userName, other.userName) && Objects.equals(passWord, other.passWord)
				&& Objects.equals(url, other.url);
	}

	@Override
	public String toString() {
		// Leaves out the password.
		return "RemoteAppTokenDTO [userName=" + userName + ", url=" + url + "]";
	}

}
