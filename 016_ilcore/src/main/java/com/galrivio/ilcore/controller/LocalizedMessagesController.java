/*
 * Exposes localized label lookup by subcategory, plus a cache-clearing endpoint, and both delegate
 * to the localized messages service. The lookup answers 200 with the labels and the requested
 * locale stamped onto the response, or 204 when nothing usable comes back. The clear endpoint
 * calls clearCache on the service and then answers 200.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.LocalizedMessageResponseDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"), @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = { "Localized Messages Api" })
@RestController
@RequestMapping("/fa/api/v1/localized/message")
public class LocalizedMessagesController {

    // Filled by Spring field injection.
    @Autowired
    ILocalizedMessagesService service;

    @ApiOperation(value = "Get localized labels data")
    @GetMapping(value = "/subcategory/{subCategory}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    public ResponseEntity<LocalizedMessageResponseDTO> getLocalizedLabels(@ApiParam("SubCategory")
    @PathVariable(name = "subCategory") String subCategory, @ApiParam(value = "Locale", defaultValue = "en_US")
    @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
        // locale is en_US when omitted; subCategory comes from the path as a raw string with no
        // validation here.
        LocalizedMessageResponseDTO localizedMessagesList = service.getLocalizedLabels(subCategory, locale);

        // Both a null DTO and one whose messages are null or empty fall through to 204, since
        // ObjectUtils.isEmpty treats null, empty arrays, collections and maps as empty.
        if (localizedMessagesList != null && !ObjectUtils.isEmpty(localizedMessagesList.getMessages())) {
            // Set after the lookup, overwriting any locale the service stored, so the response
            // echoes the locale the client asked for (en_US if omitted).
            localizedMessagesList.setLocale(locale);
            return new ResponseEntity<>(localizedMessagesList, HttpStatus.OK);
        }

        // A 204 carries no body, so the caller cannot tell an unknown subcategory from one that
        // has no messages.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    @ApiOperation(value = "Get clear localized labels data")
    @GetMapping(value = "/clear")
    public ResponseEntity<Void> clearLocalizedLabels() {
        // Returns no body; any exception from clearCache propagates instead of producing the 200.
        service.clearCache();
        return new ResponseEntity<>(HttpStatus.OK);
    }

}
