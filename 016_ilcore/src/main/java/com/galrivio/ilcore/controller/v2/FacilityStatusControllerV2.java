/*
 * Serves the V2 facility status REST API under /fa/api/v2/facility by handing each request to one
 * of three injected services. The current-status endpoints pass the facility id and locale
 * straight to the status service and return its DTO as is. The reset endpoints call the status
 * service and reply with an empty 200 marked no-cache. The health and performance endpoints take
 * an optional start and end string. They run these through the date helpers inherited from
 * BaseStatisticsController and give the converted UTC times, the optional system filter and the
 * locale to the matching service.
 */
package com.galrivio.ilcore.controller.v2;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedDeviceEventDTO;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedSystemEventDTO;
import com.galrivio.il.commons.model.global.config.v2.FacilityStatusDTOV2;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.IFacilityHealthStatusService;
import com.galrivio.ilcore.service.IFacilityPerformanceStatusService;
import com.galrivio.ilcore.service.IFacilityStatusService;

import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Extends BaseStatisticsController only for the checkDates and parse*ToUTC helpers used by the two
 * time-window endpoints.
 */
@RestController
@RequestMapping("/fa/api/v2/facility")
public class FacilityStatusControllerV2 extends BaseStatisticsController {

  /**
   * Handles the current-status reads and both reset actions.
   */
  @Autowired
  private IFacilityStatusService service;

  /**
   * Used only by the performance-event query.
   */
  @Autowired
  private IFacilityPerformanceStatusService performanceStatusService;

  /**
   * Used only by the health-event query.
   */
  @Autowired
  private IFacilityHealthStatusService healthStatusService;

  /**
   * The {facilityId:.*} pattern lets the id contain any characters, dots included. Access is
   * granted either through the READ_CONFIGURATION expression or when isMqttEnabled() holds; this
   * is the only endpoint here with that second condition. When locale is omitted, "en_US" is
   * passed on.
   */
  @GetMapping(value = "{facilityId:.*}/status/current", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_UTF8_VALUE})
  @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') OR isMqttEnabled()")
  public FacilityStatusDTOV2 getCurrentFacilityStatusForV2(@ApiParam(value = "The id of Facility",
      required = true) @PathVariable("facilityId") String facilityId,
      @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false,
          defaultValue = "en_US") String locale)
      throws BaseException {
    return service.getCurrentStatusForV2(facilityId, locale);
  }

  /**
   * Has no facility segment in the path and always asks the service for facility "1". Unlike the
   * overload above, it does not accept isMqttEnabled() as an alternative grant.
   */
  @GetMapping(value = "/status/current", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_UTF8_VALUE})
  @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public FacilityStatusDTOV2 getCurrentFacilityStatusForV2(@ApiParam(value = "Locale",
      defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US")
          String locale)
      throws BaseException {
    return service.getCurrentStatusForV2("1", locale);
  }

  /**
   * Only the facility id and locale reach the service; the required Authorization header must be
   * present for the request to match. The reply has no body and sets Cache-Control: no-cache so
   * clients do not reuse it.
   */
  @PutMapping(value = "{facilityId:.*}/status/health/resetall", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_UTF8_VALUE})
  @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public ResponseEntity<Void> resetAllHealthEvents(
      @RequestHeader(value = "Authorization", required = true) String Authorization,
      @PathVariable("facilityId") String facilityId,
      @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
    service.resetHealthEvents(facilityId, locale);
    return ResponseEntity.ok().cacheControl(CacheControl.noCache()).build();
  }

  /**
   * Mirrors the health reset but calls resetPerformanceEvents. It has the same header requirement
   * and the same empty no-cache reply.
   */
  @PutMapping(value = "{facilityId:.*}/status/performance/resetall", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_UTF8_VALUE})
  @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public ResponseEntity<Void> resetAllPerformanceEvents(
      @RequestHeader(value = "Authorization", required = true) String Authorization,
      @PathVariable("facilityId") String facilityId,
      @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
    service.resetPerformanceEvents(facilityId, locale);
    return ResponseEntity.ok().cacheControl(CacheControl.noCache()).build();
  }

  /**
   * systemIds binds to a Set, so repeated ids collapse. When the parameter is absent, the Set is
   * null and is passed to the service unchanged.
   */
  @GetMapping(value = "{facilityId:.*}/status/health", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_UTF8_VALUE})
  @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public ResponseEntity<FacilityAggregatedDeviceEventDTO> getAllHealthEvents(
      @PathVariable("facilityId") String facilityId,
      @RequestParam(value = "systemIds", required = false) Set<String> systemIds,
      @ApiParam("StartTime") @RequestParam(required = false, value = "startTime") String startTime,
      @ApiParam("EndTime") @RequestParam(required = false, value = "endTime") String endTime,
      @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
      throws BaseException {

    // The raw strings go to checkDates before either is parsed, so whatever it enforces about the
    // pair applies before conversion.
    checkDates(startTime, endTime);
    var start = parseStartTimeToUTC(startTime);
    // Start and end use separate parsers, so an omitted or partial value can resolve differently
    // for each end of the window.
    var end = parseEndTimeToUTC(endTime);

    return ResponseEntity.ok().cacheControl(CacheControl.noCache())
        .body(healthStatusService.getAllHealthEvents(
            facilityId, start, end, systemIds, locale));
  }

  /**
   * Same flow as the health query, except systemIds binds to a List, so duplicate ids and their
   * order reach the service as sent.
   */
  @GetMapping(value = "{facilityId:.*}/status/performance", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_UTF8_VALUE})
  @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public ResponseEntity<FacilityAggregatedSystemEventDTO> getAllPerformanceEvents(
      @PathVariable("facilityId") String facilityId,
      @RequestParam(value = "systemIds", required = false) List<String> systemIds,
      @ApiParam("StartTime") @RequestParam(required = false, value = "startTime") String startTime,
      @ApiParam("EndTime") @RequestParam(required = false, value = "endTime") String endTime,
      @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
      throws BaseException {
    checkDates(startTime, endTime);
    var start = parseStartTimeToUTC(startTime);
    var end = parseEndTimeToUTC(endTime);
    return ResponseEntity.ok().cacheControl(CacheControl.noCache())
        .body(performanceStatusService.getAllPerformanceEvents(
            facilityId, start, end, systemIds, locale));
  }

}
