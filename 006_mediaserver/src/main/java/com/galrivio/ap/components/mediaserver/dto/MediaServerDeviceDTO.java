/*
 * Jackson-mapped data holder for one FTP client of the media server; unknown JSON properties are
 * ignored on reading, and null fields are left out on writing.
 */
package com.galrivio.ap.components.mediaserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientProtocolsDTO;

/**
 * An FTP client (device user) of the media server. idx is the media server's id of the client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class MediaServerDeviceDTO {

	private String idx;

	private String name;

	/**
	 * Mapped to JSON like the other fields, but left out of toString so it does not reach logs.
	 */
	private String password;

	private String ip;

	private String device;

	/**
	 * Type comes from the v3 DTO package; when null it is omitted from written JSON.
	 */
	private ClientProtocolsDTO protocols;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public ClientProtocolsDTO getProtocols() {
		return protocols;
	}

	public void setProtocols(ClientProtocolsDTO protocols) {
		this.protocols = protocols;
	}

	@Override
	public String toString() {
		// password is skipped on purpose; protocols is printed through its own toString.
		return "MediaServerDeviceDTO [idx=" + idx + ", name=" + name + ", ip=" + ip + ", device=" + device
				+ ", protocols=" + protocols + "]";
	}
}
