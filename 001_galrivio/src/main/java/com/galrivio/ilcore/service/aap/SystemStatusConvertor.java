/*
 * Turns one system's raw AAP status record into a SystemStatusDTO for display, combining the
 * record's counts and states with cached system configuration, the image server's cached status
 * and license checks. convert first loads the system configuration, then converts the belt speed
 * in place to the configured speed unit and derives the disabled flag from the license. It then
 * maps each condition's statistics into read-rate entries and each system state type into a
 * severity count. processConditionData and convertBeltSpeed are also public through the interface,
 * and both use the same injected license service and unit configuration.
 */
package com.galrivio.ilcore.service.aap;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.as.models.common.v1.enums.SystemStateType;
import com.galrivio.as.models.enterprise.v1.SeverityCountDTO;
import com.galrivio.as.models.enterprise.v1.SeverityDTO;
import com.galrivio.as.models.enterprise.v1.StatisticStatusDTO;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.util.ConversionUtils;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Converts System Status bean into View Bean
 */
@Component
public class SystemStatusConvertor implements ISystemStatusConvertor {

	@Autowired
	private UnitAndTimeConfig uatConfig;

	@Autowired
	private ISystemConfigurationCache systemConfigCache;

	@Autowired
	private ILicenseService licenseService;

	@Autowired
	private IImageServerConfigurationCache imageServerConfigCache;

	@Override
	public SystemStatusDTO convert(AAPStatusDTO aapSystemStatus) throws BaseException {
		if (aapSystemStatus == null) {
			return null;
		}

		// The configuration supplies the name, label, groups and facility id used for the disabled
		// flag and the image server lookup below.
		ISystemConfig systemConfig = systemConfigCache.getSystemById(aapSystemStatus.getFacilityId(),
				aapSystemStatus.getSystemId(), true);

		SystemStatusDTO status = new SystemStatusDTO();
		status.setSystemId(aapSystemStatus.getSystemId());
		status.setSystemName(systemConfig.getSystemName());
		status.setSystemLabel(systemConfig.getSystemLabel());

		// The SpeedDTO is changed in place, and that same object is then set on the result, so the
		// result carries the converted value and unit and the incoming record is altered too.
		convertBeltSpeed(aapSystemStatus.getBeltSpeed());

		status.setBeltSpeed(aapSystemStatus.getBeltSpeed());
		status.setDisabled(isDiabledSystem(systemConfig));

		IImageServer imageServer = imageServerConfigCache.getImageServerBySystemId(systemConfig.getFacilityId(),
				systemConfig.getSystemId());
		if (!ObjectUtils.isEmpty(imageServer)) {
			MediaServerData msd = imageServerConfigCache.getSettingData(imageServer.getImageServerId());

			if (msd != null) {
				status.setImageServerStatus(msd.getStatus());
			}
		}

		// A null or empty state becomes UNKNOWNNOTCONNECTED; any other text must exactly match a
		// HealthState constant name, or valueOf throws IllegalArgumentException.
		if (StringUtils.isEmpty(aapSystemStatus.getSystemCurrentStatus())) {
			status.setSystemCurrentStatus(HealthState.UNKNOWNNOTCONNECTED);
		} else {
			status.setSystemCurrentStatus(HealthState.valueOf(aapSystemStatus.getSystemCurrentStatus()));
		}

		// Invalid objects are subtracted only when their count is positive and does not exceed the
		// valid count: valid 100 and invalid 10 give 90, while valid 5 and invalid 10 keep 5.
		if (aapSystemStatus.getInValidObjectCount() == null || aapSystemStatus.getInValidObjectCount() <= 0
				|| aapSystemStatus.getValidObjectCount() < aapSystemStatus.getInValidObjectCount()) {
			status.setTotalValidObjects(aapSystemStatus.getValidObjectCount());
		} else {
			status.setTotalValidObjects(
					aapSystemStatus.getValidObjectCount() - aapSystemStatus.getInValidObjectCount());
		}
		status.setObjectPerHour(aapSystemStatus.getObjectPerHour());

		Set<StatisticStatusDTO> statistics = new HashSet<>();

		// Statistics from all conditions go into one set, and the field is set only when condition
		// data exists, so it stays unset otherwise.
		if (aapSystemStatus.getSystemConditionData() != null && !aapSystemStatus.getSystemConditionData().isEmpty()) {
			for (AAPStatusDTO.AAPConditionDataDTO conditionData : aapSystemStatus.getSystemConditionData().values()) {
				statistics.addAll(processConditionData(conditionData));
			}
			status.setStatistics(statistics);
		}

		if (aapSystemStatus.getSystemStatus() != null && !aapSystemStatus.getSystemStatus().isEmpty()) {
			// Each state type in the map yields one SeverityCountDTO holding that type and its
			// count.
			for (Map.Entry<SystemStateType, AAPStatusDTO.AAPSeverityDataDTO> severityCount : aapSystemStatus
					.getSystemStatus().entrySet()) {
				SeverityCountDTO severityDTO = new SeverityCountDTO();
				SeverityDTO severity = new SeverityDTO(severityCount.getKey());
				severityDTO.setCount(severityCount.getValue().getSeverityCount());
				severityDTO.setSeverity(severity);
				status.addSeverityCount(severityDTO);
			}
		}

		return status;
	}

