/*
 * Serves POST endpoints under api/v1/encrypt/ that pass text or a file path to EncryptionService
 * and return the resulting string as the response body. Text can be encrypted with a key file
 * named in a JSON body, or with the platform or product PEM key. The file endpoints take a path as
 * the raw body and use the platform or product key. Every endpoint requires an Authorization
 * header whose value these methods never use.
 */
package com.galrivio.ap.services.encryption.controller;

import com.galrivio.ap.services.encryption.dto.EncryptionDTO;
import com.galrivio.ap.services.encryption.service.EncryptionService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v1/encrypt/")
@Api(tags = "Encryption")
public class EncryptionController {

	public static final Logger log = LoggerFactory.getLogger(EncryptionController.class);

	@Autowired
	EncryptionService encryptionService;

	@ApiOperation(value = "Encrypt Text using PEM key")
	@PostMapping("pemkey")
	@ResponseBody
	public String encryptUsingPEMKeyAsString(@RequestHeader("Authorization") String authorization,
			@RequestBody EncryptionDTO encryptionDto) {
		// Both values come from EncryptionDTO, so the caller decides which key file on the server
		// is used.
		return encryptionService.encryptTextUsingPEMKey(encryptionDto.getData(), encryptionDto.getKeyFilePath());
	}

	@ApiOperation(value = "Encrypt Text using Platform PEM key")
	@PostMapping("pemkey/platform")
	@ResponseBody
	public String encryptUsingPlatformPEMKey(@RequestHeader("Authorization") String authorization,
			@RequestBody String data) {
		// The whole request body is read as one string and encrypted as-is, so quotes or JSON sent
		// by the client become part of the plain text.
		return encryptionService.encryptTextUsingPlatformPEMKey(data);
	}

	@ApiOperation(value = "Encrypt Text using Product PEM key")
	@PostMapping("pemkey/product")
	@ResponseBody
	public String encryptUsingProductPEMKey(@RequestHeader("Authorization") String authorization, @RequestBody String data) {
		// Same as the platform text endpoint except the service uses the product PEM key.
		return encryptionService.encryptTextUsingProductPEMKey(data);
	}
	
	@ApiOperation(value = "Encrypt File using Platform PEM key")
	@PostMapping("file/pemkey/platform")
	@ResponseBody
	public String encryptFileUsingPlatformPEMKey(@RequestHeader("Authorization") String authorization,
			@RequestBody String filePath) {
		// The body is a file path for the service to open, not the file content. The path is
		// passed on unchanged, and the service's returned string is sent back.
		return encryptionService.encryptFileUsingPlatformPEMKey(filePath);
	}

	
	@ApiOperation(value = "Encrypt File using Product PEM key")
	@PostMapping("file/pemkey/product")
	@ResponseBody
	public String encryptFileUsingProductPEMKey(@RequestHeader("Authorization") String authorization, @RequestBody String filePath) {
		// Same as the platform file endpoint except the service uses the product PEM key.
		return encryptionService.encryptFileUsingProductPEMKey(filePath);
	}
	
	
}
