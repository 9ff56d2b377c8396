/*
 * Contract for reading barcode records for one system and identifier at a given time, localized.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;

import java.time.ZonedDateTime;
import java.util.List;

@FunctionalInterface
public interface IBarcodeService {

  List<ObjectBarcodeDTO> getBarcodeData(String facilityId, String systemId, String impinjId,
      ZonedDateTime dateTime, String locale) throws BaseException;
}
