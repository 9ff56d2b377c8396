package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.ShiftHistoryDTO;

import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * The Class ShiftHistoryConvertor.
 */
@Component
public class ShiftHistoryConvertor implements IShiftHistoryConvertor {

	/** The utility. */
	private IConvertorUtility utility;

    /**
     * This method returns the instance of shift history which is formated as per
     * current date , local, timezone
     *
     * @param shift
     * @param formatCurrentDateToToday
     * @param locale
     * @return ShiftHistoryDTO
     */
	@Override
	public ShiftHistoryDTO formatForDisplay(ShiftHistoryDTO shift, boolean formatCurrentDateToToday, String locale) {

		// A null shift, or one with an empty name, yields null rather than a formatted shift.
		if (shift != null && !ObjectUtils.isEmpty(shift.getName())) {

			if (shift.getName() != null && shift.getName().getCode() != null) {
				shift.getName().setLabel(shift.getName().getCode());
            }

			if (shift.getStartTime() != null && shift.getStartTime().getDate() != null) {
				shift.setStartTime(utility.createDateDTO(Instant.ofEpochMilli(shift.getStartTime().getDate()), formatCurrentDateToToday,
						false, locale));
			}
			if (shift.getEndTime() != null && shift.getEndTime().getDate() != null) {
				shift.setEndTime(utility.createDateDTO(Instant.ofEpochMilli(shift.getEndTime().getDate()), formatCurrentDateToToday, false,
						locale));
            }
			// Prepare display label for shift. e.g. Monday - Shift A
			if(shift.getStartTime() != null && shift.getStartTime().getLabel() != null) {
				String day = shift.getStartTime().getLabel().split(",")[0];
				if(shift.getName() != null && !ObjectUtils.isEmpty(shift.getName().getLabel())) {
					shift.setDayLabel(day + " - " + shift.getName().getLabel());
				} else {
					shift.setDayLabel(day);
				}
			}
		} else {
			return null;
		}
		return shift;
    }

    /**
     * Setter method for utility.
     *
     * @param utility the new utility
     */
	@Autowired
	public void setUtility(IConvertorUtility utility) {
        this.utility = utility;
    }
}
