/*
 * Static checks for UdfDTO definitions. validateUdfDTO checks the name, the data type and that the
 * index is numeric, and requires a non-empty PRECISION option when the data type is "UDF".
 * validateDataTypeAndIndex then bounds the index by a per-type maximum from a settings map. The
 * uniqueness helpers return a boolean, while the other checks throw ParameterValidationException
 * with a message key.
 */
package com.galrivio.ilcore.util;

import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.il.commons.model.global.config.UdfOptionDTO;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UdfUtils {

  private UdfUtils(){

  }

  /**
   * A type missing from the map yields 0, which validateDataTypeAndIndex treats as an unsupported
   * type; e.g. map {TEXT=5} with type NUMBER gives 0.
   */
  public static Integer getMaxAvailableIndexByType(Map<String, Integer> udfSettingsMap, String udfDataType) {
    Integer availableValue = udfSettingsMap.get(udfDataType);

    return availableValue == null ? 0 : availableValue;
  }

  public static void validateUdfDTO(UdfDTO udfDTO) throws ParameterValidationException {
    if (udfDTO == null) {
      throw new ParameterValidationException("UDF_NULL_ERROR");
    }

    validateName(udfDTO.getName());

    if (isNullOrEmpty(udfDTO.getDataType())) {
      throw new ParameterValidationException("UDF_DATA_TYPE_NULL_EMPTY_ERROR");
    }

    // Only checks that the index parses as an int; validateDataTypeAndIndex checks its range
    // later. A null index also lands in the catch, since parseInt throws NumberFormatException for
    // null.
    try {
      Integer.parseInt(udfDTO.getDataIndex());
    } catch (NumberFormatException nfe) {
      throw new ParameterValidationException("UDF_DATA_INDEX_VALUE_ERROR", new Object[] {udfDTO.getDataIndex()});
    }

    if ("UDF".equals(udfDTO.getDataType())) {
      List<UdfOptionDTO> options  = udfDTO.getOptions();
      // One PRECISION option with a non-empty value is enough; options with other codes are
      // ignored.
      boolean isPrecisionOptionPassed  = false;
      for (UdfOptionDTO option: options) {
        if ("PRECISION".equals(option.getCode()) && !StringUtils.isEmpty(option.getValue())) {
          isPrecisionOptionPassed = true;
        }
      }
      if (!isPrecisionOptionPassed) {
        throw new ParameterValidationException("UDF_PRECISION_ERROR");
      }

    }
  }

  public static boolean validateDataIndexAccordingToUdfType(UdfDTO newObject, IUdfConfig oldObject, Map<String, IUdfConfig> udfMap) {
    // When neither index nor type changed, the result is true without a lookup, so an unchanged
    // definition passes even if udfMap holds an entry with that pair; any change requires the new
    // pair to be free.
    if (newObject.getDataIndex().equals(oldObject.getDataIndex()) && newObject.getDataType().equals(oldObject.getDataType())) {
      return true;
    } else if (newObject.getDataIndex().equals(oldObject.getDataIndex()) && !newObject.getDataType().equals(oldObject.getDataType())) {
      return isUniqueIndex(newObject, udfMap);
    } else if (!newObject.getDataIndex().equals(oldObject.getDataIndex()) && newObject.getDataType().equals(oldObject.getDataType())) {
      return isUniqueIndex(newObject, udfMap);
    } else if (!newObject.getDataIndex().equals(oldObject.getDataIndex()) && !newObject.getDataType().equals(oldObject.getDataType())) {
      return isUniqueIndex(newObject, udfMap);
    } else {
      return true;
    }

  }

  public static boolean isUniqueIndex(UdfDTO newObject, Map<String, IUdfConfig> udfMap) {
    for (IUdfConfig field: udfMap.values()) {
      // A clash needs both index and type to match: index "2" of type TEXT and index "2" of type
      // NUMBER can coexist.
      if (field.getDataIndex().equals(newObject.getDataIndex()) && field.getDataType().equals(newObject.getDataType())) {
        return false;
      }
    }
    return true;
  }

  public static void validateName(String name) throws ParameterValidationException {
    if (isNullOrEmpty(name) || (!ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(name) ||
      !ValidationUtil.isNameHasValidCharsAndLength(name))) {
      throw new ParameterValidationException("UDF_NAME_INVALID");
    }

  }

  public static void validateDataTypeAndIndex(UdfDTO udfDTO, Map<String, Integer> udfSettingsMap) throws ParameterValidationException {
    Integer available = UdfUtils.getMaxAvailableIndexByType(udfSettingsMap, udfDTO.getDataType());
    // Expects validateUdfDTO to have run first; an unparsable index throws NumberFormatException
    // here rather than ParameterValidationException.
    Integer dataIndex = Integer.parseInt(udfDTO.getDataIndex());

    if (available == 0) {
      throw new ParameterValidationException("UDF_DATA_TYPE_ERROR", new Object[] {udfDTO.getDataType()});
    }

    // Valid indexes run from 1 to the type's maximum inclusive; with a maximum of 5, index 5
    // passes while 0 and 6 fail.
    if (dataIndex < 1 || dataIndex > available) {
      throw new ParameterValidationException("UDF_DATA_INDEX_AVAILABLE_ERROR");
    }
  }

  private static boolean isNullOrEmpty(String field) {
    return field == null || field.trim().isEmpty();
  }
}
