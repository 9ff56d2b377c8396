package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.ilcore.service.config.IConditionService;
import com.galrivio.ilcore.service.config.IStatisticsConfigService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
 * Controller to manage system conditions.
 */
@ApiResponses(value = {
    @ApiResponse(code = 400, message = "Request is not in correct format"),
    @ApiResponse(code = 401, message = "Unauthorized"),
    @ApiResponse(code = 200, message = "Success"),
    @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
    @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
    @ApiResponse(code = 417, message = "Unexpected error"),
    @ApiResponse(code = 500, message = "Internal server error")
})
@RestController
@RequestMapping(value = "/fa/api/v1/config/facility/{facilityId:.*}/system/{systemId}/condition")
public class ConditionsController {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConditionsController.class);

    @Autowired
    IConditionService conditionService;

    @Autowired
    private IStatisticsConfigService service;

    // When the property is absent this is false. Then no snapshot is taken before a change, and
    // every undo endpoint throws UndoNotEnabledException.
    @Value("${undo.enabled:false}")
    private boolean undoEnabled;

    /**
     * Returns the conditions of a system.
     *
     * @param facility the facility
     * @param system   the system
     * @param locale   The requested language.
     * @return the system evaluation condition
     */
    @ApiOperation(value = "Get system conditions")
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public Set<ConditionDTOV2> getSystemEvalConditions(@ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facility,
        @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
        @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) final String locale) throws BaseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ConditionsController.getSystemEvalConditionsBySystemName REST service invoked.");
        }
        // The locale is passed through as given and may be null. Unlike the control box API, no
        // "en_US" default is applied here.
        return conditionService.getSystemConditions(facility, system, locale);
    }

    /**
     * Saves a system condition. For negative conditions a negative statistic
     * is created as well.
     *
     * @param authorization The authorization header encoded
     * @param condition     - info to be saved
     * @param locale        The requested language  .
     * @param facility      the facility
     * @param system        the system
     * @return the response entity
     * @throws BaseException When validation or saving fails.
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize(value = "(hasLicenseFeature('CONFIG_FACILITY')"
        + " AND hasAnyAccess('CREATE_CONFIGURATION'))")
    public ResponseEntity<ResponseDTO> addSystemEvalCondition(@PathVariable("facilityId") String facility,
        @PathVariable("systemId") String system, @RequestHeader("Authorization") String authorization, @RequestBody ConditionDTOV2 condition,
        @RequestParam(value = "locale", required = false) final String locale) throws BaseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" ConditionsController.addSystemEvalCondition REST service invoked. ");
        }
        // Both name and level must be non-empty, meaning not null and not "". A whitespace-only
        // value still passes, because isEmpty does not trim.
        if (!(StringUtils.isEmpty(condition.getName()) || StringUtils.isEmpty(condition.getLevel()))) {
            // The level check is case-sensitive, so only exactly "BLC" is refused. A null negative
            // flag counts as not negative.
            if(condition.getLevel().equals("BLC") && Boolean.TRUE.equals(condition.getNegativeCondition())) {
                throw new ParameterValidationException("Not possible to create Negative BLC conditions.");
            }
            // The snapshot is taken only after validation, so a rejected add does not replace the
            // previously saved state.
            if (undoEnabled) {
                conditionService.savePreviousCondition(facility, system);
            }
            // The condition must be stored before the set is re-read. Otherwise the set passed to
            // createNegativeStat would not contain the new condition.
            conditionService.addSystemCondition(facility, system, condition, locale);
            if (Boolean.TRUE.equals(condition.getNegativeCondition())) {
                Set<ConditionDTOV2> conditions = conditionService.getSystemConditions(facility, system, locale);
                // Nothing in this method removes the added condition if creating the statistic
                // throws. The condition then stays saved without its statistic.
                service.createNegativeStat(facility, system, conditions, condition.getName());
            }
        } else {
            throw new ParameterValidationException("Condition name and/or condition level is missing");
        }
        // The body code is the status as text ("201") and matches the HTTP status of the response.
        final ResponseDTO response = new ResponseDTO();
        response.setMessage("Condition is added successfully");
        response.setCode(String.valueOf(HttpStatus.CREATED.value()));
        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    /**
     * Updates a condition.
     *
     * @param authorization The authorization header encoded
     * @param condition     the condition to update
     * @param locale        The requested language
     * @param facility      the facility
     * @param system        the system
     * @param oldCondId     the old condition identifier
     * @throws BaseException the base exception
     */
    @PutMapping(value = { "/{conditionId:.+}" }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
    public void updateSystemEvalCondition(@PathVariable("facilityId") String facility,
        @PathVariable("systemId") String system,
        @PathVariable("conditionId") String oldCondId,
        @RequestHeader("Authorization") String authorization, @RequestBody ConditionDTOV2 condition,
        @RequestParam(value = "locale", required = false)
        final String locale) throws BaseException {
        // Unlike add, the snapshot here is taken before the name/level check. A request that is
        // then rejected still replaces the saved previous state. The {conditionId:.+} pattern
        // keeps dots inside the id instead of treating them as a suffix.
        if (undoEnabled) {
            conditionService.savePreviousCondition(facility, system);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" ConditionsController.updateSystemEvalCondition REST service invoked. ");
        }
        if (!(StringUtils.isEmpty(condition.getName()) || StringUtils.isEmpty(condition.getLevel()))) {
            // The path id names the existing condition and the body holds the new values, so the
            // name in the body may differ from the path id. On success the method returns 200 with
            // an empty body.
            conditionService.updateSystemCondition(facility, system, oldCondId, condition, locale);
        } else {
            throw new ParameterValidationException("Condition name and/or condition level is missing");
        }
    }

    /**
     * Deletes the given condition.
     *
     * @param authorization the authorization
     * @param facility      the facility
     * @param system        the system
     * @param conditionId   the condition identifier
     * @return the response entity
     * @throws BaseException the base exception
     */
    @DeleteMapping(value = { "/{conditionId:.+}" })
    @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')")
    public ResponseEntity<ResponseDTO> deleteSystemEvalCondition(@PathVariable("facilityId") String facility,
        @PathVariable("systemId") String system,
        @PathVariable("conditionId") String conditionId,
        @RequestHeader("Authorization") String authorization) throws BaseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" ConditionsController.deleteSystemEvalCondition REST service invoked. ");
        }
        // The snapshot has to be taken before the delete so that undoDeleteCondition has a state
        // to restore.
        if (undoEnabled) {
            conditionService.savePreviousCondition(facility, system);
        }
        conditionService.deleteSystemCondition(facility, system, conditionId);

        final ResponseDTO response = new ResponseDTO();
        response.setMessage("Condition is deleted successfully");
        response.setCode(String.valueOf(HttpStatus.OK.value()));
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Undoes the last update of a condition.
     *
     * @param authorization the authorization
     * @param systemId      the system id
     * @param facilityId    the facility id
     * @param locale        The requested language
     * @param conditionId   the condition identifier
     * @return the response entity
     * @throws BaseException the base exception
     */
    @PutMapping(value = {"/{conditionId:.+}/update/undo"})
    @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<Void> undoUpdateCondition(@PathVariable("facilityId") String facilityId,
        @PathVariable("systemId") String systemId,
        @PathVariable("conditionId") String conditionId,
        @RequestHeader("Authorization") String authorization,
        @RequestParam(value = "locale", required = false) final String locale) throws BaseException {
        // The undo endpoints only check the flag. Whether a snapshot exists for this condition is
        // left to the service.
        if (undoEnabled) {
            conditionService.undoUpdateCondition(facilityId, systemId, conditionId, locale);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    /**
     * Undoes the deletion of a condition.
     *
     * @param authorization the authorization
     * @param systemId      the system id
     * @param facilityId    the facility id
     * @param conditionId   the condition identifier
     * @return the response entity
     * @throws BaseException the base exception
     */
    @PutMapping(value = {"/{conditionId:.+}/delete/undo"})
    @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')")
    public ResponseEntity<Void> undoDeleteCondition(@PathVariable("facilityId") String facilityId,
        @PathVariable("systemId") String systemId,
        @PathVariable("conditionId") String conditionId,
        @RequestHeader("Authorization") String authorization) throws BaseException {
        if (undoEnabled) {
            conditionService.undoDeleteCondition(facilityId, systemId, conditionId);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    /**
     * Undoes the addition of a condition.
     *
     * @param authorization the authorization
     * @param systemId      the system id
     * @param facilityId    the facility id
     * @param conditionName   the condition name
     * @return the response entity
     * @throws BaseException the base exception
     */
    @PutMapping(value = {"/{conditionName:.+}/add/undo"})
    @PreAuthorize(value = "hasAnyAccess('CREATE_CONFIGURATION')")
    public ResponseEntity<Void> undoAddCondition(@PathVariable("facilityId") String facilityId,
        @PathVariable("systemId") String systemId,
        @PathVariable("conditionName") String conditionName,
        @RequestHeader("Authorization") String authorization) throws BaseException {
        // Undo of an add is keyed by the condition name, not an id. The add response carries no
        // id, so the name is what the client has.
        if (undoEnabled) {
            conditionService.undoAddCondition(facilityId, systemId, conditionName);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }
}
