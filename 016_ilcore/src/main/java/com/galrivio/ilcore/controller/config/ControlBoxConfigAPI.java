/*
 * REST endpoints under /fa/api/v1/config/controlbox that list, reload, add, update and delete
 * control boxes by delegating to IControlBoxService. Every handler first replaces an empty or null
 * locale with en_US, then calls the service and catches its exceptions itself. A
 * ValidationException's message is treated as a message key and translated through
 * getLocalizedMessage with the "control-box" subcategory and the exception's arguments. The two
 * GET handlers return the list or 204 No Content. The write handlers always answer through
 * ResponseDTO.send with a status chosen from the service result or the caught exception.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IControlBoxService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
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
 * The Class ControlBoxConfigAPI.
 */
@Api(tags="Control-Box")
@RestController
@RequestMapping("/fa/api/v1/config/controlbox")
public class ControlBoxConfigAPI {

    /**
     * The Constant LOG.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ControlBoxConfigAPI.class);

    @Autowired
    private IControlBoxService controlBoxService;

    /**
     * Used only by getLocalizedMessage to turn message keys into text in the requested locale.
     */
    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    /**
     * Reloads and returns all control boxes.
     *
     * @param locale the requested language, "en_US" if empty
     * @return the control boxes, or no content if none could be loaded
     */
    @GetMapping(produces = {"application/json"})
    public ResponseEntity<List<ControlBoxDTO>> reloadControlBoxCache(@ApiParam(value = "Locale", defaultValue = "en_US")
    @RequestParam(name = "locale", required = false) String locale) {

        // Stays null if the service throws, and that null is what selects the 204 response below.
        List<ControlBoxDTO> result = null;
        // StringUtils.isEmpty covers both a missing parameter and an empty one, so the service and
        // the message lookup always receive a locale.
        if(StringUtils.isEmpty(locale)){
            locale = "en_US";
        }
        try{
            // Passes true where the /list endpoint passes false; apart from this flag, the two
            // handlers differ only in how they treat a ValidationException.
            result = controlBoxService.getAllControlBoxes(locale, true);
        } catch (ValidationException vEx) {
            // A validation failure here is only logged, not rethrown, so the caller sees 204 No
            // Content rather than an error.
            String localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale, vEx.getMessageArgs());
            LOG.warn("Invalid Request for Control Box list : {} ", localizedMessage);
        } catch (Exception ex) {
            // Any other failure is also logged and swallowed, again ending in 204.
            LOG.warn("Error in Control Box Config Reload = {} {} ", ex.getMessage(), ex);
        }
        // Only null maps to 204; an empty list from the service is not null and is returned as 200
        // with an empty JSON array.
        if (result == null) {
            return ResponseEntity.noContent().build();
        }

