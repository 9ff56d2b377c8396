/*
 * Accepts an encoded trusted license over REST and stores it, through the trusted-license service,
 * under a key taken from the URL path. Access is guarded by the CREATE_CONFIGURATION permission
 * expression. On success the response carries code 201 and message LICENSE_SUCCESS_MSG; a
 * BaseException from the service propagates instead.
 */
package com.galrivio.ap.components.broker.license.trusted.controller;

import com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService;
import com.galrivio.ap.components.license.dto.LicenseResponseDTO;
import com.galrivio.ap.global.exception.BaseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/config/trusted-license")
public class TrustedLicenseController {

  @Autowired
  ITrustedLicenseService trustedLicenseService;


  /**
   * The .* pattern on the path variable lets the key contain any characters, including dots.
   */
  @PostMapping(value = {"/{trustedLicenseKey:.*}"})
  @PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
  public ResponseEntity<LicenseResponseDTO> addTrustedLicense(
      @RequestHeader(value = "Authorization") String authorization,
      @RequestBody String encodedLicenseString,
      @RequestParam(value = "locale", required = false) String locale,
      @PathVariable(name = "trustedLicenseKey") String trustedLicenseKey)
      throws BaseException {
    LicenseResponseDTO response = new LicenseResponseDTO();
    // The raw request body is passed on unchanged as the encoded license. locale is null when the
    // query parameter is absent.
    trustedLicenseService.addTrustedLicense(encodedLicenseString, trustedLicenseKey, locale);
    // These fields are set only after addTrustedLicense returns, so the 201 body is built only
    // when storing the license threw no exception.
    response.setResponseCode("201");
    response.setResponseMsg("LICENSE_SUCCESS_MSG");
    return new ResponseEntity<>(response, HttpStatus.CREATED);
  }
}
