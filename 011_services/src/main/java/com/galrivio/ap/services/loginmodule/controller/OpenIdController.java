package com.galrivio.ap.services.loginmodule.controller;

import com.auth0.jwk.JwkException;
import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginOauthClientDetailsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.ApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginBadCredentialsException;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.settings.security.OpenIdUserDetailsMapper;
import com.galrivio.ap.services.loginmodule.controller.service.IApLoginOpenIdAuthService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2RefreshToken;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * The class OpenIdController defines the endPoints in context of openid Authentication scenario.
 */
@ConditionalOnProperty(name = "auth.provider", havingValue = "openid")
@Controller
public class OpenIdController {

	@Autowired
	private ApLoginCustomUserDetailsService customUserDetailsService;
 
	@Autowired
	private IApLoginOauthClientDetailsRepository oauthClientDetailsRepository;

	@Autowired
	OpenIdUserDetailsMapper openIdUserDetailsMapper;

	@Autowired
	Environment env;

	@Autowired
	@Lazy
	OAuth2ClientContext context;

	@Autowired
	ApLoginSettingsService apLoginSettingService;

	@Autowired
	IApLoginOpenIdAuthService apLoginOpenIdAuthService;

	@Autowired
	IApLoginUserProfileRepository userRepository;

	@Autowired
	private PasswordEncoder passwordEncoder;

	/**
	 * This method provides the base url through which any authentication and
	 * authorization request goes.
	 *
	 * @return Response object containing the openid login url parameters such as
	 *         base_url, client_id, redirect_uri etc as key value pairs
	 * @throws ConfigurationException        the configuration exception
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	@GetMapping(value = "/openid/loginUrl", produces = "application/json")
	public ResponseEntity<ApLoginResponseDTO> openIdLoginUrl() throws ConfigurationException, InvalidAttributeValueException {
		Map<String, String> loginUrlMap = new HashMap<>();
		loginUrlMap.put("base_url", apLoginSettingService.getOpenIdSettings().getAuthorizationUrl());
		loginUrlMap.put("client_id", apLoginSettingService.getOpenIdSettings().getClientId());
		// The fixed path "/sickplatform" is appended to the configured redirect URL.
		loginUrlMap.put("redirect_uri",
				apLoginSettingService.getOpenIdSettings().getRedirectUrl() + "/sickplatform");
		loginUrlMap.put("response_type", "code");
		String scopes = apLoginSettingService.getOpenIdSettings().getScopes();
		// Configured scopes are comma-joined with openid. For example, "profile,email" becomes
		// "profile,email,openid", and an empty setting gives just "openid".
		loginUrlMap.put("scope", scopes.isEmpty() ? "openid" : scopes + ",openid");
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(loginUrlMap, "openid login url success", HttpStatus.OK);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}
	
	
	/**
	 * This endpoint will use for the admin login and generate the access token.
	 *
	 * @param grantType the grant type
	 * @param username the username
	 * @param password the password
	 * @param clientId the client id
	 * @param clientSecret the client secret
	 * @return the response entity
	 */
	@PostMapping(value = "/openid/admin/token", produces = "application/json")
	public ResponseEntity<Map<String, String>> adminLoginTokenService(
			@RequestParam(name = "grant_type", required = false) String grantType,
			@RequestParam(name = "username", required = false) String username,
			@RequestParam(name = "password", required = false) String password,
			@RequestParam(name = "client_id", required = false) String clientId,
			@RequestParam(name = "client_secret", required = false) String clientSecret) {

		// DB user authentication
		ApLoginUserProfileEntity userEntity = userRepository.getReservedUser(username);
		if (userEntity != null) {
			// Only reserved users whose name is in SUPER_ADMIN_LIST can get a token here. Every
			// other outcome reaches the exception below.
			if (ApLoginUserConstants.SUPER_ADMIN_LIST.contains(userEntity.getUsername())) {
				boolean isMatches = passwordEncoder.matches(password, userEntity.getPassword());
				Map<String, String> tokenData = null;
				if (isMatches) {
					// Tokens are issued for the fixed client "clientapp", as in rootMapping.
					ApLoginOauthClientDetailsEntity clientDetails = oauthClientDetailsRepository
							.findByClientId("clientapp");
					// "db" marks a database login, whereas rootMapping passes "openid". No
					// deployment id is given on this path.
					OAuth2AccessToken apiAccessToken = customUserDetailsService.generateOAuth2AccessToken(clientDetails,
							username, false, null, "db");
					OAuth2RefreshToken refreshToken = apiAccessToken.getRefreshToken();

					int expiryTime = apiAccessToken.getExpiresIn();
					tokenData = new HashMap<>();
					tokenData.put("access_token", apiAccessToken.toString());
					tokenData.put("refresh_token", refreshToken.toString());
					// The expires_in value is sent as a string, e.g. 3600 becomes "3600".
					tokenData.put("expires_in", expiryTime + "");
					tokenData.put("scope", apiAccessToken.getScope().toString());
					// jti is taken from the token's additional information.
					tokenData.put("jti", apiAccessToken.getAdditionalInformation().get("jti").toString());
					return new ResponseEntity<>(tokenData, HttpStatus.OK);
				}
			}
		}
		// Unknown user, non-admin user and wrong password all end here with the same error, so the
		// response does not reveal which check failed.
		throw new ApLoginBadCredentialsException("Bad credentials", new Throwable[0]);
	}

