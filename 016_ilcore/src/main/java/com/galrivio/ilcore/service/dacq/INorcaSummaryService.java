package com.galrivio.ilcore.service.dacq;

import com.galrivio.as.models.common.v1.INorcaTotalsDeviceDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsDeviceDateDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsFeatureDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemDateDTO;
import com.galrivio.as.models.common.v1.INorcaTotalsSystemFeatureDTO;

import java.util.List;

public interface INorcaSummaryService {

	/**
	 * startTime is a Long but endTime a String; the same mix holds for every query above the
	 * Influx ones.
	 */
	List<INorcaTotalsSystemDTO> getNorcaTotalsFacility(String facility, Long startTime, String endTime,
			String sessionId, String token);


	/**
	 * to get System Totals By Feature:d by Date
	 *
	 * @param facility  facility {@link String} , startTime {@link
	 *                   Long} , endTime {@link String}.sessionId {@link String}
	 * @return list of {@link INorcaTotalsSystemFeatureDTO }
	 */
	List<INorcaTotalsSystemFeatureDTO> getNorcaTotalsSystemFeature(String facility, Long startTime, String endTime,
			String systemId, String sessionId);


	/**
	 * to get system totals by Device :
	 *
	 * @param facility  {@link String} , startTime {@link Long} , endTime
	 *                  {@link String}.sessionId {@link String}
	 * @return list of {@link INorcaTotalsDeviceDTO }
	 */
	List<INorcaTotalsDeviceDTO> getNorcaTotalsSystem(String facility, Long startTime, String endTime, String systemId,
			String sessionId);


	/**
	 * to get Device Totals By Status get System Totals By Device by Date
	 *
	 * @param startTime {@link Long} , endTime {@link String},
	 * @return list of {@link INorcaTotalsFeatureDTO }
	 */
	List<INorcaTotalsFeatureDTO> getNorcaTotalsDevice(String facility, String systemId, Long startTime, String endTime,
			String sessionId, String sessionId2);

	List<INorcaTotalsSystemDateDTO> getNorcaTotalsSystemByDay(String facility, Long startTime, String endTime,
			String systemId, String sessionId);

	/**
	 * systemId comes before startTime here, while getNorcaTotalsSystemByDay takes it after
	 * endTime.
	 */
	List<INorcaTotalsDeviceDateDTO> getNorcaTotalsDeviceByDay(String facility, String systemId, Long startTime,
			String endTime, String deviceId, String sessionId);
	/*

	Api's for influx db
	 */

	List<INorcaTotalsSystemDateDTO> norcaInfluxSystemTotalsByTimeUnit(String facility, String systemId,
																	  String timeUnit, Boolean sensorGroup, Boolean summarizeResolution,
																	  Boolean uniqueByResolution, String startTime, String endTime,
																	  Integer limit, Integer offset,Boolean enableStreaming);

	/**
	 * Influx variants pass both time bounds as Strings and page with limit and offset; all flags
	 * are boxed Booleans, so null compiles. This one adds enableOldData over the system-level
	 * query.
	 */
	List<INorcaTotalsDeviceDateDTO> norcaInfluxDeviceTotalsByTimeUnit(String facility, String systemId,
																	  String deviceid,String timeUnit, Boolean sensorGroup, Boolean summarizeResolution,
																	  Boolean uniqueByResolution, String startTime, String endTime,
																	  Integer limit, Integer offset,Boolean enableStreaming,Boolean enableOldData);

	/**
	 * Same parameters as norcaInfluxDeviceTotalsByTimeUnit, but the device is given by name, not
	 * id.
	 */
	List<INorcaTotalsDeviceDateDTO> norcaInfluxDeviceTotalsByTimeUnitDeviceName(String facility, String systemId,
																			  String deviceName,String timeUnit, Boolean sensorGroup, Boolean summarizeResolution,
																			  Boolean uniqueByResolution, String startTime, String endTime,
																			  Integer limit, Integer offset,Boolean enableStreaming,Boolean enableOldData);
}
