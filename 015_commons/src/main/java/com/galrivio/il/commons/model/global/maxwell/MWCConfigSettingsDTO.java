/*
 * Serializable bean with the settings of one connection: client id, address, port, protocol
 * options, SSL flag, timeouts and byte order. Text options such as type, duplex mode and the cola
 * fields are free strings that are not validated. The copy constructor duplicates every field.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;

public class MWCConfigSettingsDTO implements Serializable {

	private static final long serialVersionUID = 6823842499054638888L;

	private String clientId;
	/**
	 * Primitive fields default to 0 or false, so an unset port, timeout or SSL flag cannot be told
	 * apart from an explicit zero or false.
	 */
	private int port;
	private String type;
	private String colaDialect;
	private String duplexMode;
	private boolean sslEnabled;
	private String ipAddress;
	/**
	 * Setters store any int as given, including negative values; this class enforces no unit or
	 * range.
	 */
	private int connectTimeout;
	private int timeout;
	private String colaAddressingMode;
	private String byteOrder;

	public MWCConfigSettingsDTO() {

	}

	/**
	 * Copies all eleven fields from dto, which must not be null; the strings are immutable and the
	 * rest are primitives, so the new object shares no mutable state.
	 */
	public MWCConfigSettingsDTO(MWCConfigSettingsDTO dto) {
		this.clientId = dto.clientId;
		this.port = dto.port;
		this.type = dto.type;
		this.colaDialect = dto.colaDialect;
		this.duplexMode = dto.duplexMode;
		this.sslEnabled = dto.sslEnabled;
		this.ipAddress = dto.ipAddress;
		this.connectTimeout = dto.connectTimeout;
		this.timeout = dto.timeout;
		this.colaAddressingMode = dto.colaAddressingMode;
		this.byteOrder = dto.byteOrder;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getColaDialect() {
		return colaDialect;
	}

	public void setColaDialect(String colaDialect) {
		this.colaDialect = colaDialect;
	}

	public String getDuplexMode() {
		return duplexMode;
	}

	public void setDuplexMode(String duplexMode) {
		this.duplexMode = duplexMode;
	}

	/**
	 * A boolean getter named with get rather than is; bean introspection still exposes the
	 * property as sslEnabled.
	 */
	public boolean getSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getColaAddressingMode() {
		return colaAddressingMode;
	}

	public void setColaAddressingMode(String colaAddressingMode) {
		this.colaAddressingMode = colaAddressingMode;
	}

	public String getByteOrder() {
		return byteOrder;
	}

	public void setByteOrder(String byteOrder) {
		this.byteOrder = byteOrder;
	}

	@Override
	public String toString() {
		return "MWCConfigSettingsDTO {" + ", clientId = '" + clientId + '\'' + ", port = '" + port + '\'' + ", type = '"
				+ type + '\'' + ", colaDialect = '" + colaDialect + '\'' + ", duplexMode = '" + duplexMode + '\''
				+ ", sslEnabled = '" + sslEnabled + '\'' + ", ipAddress = '" + ipAddress + '\'' + ", connectTimeout = "
				+ connectTimeout + ", timeout = " + timeout + ", colaAddressingMode = " + colaAddressingMode
				+ ", byteOrder = " + byteOrder + '}';
	}

}
