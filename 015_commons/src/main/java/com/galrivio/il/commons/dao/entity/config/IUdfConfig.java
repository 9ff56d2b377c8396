/*
 * A UDF definition with name, data type, data index and an ordered list of options.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.util.List;

public interface IUdfConfig {
	String getUdfId();

	String getName();

	String getDataType();

	Integer getDataIndex();

	<E extends IUdfOptionConfig> List<E> getOptions();

}
