/*
 * Turns a system statistic config into a StatisticDTO. Dates are formatted through the injected
 * utility, condition fields are copied into a ConditionDTOV2, a stat level is derived from the
 * condition level, and the id, name and threshold are copied. convert is the public entry and
 * carries jcabi profiling logging with arguments and result skipped; it only delegates to
 * convertStatistic. setUtility must run before a statistic with dates is converted.
 */
package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.StatLevelDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.StatLevelEnum;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Statistics Convertor
 */
@Component
public class StatisticsConvertor implements IStatisticsConvertor {

    /**
     * converts a input system statistic object to required output object
     * 
     * @param statistic
     * @param locale
     * @return
     */
	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public StatisticDTO convert(ISystemStatisticConfig statistic, String locale) {
		// All work happens in convertStatistic, so the logging annotation wraps the whole
		// conversion.
		return convertStatistic( statistic, locale);
	}
	
	/**
	 * Only level "BLC" maps to MATCHCODE with label "match code"; every other level becomes NONE.
	 * The level must be non-null, which the caller checks.
	 */
	final StatLevelDTO createStatLevel(ConditionDTOV2 condition) {
	    StatLevelDTO  statLevel= new StatLevelDTO();
		if (condition.getLevel().equals(EvaluationConditionLevel.BLC.name())) {
            statLevel.setLevel(StatLevelEnum.MATCHCODE);
            statLevel.setLabel("match code");
		} else {
            statLevel.setLevel(StatLevelEnum.NONE);
            statLevel.setLabel("none");
		}
		return statLevel;
	}

	/**
	 * Package-private and set through setUtility; used only for the two date conversions.
	 */
	IConvertorUtility utility;

	/**
	 * Builds the StatisticDTO for the given statistic, including dates, condition and stat level.
	 * Returns null for a null statistic.
	 */
	StatisticDTO convertStatistic( ISystemStatisticConfig statistic, String locale) {

		// A null statistic yields null instead of an empty DTO.
		if (statistic == null) {
			return null;
	}

		StatisticDTO result = new StatisticDTO();
        // Each date is formatted only when present; a missing date leaves that DTO field unset.
        if (statistic.getDateAdded() != null) {
			DateDTO dateAdded = utility.createDateDTO(statistic.getDateAdded(), true, false, locale);
			result.setDateAdded(dateAdded);
		}
		if (statistic.getLastModified() != null) {
			DateDTO dateModified = utility.createDateDTO(statistic.getLastModified(), true, false, locale);
			result.setLastModified(dateModified);
		}
        // A condition is built when either its name or its id exists; otherwise condition and stat
        // level both stay unset.
        if (statistic.getConditionName() != null || statistic.getConditionId() != null) {
			ConditionDTOV2 condition = new ConditionDTOV2();
			condition.setConditionId(statistic.getConditionId() != null ? statistic.getConditionId().toString() : null);
			// The level is stored as the enum constant's name, which is the form createStatLevel
			// compares with BLC.
			condition.setLevel(statistic.getConditionLevel() != null ? statistic.getConditionLevel().name() : null);
			condition.setName(statistic.getConditionName());
			// negativeCondition is copied only when an evaluation condition exists, so otherwise
			// it keeps the DTO's default.
			if (statistic.getEvalCondition() != null) {
				condition.setNegativeCondition(statistic.getEvalCondition().getNegativeCondition());
			}
			result.setCondition(condition);

			// With no level there is no stat level, even though the condition is still set.
			if (condition.getLevel() != null) {
				StatLevelDTO statLevel = createStatLevel(condition);
				result.setStatLevel(statLevel);
			}
		}

        if (statistic.getStatisticId() != null) {
			result.setStatisticId(statistic.getStatisticId().toString());
        }
		// Name and threshold are copied as they are, including null.
		result.setName(statistic.getName());
		result.setThreshold(statistic.getThreshold());
		return result;
	}

	/**
	 * Setter method for IConvertorUtility
	 * @param utility
	 */
	@Autowired
	public void setUtility(IConvertorUtility utility) {
		this.utility = utility;
	}
}
