package com.galrivio.ap.components.mediaserver.dto.v3;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Clients of the media server (3.0 clients API), with the login used to read them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaServerClientsDTO {

	/**
	 * Stays null when the answer has no clients key.
	 */
	private List<ClientDTO> clients;

	/**
	 * Set locally, not part of the media server's answer.
	 */
	@JsonIgnore
	private MediaServerLoginDTO mediaServerLoginDTO;

	public List<ClientDTO> getClients() {
		return clients;
	}

	public void setClients(List<ClientDTO> clients) {
		this.clients = clients;
	}

	public MediaServerLoginDTO getMediaServerLoginDTO() {
		return mediaServerLoginDTO;
	}

	public void setMediaServerLoginDTO(MediaServerLoginDTO mediaServerLoginDTO) {
		this.mediaServerLoginDTO = mediaServerLoginDTO;
	}

	/**
	 * toString leaves out the login.
	 */
	@Override
	public String toString() {
		return "MediaServerClientsDTO [clients=" + clients + "]";
	}
}
