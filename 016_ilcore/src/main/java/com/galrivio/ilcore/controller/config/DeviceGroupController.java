/*
 * Exposes REST endpoints for the device groups of one system within a facility: a read for the UI,
 * create, update, delete, removal of one device from a group, and an undo endpoint for each of
 * those four changes. When undo.enabled is true, each changing call first asks the service to save
 * the system's current device-group state through savePreviousDeviceGroup, and the undo endpoints
 * pass the restore work to the service. With the flag off, the undo endpoints throw
 * UndoNotEnabledException instead. Access is gated by the @PreAuthorize expression on each method,
 * and the Authorization header is bound but never passed to the service.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupUIDTO;
import com.galrivio.ilcore.service.config.IDeviceGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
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
 * Device Group controller for Device Group CRUD operation
 */
@ApiResponses(value = {
  @ApiResponse(code = 400, message = "Request is not in correct format"),
  @ApiResponse(code = 401, message = "Unauthorized"),
  @ApiResponse(code = 200, message = "Success"),
  @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
  @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
  @ApiResponse(code = 417, message = "Unexpected error"),
  @ApiResponse(code = 500, message = "Internal server error") })
@Api(value = "Device Group API")
@RestController
@RequestMapping("/fa/api/v1/config/facility/{facilityId:.*}/system/{systemId}/devicegroup")
public class DeviceGroupController {

  // Read from the undo.enabled property, or false when the property is missing; the one flag
  // decides both whether changes are saved beforehand and whether the undo endpoints work, so the
  // two stay in step.
  @Value("${undo.enabled:false}")
  private boolean undoEnabled;
  // Injected service that performs every read, change, save and undo; this controller adds only
  // the undo flag checks and the choice of response status.
  @Autowired
  IDeviceGroupService service;

  /**
   * @param facilityId
   * @param systemId
   * @param locale
   * @return
   * @throws BaseException
   */
  @ApiOperation(value = "Get system device groups data")
  @GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public Set<DeviceGroupUIDTO> getSystemDeviceGroups(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                                     @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
                                                     @RequestParam(name = "locale", required = false) @ApiParam(value = "Locale", defaultValue = "en_US") String locale)
    throws BaseException {
    // Returns the service's set unchanged; the locale default shown is Swagger documentation only,
    // so locale reaches the service as null when the query parameter is absent.
    return service.getDeviceGroupsUI(facilityId, systemId, locale);
  }

  /**
   * @param facilityId
   * @param systemId
   * @param deviceGroup
   * @param locale
   * @throws BaseException
   */
  @PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION') AND hasLicenseFeature('CONFIG_FACILITY')")
  public ResponseEntity<Void> addDeviceGroup(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                             @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
                                             @RequestHeader("Authorization") String authorization,
                                             @ApiParam(value = "DeviceGroupDTO", required = true) @RequestBody DeviceGroupDTO deviceGroup,
                                             @RequestParam(name = "locale", required = false) @ApiParam(value = "Locale", defaultValue = "en_US") String locale)
    throws BaseException {
    // The save must run before addDeviceGroup, since saving afterwards would record a state that
    // already includes the new group.
    if (undoEnabled) {
      service.savePreviousDeviceGroup(facilityId, systemId);
    }
    // A BaseException from the service propagates out of the method, so a failed add never reaches
    // the 201 below.
    service.addDeviceGroup(facilityId, systemId, deviceGroup, locale);
    // 201 Created with an empty body and no headers.
    return new ResponseEntity<>(HttpStatus.CREATED);
  }

