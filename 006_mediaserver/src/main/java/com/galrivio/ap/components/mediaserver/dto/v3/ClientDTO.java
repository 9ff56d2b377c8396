/*
 * Carries one client entry of the v3 media server data on top of the shared device fields
 * inherited from MediaServerDeviceDTO. It holds what the client does (action, hash, directory and
 * active flag), and toString prints both its own fields and the inherited ones.
 */
package com.galrivio.ap.components.mediaserver.dto.v3;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.galrivio.ap.components.mediaserver.dto.MediaServerDeviceDTO;

/**
 * Jackson leaves out null properties when writing JSON; active is a primitive boolean and so is
 * written every time, as false when never set.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ClientDTO extends MediaServerDeviceDTO {

	private String action;
	private String hash;
	private String fullDirectory;
	private boolean active;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getFullDirectory() {
		return fullDirectory;
	}

	public void setFullDirectory(String fullDirectory) {
		this.fullDirectory = fullDirectory;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		// The inherited fields are read through their getters because they belong to the
		// superclass, so the output shows whatever those getters return.
		StringBuilder builder = new StringBuilder();
		builder.append("ClientDTO [action=");
		builder.append(action);
		builder.append(", hash=");
		builder.append(hash);
		builder.append(", fullDirectory=");
		builder.append(fullDirectory);
		builder.append(", active=");
		builder.append(active);
		builder.append(", protocols=");
		builder.append(getProtocols());
		builder.append(", getIdx()=");
		builder.append(getIdx());
		builder.append(", getName()=");
		builder.append(getName());
		builder.append(", getPassword()=");
		builder.append(getPassword());
		builder.append(", getIp()=");
		builder.append(getIp());
		builder.append(", getDevice()=");
		builder.append(getDevice());
		builder.append("]");
		return builder.toString();
	}
}
