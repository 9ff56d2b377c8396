/*
 * Serializable holder for the set of MaxwellConnectConfigDTO connections. getConnections returns
 * the stored set itself, or null until setConnections runs; nothing creates the set lazily.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;
import java.util.Set;

public class MWCConfigDTO implements Serializable {

	private static final long serialVersionUID = 6043229965022118478L;
	private Set<MaxwellConnectConfigDTO> connections;

	public Set<MaxwellConnectConfigDTO> getConnections() {
		return connections;
	}

	public void setConnections(Set<MaxwellConnectConfigDTO> connections) {
		this.connections = connections;
	}

	@Override
	public String toString() {
		return "MWCConfigDTO { connections = " + connections + '}';
	}

}
