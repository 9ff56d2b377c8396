/*
 * Formats the current server time as a locale-dependent string and wraps it in a
 * ServerDateTimeDTO. A 12-hour or 24-hour pattern is chosen from the shared time-format setting.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.ap.services.settings.dto.ServerDateTimeDTO;
import com.galrivio.ap.services.settings.service.IServerDateTimeService;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.ilcore.util.DateTimeUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * The Class ServerDateTimeService.
 */
@Service
@Primary
public class ServerDateTimeService implements IServerDateTimeService {
	/** The unit and time config. */
	private UnitAndTimeConfig unitAndTimeConfig;

	/** The date time util. */
	@Autowired
	private DateTimeUtil dateTimeUtil;

	/** The Constant PATTERN_12_HOUR. */
	private static final String PATTERN_12_HOUR = "EEE MMM dd hh:mm:ss a zzz yyyy";

	/** The Constant PATTERN_24_HOUR. */
	private static final String PATTERN_24_HOUR = "EEE MMM dd HH:mm:ss zzz yyyy";

	/**
	 * @param unitAndTimeConfig the unitAndTimeConfig to set
	 */
	@Autowired
	public void setUnitAndTimeConfig(UnitAndTimeConfig unitAndTimeConfig) {
		// The config arrives by setter injection, so unitAndTimeConfig stays null until Spring
		// calls this. getServerDateTime reads it on every call.
		this.unitAndTimeConfig = unitAndTimeConfig;
	}

	/**
	 * Gets the ServerDateTimeDTO.
	 *
	 * @param locale  the user locale
	 * @return the ServerDateTimeDTO
	 */
	@Override
	public ServerDateTimeDTO getServerDateTime(String locale) {
		String serverDateTime;
		// Only ISO_12_HOUR selects the pattern with the hh hour and the a AM/PM marker. Any other
		// value falls through to the HH pattern, including null, since equals is called on the
		// constant.
		if (TimeFormatEnum.ISO_12_HOUR.equals(unitAndTimeConfig.getTimeFormat())) {
			serverDateTime = dateTimeUtil.getDateByLocale(PATTERN_12_HOUR,
					APDateTimeConvertor.convertToMillis(LocalDateTime.now()), locale);
		} else {
			serverDateTime = dateTimeUtil.getDateByLocale(PATTERN_24_HOUR,
					APDateTimeConvertor.convertToMillis(LocalDateTime.now()), locale);
		}
		ServerDateTimeDTO serverDateTimeDTO = new ServerDateTimeDTO(serverDateTime);
		return serverDateTimeDTO;
	}
}
