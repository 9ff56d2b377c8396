/*
 * Fetches paged heartbeat records from a remote service over REST, either for one system or for
 * every system in a group, and converts them to DeviceEventDTO results. Both methods follow the
 * same steps. They load optional localized "system-status" labels and resolve the facility name,
 * plus the system name or names. They then build a URL from config.getDacqUrl() with paging,
 * sorting and time-window query parameters, and POST the selected filters as a JSON body. Each
 * returned record is converted with the locale and the label map.
 */
package com.galrivio.ilcore.service.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.as.models.enterprise.v1.HeartbeatQueryDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.dao.entity.transport.HeartBeatEventDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.IHeartbeatStatisticsService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.util.convertor.HeartbeatConverter;
import com.galrivio.ilcore.visualization.model.DeviceEventDTO;
import com.galrivio.ilcore.visualization.model.HeartbeatDataResultDTO;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class HeartbeatStatisticsService implements IHeartbeatStatisticsService {
	@Autowired
	private ISystemGroupConfigurationCache systemGroupConfigCache;

	@Autowired
	private HeartbeatConverter converter;

	@Autowired
	private IServicesProperties config;

	@Autowired
	private RestOperations restOperations;

	@Autowired
	private IFacilityService facilityService;

	@Autowired
	private ILocalizedMessagesService			localizationService;

	@Autowired
	private ISystemConfigurationCache			systemConfigurationCache;

	/**
	 * The URL path is built in this order: base URL, API_V1_PATH, API_FACILITIES_PATH, "/" plus
	 * the encoded facility name, API_SYSTEMS_PATH, then for a single system "/" plus the encoded
	 * system name, and finally HEARTBEAT_DATA_PATH.
	 */
	private static final String HEARTBEAT_DATA_PATH		= "/health-data";
	private static final String API_FACILITIES_PATH 	= "/facility";
	private static final String API_SYSTEMS_PATH		= "/system";
	private static final String API_V1_PATH 			= "/fa/api/v1";



	@Override
	public HeartbeatDataResultDTO getSystemHeartbeat(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime, String locale, Integer size,
			Integer offset, HeartbeatQueryDTO selectedFilters, String sortAttribute,
			String sortDirection) throws BaseException {

			Map<String, String> localizedServerityLevelMap=null;
			HeartbeatDataResultDTO responseData = new HeartbeatDataResultDTO();
			try
			{
				// Labels are fetched only for a non-null locale that does not resolve to en_US.
				// Otherwise the map stays null and the converter receives null.
				if (locale != null && !"en_US".equalsIgnoreCase(localizationService.getLocale(locale)))
				{
					localizedServerityLevelMap= localizationService.getLocalizedLabelsMap("system-status", locale);
				}
			}
			catch(BaseException ex)
			{
				// A failure to load labels does not fail the request; the records are still
				// converted, with a null map.
				localizedServerityLevelMap = null;
			}
			
			String systemName = systemConfigurationCache.getSystemById(facilityId,systemId).getSystemName();

			List<DeviceEventDTO> result = new ArrayList<>();
			FacilityConfigDTO facility = facilityService.getFacilityDTO(facilityId);
			StringBuilder urlStringBldr = new StringBuilder();
			urlStringBldr.append(config.getDacqUrl())
			.append(API_V1_PATH)
			.append(API_FACILITIES_PATH)
			.append("/").append(URLUtils.encode(facility.getFacilityName()))
			.append(API_SYSTEMS_PATH)
			.append("/").append(URLUtils.encode(systemName)).append(HEARTBEAT_DATA_PATH)
			.append("?");

			// endTime is sent only when startTime is present. With both set, the query reads
			// "?startTime=...&endTime=...&size=...". With no startTime it starts directly at
			// "size=".
			if(startTime != null) {
				urlStringBldr.append("startTime=").append(startTime);
				if(endTime != null) {
					// endTime is taken as an instant, passed through the DST-overlap adjustment
					// and re-expressed at UTC before it is appended. startTime keeps its own zone.
					endTime = APDateTimeUtil.adjustTimeForDSTOverlappedTransition(endTime.toInstant()).atZone(ZoneOffset.UTC);
					urlStringBldr.append("&endTime=").append(endTime);
				}
				urlStringBldr.append("&");
			}
			// These values are joined as strings, so a null size, offset or sort value is written
			// literally as "null".
			urlStringBldr.append("size=" + size + "&offset=" + offset)
			.append("&")
			.append("sortAttribute=" + sortAttribute)
			.append("&")
			.append("sortDirection=" + sortDirection);

			HttpHeaders header = new HttpHeaders();
			header.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<HeartbeatQueryDTO> body = new HttpEntity<>(selectedFilters, header);
			HeartBeatEventDTO heartbeatData = restOperations.postForObject(URLUtils.generateURI(urlStringBldr.toString()), body, HeartBeatEventDTO.class);
			// This copy is needed because a lambda may capture only effectively final locals, and
			// the original variable is reassigned in the catch block.
			Map<String, String> localizedServerityLevelMap1 = localizedServerityLevelMap;
			// If the response is null, reports a total of zero or has no result list, the empty
			// response object is returned unchanged.
			if(heartbeatData != null && heartbeatData.getTotalCount() != 0L && heartbeatData.getResults() != null) {
				heartbeatData.getResults().forEach(action -> result.add(converter.convert(action,locale, localizedServerityLevelMap1)));
				responseData.setTotal(heartbeatData.getTotalCount());
				responseData.setResults(result);
			}
			return responseData;

	}

	@Override
	public HeartbeatDataResultDTO getSystemGroupHeartbeat(String facilityId, String systemGroupId,
			ZonedDateTime startTime, ZonedDateTime endTime, String locale, Integer size, Integer offset,
			HeartbeatQueryDTO selectedFilters, String sortAttribute, String sortDirection) throws BaseException {

			Map<String, String> localizedServerityLevelMap=null;
			HeartbeatDataResultDTO responseData = new HeartbeatDataResultDTO();
			try
			{
				if (locale != null && !"en_US".equalsIgnoreCase(localizationService.getLocale(locale)))
				{
					localizedServerityLevelMap= localizationService.getLocalizedLabelsMap("system-status", locale);
				}
			}
			catch(BaseException ex)
			{
				localizedServerityLevelMap = null;
			}

			ISystemGroup systemGroup = systemGroupConfigCache.getSystemGroup(systemGroupId);
			// If the group is unknown or has no name set, an empty response is returned and no
			// remote call is made.
			Set<String> systemNames = systemGroup!=null?systemGroupConfigCache.getSystemNamesByGroupName(systemGroup.getSystemGroupName()):null;
			if (systemNames == null) {
				return responseData;
			}
			// All names go into one comma-separated parameter in the set's iteration order, so
			// {"A","B"} gives "A,B".
			String systemNameStr = String.join(",",systemNames);
			
			List<DeviceEventDTO> result = new ArrayList<>();
			FacilityConfigDTO facility = facilityService.getFacilityDTO(facilityId);
			// Unlike the single-system path, this path has no system-name segment after
			// API_SYSTEMS_PATH. The systems are chosen by the systemNames query parameter instead.
			String urlString = config.getDacqUrl()
					+ API_V1_PATH
					+ API_FACILITIES_PATH
					+ "/" + URLUtils.encode(facility.getFacilityName())
					+ API_SYSTEMS_PATH
					+ HEARTBEAT_DATA_PATH;
			UriComponentsBuilder uri = UriComponentsBuilder.fromHttpUrl(urlString)
					.queryParam("systemNames", systemNameStr)
					.queryParam("size",size)
					.queryParam("offset",offset)
					.queryParam("sortAttribute",sortAttribute)
					.queryParam("sortDirection", sortDirection);

			if (startTime != null) {
				// The time parameters are added after the paging and sort parameters. As in the
				// single-system method, endTime is sent only together with startTime and is first
				// re-expressed at UTC.
				uri.queryParam("startTime", startTime);		
				if(endTime != null) {
					endTime = APDateTimeUtil.adjustTimeForDSTOverlappedTransition(endTime.toInstant()).atZone(ZoneOffset.UTC);
					uri.queryParam("endTime",endTime);
				}
			}

			HttpHeaders header = new HttpHeaders();
			header.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<HeartbeatQueryDTO> body = new HttpEntity<>(selectedFilters, header);
			HeartBeatEventDTO heartbeatData = restOperations.postForObject(URLUtils.generateURI(uri.toUriString()), body, HeartBeatEventDTO.class);
			// An effectively final copy for the lambda below, because the original is reassigned
			// in the catch block.
			Map<String, String> localizedServerityLevelMap1 = localizedServerityLevelMap;
			if(heartbeatData != null && heartbeatData.getTotalCount() != 0L && heartbeatData.getResults() != null) {
				heartbeatData.getResults().forEach(action -> result.add(converter.convert(action,locale, localizedServerityLevelMap1)));
				responseData.setTotal(heartbeatData.getTotalCount());
				responseData.setResults(result);
			}
			return responseData;
	}

}
