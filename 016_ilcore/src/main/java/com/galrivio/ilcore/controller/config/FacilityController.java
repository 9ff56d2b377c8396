/*
 * Serves two read-only JSON lookups for a facility, the settings UDF types and the object overlay
 * types for one device type. Each lookup hands its path and query values straight to the facility
 * service and returns its list unchanged.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.ObjectOverlayTypeDTO;
import com.galrivio.il.commons.model.global.config.UdfTypeDTO;
import com.galrivio.ilcore.service.config.IFacilityService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fa/api/v1/config/facility")
public class FacilityController {

  /**
   * Field-injected service that both lookups delegate to without further processing.
   */
  @Autowired
  IFacilityService facilityService;

  /**
   * The .* pattern keeps a facility ID with dots whole, and locale falls back to en_US when the
   * query parameter is absent.
   */
  @GetMapping(value = "/{facilityId:.*}/settings-udf", produces = {MediaType.APPLICATION_JSON_VALUE,
                                                                   "application/json;charset=UTF-8"})
  public List<UdfTypeDTO> getSettingsUdf(@PathVariable(value = "facilityId") String facilityId,
                                         @RequestParam(name = "locale", required = false, defaultValue = "en_US") String locale)
    throws BaseException {
    return facilityService.getSettingsUDFDTOs(facilityId, locale);
  }

  /**
   * deviceType is required, so a request without it is rejected with 400 before reaching the
   * service; unlike the UDF lookup, locale has no default and may arrive as null, and only plain
   * application/json is produced.
   */
  @GetMapping(value = "/{facilityId:.*}/settings-object/overlay", produces = {MediaType.APPLICATION_JSON_VALUE})
  public List<ObjectOverlayTypeDTO> getOverlays(@PathVariable(value = "facilityId") String facilityId,
                                                @RequestParam(value = "deviceType") String deviceType,
                                                @RequestParam(name = "locale", required = false) String locale)
    throws BaseException {
    return facilityService.getObjectOverlays(facilityId, deviceType, locale);
  }

}
