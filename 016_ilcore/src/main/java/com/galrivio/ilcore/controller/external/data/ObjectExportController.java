/*
 * Exposes two export endpoints for one facility and system. The first returns a JSON list of
 * export settings. The second returns a ZIP archive of one object's details at a given scan time.
 * Both hand the real work to the injected IExportService and are gated by license checks in
 * @PreAuthorize. The archive is file-based: the service produces a File, the controller copies its
 * bytes straight into the servlet response, and then it removes the file.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.ObjectExportDTO;
import com.galrivio.il.commons.model.global.ObjectExportSettingDTO;
import com.galrivio.ilcore.service.IExportService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.ZonedDateTime;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping in the class sits under this prefix. The :.* pattern lets facilityId and systemId
 * take any characters within their path segment, dots included.
 */
@ApiResponses({@ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"), @ApiResponse(code = 500, message = "Internal server error")})


@Api(tags = "Object Export API")
@RestController
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/system/{systemId:.*}")
public class ObjectExportController {

    private static final Logger LOG =
            LoggerFactory.getLogger(ObjectExportController.class);
    // Field-injected by Spring and shared by both endpoints; the controller keeps no per-request
    // state beyond locals.
    @Autowired
    private IExportService exportService;

    // Returns the service's settings list unchanged. An omitted locale reaches the service as
    // "en-US", which is the @RequestParam default.
    @ApiOperation(value = "Get export settings data")
    @GetMapping(value = "/options/export", produces = {"application/json",
            "application/json;charset=UTF-8"})
    @PreAuthorize("hasLicenseFeature('DATA_EXPORT/ENABLED')")
    public List<ObjectExportSettingDTO> getExportSettings(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") final String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") final String systemId,
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false,
                    defaultValue = "en-US") final String locale) throws BaseException {
        // A BaseException from the service is logged and rethrown, so it ends as an error status
        // rather than a successful response with no body.
        List<ObjectExportSettingDTO> exportSettings = null;
        try {
            exportSettings = exportService.getExportObjectSettings(facilityId, systemId, locale);

        } catch (BaseException be) {
            // The level check only skips the log call when error logging is off; the exception is
            // rethrown either way.
            if (LOG.isErrorEnabled()) {
                LOG.error("error while retrieving the system data", be);
            }
            throw be;
        }
        return exportSettings;

    }

    // Writes the archive bytes directly to the HttpServletResponse instead of returning a body, so
    // nothing is serialized from a return value. Access needs both license features, plus either
    // DOWNLOAD_OBJECTDETAILS or FULL_ACCESS. objectScanTime must parse as an ISO date-time, or
    // binding fails before this method runs.
    @PostMapping(
            value = "/object/{objectId}/export",
            produces = {"application/zip", "application/json"})
    @PreAuthorize(
            "hasLicenseFeature('DATA_EXPORT/ENABLED') AND (hasLicenseFeature('DOWNLOAD/OBJECT_DETAILS'))"
                    + "AND (hasAuthority('DOWNLOAD_OBJECTDETAILS') OR hasAuthority('FULL_ACCESS'))")
    public void exportZippedData(
            @RequestHeader(
                    "Authorization") final String authorization,
            @ApiParam(value = "The auto-generated id of Facility")
            @PathVariable("facilityId")
                    String facilityId,
            @ApiParam(value = "The auto-generated id of system")
            @PathVariable("systemId")
                    String systemId,
            @ApiParam(value = "The auto-generated id of Object")
            @PathVariable("objectId")
                    String objectId,
            @RequestParam(value = "objectScanTime")
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) ZonedDateTime scanTime,
            @RequestParam(value = "locale", required = false) final String locale,
            @RequestBody ObjectExportDTO exportDTO,


            HttpServletResponse response) throws BaseException, IOException {


        // A null result skips all writing, so the request ends with an empty body and the default
        // status.
        File file = exportService.getObjectDetailsArchive(systemId, objectId, scanTime, exportDTO, locale);
        if (file != null) {
            // Try-with-resources closes the input stream before catch and finally run, so the
            // stream is already closed when the finally block tries to delete the file.
            try (InputStream inputStream = new FileInputStream(file)) {
                IOUtils.copy(inputStream, response.getOutputStream());
                // Commits the response so the copied bytes are pushed to the client before the
                // file is removed.
                response.flushBuffer();
            } catch (IOException e) {
                // A copy failure is logged but not rethrown, so the method still returns normally
                // and the finally block still runs the deletion.
                LOG.error(e.getMessage(), e);
            } finally {
                // Deletion runs on success and failure alike. If delete() returns false,
                // deleteOnExit() asks the JVM to remove the file at shutdown instead. A file that
                // no longer exists is left alone.
                if (file.exists() && !file.delete()) {
                    file.deleteOnExit();
                }
            }
        }

    }


}
