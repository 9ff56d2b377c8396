package com.galrivio.ilcore.service;

import com.galrivio.il.commons.objects.ObjectData;

/**
 * Takes in object data received from the data acquisition.
 */
public interface IObjectDataService {

	/**
	 * Hands received object data over for queued handling.
	 */
	void queueObjects(ObjectData dacqData);
}
