package com.galrivio.ap.components.loginmodule.settings.security;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.common.exceptions.OAuth2Exception;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Signs a user in through the OpenID Connect provider. The rest template fetches the tokens of
 * the provider (redirecting the browser to its login page first, by the OAuth2 client context
 * filter); the user named by the identity token is authenticated unless its profile here is
 * disabled. The identity token is verified, and the profile created, where the tokens are used.
 */
public class OpenIdConnectFilter extends AbstractAuthenticationProcessingFilter {

	/**
	 * Counts only disabled openid profiles, matching the name regardless of case. An unknown user
	 * counts 0 and is let through.
	 */
	private static final String DISABLED_USER_QUERY = "SELECT COUNT(*) FROM ap_login_user_profile WHERE LOWER(username) = LOWER(?) AND login_source = 'openid' AND enabled = 0";

	private final JdbcTemplate jdbcTemplate;

	private OAuth2RestTemplate restTemplate;

	public OpenIdConnectFilter(String defaultFilterProcessesUrl, DataSource dataSource) {
		super(defaultFilterProcessesUrl);
		this.jdbcTemplate = new JdbcTemplate(dataSource);
		// the filter has no authentication manager of its own
		setAuthenticationManager(authentication -> authentication);
	}

	public void setRestTemplate(OAuth2RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
			throws AuthenticationException, IOException {
		OAuth2AccessToken accessToken;
		try {
			// Provider errors become BadCredentialsException so the failure handling of the filter
			// deals with them. The redirect to the provider login page is not an OAuth2Exception
			// and passes through.
			accessToken = restTemplate.getAccessToken();
		} catch (OAuth2Exception e) {
			throw new BadCredentialsException("Could not obtain access token", e);
		}
		Object idToken = accessToken.getAdditionalInformation().get("id_token");
		if (idToken == null) {
			throw new BadCredentialsException("No identity token");
		}
		// decode without a verifier only reads the claims.
		Map<String, Object> claims = new ObjectMapper().readValue(JwtHelper.decode(idToken.toString()).getClaims(),
				new TypeReference<Map<String, Object>>() {
				});
		Object username = claims.get("preferred_username");
		if (username == null) {
			throw new BadCredentialsException("No user name in the identity token");
		}
		// COUNT(*) returns a single row, so the empty check only guards the list access.
		List<Integer> disabled = jdbcTemplate.query(DISABLED_USER_QUERY, (rs, rowNum) -> rs.getInt(1), username);
		if (!disabled.isEmpty() && disabled.get(0) > 0) {
			throw new DisabledException("User is disabled");
		}
		// Password N/A and no authorities, so this user only carries the name.
		User user = new User(username.toString(), "N/A", Collections.emptyList());
		// The provider access token is the credentials and the claims are the details, for whoever
		// handles the success.
		PreAuthenticatedAuthenticationToken authentication = new PreAuthenticatedAuthenticationToken(user, accessToken,
				user.getAuthorities());
		authentication.setDetails(claims);
		return authentication;
	}

}
