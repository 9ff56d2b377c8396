/*
 * Exposes REST endpoints for the user-defined fields of one system within a facility, passing each
 * request to IUdfService. Add, update and delete each take a snapshot through savePreviousUdf
 * first when undo.enabled is true; the three undo endpoints use that snapshot and throw
 * UndoNotEnabledException when the flag is off. The snapshot call takes only the facility and
 * system ids, so it works at system level rather than per field. Reads return a map of fields with
 * no-cache headers.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.ilcore.service.config.IUdfService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * These annotations only document the possible status codes for the API docs; they do not change
 * how any handler responds.
 */
@ApiResponses(value = {
        @ApiResponse(code = 400, message = "Request is not in correct format"), @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"), @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"), @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error")
})
@Api(tags = "UDF API")
@RestController
@RequestMapping(value = "/fa/api/v1/config/facility/{facilityId:.*}/system/{systemId}/udf")
public class UdfController {

    // The single collaborator; every handler delegates to it after the undo check.
    @Autowired
    private IUdfService udfService;

    // Defaults to false when the property is missing. While false, no snapshots are taken, so even
    // turning it on later cannot undo changes made before.
    @Value("${undo.enabled:false}")
    private boolean undoEnabled;

    @ApiOperation(value = "Get user defined fields data")
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ResponseEntity<Map<String, UdfDTO>> getAllUDFs(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                                          @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
                                                          @ApiParam(value = "Locale", defaultValue = "en_US")
                                                          @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // The locale is accepted but not passed on, unlike the write calls. The map comes straight
        // from the service, and no-cache makes clients revalidate it.
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(udfService.getAll(facilityId, systemId));
    }

    // Adding requires both CREATE_CONFIGURATION access and the CONFIG_FACILITY license feature;
    // the other writes check access only.
    @PostMapping()
    @PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION') AND hasLicenseFeature('CONFIG_FACILITY')")
    public ResponseEntity<Void> addUdf(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                       @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
                                       @RequestHeader("Authorization") String authorization, @RequestBody UdfDTO udf,
                                       @ApiParam(value = "Locale", defaultValue = "en_US")
                                       @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // The snapshot runs before the add, so it records the system's fields as they stood before
        // the new one was added.
        if (undoEnabled) {
            udfService.savePreviousUdf(facilityId, systemId);
        }
        // The locale, which may be null when the parameter is missing, is handed to the service
        // with the new field.
        udfService.addUdf(facilityId, systemId, udf, locale);
        // Returns 201 with no body, so the caller gets no id back; undoAddUdf is keyed by name for
        // that reason.
        return new ResponseEntity<>(HttpStatus.CREATED);
    }

    @PutMapping("/{udfId}")
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public Map<String, String> updateUdf(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                         @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
                                         @ApiParam(value = "The id of UDF", required = true) @PathVariable String udfId,
                                         @RequestHeader("Authorization") String authorization, @RequestBody UdfDTO udf,
                                         @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
            throws BaseException {
        // Same pre-change snapshot as add. It must come before updateUdf, or it would capture the
        // updated state.
        if (undoEnabled) {
            udfService.savePreviousUdf(facilityId, systemId);
        }
        udfService.updateUdf(facilityId, systemId, udfId, udf, locale);
        // Unlike the other writes, this returns a JSON object with a single "message" entry and
        // status 200 instead of a ResponseEntity.
        Map<String, String> response = new HashMap<>();
        response.put("message", "udf has been successfully updated");
        return response;
    }

    @DeleteMapping("/{udfId}")
    @PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
    public void deleteUdf(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                          @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
                          @ApiParam(value = "The id of UDF", required = true) @PathVariable("udfId") String udfId,
                          @RequestHeader("Authorization") String authorization,
                          @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
            throws BaseException {
        // The snapshot has to happen while the field still exists, so it comes before deleteUdf.
        if (undoEnabled) {
            udfService.savePreviousUdf(facilityId, systemId);
        }
        // The void return yields 200 with an empty body once the service finishes without
        // throwing.
        udfService.deleteUdf(facilityId, systemId, udfId, locale);
    }

    @PutMapping("/{udfName}/add/undo")
    @PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
    public ResponseEntity<Void> undoAddUdf(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                           @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
                                           @ApiParam(value = "The UDF Name", required = true) @PathVariable String udfName,
                                           @RequestHeader("Authorization") String authorization,
                                           @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
            throws BaseException {
        // Undo of an add is addressed by field name, matching the add endpoint, which returns no
        // id.
        if (undoEnabled) {
            udfService.undoAddUdf(facilityId, systemId, udfName, locale);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    @PutMapping("/{udfId}/update/undo")
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<Void> undoUpdateUdf(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                              @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
                                              @ApiParam(value = "The id of UserDefinedField", required = true) @PathVariable("udfId") String udfId,
                                              @RequestHeader("Authorization") String authorization,
                                              @ApiParam(value = "Locale", defaultValue = "en_US")
                                              @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // Relies on the snapshot taken by updateUdf while the flag was on; no check here confirms
        // one exists.
        if (undoEnabled) {
            udfService.undoUpdateUdf(facilityId, systemId, udfId, locale);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    @PutMapping("/{udfId}/delete/undo")
    @PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
    public ResponseEntity<Void> undoDeleteUdf(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                              @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
                                              @ApiParam(value = "The id of UserDefinedField", required = true) @PathVariable("udfId") String udfId,
                                              @RequestHeader("Authorization") String authorization,
                                              @ApiParam(value = "Locale", defaultValue = "en_US")
                                              @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // Restores using the snapshot taken before deleteUdf. Requires DELETE access, the same as
        // the delete itself.
        if (undoEnabled) {
            udfService.undoDeleteUdf(facilityId, systemId, udfId, locale);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }
}
