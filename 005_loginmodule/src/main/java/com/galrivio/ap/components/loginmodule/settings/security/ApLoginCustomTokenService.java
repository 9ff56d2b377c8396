package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.common.exceptions.InvalidGrantException;
import org.springframework.security.oauth2.common.exceptions.InvalidTokenException;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.TokenRequest;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Token service of the token endpoint. Every token it issues stores, as the details of its
 * authentication, the deployment id and the login source of the user (keys DEPLOYMENTID and
 * LOGINSOURCE); the services read them back from the request token to find the user. A refreshed
 * token keeps the values of the token it replaces.
 */
public class ApLoginCustomTokenService extends DefaultTokenServices {

	private static final String LOGINSOURCE = "LOGINSOURCE";
	private static final String DEPLOYMENTID = "DEPLOYMENTID";

	/* Details of the token being refreshed, for the enhancer of the refreshed token */
	private static final ThreadLocal<Map<String, String>> REFRESHED_DETAILS = new ThreadLocal<>();

	@Autowired
	private Environment env;

	@Autowired
	private ApLoginUtility util;

	@Autowired
	private IApLoginUserProfileRepository userRepository;

	private TokenStore tokenStore;

	@Override
	public void setTokenStore(TokenStore tokenStore) {
		super.setTokenStore(tokenStore);
		this.tokenStore = tokenStore;
	}

	/**
	 * The user of a refresh token was authenticated when the token was issued, so the
	 * pre-authenticated user of a refresh passes as it is while the user, found by the login source
	 * and deployment id of the refreshed token, still exists and is enabled; other authentications
	 * go to the authentication manager.
	 */
	@Override
	public void setAuthenticationManager(AuthenticationManager authenticationManager) {
		super.setAuthenticationManager(authentication -> {
			if (authentication instanceof PreAuthenticatedAuthenticationToken) {
				Map<String, String> details = REFRESHED_DETAILS.get() == null ? Map.of() : REFRESHED_DETAILS.get();
				String username = authentication.getName();
				String loginSource = details.getOrDefault(LOGINSOURCE, "db");
				ApLoginUserProfileEntity user = userRepository.findByUsernameAndDeploymentIdAndLoginSource(username,
						util.checkAndResetDeploymentIdIfSickadminUser(username, loginSource, details.get(DEPLOYMENTID)),
						loginSource);
				if (user == null || !user.isEnabled()) {
					throw new InvalidGrantException(user == null ? "User " + username + " not found." : "User is disabled");
				}
				return authentication;
			}
			return authenticationManager.authenticate(authentication);
		});
	}

	/**
	 * The login details are added to the authentication before the given enhancer runs and before
	 * the token is stored.
	 */
	@Override
	public void setTokenEnhancer(TokenEnhancer accessTokenEnhancer) {
		super.setTokenEnhancer((accessToken, authentication) -> {
			authentication.setDetails(getLoginDetails(authentication));
			return accessTokenEnhancer == null ? accessToken : accessTokenEnhancer.enhance(accessToken, authentication);
		});
	}

	/**
	 * The details are set before the token is looked up, because a token still valid for the
	 * same user and client is stored again with this authentication.
	 */
	@Override
	@Transactional
	public OAuth2AccessToken createAccessToken(OAuth2Authentication authentication) throws AuthenticationException {
		authentication.setDetails(getLoginDetails(authentication));
		return super.createAccessToken(authentication);
	}

	@Override
	@Transactional(noRollbackFor = { InvalidTokenException.class, InvalidGrantException.class })
	public OAuth2AccessToken refreshAccessToken(String refreshTokenValue, TokenRequest tokenRequest)
			throws AuthenticationException {
		try {
			if (tokenStore != null && tokenStore.readRefreshToken(refreshTokenValue) != null) {
				OAuth2Authentication refreshed = tokenStore
						.readAuthenticationForRefreshToken(tokenStore.readRefreshToken(refreshTokenValue));
				if (refreshed != null && refreshed.getDetails() instanceof Map) {
					REFRESHED_DETAILS.set(toLoginDetails((Map<?, ?>) refreshed.getDetails()));
				}
			}
			return super.refreshAccessToken(refreshTokenValue, tokenRequest);
		} finally {
			REFRESHED_DETAILS.remove();
		}
	}

	private LinkedHashMap<String, String> getLoginDetails(OAuth2Authentication authentication) {
		if (REFRESHED_DETAILS.get() != null) {
			return new LinkedHashMap<>(REFRESHED_DETAILS.get());
		}
		if (authentication.getDetails() instanceof Map && ((Map<?, ?>) authentication.getDetails()).containsKey(LOGINSOURCE)) {
			return toLoginDetails((Map<?, ?>) authentication.getDetails());
		}
		Map<String, ?> extensions = authentication.getOAuth2Request().getExtensions();
		String loginSource;
		String deploymentId;
		if (extensions != null && extensions.get("login_source") != null) {
			loginSource = (String) extensions.get("login_source");
			deploymentId = (String) extensions.get("deployment_id");
		} else {
			// the user signed in with username and password: the same source and deployment id
			// the user was looked up with
			String username = authentication.getName();
			loginSource = ApLoginUserConstants.SUPER_ADMIN_LIST.contains(username) ? "db"
					: env.getProperty("auth.provider", "db");
			deploymentId = util.checkAndResetDeploymentIdIfSickadminUser(username, loginSource, getRequestDeploymentId());
		}
		LinkedHashMap<String, String> details = new LinkedHashMap<>();
		details.put(LOGINSOURCE, loginSource);
		if (deploymentId != null) {
			details.put(DEPLOYMENTID, deploymentId);
		}
		return details;
	}

	private static LinkedHashMap<String, String> toLoginDetails(Map<?, ?> map) {
		LinkedHashMap<String, String> details = new LinkedHashMap<>();
		if (map.get(LOGINSOURCE) != null) {
			details.put(LOGINSOURCE, map.get(LOGINSOURCE).toString());
		}
		if (map.get(DEPLOYMENTID) != null) {
			details.put(DEPLOYMENTID, map.get(DEPLOYMENTID).toString());
		}
		return details;
	}

	private static String getRequestDeploymentId() {
		if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			return (String) request.getAttribute("deployment-id");
		}
		return null;
	}

}
