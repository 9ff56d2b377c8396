/*
 * Exposes REST endpoints under /fa/api/v1/config/integrated-app to create, update and delete
 * integrated application server entries by name, and to fetch a token for one. Each endpoint
 * delegates to IIntegratedAppService. Success replies carry a ResponseDTO whose code field repeats
 * the HTTP status as a string. Its message is localized from the "bip-services" sub-category
 * through a private helper, which falls back to the raw key when the lookup fails. No endpoint
 * catches service exceptions, so they propagate out of the handler methods.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IIntegratedAppService;

import java.net.ConnectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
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

@RestController
@RequestMapping(value = "/fa/api/v1/config/integrated-app")
public class IntegratedAppServerController {


    @Autowired
    private IIntegratedAppService service;
    @Autowired
    private ILocalizedMessagesService localizationService;

    private static final Logger LOG = LoggerFactory.getLogger(IntegratedAppServerController.class);

    /**
     * API to add the Application Server
     *
     * @param authorization
     * @param integratedAppServerDTO
     * @param locale
     * @return ResponseEntity
     * @throws BaseException
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
    public ResponseEntity<ResponseDTO> addIntegratedAppServer(@RequestHeader("Authorization") String authorization, @RequestBody IntegratedAppServerDTO integratedAppServerDTO,
                                                              @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // The save runs first. If it throws, no reply is built. On success the body code is "201",
        // the message is dashboardCreateSuccess, and the status is 201.
        service.saveAppServer(integratedAppServerDTO);
        ResponseDTO response = new ResponseDTO();
        response.setCode(String.valueOf(HttpStatus.CREATED.value()));
        String localizedMessage = getLocalizedMessage("dashboardCreateSuccess", "bip-services", locale, null);
        response.setMessage(localizedMessage);
        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    /**
     * API to update the Application Server
     *
     * @param authorization
     * @param integratedAppServerDTO
     * @param appName       - AppServer Name
     * @param locale
     * @return ResponseEntity
     * @throws BaseException
     */
    @PutMapping(value = "/{appName}", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<ResponseDTO> updateIntegratedAppServer(@RequestHeader("Authorization") String authorization, @RequestBody IntegratedAppServerDTO integratedAppServerDTO,
                                                                 @PathVariable String appName, @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // The update's boolean result decides the reply. true gives 202 with code "202" and
        // dashboardUpdateSuccess. false gives 400 with no body and no message.
        if (service.updateAppServer(integratedAppServerDTO, appName)) {
            ResponseDTO response = new ResponseDTO();
            response.setCode(String.valueOf(HttpStatus.ACCEPTED.value()));
            String localizedMessage = getLocalizedMessage("dashboardUpdateSuccess", "bip-services", locale, null);
            response.setMessage(localizedMessage);
            return new ResponseEntity<>(response, HttpStatus.ACCEPTED);
        }
        return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
    }

    /**
     * API to delete the Application Server
     *
     * @param appName       - AppServer Name
     * @param authorization
     * @param locale
     * @return ResponseEntity
     * @throws BaseException
     */
    @DeleteMapping(value = "/{appName}")
    @PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
    public ResponseEntity<ResponseDTO> deleteIntegratedAppServer(@PathVariable String appName, @RequestHeader("Authorization") String authorization, @RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // The delete runs before the reply is built. When it returns, the body code is "200" and
        // the message is dashboardDeleteSuccess.
        service.deleteAppServer(appName);
        ResponseDTO response = new ResponseDTO();
        response.setCode(String.valueOf(HttpStatus.OK.value()));
        String localizedMessage = getLocalizedMessage("dashboardDeleteSuccess", "bip-services", locale, null);
        response.setMessage(localizedMessage);
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * API to get the token of the integrated app server
     *
     * @param authorization
     * @param appName       - AppServer Name
     * @return ResponseEntity<RemoteAppTokenEntity>
     * @throws BaseException
     */
    @GetMapping(value = "/token/{appName}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    public ResponseEntity<RemoteAppTokenEntity> getIntegratedAppServerToken(@RequestHeader("Authorization") String authorization, @PathVariable String appName) throws BaseException, ConnectException {
        // The token entity is returned as the body in both cases. A null token replies 400 with a
        // null body, and a non-null token replies 200.
        RemoteAppTokenEntity remoteAppTokenEntity = service.getIntegratedAppServiceToken(appName);
        if (!ObjectUtils.isEmpty(remoteAppTokenEntity)) {
            return new ResponseEntity<>(remoteAppTokenEntity, HttpStatus.OK);
        }
        return new ResponseEntity<>(remoteAppTokenEntity, HttpStatus.BAD_REQUEST);
    }

    /**
     * Lookup failures never reach the caller. Any exception from the localization service is
     * logged at debug and the key itself is returned, so a failed lookup of
     * "dashboardDeleteSuccess" yields that same string as the message. Every caller here passes
     * null arguments.
     */
    private String getLocalizedMessage(String key, String sub_category, String locale, Object[] args) throws BaseException {
        String localizedMessage = key;
        try {
            // The returned value replaces the key only when the call completes without an
            // exception.
            localizedMessage = localizationService.getLocalizedMessage(key, sub_category, locale, args);
        } catch (Exception e) {
            LOG.debug("Error while localize messgae", e);
        }
        return localizedMessage;
    }


}
