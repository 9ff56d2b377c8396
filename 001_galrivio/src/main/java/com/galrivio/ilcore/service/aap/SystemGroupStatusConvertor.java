/*
 * Turns an AAPStatusDTO snapshot into a SystemGroupStatusDTO by merging it with the stored system
 * group looked up by facility and cache key id. Along the way it converts the belt speed into the
 * configured speed unit in place, parses health strings into HealthState, flattens condition
 * statistics into StatisticStatusDTO entries with derived read rate and deviation, and turns
 * per-state severities into SeverityCountDTO entries. The license service decides whether BLC
 * statistics are included.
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
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.model.global.config.v2.SystemGroupStatusDTO;
import com.galrivio.il.commons.util.ConversionUtils;
import com.galrivio.ilcore.service.config.ISystemGroupsService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * SystemGroup Status Convertor implementation
 */
@Component
public class SystemGroupStatusConvertor implements ISystemGroupStatusConvertor {

	/**
	 * Supplies the target speed unit used by convertBeltSpeed.
	 */
	@Autowired
	private UnitAndTimeConfig uatConfig;

	@Autowired
	private ISystemGroupsService systemGroupsService;

	/**
	 * Queried only for BLC conditions, to check the BARCODE feature.
	 */
	@Autowired
	private ILicenseService licenseService;

