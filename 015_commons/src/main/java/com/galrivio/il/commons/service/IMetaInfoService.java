/*
 * Contract for returning metadata as a map from string keys to string values.
 */
package com.galrivio.il.commons.service;

import java.util.Map;

public interface IMetaInfoService {

	public Map<String, String> getMetaInfo();

}