	/**
	 * returns true if the system is not licensed else false.
	 * 
	 * @param systemConfig
	 * @return boolean
	 */
	private boolean isDiabledSystem(ISystemConfig systemConfig) {
		// The system is disabled when the general license check fails or, if any of its groups has
		// duplicate checking on, when the REDUNDANT_SYSTEMS sub-feature is not ENABLED.
		boolean isValid = this.licenseService.isValid();

		if (!ObjectUtils.isEmpty(systemConfig.getSystemGroups())) {
			if (getOverAllSystemGroupDouplicateCheck(systemConfig)) {
				isValid &= licenseService.hasSubFeature("REDUNDANT_SYSTEMS", "ENABLED");
			}
		}
		return !isValid;
	}

	/**
	 * Returns true as soon as one group has duplicate checking on; an empty group set gives false.
	 */
	private boolean getOverAllSystemGroupDouplicateCheck(final ISystemConfig systemConfig) {
		Set<ISystemGroup> systemGroups = systemConfig.getSystemGroups();
		boolean status = false;
		for (ISystemGroup systemGroup : systemGroups) {
			status |= systemGroup.isDuplicateCheckOn();
		}
		return status;
	}

	@Override
	public Set<StatisticStatusDTO> processConditionData(AAPStatusDTO.AAPConditionDataDTO conditionData) {
		Set<StatisticStatusDTO> statistics = new HashSet<>();
		if (!ObjectUtils.isEmpty(conditionData.getStatistics())) {
			// Only OLC conditions, or BLC conditions while the BARCODE feature is licensed, are
			// converted; any other level, or no statistics, gives an empty set.
			if (conditionData.getConditionLevel().equals(EvaluationConditionLevel.OLC)
					|| (conditionData.getConditionLevel().equals(EvaluationConditionLevel.BLC)
							&& licenseService.hasFeature("BARCODE"))) {
				for (AAPStatusDTO.AAPConditionDataDTO.AAPStatisticDataDTO statisticData : conditionData
						.getStatistics()) {
					statistics.add(processStatisticData(statisticData, conditionData.getConditionId(),
							conditionData.getConditionName()));
				}
			}

		}
		return statistics;
	}

	/**
	 * Every statistic is tagged with its parent condition's id and name. Deviation is the read
	 * rate minus the expected rate, so a read rate of 95 against an expected 98 gives -3; it is
	 * left unset when no expected rate exists.
	 */
	private static StatisticStatusDTO processStatisticData(
			AAPStatusDTO.AAPConditionDataDTO.AAPStatisticDataDTO statisticData, String conditionId,
			String conditionName) {
		StatisticStatusDTO result = new StatisticStatusDTO();
		result.setStatisticId(statisticData.getStatisticId());
		result.setStatisticName(statisticData.getStatisticName());
		result.setConditionId(conditionId);
		result.setConditionName(conditionName);
		result.setExpectedReadRate(statisticData.getExpectedReadRate());
		result.setReadRate(calculateReadRate(statisticData.getConditionCount(), statisticData.getValidObjectCount()));
		result.setConditionCount(statisticData.getConditionCount());
		result.setValidObjectCount(statisticData.getValidObjectCount());
		if (result.getReadRate() != null && result.getExpectedReadRate() != null) {
			result.setDeviation(result.getReadRate() - result.getExpectedReadRate());
		}
		return result;
	}

	/**
	 * Returns the percentage of valid objects that met the condition, for example 45 of 50 gives
	 * 90.0. It returns 0 rather than null when either count is null or there are no valid objects.
	 */
	private static Float calculateReadRate(Long conditionCount, Long validObjectCount) {
		Float readRate = 0.0f;
		// readrate calculation is not performed in case of validObjectCount = 0.
		if (conditionCount != null && validObjectCount != null && validObjectCount > 0) {
			readRate = (float) (conditionCount * 100) / validObjectCount;
		}
		return readRate;
	}

	@Override
	public void convertBeltSpeed(SpeedDTO beltSpeed) {
		// Only positive speeds are converted; the unit label is still set to the configured unit
		// for zero or negative speeds, so the unit always matches the configuration.
		if (beltSpeed != null) {
			float speedValue = beltSpeed.getSpeed();
			if (speedValue > 0) {

				SpeedUnit speedUnit = ConversionUtils.convertSpeedUnit(beltSpeed.getUnit());
				float speed = (float) APUnitConverter.convertSpeed(speedValue, speedUnit, uatConfig.getSpeedUnit(), 2);
				beltSpeed.setSpeed(speed);
			}
			beltSpeed.setUnit(ConversionUtils.convertSpeedUnitString(uatConfig.getSpeedUnit()));
		}
	}

}
