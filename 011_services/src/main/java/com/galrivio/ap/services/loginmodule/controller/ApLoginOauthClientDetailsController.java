/*
 * Exposes REST endpoints under /api/v1/oauth for reading and changing how long one OAuth client's
 * access and refresh tokens stay valid. On the update path, the body is checked first and then
 * converted to the component-layer object through ApLoginDTOConverterService. That object goes
 * with the path clientId to IApLoginOauthClientDetailsService, and the result is converted back
 * and wrapped in a localized ApLoginResponseDTO. On the read path, the same service is asked for
 * the client and only the two validity values are copied into a bare DTO.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.components.loginmodule.service.IApLoginOauthClientDetailsService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginOauthClientDetails;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOauthClientDetailsDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOauthClientDetailsResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.management.InvalidAttributeValueException;
import javax.validation.constraints.NotEmpty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Inherits localizeResponse from BaseApLoginController, which the update endpoint uses to
 * translate its message key for the optional locale.
 */
@Api(tags = "Oauth Client Management")
@RestController
@RequestMapping("/api/v1/oauth")
public class ApLoginOauthClientDetailsController extends BaseApLoginController {

	/**
	 * Injected by Spring and shared by both endpoints, so it is the one source of client details
	 * for this controller.
	 */
	@Autowired
	private IApLoginOauthClientDetailsService oauthClientDetailsService;

	/**
	 * Only callers with FULL_ACCESS get in; the Authorization header must be present, but its
	 * value is never read in the method body.
	 */
	@ApiOperation(value = "Modify client token validity", tags = "Oauth Client Management", notes = "Allows modifying a pre existing Oauth client details")
	@RequestMapping(value = "/tokenvalidity/{clientId}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAuthority('FULL_ACCESS')")
	public ResponseEntity<ApLoginResponseDTO> updateOauthTokenValidity(
			@RequestHeader(value = "Authorization", required = true) String clientToken,
			@RequestBody ApLoginOauthClientDetailsDTO oauthClientDetailsDto,
			@NotEmpty @PathVariable(value = "clientId") String clientId,
			@RequestParam(name = "locale", required = false) String optLanguage) throws InvalidAttributeValueException {
		// A body with both validity fields null has nothing to change and is rejected; a body with
		// only one of the two set passes this check.
		if (oauthClientDetailsDto.getAccessTokenValidity() == null
				&& oauthClientDetailsDto.getRefreshTokenValidity() == null) {
			throw new InvalidAttributeValueException("NO_FIELD_ENTERED");
		} else if (oauthClientDetailsDto.getAccessTokenValidity() != null
				&& oauthClientDetailsDto.getAccessTokenValidity() < 1) {
			// Each value that is given must be at least 1, so an accessTokenValidity of 0 throws
			// here, while null access with refresh 3600 passes every check.
			throw new InvalidAttributeValueException("INVALID_OAUTH_ACCESS_TOKEN_VALUE");
		} else if (oauthClientDetailsDto.getRefreshTokenValidity() != null
				&& oauthClientDetailsDto.getRefreshTokenValidity() < 1) {
			// Checked only after the access value has passed, so a body with both values below 1
			// reports only the access-token error.
			throw new InvalidAttributeValueException("INVALID_OAUTH_REFRESH_TOKEN_VALUE");
		}

		// A new converter instance is created for each call rather than injected, both to build
		// the request object and to convert the edited result.
		ApLoginOauthClientDetails oauthClientDetails = oauthClientDetailsService.editClientTokenValidity(
				new ApLoginDTOConverterService().convertOauthClientDtoToOAuthClientObject(oauthClientDetailsDto),
				clientId);
		ApLoginOauthClientDetailsResponseDTO clientDetailsResponseDTO = new ApLoginDTOConverterService()
				.convertOauthClientObjectToOauthClientResponseDto(oauthClientDetails);
		// Returning the response to the front-end
		if (clientDetailsResponseDTO != null) {
			// On success the converted client details are the response data under CLIENT_UPDATED,
			// and the HTTP status the caller receives is the outer 201.
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(clientDetailsResponseDTO, "CLIENT_UPDATED",
					HttpStatus.OK);
			// optLanguage is null when no locale parameter is sent; it is passed on unchanged.
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.CREATED);
		} else {
			// Reached only when the converter returns null for the edited object.
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "CLIENT_NOT_UPDATED", HttpStatus.BAD_REQUEST);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * This read has no method-level authority check, unlike the update endpoint above.
	 */
	@ApiOperation(value = "Get client token validity", tags = "Oauth Client Management", notes = "Retrieves the token validity values for a specific Oauth client")
	@GetMapping(value = "/tokenvalidity/{clientId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ApLoginOauthClientDetailsDTO> getClientTokenValidity(
			@NotEmpty @PathVariable(value = "clientId") String clientId) throws InvalidAttributeValueException {

		try {
			// An unknown client fails in the service with CLIENT_NOT_EXIST, which the exception
			// handler answers with 404.
			ApLoginOauthClientDetails oauthClientDetails = oauthClientDetailsService.getClientTokenValidity(clientId);
			// Only the two validity values are copied, so no other client detail leaves this
			// endpoint.
			ApLoginOauthClientDetailsDTO tokenValidityDTO = new ApLoginOauthClientDetailsDTO();
			tokenValidityDTO.setAccessTokenValidity(oauthClientDetails.getAccessTokenValidity());
			tokenValidityDTO.setRefreshTokenValidity(oauthClientDetails.getRefreshTokenValidity());
			return new ResponseEntity<>(tokenValidityDTO, HttpStatus.OK);
		} catch (NullPointerException ex) {
			// Any NullPointerException in the try, such as from a null details object, becomes a
			// 404 with an empty body.
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}

	}

}