        // no-cache marks the response as needing revalidation before any stored copy is reused.
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(result);
    }

    /**
     * Get All control boxes List.
     *
     * @param locale the requested language, "en_US" if empty
     * @return the control boxes, or no content if none could be loaded
     */
    @GetMapping(value = "/list",produces = {"application/json"})
    public ResponseEntity<List<ControlBoxDTO>> getAllControlBoxes(@ApiParam(value = "Locale", defaultValue = "en_US")
    @RequestParam(name = "locale", required = false) String locale) {

        List<ControlBoxDTO> result = null;
        if(StringUtils.isEmpty(locale)){
            locale = "en_US";
        }
        try{
            result = controlBoxService.getAllControlBoxes(locale, false);
        } catch (ValidationException vEx) {
            String localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale, vEx.getMessageArgs());
            LOG.warn("Invalid Reqeust to list Control Boxes : {} ", localizedMessage);
            // Unlike the reload endpoint, a validation failure is rethrown here as a new
            // ValidationException carrying only the localized text, so it escapes this handler.
            throw new ValidationException(localizedMessage);
        } catch (Exception ex) {
            // Non-validation exceptions are swallowed, so the request still ends in 204 No
            // Content.
            LOG.warn("Error in Control Box Config List = {} ", ex.getMessage());
        }
        if (result == null) {
            return ResponseEntity.noContent().build();
        }

        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(result);
    }

    /**
     * Creates a control box and always returns a ResponseDTO entity: 201 with the new id, 412 when
     * no id is returned or validation fails, 500 on any other exception.
     */
    @PostMapping(value = "/save", consumes = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize(value = "hasLicenseFeature('CONFIG_FACILITY')"
        + " AND hasLicenseFeature('CONTROL_BOX/ENABLED')"
        + " AND hasAnyAccess('CREATE_CONFIGURATION')")
    public ResponseEntity<ResponseDTO> saveControlBox(@RequestHeader("Authorization") String authorization,
        @RequestBody ControlBoxDTO controlBoxDTO,
        @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {

        ResponseEntity<ResponseDTO> responseEntity = null;
        String localizedMessage = null;
        if (StringUtils.isEmpty(locale)) {
            locale = "en_US";
        }
        try {
            // A null id means the service did not add the box without raising an error; that case
            // gets a fixed English message instead of a localized one.
            Short id = controlBoxService.addNewControlBox(controlBoxDTO, locale);
            ResponseDTO responseDto = new ResponseDTO();
            if(id != null){
                // The Short id is widened to long because ResponseDTO stores the id as a long.
                responseDto.setId(id.longValue());
                localizedMessage = getLocalizedMessage("controlBoxAddSuccess", "control-box", locale);
                responseEntity = responseDto.send(HttpStatus.CREATED, localizedMessage);
            } else {
                responseEntity = responseDto.send(HttpStatus.PRECONDITION_FAILED, "Failed Adding Control Box");
            }
        } catch(ValidationException vEx) {
            localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale, vEx.getMessageArgs());
            LOG.error("Invalid input for Add Control Box {} ", localizedMessage);
            // Validation failures map to 412 Precondition Failed, the same status as a null id
            // above.
            responseEntity = new ResponseDTO().send(HttpStatus.PRECONDITION_FAILED, localizedMessage);
        } catch(Exception ex) {
            LOG.error(" Error in adding a control box {} ", ex.getMessage());
            // The raw exception message, not a localized one, goes back to the caller with 500.
            responseEntity = new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage());
        }

        return responseEntity;
    }

    /**
     * Updates a control box from the request body and maps the service's boolean result to 200 or
     * 400; validation failures give 412 and other exceptions give 500.
     */
    @PutMapping(value = "/{controlBoxId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize(value = "hasAnyAccess('MODIFY_CONFIGURATION')"
        + " AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
    public ResponseEntity<ResponseDTO> updateControlBox(@RequestHeader("Authorization") String authorization,
        @RequestBody ControlBoxDTO controlBoxDTO, @PathVariable Short controlBoxId,
        @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {

        ResponseEntity<ResponseDTO> response = null;
        String localizedMessage = null;
        if (StringUtils.isEmpty(locale)) {
            locale = "en_US";
        }
        try {
            // Only the body DTO and the locale are handed to the service.
            boolean status = controlBoxService.updateControlBox(controlBoxDTO, locale);
            if(status){
                localizedMessage = getLocalizedMessage("controlBoxEditSuccess", "control-box", locale);
                response = new ResponseDTO().send(HttpStatus.OK, localizedMessage);
            } else {
                // A false result is reported as 400 with fixed English text, whereas a validation
                // error on the same request would be 412.
                response = new ResponseDTO().send(HttpStatus.BAD_REQUEST, "Failed Updating the Control Box");
            }
        } catch(ValidationException vEx) {
            localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale, vEx.getMessageArgs());
            LOG.error("Invalid input for Update Control Box {} ", localizedMessage);
            response = new ResponseDTO().send(HttpStatus.PRECONDITION_FAILED, localizedMessage);
        } catch(Exception ex) {
            LOG.error(" Error in updating a control box {} ", ex.getMessage());
            response = new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage());
        }

        return response;
    }

        /**
         * Deletes a control box by its path id, using the same status mapping as update: true
         * gives 200, false gives 400, ValidationException gives 412 and any other exception gives
         * 500.
         */
        @DeleteMapping("/{controlBoxId}")
        @PreAuthorize(value = "hasAnyAccess('DELETE_CONFIGURATION')"
            + " AND hasLicenseFeature('CONTROL_BOX/ENABLED')")
        public ResponseEntity<ResponseDTO> deleteControlBox(
            @ApiParam(value = "The id of Control Box", required = true) @PathVariable Short controlBoxId,
            @RequestHeader("Authorization") String authorization,
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale) {
            ResponseEntity<ResponseDTO> response = null;
            String localizedMessage = null;
            if (StringUtils.isEmpty(locale)) {
                locale = "en_US";
            }
            try {
                // Unlike update, the service call here takes no locale; the locale is used only
                // for the response message.
                boolean status = controlBoxService.deleteControlBox(controlBoxId);
                if (status) {
                    localizedMessage = getLocalizedMessage("controlBoxDeleteSuccess", "control-box", locale);
                    response = new ResponseDTO().send(HttpStatus.OK, localizedMessage);
            } else {
                    response = new ResponseDTO().send(HttpStatus.BAD_REQUEST, "Failed deleting the Control Box");
            }
            } catch (ValidationException vEx) {
                localizedMessage = getLocalizedMessage(vEx.getMessage(), "control-box", locale, vEx.getMessageArgs());
                LOG.error("Invalid input for Delete Control Box {} ", localizedMessage);
                response = new ResponseDTO().send(HttpStatus.PRECONDITION_FAILED, localizedMessage);
            } catch (Exception ex) {
                LOG.error(" Error in deleting a control box {} ", ex.getMessage());
                response = new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage());
            }

            return response;
        }

    /**
     * Falls back to returning the key itself when the lookup throws a BaseException, so a failed
     * translation still yields a non-null message. Callers without arguments pass an empty varargs
     * array.
     */
    private String getLocalizedMessage(String key, String subCategory, String locale, Object... messageArgs) {
        String message = key;
        try {
            message = localizedMessagesService.getLocalizedMessage(key, subCategory, locale, messageArgs);
        } catch (BaseException e) {
            // The lookup failure is logged with its stack trace but not propagated, so the request
            // continues using the untranslated key.
            LOG.error(e.getMessage(), e);
        }
        return message;
    }

}
