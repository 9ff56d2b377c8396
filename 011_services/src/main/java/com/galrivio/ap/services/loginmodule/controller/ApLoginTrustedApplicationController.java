/*
 * Exposes two endpoints under /api/v1/token for trust between applications. The POST endpoint
 * passes the request body through interAppAuthService.getDecryptedRequestObject and hands the
 * result to trustedApplicationService, which returns an OAuth2 access token. The GET endpoint runs
 * the opposite way: it builds an encrypted request object from the servlet request and client_id,
 * then asks trustedApplicationService to launch the application at trusted_app_url. If that call
 * returns a token, the endpoint wraps it in response attributes with OK; otherwise it returns
 * BAD_REQUEST. The three injected collaborators are the only state, so nothing is kept between
 * calls.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginTrustedApplicationToken;
import com.galrivio.ap.components.loginmodule.settings.response.ApLoginDefaultResponseAttributes;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginTrustedApplicationService;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginInterApplicationAuthService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.net.ConnectException;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class to handle inter application authentication and authorization
 *
 */
@Api(tags = "Trusted Application Handshake")
@RestController
@RequestMapping(value = "/api/v1/token")
public class ApLoginTrustedApplicationController {

	/**
	 * Builds the response map for launchTrustedApplication from the returned token, a message and
	 * a status.
	 */
	@Autowired
	private ApLoginDefaultResponseAttributes responseObject;

	/**
	 * Issues tokens for the POST endpoint and contacts the trusted application for the GET
	 * endpoint.
	 */
	@Autowired
	private ApLoginTrustedApplicationService trustedApplicationService;
	
	/**
	 * Used by both endpoints to turn request objects into, or out of, their encrypted form before
	 * the trusted application service sees them.
	 */
	@Autowired
    private ApLoginInterApplicationAuthService interAppAuthService;
	
    /**
     * Gets the token for the trusted application.
     *
     * @param tokenRequestObject the token request object
     * @return the trusted application token
     * @throws AccessDeniedException the access denied exception
     */
    @ApiOperation(value = "Fetch Token for trusted application", 
    		tags = "Trusted Application Handshake",   response = OAuth2AccessToken.class, responseContainer = "List",
    		notes = "Allows getting oauth token inforamtion for trusted Application", hidden = true)
    @PostMapping(value = "", produces = MediaType.APPLICATION_JSON_VALUE)
    public OAuth2AccessToken getTrustedApplicationToken(@RequestBody ApLoginTrustedApplicationToken tokenRequestObject) throws AccessDeniedException {
    	
    	// Only the object returned here reaches token generation; the body as received is never
    	// passed on.
    	ApLoginTrustedApplicationToken tokenRequestObjectWithDecryptedValues = interAppAuthService.getDecryptedRequestObject(tokenRequestObject);
    	
        // The token is returned as the JSON body, and any exception from either service goes
        // straight to the caller.
        return trustedApplicationService.generateAccessTokenForTrustedApplication(tokenRequestObjectWithDecryptedValues);
    }
    
    /**
     * launch the trusted application and returns the user's token information from that application.
     *
     * @param Authorization  - HTTP Authorization header containing Bearer token
     * @param request request object
     * @return the map response
     * @throws InvalidAttributeValueException the invalid attribute value exception
     */
    @ApiOperation(value = "Login the current user in the trusted target application", tags = "Trusted Application Handshake",
    		response = ApLoginSettings.class, responseContainer = "List", notes = "Creates (if not existing in target application) and logs in the current source application user into the target application and returns the his corrosponding authorization token from target application")
    @GetMapping(value="/logintrustedapplication", produces=MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> launchTrustedApplication(
    		@RequestHeader(value="Authorization", required=true) String Authorization,
    		@RequestParam(name="client_id", required=true) String clientId,
    		@RequestParam(name="trusted_app_url", required=true) String trustedAppBaseUrl,
    		HttpServletRequest request) throws InvalidAttributeValueException, ConnectException {

        // Stays null unless a token comes back, so the BAD_REQUEST response has a null body.
        Map<String, Object> responseMap = null;
        
        // The object is built from the whole servlet request plus the client_id query parameter.
        ApLoginTrustedApplicationToken requestObjectWithEncryptedValues = interAppAuthService.getEncryptedRequestObject(request, clientId);
        
    	// trustedAppBaseUrl is passed on exactly as the caller sent it; a failed connection
    	// surfaces as the declared ConnectException.
    	OAuth2AccessToken tokenInfo = trustedApplicationService.launchTrustedApplication(trustedAppBaseUrl, requestObjectWithEncryptedValues);
    	
    	// A null token is the only failure this method handles itself; anything thrown escapes it.
    	if(tokenInfo != null ) {
    		responseMap = responseObject.getResponseAttributes(tokenInfo, "User token information from target application", HttpStatus.OK);
    		return new ResponseEntity<Map<String, Object>>(responseMap, HttpStatus.OK);
    	}
    	
		// Reached only when tokenInfo is null, so responseMap is still null here.
		return new ResponseEntity<Map<String, Object>>(responseMap, HttpStatus.BAD_REQUEST);
    }
    
}
