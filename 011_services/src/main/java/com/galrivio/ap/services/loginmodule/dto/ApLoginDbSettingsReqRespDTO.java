/*
 * Carries host, port, database name, user name and password as a mutable bean with no checks on
 * any value.
 */
package com.galrivio.ap.services.loginmodule.dto;

/**
 * DTO class for transferring database setting values
 */
public class ApLoginDbSettingsReqRespDTO {

	private String host;
	/**
	 * A primitive int, so an unset port reads as 0 rather than null.
	 */
	private int port;
	private String dbName;
	private String userName;
	/**
	 * Held as plain text; the class has no toString override, so logging it prints only the
	 * default class name and hash.
	 */
	private String password;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
