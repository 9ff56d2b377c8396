package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.ilcore.service.config.IDeviceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.ObjectUtils;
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
 * Device controller for Device CRUD operation
 */
@ApiResponses(value = {
  @ApiResponse(code = 400, message = "Request is not in correct format"),
  @ApiResponse(code = 401, message = "Unauthorized"),
  @ApiResponse(code = 200, message = "Success"),
  @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
  @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
  @ApiResponse(code = 417, message = "Unexpected error"),
  @ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = "Device API")
@RestController
@RequestMapping("/fa/api/v1/config/facility/{facilityId:.*}/system/{systemId}/device")
public class DeviceController {
  // Key read from the JSON body of the copy and bulk-undo requests. The body must be an object
  // with an array of id strings under this name, e.g. {"deviceIds": ["d1", "d2"]}.
  private static final String DEVICE_IDS = "deviceIds";

  // Defaults to false when the property is absent. While false, no mutating endpoint stores a
  // snapshot and every undo endpoint throws UndoNotEnabledException.
  @Value("${undo.enabled:false}")
  private boolean undoEnabled;

  @Autowired
  private IDeviceService deviceService;

  private static final Logger LOG = LoggerFactory.getLogger(DeviceController.class);

  /**
   * Fetch all device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param locale
   *            locale
   * @return Set<DeviceUIDTO> set of DeviceUIDTO
   * @throws BaseException
   *             base exception
   */
  @ApiOperation(value = "Get all devices data")
  @GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "hasAnyAccessOrGuest('READ_CONFIGURATION')")
  public Set<DeviceUIDTO> getAllDevices(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale)
    throws BaseException {
    // Locale may be null because the request parameter is optional. The defaultValue in @ApiParam
    // only documents the API and does not fill in the value.
    return deviceService.getDevicesForUI(facilityId, systemId, locale);
  }

  /**
   * Add new device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param authorization
   *            authentication header
   * @param deviceDTO
   *            device dto
   * @param locale
   *            locale
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException
   *             base exception
   */
  @PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "(hasLicenseFeature('CONFIG_FACILITY') AND hasAnyAccess('CREATE_CONFIGURATION'))")
  public ResponseEntity<Void> addNewDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @RequestHeader("Authorization") String authorization, @RequestBody DeviceDTO deviceDTO,
    @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
    throws BaseException {

    // The snapshot is taken before the change so that a later undo has the prior state to restore.
    // Moving it after addNewDevice would save the already changed configuration.
    if (undoEnabled) {
      deviceService.savePreviousDevice(facilityId, systemId);
      if (LOG.isDebugEnabled()) {
        LOG.debug("DeviceController.addNewDevice: Saved the existing system config details for facility {} system {}", facilityId, systemId);
      }
    }

    // The service's boolean picks the status: true answers 201 Created, false answers 202
    // Accepted. An exception from the service propagates instead.
    if (deviceService.addNewDevice(facilityId, systemId, deviceDTO, authorization, locale)) {
      return new ResponseEntity<>(HttpStatus.CREATED);
    }

    return new ResponseEntity<>(HttpStatus.ACCEPTED);
  }

  /**
   * Update existing device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param deviceId
   *            device ID
   * @param authorization
   *            authentication header
   * @param deviceDTO
   *            device dto
   * @param locale
   *            locale
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException
   *             base exception
   */
  @PutMapping(value = "/{deviceId:.+}", consumes = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
  public ResponseEntity<Void> updateDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "The id of Device", required = true) @PathVariable String deviceId, @RequestHeader("Authorization") String authorization,
    @RequestBody DeviceDTO deviceDTO,
    @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
    throws BaseException {

    // Same snapshot-before-change order as in addNewDevice. No debug log is written here.
    if (undoEnabled) {
      deviceService.savePreviousDevice(facilityId, systemId);
    }

    // A MediaServerNotFoundException is not reported as an error. It is logged at debug level with
    // its stack trace and answered with 202 Accepted instead of 200. Every other BaseException
    // propagates to the caller.
    try {
      deviceService.updateDevice(facilityId, systemId, deviceDTO, deviceId, authorization, locale);
    } catch (MediaServerNotFoundException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Image server not available", e);
      }
      return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Delete existing device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param deviceId
   *            device ID
   * @param authorization
   *            authentication header
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException
   *             base exception
   */
  @DeleteMapping(value = "/{deviceId:.+}")
  @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')")
  public ResponseEntity<Void> deleteDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "The id of Device", required = true) @PathVariable String deviceId,
    @RequestHeader("Authorization") String authorization) throws BaseException {
    // Snapshot first, so that undoDelete can bring the device back.
    if (undoEnabled) {
      deviceService.savePreviousDevice(facilityId, systemId);
    }
    deviceService.deleteDevice(facilityId, systemId, deviceId, authorization);
    return new ResponseEntity<>(HttpStatus.OK);
  }

  /**
   * API endpoint to copy device settings from source device to multiple destination devices
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param deviceId
   *            device ID
   * @param authorization
   *            authentication header
   * @param stringJson
   *            device Ids
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException
   *             base exception
   */
  @PostMapping(value = "/{deviceId}/copyDevice", consumes = { MediaType.APPLICATION_JSON_VALUE, "application/json;charset=UTF-8" })
  @PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
  public ResponseEntity<Void> copyDeviceSettings(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "The id of Device", required = true) @PathVariable String deviceId,
    @RequestHeader("Authorization") String authorization, @RequestBody String stringJson) throws BaseException {

    // validateJson fills this set. Because it is a HashSet, ids that are equal after trimming
    // collapse to one entry, e.g. [" d1", "d1 "] becomes {"d1"}.
    Set<String> deviceIdsForCopy = new HashSet<>();
    validateJson(stringJson, deviceIdsForCopy);

    // An absent body, a JSON null, a missing key or an empty array leaves the set empty. Then
    // nothing is saved or copied and 412 Precondition Failed is returned.
    if (!(ObjectUtils.isEmpty(deviceIdsForCopy))) {
      // The snapshot is taken only after the target list is known to be non-empty, so a request
      // that ends in 412 stores none.
      if (undoEnabled) {
        deviceService.savePreviousDevice(facilityId, systemId);
      }

      deviceService.copyDevice(facilityId, systemId, deviceId, deviceIdsForCopy, authorization);
      return new ResponseEntity<>(HttpStatus.CREATED);
    }

    return new ResponseEntity<>(HttpStatus.PRECONDITION_FAILED);
  }

  /**
   * Api endpoint to undo update device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param deviceId
   *            device id device ID
   * @param authorization
   *            authorization
   * @param locale
   *            locale
   * @return ResponseEntity.ok()
   * @throws BaseException
   *             base exception
   */
  @PutMapping(value = "/{deviceId:.+}/update/undo")
  @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
  public ResponseEntity<Void> undoUpdateDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "The id of Device", required = true) @PathVariable String deviceId, @RequestHeader("Authorization") String authorization,
    @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
    throws BaseException {
    // Only MediaServerNotFoundException is turned into 202 Accepted. Other exceptions from
    // undoUpdate propagate, and a normal return gives 200.
    if (undoEnabled) {
      try {
        deviceService.undoUpdate(facilityId, systemId, deviceId, authorization, locale);
      } catch (MediaServerNotFoundException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Image server not available", e);
        }
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
      }

      return new ResponseEntity<>(HttpStatus.OK);
    }
    // Reached only when undo is disabled, whatever the path and body hold.
    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  /**
   * Api endpoint to undo add new device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param deviceName
   *            device name
   * @param authorization
   *            authentication header
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException
   *             base exception
   */
  @PutMapping(value = "/{deviceName:.+}/add/undo")
  @PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
  public ResponseEntity<Void> undoAddNewDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "The name of Device", required = true) @PathVariable String deviceName,
    @RequestHeader("Authorization") String authorization) throws BaseException {
    if (undoEnabled) {
      // The name is checked only when undo is enabled. With undo disabled the request fails with
      // UndoNotEnabledException even for an empty name.
      if (StringUtils.isEmpty(deviceName)) {
        throw new ParameterValidationException("Device name must not be null or empty");
      }
      // true answers 200 OK, false answers 202 Accepted, following the same pattern as
      // addNewDevice.
      if (deviceService.undoAddNewDevice(facilityId, systemId, deviceName, authorization)) {
        return new ResponseEntity<>(HttpStatus.OK);
      }
      return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }
    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  /**
   * Api endpoint to undo delete device
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param deviceId
   *            device id device ID
   * @param authorization
   *            authorization
   * @param locale
   *            locale
   * @return ResponseEntity.ok()
   * @throws BaseException
   *             base exception
   */
  @PutMapping(value = "/{deviceId:.+}/delete/undo")
  @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')")
  public ResponseEntity<Void> undoDeleteDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @ApiParam(value = "The id of Device", required = true) @PathVariable String deviceId, @RequestHeader("Authorization") String authorization,
    @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
    throws BaseException {
    if (undoEnabled) {
      // true answers 200 OK, false answers 202 Accepted.
      if (deviceService.undoDelete(facilityId, systemId, deviceId, authorization, locale)) {
        return new ResponseEntity<>(HttpStatus.OK);
      }
      return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }
    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  /**
   * bulk undo of copied devices
   *
   * @param facilityId
   *            facility ID
   * @param systemId
   *            system ID
   * @param authorization
   *            authentication header
   * @param deviceIds
   *            devices id
   * @param locale
   *            locale
   * @return ResponseEntity<Void> ResponseEntity of Void
   * @throws BaseException
   *             base exception
   */
  @PutMapping(value = "/copyDevice/undo")
  @PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
  public ResponseEntity<Void> undoCopyDevice(
    @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
    @ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
    @RequestHeader("Authorization") String authorization, @RequestBody String deviceIds,
    @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale)
    throws BaseException {
    Set<String> deviceIdsToUndo = new HashSet<>();

    validateJson(deviceIds, deviceIdsToUndo);

    // Both conditions must hold. An empty or missing id list therefore also ends in
    // UndoNotEnabledException, even when undo is enabled.
    if (!(ObjectUtils.isEmpty(deviceIdsToUndo)) && undoEnabled) {
      deviceService.undoCopyDevice(facilityId, systemId, deviceIdsToUndo, authorization, locale);
      return new ResponseEntity<>(HttpStatus.OK);
    }

    throw new UndoNotEnabledException("Undo service is not enabled");
  }

  // Parses a body such as {"deviceIds": [" a", "b"]} and adds each trimmed id ("a", "b") to the
  // given set. A null body, the text "null" in any letter case, a missing key or a JSON null value
  // adds nothing. Malformed JSON, or a value that is not an array, makes org.json throw its
  // unchecked JSONException rather than ParameterValidationException.
  private void validateJson(String stringJson, Set<String> deviceIdsForCopy) throws ParameterValidationException {
    if (stringJson != null && !"null".equalsIgnoreCase(stringJson)) {
      JSONObject obj = new JSONObject(stringJson);
      if (obj.has(DEVICE_IDS) && !obj.isNull(DEVICE_IDS)) {
        JSONArray jsonArray = obj.getJSONArray(DEVICE_IDS);
        for (int i = 0; i < jsonArray.length(); i++) {
          // The null test comes first so that a JSON null element is reported as
          // ParameterValidationException. An element that is blank after trimming, e.g. "  ",
          // fails the same way. Ids added before the failing element remain in the set.
          if (jsonArray.isNull(i) || jsonArray.getString(i).trim().isEmpty()) {
            throw new ParameterValidationException("device id can not be null or empty");
          }
          deviceIdsForCopy.add(jsonArray.getString(i).trim());
        }
      }
    }
  }
}
