/*
 * Converts a heartbeat object of type T to JSON and back, using HeartbeatDataDto as the shape in
 * between. The injected Jackson ObjectMapper reads and writes the JSON, and the injected
 * ModelMapper copies DTO fields onto the caller's object. Spring must wire both beans before
 * either method is called.
 */
package com.galrivio.il.commons.dto.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.il.commons.objects.dto.HeartbeatDataDto;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HeartbeatDataDtoService<T> implements IHeartbeatDataDtoService<T> {

	@Autowired
	ModelMapper modelMapper;
	
	@Autowired
	ObjectMapper objectMapper;
	
	@Loggable(name = "profiler", value = Loggable.DEBUG, skipResult=true, logThis = true, skipArgs = true)
	@Override
	public String toHeartbeatDataDtoAsJsonString(T heartbeatData) throws IOException {
	
		// Writing the input to JSON and reading it back as HeartbeatDataDto keeps only what that
		// DTO can hold. Properties the DTO lacks may raise an IOException, depending on the
		// mapper's unknown-property setting.
		HeartbeatDataDto buf = objectMapper.readValue(objectMapper.writeValueAsString(heartbeatData),HeartbeatDataDto.class); 
			return objectMapper.writeValueAsString(buf);
	}

	@Loggable(name = "profiler", value = Loggable.DEBUG, skipResult=true, logThis = true, skipArgs = true)
	@Override
	public void fromHeartbeatDataDtoAsJsonString(String json, T heartbeatDataDto) throws IOException {
	
		// The result is written into the caller's heartbeatDataDto in place.
		HeartbeatDataDto buf = objectMapper.readValue(json,HeartbeatDataDto.class); 
		modelMapper.map(buf, heartbeatDataDto);
	}
}
