package com.galrivio.ilcore.util.validators;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.il.commons.model.global.config.UdfOptionDTO;
import com.galrivio.ilcore.util.UdfUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class UdfValidator {

  /**
   * Validation method for UDF - used for creation of new UDF.
   *
   * @param udfMap existing UDF configurations
   * @param udfDTO a POST UDF
   * @throws BaseException 1. Validates UDF name 2. Check uniqueness by udfIndex and udfName
   */
  public void validate(Map<String, IUdfConfig> udfMap, UdfDTO udfDTO)
      throws BaseException {
    this.validate(udfMap, udfDTO, null);
  }

  /**
   * Validation method for UDF - used for edit of existing UDF.
   *
   * @param udfMap existing UDF configurations
   * @param udfDTO a POST UDF
   * @param udfId  -> used only for edit mode when UDF name and UDF index should be validated
   * @throws BaseException 1. Validates UDF name 2. Check uniqueness by udfIndex and udfName; a
   *                       matching UDF with a different udfId is a duplication
   */
  public void validate(Map<String, IUdfConfig> udfMap, UdfDTO udfDTO, String udfId)
      throws BaseException {
    UdfUtils.validateName(udfDTO.getName());
    validateUniqueness(udfMap, udfDTO, udfId);
    validateOptions(udfDTO);
  }

  private void validateOptions(UdfDTO udfDTO) {
    if (udfDTO.getOptions() == null) {
      return;
    }
    // Options are allowed only for these three types; a null data type fails here too.
    if (!"UDF".equals(udfDTO.getDataType()) && !"UDS".equals(udfDTO.getDataType())
        && !"UDI".equals(udfDTO.getDataType())) {
      throw new IllegalArgumentException("WRONG_DATA_TYPE_ERROR");
    }
    Integer maxLength = null;
    Integer precision = null;
    Iterator<UdfOptionDTO> iterator = udfDTO.getOptions().iterator();
    while (iterator.hasNext()) {
      UdfOptionDTO option = iterator.next();
      if (option.getCode() == null) {
        throw new IllegalArgumentException("UDF_OPTION_BLOCK_CODE_EMPTY_NULL");
      }
      if (!"MAX_LENGTH".equals(option.getCode()) && !"PRECISION".equals(option.getCode())) {
        throw new IllegalArgumentException("UDF_OPTION_CODES_INVALID");
      }
      if (StringUtils.isEmpty(option.getValue())){
        // Options with an empty value are removed in place from the DTO's own list and skip all
        // further checks.
        iterator.remove();
        continue;
      }
      Integer value;
      try {
        value = Integer.parseInt(option.getValue());
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("UDF_OPTION_CODES_INVALID_VALUE_TYPE");
      }
      if ("MAX_LENGTH".equals(option.getCode())) {
        // MAX_LENGTH must be 1 to 256; UDF additionally needs at least 3.
        if (value <= 0 || value > 256) {
          throw new IllegalArgumentException("UDF_OPTION_CODES_VALUE_NOT_IN_RANGE");
        }
        if (udfDTO.getDataType().equals("UDF") && value < 3) {
          throw new IllegalArgumentException("UDF_OPTION_CODES_FLOAT_VALUE_ERROR");
        }
        // If a code repeats, the last value wins.
        maxLength = value;
      }
      if ("PRECISION".equals(option.getCode())) {
        if (!"UDF".equals(udfDTO.getDataType())) {
          throw new IllegalArgumentException("UDF_DOES_NOT_ALLOW_PRECISION_OPTION_ERROR");
        }
        precision = value;
      }
    }
    if (precision != null) {
      // Checked after the loop so option order does not matter; precision must be 1 to 10 and,
      // with a max length, at most max length minus 2, e.g. max length 5 allows precision up to 3.
      if (precision <= 0 || precision > 10 || maxLength != null && precision > maxLength - 2) {
        throw new IllegalArgumentException("UDF_PRECISION_INVALID_VALUE_ERROR");
      }
    }
  }

  private void validateUniqueness(Map<String, IUdfConfig> udfMap, UdfDTO udfDTO, String udfId)
      throws ResourceAlreadyExistException {
    // Without existing configurations there is nothing to collide with.
    if (udfMap == null) {
      return;
    }
    // Indexes match only within the same data type and are compared as strings, so the stored
    // index's toString must equal the submitted text exactly.
    Optional<IUdfConfig> indexResult = udfMap.values().stream()
        .filter(u -> u.getDataType().equals(udfDTO.getDataType()) && u.getDataIndex().toString()
            .equals(udfDTO.getDataIndex())).findAny();
    // In edit mode a match on the UDF being edited is not a conflict.
    if (indexResult.isPresent() &&
        (udfId == null || !indexResult.get().getUdfId().equals(udfId))) {
      throw new ResourceAlreadyExistException("UDF_INDEX_ALREADY_EXISTS_ERROR",
          new Object[]{udfDTO.getDataIndex()});
    }
    Optional<IUdfConfig> nameResult = udfMap.values().stream()
        .filter(e -> e.getName().equals(udfDTO.getName())).findAny();
    if (nameResult.isPresent() &&
        (udfId == null || !nameResult.get().getUdfId().equals(udfId))) {
      throw new ResourceAlreadyExistException("UDF_NAME_DUPLICATE_ERROR",
          new Object[]{udfDTO.getName()});
    }
  }
}
