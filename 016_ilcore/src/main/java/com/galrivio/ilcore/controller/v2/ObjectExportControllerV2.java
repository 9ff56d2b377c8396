/*
 * Exposes one POST endpoint that returns the export settings covering a list of systems in a
 * facility. The system ids come in the request body, and the export service merges their settings.
 * If the service throws BaseException, the error is logged and an empty list is returned, so the
 * caller gets an empty 200 instead of an error status.
 */
package com.galrivio.ilcore.controller.v2;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.ObjectExportSettingDTO;
import com.galrivio.ilcore.service.IExportService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
    @ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
    @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
    @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
    @ApiResponse(code = 417, message = "Unexpected error"), @ApiResponse(code = 500, message = "Internal server error"),
})
@Api(tags = "Object Export API")
@RestController
@RequestMapping("/fa/api/v2/facility/{facilityId:.*}")
public class ObjectExportControllerV2 {

  // Used only to log the BaseException swallowed in getExportSettings.
  private static final Logger LOG = LoggerFactory.getLogger(ObjectExportControllerV2.class);

  @Autowired
  private IExportService exportService;

  // Access depends on the DATA_EXPORT/ENABLED license feature rather than a configuration
  // permission. When locale is absent, the value actually passed on is "en-US" from @RequestParam;
  // the Swagger default only documents "en_US".
  @ApiOperation(value = "Get export settings data")
  @PostMapping(value = "/options/export", produces = { MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_JSON_VALUE })
  @PreAuthorize("hasLicenseFeature('DATA_EXPORT/ENABLED')")
  public List<ObjectExportSettingDTO> getExportSettings(@ApiParam(value = "The id of Facility",
      required = true) @PathVariable("facilityId") String facilityId, @ApiParam(value = "Locale",
          defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en-US")
              String locale,
      @RequestBody List<String> systemIdList) {
    try {
      return exportService.getUnionExportObjectSettings(facilityId, systemIdList, locale);
    } catch (BaseException e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Error while retrieving the system data", e);
      }
      // Callers cannot tell a failed lookup from a facility with no export settings.
      return Collections.emptyList();
    }
  }
}
