package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.ShiftHistoryDTO;

/**
 * Interface for ShiftHistoryDTO convertor.
 */
@FunctionalInterface
public interface IShiftHistoryConvertor {

    /**
     * Prepares shift history dto instance for displaying.
     *
     * @param shiftHistoryDTO shift history object.
     * @param shiftHistoryEnabled system support for shift history records.
     * @param locale locale.
     */
    ShiftHistoryDTO formatForDisplay(ShiftHistoryDTO shiftHistoryDTO, boolean shiftHistoryEnabled, String locale);
}
