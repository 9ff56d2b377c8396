/*
 * Built in one step by the ten-argument constructor, the only constructor, so every setting must
 * be supplied up front, with null allowed for the boxed and reference ones. Setters can change any
 * field afterwards. The object checks no values and opens no connection itself.
 */
package com.galrivio.ap.services.mqttclient.configuration;

import java.util.Properties;

/**
 * Connection settings of an MQTT client: broker URL, client id, credentials, SSL and session options.
 */
public class MqttClientConfiguration {

	/**
	 * Boxed Integer, so it may be null; MQTT defines levels 0, 1 and 2, but no range is checked
	 * here.
	 */
	private Integer qos;

	/**
	 * Stored apart from the ssl flag; nothing ties the two together, so properties may be set
	 * while ssl is false.
	 */
	private Properties sslProperties;

	private String url;

	private String clientId;

	private boolean ssl;

	private String username;

	private String password;

	private boolean cleanSession;

	private boolean automaticReconnect;

	/**
	 * Boxed Integer that may be null; this class fixes no unit for it.
	 */
	private Integer timeToWait;

	/**
	 * Several String and boolean parameters sit side by side, so swapping two of them at a call
	 * site compiles without error.
	 */
	public MqttClientConfiguration(Integer qos, Properties sslProperties, String url, String clientId, boolean ssl, String username, String password, boolean cleanSession, boolean automaticReconnect, Integer timeToWait) {
		this.qos = qos;
		this.sslProperties = sslProperties;
		this.url = url;
		this.clientId = clientId;
		this.ssl = ssl;
		this.username = username;
		this.password = password;
		this.cleanSession = cleanSession;
		this.automaticReconnect = automaticReconnect;
		this.timeToWait = timeToWait;
	}

	public Integer getQos() {
		return qos;
	}

	public void setQos(Integer qos) {
		this.qos = qos;
	}

	public Properties getSslProperties() {
		return sslProperties;
	}

	/**
	 * Keeps the Properties reference itself, so changes made to that object after this call are
	 * seen here.
	 */
	public void setSslProperties(Properties sslProperties) {
		this.sslProperties = sslProperties;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isCleanSession() {
		return cleanSession;
	}

	public void setCleanSession(boolean cleanSession) {
		this.cleanSession = cleanSession;
	}

	public boolean isAutomaticReconnect() {
		return automaticReconnect;
	}

	public void setAutomaticReconnect(boolean automaticReconnect) {
		this.automaticReconnect = automaticReconnect;
	}

	public Integer getTimeToWait() {
		return timeToWait;
	}

	public void setTimeToWait(Integer timeToWait) {
		this.timeToWait = timeToWait;
	}

}
