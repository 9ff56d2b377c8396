/*
 * Exposes two POST endpoints under /api/v1/token that take validated remote-app credentials as
 * JSON and pass them to the token service: one obtains a token and one tests it. Both map the
 * service result the same way. A non-null entity is returned with 200, and a null result gives 400
 * with no body. ConnectException and ParameterValidationException from the service propagate to
 * the application's exception handling.
 */
package com.galrivio.ap.components.broker.controller;

import com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;
import com.galrivio.ap.global.exception.ParameterValidationException;

import java.net.ConnectException;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/token")
public class RemoteAppTokenController {

  @Autowired
  IRemoteAppTokenService remoteAppTokenService;

  @PostMapping(value = "/remote-app", consumes = "application/json", produces = "application/json")
  public ResponseEntity<RemoteAppTokenEntity> getRemoteAppToken(
      @RequestHeader(value = "Authorization", required = true) String authorization,
      @Valid @RequestBody RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException {
    RemoteAppTokenEntity remoteAppToken = remoteAppTokenService.getRemoteAppToken(remoteAppTokenDTO);
    // For a plain entity, ObjectUtils.isEmpty is true only when the value is null, so the 400
    // branch is taken exactly when the service returned nothing.
    if (!ObjectUtils.isEmpty(remoteAppToken)) {
      return new ResponseEntity<>(remoteAppToken, HttpStatus.OK);
    } else {
      return new ResponseEntity<>(remoteAppToken, HttpStatus.BAD_REQUEST);
    }

  }

  /**
   * Same contract as getRemoteAppToken, but it delegates to remoteAppTokenTest.
   */
  @PostMapping(value = "/test-remote-app", consumes = "application/json", produces = "application/json")
  public ResponseEntity<RemoteAppTokenEntity> testRemoteAppToken(
      @RequestHeader(value = "Authorization", required = true) String authorization,
      @Valid @RequestBody RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException {
    RemoteAppTokenEntity remoteAppToken = remoteAppTokenService.remoteAppTokenTest(remoteAppTokenDTO);
    if (!ObjectUtils.isEmpty(remoteAppToken)) {
      return new ResponseEntity<>(remoteAppToken, HttpStatus.OK);
    } else {
      return new ResponseEntity<>(remoteAppToken, HttpStatus.BAD_REQUEST);
    }

  }

}
