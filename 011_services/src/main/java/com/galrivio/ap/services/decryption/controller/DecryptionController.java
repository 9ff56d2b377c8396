/*
 * Serves three POST endpoints under api/v1/decrypt/ that pass cipher text to DecryptionService and
 * return the plain text as the response body. One reads a JSON body with the cipher text and a key
 * file path. The other two read the raw body and use the product or platform PEM key. Every
 * endpoint requires an Authorization header, otherwise Spring rejects the request, but these
 * methods never read its value.
 */
package com.galrivio.ap.services.decryption.controller;

import com.galrivio.ap.services.decryption.dto.DecryptionDTO;
import com.galrivio.ap.services.decryption.service.DecryptionService;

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
@RequestMapping("api/v1/decrypt/")
@Api(tags = "Decryption")
public class DecryptionController {

	public static final Logger log = LoggerFactory.getLogger(DecryptionController.class);

	@Autowired
	DecryptionService decryptionService;

	/**
	 * Api for decrypting the Cipher text using the PEM key file path
	 * 
	 * @param authorization the Authorization header
	 * @param decryptionDto the cipher text and the key file path
	 * @return the decrypted text
	 */
	@ApiOperation(value = "Decrypt CipherText using PEM key")
	@PostMapping("pemkey")
	@ResponseBody
	public String decryptUsingPEMKeyAsString(@RequestHeader("Authorization") String authorization,
			@RequestBody DecryptionDTO decryptionDto) {
		// Goes to the service's long-content PEM routine with the key file path the caller chose.
		// If a field is missing from the JSON, null is passed on for it.
		return decryptionService.decryptTextUsingPEMKey(decryptionDto.getChiperText(), decryptionDto.getKeyFilePath());
	}

	@ApiOperation(value = "Decrypt CipherText using Product PEM key")
	@PostMapping("pemkey/product")
	@ResponseBody
	public String decryptUsingProductPEMKeyAsString(@RequestHeader("Authorization") String authorization,
			@RequestBody String cipherText) {
		// The whole request body is read as one string and used as the cipher text, so any quotes
		// or JSON the client wraps around it are part of the input.
		return decryptionService.decryptTextUsingProductPEMKey(cipherText);
	}
	
	@ApiOperation(value = "Decrypt CipherText using Platform PEM key")
	@PostMapping("pemkey/platform")
	@ResponseBody
	public String decryptUsingPlatformPEMKeyAsString(@RequestHeader("Authorization") String authorization,
			@RequestBody String cipherText) {
		// Same as the product endpoint except the service uses the platform PEM key.
		return decryptionService.decryptTextUsingPlatformPEMKey(cipherText);
	}
	
}