	/**
	 * Root Mapping loads the view that can be accesed by any authorized user.
	 *
	 * @param request HttpServletRequest object.
	 * @param response HttpServletResponse object.
	 * @return ModelAndView Object.
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 * @throws ConfigurationException the configuration exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws JwkException the jwk exception
	 */
	@GetMapping("/")
	public ModelAndView rootMapping(HttpServletRequest request, HttpServletResponse response)
			throws InvalidAttributeValueException, ConfigurationException, IOException, JwkException {

		OAuth2AccessToken openIdAccessToken = null;
		String openIdRefreshToken = null;
		String openIdIdentityToken = null;
		int openIdAccessTokenExpiryTime = 0;
		String userName = null;
		if ("openid".equals(env.getProperty("auth.provider"))) {
			openIdAccessToken = context.getAccessToken();
			Map<String, String> userData = null;
			// Without an access token in the client context, userData stays null and no API token
			// is made. Validation below still runs with null and zero values.
			if (!StringUtils.isEmpty(openIdAccessToken)) {
				if (openIdAccessToken.getRefreshToken() != null) {
					openIdRefreshToken = openIdAccessToken.getRefreshToken().toString();
				}
				// The id_token entry is read from the access token's additional information.
				openIdIdentityToken = openIdAccessToken.getAdditionalInformation().get("id_token").toString();
				openIdAccessTokenExpiryTime = openIdAccessToken.getExpiresIn();
				// fetching userInfo data from openId;
				userData = apLoginOpenIdAuthService.getUserInfoData(openIdAccessToken);
				// The preferred_username claim becomes the local user name, used both for the
				// token and for the cookie data.
				userName = userData.get("preferred_username");
			}

			OAuth2AccessToken apiAccessToken = null;
			// StringUtils.isEmpty(Object) is true only for null or "". An empty userData map still
			// passes and leads to user creation and token generation.
			if (!StringUtils.isEmpty(userData)) {

				// create user data if not exists in our system
				openIdUserDetailsMapper.createUserFromOpenIdToken(userData);

				// generate access token

				ApLoginOauthClientDetailsEntity clientDetails = oauthClientDetailsRepository
						.findByClientId("clientapp");
				// The deployment-id request attribute is passed through and is null when the
				// attribute is absent.
				apiAccessToken = customUserDetailsService.generateOAuth2AccessToken(clientDetails, userName, false,
						(String) request.getAttribute("deployment-id"), "openid");
			}

			String apiRefreshToken = null;
			int apiAccessTokenExpiryTime = 0;
			// Expiry is recorded only when the API token has a refresh token. Otherwise validation
			// receives null and 0.
			if (apiAccessToken != null && !StringUtils.isEmpty(apiAccessToken.getRefreshToken())) {
				apiRefreshToken = apiAccessToken.getRefreshToken().toString();
				apiAccessTokenExpiryTime = apiAccessToken.getExpiresIn();
			}

			boolean isValid = apLoginOpenIdAuthService.validateCookieData(openIdRefreshToken, openIdIdentityToken,
					openIdAccessTokenExpiryTime, apiRefreshToken, apiAccessTokenExpiryTime, userName);

			// Cookies are set only when validation passes. The view is returned either way.
			if (isValid) {
				// setting the cookie data for sending to front end
				setCookieDataForSendingToFrontEnd(apiAccessToken, apiRefreshToken, openIdAccessTokenExpiryTime,
						userName, request, response);
			}

		}
		// The same view is returned whether or not cookies were set.
		return new ModelAndView("index.html");
	}

	/**
	 * Sets the cookie data for sending to front end.
	 *
	 * @param apiAccessToken the api access token
	 * @param apiRefreshToken the api refresh token
	 * @param openIdAccessTokenExpTime the open id access token exp time
	 * @param userName the user name
	 * @param request the request object.
	 * @param response the response object.
	 */
	private void setCookieDataForSendingToFrontEnd(OAuth2AccessToken apiAccessToken, String apiRefreshToken,
			int openIdAccessTokenExpTime, String userName, HttpServletRequest request, HttpServletResponse response) {
		Map<String, String> cookieData = new HashMap<>();
		// The access token is omitted when null. The other entries are put even when null, which
		// HashMap permits.
		if (apiAccessToken != null) {
			cookieData.put("accessToken", apiAccessToken.toString());
		}
		cookieData.put("refreshToken", apiRefreshToken);
		// expTime carries the OpenID access token expiry, not the API token's.
		cookieData.put("expTime", String.valueOf(openIdAccessTokenExpTime));
		cookieData.put("userName", userName);

		apLoginOpenIdAuthService.setCookiesForFrondEnd(request, response, cookieData);
	}

}