	@Override
	public SystemGroupStatusDTO convert(AAPStatusDTO aapSystemStatus) throws BaseException {
		if (aapSystemStatus == null) {
			return null;
		}

		// Group name, facility id, dates and disabled flag come from the stored group, not the
		// snapshot; the id set below is the same cache key id used for this lookup.
		SystemGroupDTO systemGroup = systemGroupsService.getSystemGroupDTO(aapSystemStatus.getFacilityId(), aapSystemStatus.getCacheKey().getId(), null);

		SystemGroupStatusDTO status = new SystemGroupStatusDTO();
		status.setSystemGroupId(aapSystemStatus.getSystemId());
		status.setSystemGroupName(systemGroup.getSystemGroupName());

		// convertBeltSpeed mutates the snapshot's SpeedDTO, so the status shares that converted
		// object and the snapshot's speed changes too.
		convertBeltSpeed(aapSystemStatus.getBeltSpeed());
		status.setBeltSpeed(aapSystemStatus.getBeltSpeed());
		status.setFacilityId(systemGroup.getFacilityId());
		status.setDateAdded(systemGroup.getDateAdded());
		status.setDateModified(systemGroup.getDateModified());
		status.setDisabled(systemGroup.isDisabled());

		// Null or empty text maps to UNKNOWNNOTCONNECTED; any other text must match a HealthState
		// constant name exactly, or valueOf throws IllegalArgumentException.
		if (StringUtils.isEmpty(aapSystemStatus.getImageServerStatus())) {
			status.setImageServerStatus(HealthState.UNKNOWNNOTCONNECTED);
		} else {
			status.setImageServerStatus(HealthState.valueOf(aapSystemStatus.getImageServerStatus()));
		}
		if (StringUtils.isEmpty(aapSystemStatus.getSystemCurrentStatus())) {
			status.setCurrentStatus(HealthState.UNKNOWNNOTCONNECTED);
		} else {
			status.setCurrentStatus(HealthState.valueOf(aapSystemStatus.getSystemCurrentStatus()));
		}

		status.setTotalValidObjects(aapSystemStatus.getValidObjectCount());
		status.setObjectPerHour(aapSystemStatus.getObjectPerHour());
		
		// Statistics are set only when condition data exists; an absent or empty map leaves the
		// status's statistics untouched.
		Set<StatisticStatusDTO> statistics = new HashSet<>();
		if (aapSystemStatus.getSystemConditionData() != null && !aapSystemStatus.getSystemConditionData().isEmpty()) {
			for (AAPStatusDTO.AAPConditionDataDTO conditionData : aapSystemStatus.getSystemConditionData().values()) {
				statistics.addAll(processConditionData(conditionData));
			}
			status.setStatistics(statistics);
		}
		if (aapSystemStatus.getSystemStatus() != null && !aapSystemStatus.getSystemStatus().isEmpty()) {
			// One SeverityCountDTO per state, each carrying that state's count as given, null
			// included.
			for (Map.Entry<SystemStateType, AAPStatusDTO.AAPSeverityDataDTO> severityCount : aapSystemStatus.getSystemStatus().entrySet()) {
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
	 * Returns an empty set unless statistics exist and the level is OLC, or BLC with the BARCODE
	 * feature licensed; short-circuit evaluation means the license is checked only for BLC.
	 */
	public Set<StatisticStatusDTO> processConditionData(AAPStatusDTO.AAPConditionDataDTO conditionData) {
		Set<StatisticStatusDTO> statistics = new HashSet<>();
		if (!ObjectUtils.isEmpty(conditionData.getStatistics())
				&& (conditionData.getConditionLevel().equals(EvaluationConditionLevel.OLC)
						|| (conditionData.getConditionLevel().equals(EvaluationConditionLevel.BLC)
								&& licenseService.hasFeature("BARCODE")))) {
			for (AAPStatusDTO.AAPConditionDataDTO.AAPStatisticDataDTO statisticData : conditionData.getStatistics()) {
				statistics.add(processStatisticData(statisticData, conditionData.getConditionId(),
						conditionData.getConditionName()));
			}

		}
		return statistics;
	}

	/**
	 * Copies ids and counts, derives the read rate and sets deviation as readRate minus
	 * expectedReadRate: 45 of 50 valid gives 90.0 and, against an expected 95.0, a deviation of
	 * -5.0; with no expected rate, deviation stays unset.
	 */
	private static StatisticStatusDTO processStatisticData(AAPStatusDTO.AAPConditionDataDTO.AAPStatisticDataDTO statisticData,
			String conditionId, String conditionName) {
		StatisticStatusDTO result = new StatisticStatusDTO();
		result.setStatisticId(statisticData.getStatisticId());
		result.setStatisticName(statisticData.getStatisticName());
		result.setConditionId(conditionId);
		result.setConditionName(conditionName);
		result.setExpectedReadRate(statisticData.getExpectedReadRate());
		result.setReadRate(
				calculateReadRate(statisticData.getConditionCount(), statisticData.getValidObjectCount()));
		result.setConditionCount(statisticData.getConditionCount());
		result.setValidObjectCount(statisticData.getValidObjectCount());
		if(result.getReadRate() != null && result.getExpectedReadRate() != null) {
			result.setDeviation(result.getReadRate() - result.getExpectedReadRate());
		}
		return result;
	}

	/**
	 * Gives conditionCount as a percentage of validObjectCount, multiplying by 100 in long
	 * arithmetic and then dividing as float: 3 of 4 gives 300 / 4 = 75.0. Null counts or a
	 * non-positive valid count give 0, never null.
	 */
	private static Float calculateReadRate(Long conditionCount, Long validObjectCount) {
		Float readRate = 0F;
		if (conditionCount != null && validObjectCount != null && validObjectCount > 0) {
			readRate = Float.valueOf((conditionCount * 100)) / validObjectCount;
		}
		return readRate;
	}

	/**
	 * Changes the given SpeedDTO in place: null is ignored; a positive speed is converted from its
	 * own unit into the configured unit; any non-null speed gets the configured unit label, so
	 * zero or negative values keep their number but take the new label.
	 */
	@Override
	public void convertBeltSpeed(SpeedDTO beltSpeed) {
		if (beltSpeed != null) {
			float speedValue = beltSpeed.getSpeed();
			if (speedValue > 0) {
				SpeedUnit speedUnit = ConversionUtils.convertSpeedUnit(beltSpeed.getUnit());
				float speed = (float) APUnitConverter.convertSpeed(speedValue, speedUnit, uatConfig.getSpeedUnit(),
						2);
				beltSpeed.setSpeed(speed);
			}
			beltSpeed.setUnit(ConversionUtils.convertSpeedUnitString(uatConfig.getSpeedUnit()));
		}
	}
}
