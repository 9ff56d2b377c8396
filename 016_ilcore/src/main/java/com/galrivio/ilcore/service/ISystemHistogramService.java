/*
 * Declares histogram queries for one system in a facility over an instant range and locale:
 * barcode statistic histograms, object dimension histograms and an object gap histogram.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.visualization.model.BarcodeStatisticHistogramDTO;
import com.galrivio.ilcore.visualization.model.HistogramDTO;

import java.time.Instant;
import java.util.List;

public interface ISystemHistogramService {

  List<BarcodeStatisticHistogramDTO> getBarcodesHistogram(
      String facilityId,
      String systemId,
      Instant startDateTime,
      Instant endDateTime,
      String locale )
      throws BaseException;

  List<HistogramDTO> getObjectDimensionHistogram(
      String facilityId,
      String systemId,
      Instant startDateTime,
      Instant endDateTime,
      String locale )
      throws BaseException;

  /**
   * Unlike the other two queries, this one returns a single HistogramDTO rather than a list.
   */
  HistogramDTO getObjectGapHistogram(
      String facilityId,
      String systemId,
      Instant startDateTime,
      Instant endDateTime,
      String locale )
      throws BaseException;

}
