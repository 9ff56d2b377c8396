/*
 * Converts user-defined field configurations to and from UdfDTO through one shared ModelMapper,
 * which copies matching properties. Null inputs map to null, and convertMap applies the
 * single-item conversion to each value of a map.
 */
package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.model.global.config.UdfDTO;

import java.util.HashMap;
import java.util.Map;

import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Component;

@Component
public class UdfConvertor {

	/**
	 * Static, so every instance shares one mapper and its configuration.
	 */
	static final ModelMapper MODEL_MAPPER = new ModelMapper();

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public UdfDTO convert(IUdfConfig udf) {
		return udf == null ? null : MODEL_MAPPER.map(udf, UdfDTO.class);
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public IUdfConfig convert(UdfDTO udf) {
		return udf == null ? null : MODEL_MAPPER.map(udf, IUdfConfig.class);
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public Map<String, UdfDTO> convertMap(Map<String, IUdfConfig> udfMap) {
		Map<String, UdfDTO> resultMap = new HashMap<>();
		// Keys carry over unchanged; a null value becomes a null entry, because convert returns
		// null for null.
		udfMap.forEach((key, value) -> resultMap.put(key, convert(value)));
		return resultMap;
	}

}
