package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IObjectOverlayType;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.ObjectOverlayTypeDTO;

import java.util.List;
import java.util.Set;

/**
 * Interface for converting IFacilityConfig to FacilityConfigDTO entities.
 */
public interface IFacilityConvertor {

    /**
     * Converts facility config to presentation model object.
     *
     * @param facilityConfig    The facility config object.
     * @param locale            The display locale.
     * @return The facility config DTO.
     */
    FacilityConfigDTO convert(IFacilityConfig facilityConfig, String locale);

    /**
     * Converts shift config to DTO.
     *
     * @param shiftConfig IShiftConfig
     * @return ShiftDTO
     */
    ShiftDTO convertShift(IShiftConfig shiftConfig);

    /**
     * Converts ShiftDTO to shift config.
     *
     * @param shiftDTO ShiftDTO
     * @return IShiftConfig
     */
    IShiftConfig convertShift(ShiftDTO shiftDTO);

    /**
     * Converts set of IObjectOverlayType to list of ObjectOverlayTypeDTO
     *
     * @param objectOverlayTypes the set of IObjectOverlayType
     * @param locale locale for translations
     * @return the list of ObjectOverlayTypeDTO
     * @throws BaseException thrown if exception happened
     */
    List<ObjectOverlayTypeDTO> convertToObjectOverlayTypeDTO(Set<IObjectOverlayType> objectOverlayTypes, String locale)
            throws BaseException;
}