  /**
   * @param facilityId
   * @param systemId
   * @param deviceGroupId
   * @param authorization
   * @param group
   * @param locale
   * @throws BaseException
   */
  @PutMapping(value = "/{deviceGroupId:.+}", consumes = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
  public void updateDeviceGroup(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
                                @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable("deviceGroupId") String deviceGroupId,
                                @RequestHeader("Authorization") String authorization,
                                @ApiParam(value = "DeviceGroupDTO", required = true) @RequestBody DeviceGroupDTO group,
                                @RequestParam(name = "locale", required = false) @ApiParam(value = "Locale", defaultValue = "en_US") String locale)
    throws BaseException {
    // Only facilityId and systemId are passed, so the saved state covers all of the system's
    // device groups, not just deviceGroupId.
    if (undoEnabled) {
      service.savePreviousDeviceGroup(facilityId, systemId);
    }
    // The method returns void, so Spring answers 200 with an empty body when the service returns
    // normally; unlike the device endpoints, there is no 202 outcome.
    service.updateDeviceGroup(facilityId, systemId, deviceGroupId, group, locale);
  }

  /**
   * @param facilityId
   * @param systemId
   * @param deviceGroupId
   * @param authorization
   * @throws BaseException
   */
  @DeleteMapping(value = "/{deviceGroupId:.+}")
  @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')")
  public void deleteDeviceGroup(@PathVariable("facilityId") String facilityId,
                                @PathVariable("systemId") String systemId,
                                @PathVariable("deviceGroupId") String deviceGroupId,
                                @RequestHeader("Authorization") String authorization) throws BaseException {
    // The save happens only while the flag is on, so a delete made with undo disabled leaves no
    // saved state from this controller for a later undo call.
    if (undoEnabled) {
      service.savePreviousDeviceGroup(facilityId, systemId);
    }
    // Success is a 200 with an empty body, from the void return.
    service.deleteDeviceGroup(facilityId, systemId, deviceGroupId);
  }

  /**
   * @param facilityId
   * @param systemId
   * @param deviceGroupId
   * @param deviceId
   * @param authorization
   * @throws BaseException
   */
  @DeleteMapping(value = "/{deviceGroupId:.+}/device/{deviceId:.+}")
  @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
  public void deleteDeviceFromDeviceGroup(@PathVariable("facilityId") String facilityId,
                                          @PathVariable("systemId") String systemId,
                                          @PathVariable("deviceGroupId") String deviceGroupId,
                                          @PathVariable("deviceId") String deviceId,
                                          @RequestHeader("Authorization") String authorization) throws BaseException {
    // Removing one device from a group counts as a group change: it needs MODIFY_CONFIGURATION
    // rather than DELETE_CONFIGURATION and still saves all of the system's groups first.
    if (undoEnabled) {
      service.savePreviousDeviceGroup(facilityId, systemId);
    }
    // deviceGroupId and deviceId are bound with the .+ pattern, so IDs containing dots reach the
    // service whole and are not cut at the last dot.
    service.deleteDeviceFromDeviceGroup(facilityId, systemId, deviceGroupId, deviceId);
  }

  /**
   * Api endpoint to undo add new device group
   *
   * @param facilityId      facility ID
   * @param systemId        system ID
   * @param deviceGroupName device group name
   * @param authorization   authentication header
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException base exception
   */
  @PutMapping(value = "/{deviceGroupName:.+}/add/undo")
  @PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
  public ResponseEntity<Void> undoAddDeviceGroup(@PathVariable("facilityId") String facilityId,
      @PathVariable("systemId") String systemId,
      @PathVariable("deviceGroupName") String deviceGroupName,
      @RequestHeader("Authorization") String authorization) throws BaseException {
    // Undo of an add is keyed by the group name from the path rather than an ID; no empty check is
    // made here, but the .+ pattern already requires at least one character.
    if (undoEnabled) {
      service.undoAddDeviceGroup(facilityId, systemId, deviceGroupName);
      // 200 is returned whenever the service call completes; unlike the device undo endpoints,
      // there is no ACCEPTED outcome.
      return new ResponseEntity<>(HttpStatus.OK);
    }
    // Reached only when undo is disabled, so each undo endpoint fails this same way whatever state
    // was saved earlier.
    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  /**
   * Api endpoint to undo update device group
   *
   * @param facilityId      facility ID
   * @param systemId        system ID
   * @param deviceGroupId deviceGroupId
   * @param authorization   authentication header
   * @param locale          locale
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException base exception
   */
  @PutMapping(value = "/{deviceGroupId:.+}/update/undo")
  @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
  public ResponseEntity<Void> undoUpdateDeviceGroup(@PathVariable("facilityId") String facilityId,
      @PathVariable("systemId") String systemId,
      @PathVariable("deviceGroupId") String deviceGroupId,
      @RequestHeader("Authorization") String authorization,
      @RequestParam(name = "locale", required = false) @ApiParam(value = "Locale", defaultValue = "en_US") String locale)
      throws BaseException {
    if (undoEnabled) {
      // The locale is forwarded only by the update and delete undo calls; the add undo and
      // device-removal undo calls take none.
      service.undoUpdate(facilityId, systemId, deviceGroupId, locale);
      return new ResponseEntity<>(HttpStatus.OK);
    }
    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  /**
   * Api endpoint to undo delete device group
   *
   * @param facilityId      facility ID
   * @param systemId        system ID
   * @param deviceGroupId   deviceGroupId ID
   * @param authorization   authentication header
   * @param locale          locale
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException base exception
   */
  @PutMapping(value = "/{deviceGroupId:.+}/delete/undo")
  @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')")
  public ResponseEntity<Void> undoDeleteDeviceGroup(@PathVariable("facilityId") String facilityId,
      @PathVariable("systemId") String systemId,
      @PathVariable("deviceGroupId") String deviceGroupId,
      @RequestHeader("Authorization") String authorization,
      @RequestParam(name = "locale", required = false) @ApiParam(value = "Locale", defaultValue = "en_US") String locale)
      throws BaseException {
    if (undoEnabled) {
      // Restoring is keyed by deviceGroupId together with facility and system; an exception from
      // the service skips the 200 below.
      service.undoDeleteDeviceGroup(facilityId, systemId, deviceGroupId, locale);
      return new ResponseEntity<>(HttpStatus.OK);
    }
    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  /**
   * Api endpoint to undo delete device from a device group
   *
   * @param facilityId      facility ID
   * @param systemId        system ID
   * @param deviceGroupId   deviceGroupId ID
   * @param deviceId        device Id
   * @param authorization   authentication header
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException base exception
   */
  @PutMapping(value = "{deviceGroupId:.+}/device/{deviceId:.+}/delete/undo")
  @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
  public ResponseEntity<Void> undoDeleteDeviceFromDeviceGroup(@PathVariable("facilityId") String facilityId,
      @PathVariable("systemId") String systemId,
      @PathVariable("deviceGroupId") String deviceGroupId,
      @PathVariable("deviceId") String deviceId,
      @RequestHeader("Authorization") String authorization)
      throws BaseException {
    if (undoEnabled) {
      service.undoDeleteDeviceFromDeviceGroup(facilityId, deviceGroupId, systemId, deviceId);
      // Success is a 200 with an empty body once the service returns.
      return new ResponseEntity<>(HttpStatus.OK);
    }
    throw new UndoNotEnabledException("Undo service is not enabled");
  }
}
