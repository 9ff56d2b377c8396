/*
 * Carries the values for an update of a media server: its name, two storage-path settings and port
 * settings for four protocols. It has only plain getters and setters with no checks, so any field
 * left unset stays null. The two path fields share one type, and the four port fields share
 * another.
 */
package com.galrivio.ap.components.mediaserver.dto.v3;

import com.galrivio.ap.components.mediaserver.dto.MediaServerPortsDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsPathDTO;

public class MediaServerUpdateDTO {

	/**
	 * Null unless it was set, like every other field here, so code that reads this object must
	 * allow for missing parts.
	 */
	private String name;

	private MediaServerSettingsPathDTO full;

	private MediaServerSettingsPathDTO thumb;

	/**
	 * Upper-case field names are kept in the accessor names, such as getFTP and setFTP, so the
	 * bean property names come from those method names.
	 */
	private MediaServerPortsDTO FTP;

	private MediaServerPortsDTO SFTP;

	private MediaServerPortsDTO FTPS;

	private MediaServerPortsDTO UDS;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MediaServerSettingsPathDTO getFull() {
		return full;
	}

	public void setFull(MediaServerSettingsPathDTO full) {
		this.full = full;
	}

	public MediaServerSettingsPathDTO getThumb() {
		return thumb;
	}

	public void setThumb(MediaServerSettingsPathDTO thumb) {
		this.thumb = thumb;
	}

	public MediaServerPortsDTO getFTP() {
		return FTP;
	}

	public void setFTP(MediaServerPortsDTO fTP) {
		FTP = fTP;
	}

	public MediaServerPortsDTO getSFTP() {
		return SFTP;
	}

	public void setSFTP(MediaServerPortsDTO sFTP) {
		SFTP = sFTP;
	}

	public MediaServerPortsDTO getFTPS() {
		return FTPS;
	}

	public void setFTPS(MediaServerPortsDTO fTPS) {
		FTPS = fTPS;
	}

	public MediaServerPortsDTO getUDS() {
		return UDS;
	}

	public void setUDS(MediaServerPortsDTO uDS) {
		UDS = uDS;
	}
}
