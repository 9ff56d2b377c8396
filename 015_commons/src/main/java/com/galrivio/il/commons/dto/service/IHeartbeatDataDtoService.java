/*
 * Contract for turning a heartbeat object of type T into JSON text, and for filling an existing
 * one from JSON.
 */
package com.galrivio.il.commons.dto.service;

import java.io.IOException;

public interface IHeartbeatDataDtoService<T> {
	
	String toHeartbeatDataDtoAsJsonString(T heartbeatDataDto) throws IOException;
	

	void fromHeartbeatDataDtoAsJsonString(String json, T heartbeatDataDto) throws IOException;
	
}
