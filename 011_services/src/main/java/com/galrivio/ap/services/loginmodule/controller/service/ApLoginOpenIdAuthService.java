package com.galrivio.ap.services.loginmodule.controller.service;

import com.auth0.jwk.Jwk;
import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.UrlJwkProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;

import java.io.IOException;
import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.jwt.Jwt;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.RsaVerifier;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * ApLoginOpenIdAuthService class providing additional services for handling user open id authorization request
 *
 */
@Service
public class ApLoginOpenIdAuthService implements IApLoginOpenIdAuthService {
	/** The Constant LOG. */
	public static final Logger LOG = LoggerFactory.getLogger(LocalizedMessageConverter.class);
	
	@Autowired
	IApLoginSettingsService apLoginSettingService;
	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IApLoginOpenIdAuthService#validateCookieData(java.lang.String, java.lang.String, int, java.lang.String, int, java.lang.String)
	 */
	@Override
	public boolean validateCookieData(final String openIdRefreshToken,final String openIdIdentityToken, final int openIdAccessTokenExpiryTime, final String apiRefreshToken, final int apiAccessTokenExpiryTime, final String userName) {
        boolean isValidCookie = true;
        // The cookie is rejected when the identity token, the API refresh token or the user name
        // is empty, or when either expiry time is zero or negative. The OpenID refresh token may
        // be empty: providers leave it out unless offline access is asked for, and the cookie
        // does not carry it.
        if((StringUtils.isEmpty(openIdIdentityToken) 
           || StringUtils.isEmpty(apiRefreshToken) || StringUtils.isEmpty(userName)) 
           ||(openIdAccessTokenExpiryTime <=0 || apiAccessTokenExpiryTime <=0)) {
        	isValidCookie = false;
         }
        return isValidCookie;
	}
	
	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IApLoginOpenIdAuthService#setCookiesForFrondEnd(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	@Override
	public void setCookiesForFrondEnd(final HttpServletRequest request, final HttpServletResponse response, final Map<String, String> cookieData) {
		// Each map entry becomes one cookie with no path, max age or secure flag set here. The
		// servlet Cookie constructor throws IllegalArgumentException for an invalid cookie name.
		for(Map.Entry<String, String> data : cookieData.entrySet()) {
			response.addCookie(new Cookie(data.getKey(), data.getValue()));
		}
	}

	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IApLoginOpenIdAuthService#getUserInfoData(org.springframework.security.oauth2.common.OAuth2AccessToken)
	 */
	@Override
	public Map<String, String> getUserInfoData(final OAuth2AccessToken openIdAccessToken) throws IOException, InvalidAttributeValueException, ConfigurationException, JwkException {
		// The token must carry an "id_token" entry in its additional information. Without it, the
		// toString call throws a NullPointerException.
		String idToken = openIdAccessToken.getAdditionalInformation().get("id_token").toString();
		// The kid is read from the unverified header because it chooses which published key is
		// used to check the signature.
		String kid = JwtHelper.headers(idToken).get("kid");
		Map<String, String> authInfo = null;
		try {
			// Only IOException is caught, so a claims parse failure makes the method return null
			// instead of throwing.
			Jwt tokenDecoded = JwtHelper.decodeAndVerify(idToken, verifier(kid));
			authInfo = new ObjectMapper().readValue(tokenDecoded.getClaims(), Map.class);
		} catch (IOException e) {
			LOG.error("Parsing or invalid open id found {}",e);
		}
		
		return authInfo;
	}
	
	/**
	 * Verifier.
	 *
	 * @param kid the kid
	 * @return the rsa verifier
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws JwkException the jwk exception
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 * @throws ConfigurationException the configuration exception
	 */
	private RsaVerifier verifier(final String kid) throws IOException, JwkException, InvalidAttributeValueException, ConfigurationException {
		// A new provider is built on every call, so the JWK URL is read from settings each time,
		// and nothing is cached in this class.
		JwkProvider provider = new UrlJwkProvider(new URL(apLoginSettingService.getOpenIdSettings().getJwkUrl()));
		Jwk jwk = null;
		try {
			jwk = provider.get(kid);
			
		}catch(JwkException ex) {
			LOG.error("Error in getting openid token",ex);
			// The exception is rethrown so that an unknown kid fails the call rather than reaching
			// the cast with a null key.
			throw ex;
		}
			
		// The key must be RSA. Any other key type fails this cast with a ClassCastException.
		return  new RsaVerifier((RSAPublicKey) jwk.getPublicKey());
	}
}
