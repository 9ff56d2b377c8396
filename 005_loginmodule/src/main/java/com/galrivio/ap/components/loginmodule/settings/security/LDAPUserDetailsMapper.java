/*
 * Joins LDAP sign-in with the stored user profiles. After LDAP accepts a user, mapUserFromContext
 * finds or creates the profile, clears its lock and expiry flags, stamps the login time, saves it
 * and lets the custom user details service build the UserDetails. When a token request fails,
 * updateLdapUserInDBOnAuthenticationFailure matches the failure message against three LDAP texts
 * and records the flags on the same profile. Both paths derive the deployment id the same way,
 * from the current servlet request.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.IApLoginGroupService;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.time.Instant;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.common.exceptions.InvalidGrantException;
import org.springframework.security.oauth2.common.exceptions.OAuth2Exception;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Maps a user signed in through LDAP to the user profile of the login module. A user signing in
 * for the first time gets a profile (login source "ldap", the LDAP default group, a random local
 * password); a profile disabled here stays refused. The lock and expiry state LDAP reports on a
 * failed sign-in is kept on the profile.
 */
@Service
public class LDAPUserDetailsMapper implements ILDAPUserDetailsMapper {

	private static final Logger LOGGER = LoggerFactory.getLogger(LDAPUserDetailsMapper.class);

	/* Messages of the LDAP providers for an account LDAP refuses, passed on by the token endpoint */
	private static final String ACCOUNT_LOCKED = "User account is locked";
	/**
	 * updateLdapUserInDBOnAuthenticationFailure compares messages with equals, so these three must
	 * match the provider texts exactly; any other wording changes no flag.
	 */
	private static final String ACCOUNT_EXPIRED = "User account has expired";
	private static final String CREDENTIALS_EXPIRED = "User credentials have expired";

	/**
	 * Only the encoded form of this random password is stored on a new profile.
	 */
	private static final int GENERATED_PASSWORD_LENGTH = 16;

	@Autowired
	private IApLoginUserProfileRepository userRepository;

	@Autowired
	private IApLoginCustomUserDetailsService customUserDetailsService;

	@Autowired
	private IApLoginGroupService groupService;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private ApLoginUtility util;

	@Autowired
	private Environment env;

	@Override
	public UserDetails mapUserFromContext(DirContextOperations ctx, String username,
			Collection<? extends GrantedAuthority> authorities) {
		String deploymentId = getDeploymentId(username);
		// The lookup also matches on the LDAP login source, so a profile of another source with
		// the same username is not reused; a separate LDAP profile is created instead.
		ApLoginUserProfileEntity userProfile = userRepository.findByUsernameAndDeploymentIdAndLoginSource(username,
				deploymentId, ApLoginUserConstants.LOGIN_SOURCE_LDAP);
		if (userProfile == null) {
			userProfile = createUserProfile(ctx, username, deploymentId);
			LOGGER.info("Created the profile of LDAP user {}", username);
		} else if (!userProfile.isEnabled()) {
			// Thrown before the flags are reset or anything is saved, so a disabled profile stays
			// unchanged.
			throw new DisabledException("User is disabled");
		}
		// LDAP accepted the user, so its account is neither locked nor expired
		userProfile.setAccountLocked(false);
		userProfile.setAccountExpired(false);
		userProfile.setCredentialExpired(false);
		// Stamped on each accepted sign-in, for new and existing profiles alike.
		userProfile.setLastLoggedInTime(Instant.now());
		// saveAndFlush writes the new or changed profile before the details are built, and the
		// entity it returns is what the details service reads.
		return customUserDetailsService.loadUserByLdapUsername(userRepository.saveAndFlush(userProfile));
	}

	@Override
	public void mapUserToContext(UserDetails user, DirContextAdapter ctx) {
		throw new UnsupportedOperationException("LDAP users are only read");
	}

	/**
	 * Keeps on the profile of the LDAP user that failed to sign in whether LDAP refused the
	 * account as locked or expired. Other failures (wrong password, unknown user) change nothing.
	 *
	 * @param exception - the failure of the token request
	 */
	public void updateLdapUserInDBOnAuthenticationFailure(OAuth2Exception exception) {
		// Only invalid grant failures count, and only while auth.provider is the LDAP source,
		// compared ignoring case; with the property unset the check fails and nothing happens.
		if (!(exception instanceof InvalidGrantException)
				|| !ApLoginUserConstants.LOGIN_SOURCE_LDAP.equalsIgnoreCase(env.getProperty("auth.provider"))) {
			return;
		}
		String message = exception.getMessage();
		// At most one of the three flags is true, since the texts differ; e.g. a locked message
		// sets locked and clears a stored expired flag.
		boolean locked = ACCOUNT_LOCKED.equals(message);
		boolean expired = ACCOUNT_EXPIRED.equals(message);
		boolean credentialExpired = CREDENTIALS_EXPIRED.equals(message);
		HttpServletRequest request = getRequest();
		// The username comes from the username parameter of the failed request; without a request,
		// or with an empty name, nothing is looked up.
		if (!(locked || expired || credentialExpired) || request == null
				|| StringUtils.isEmpty(request.getParameter("username"))) {
			return;
		}
		String username = request.getParameter("username");
		// Uses the same deployment id derivation as sign-in, so the same profile is found.
		ApLoginUserProfileEntity userProfile = userRepository.findByUsernameAndDeploymentIdAndLoginSource(username,
				getDeploymentId(username), ApLoginUserConstants.LOGIN_SOURCE_LDAP);
		// A user with no LDAP profile yet gets none created here.
		if (userProfile != null) {
			userProfile.setAccountLocked(locked);
			userProfile.setAccountExpired(expired);
			userProfile.setCredentialExpired(credentialExpired);
			userRepository.saveAndFlush(userProfile);
			LOGGER.info("LDAP refused user {}: {}", username, message);
		}
	}

	/**
	 * Builds the profile without saving it; mapUserFromContext saves it after setting the flags
	 * and the login time.
	 */
	private ApLoginUserProfileEntity createUserProfile(DirContextOperations ctx, String username, String deploymentId) {
		ApLoginUserProfileEntity userProfile = new ApLoginUserProfileEntity();
		userProfile.setUsername(username);
		userProfile.setPassword(passwordEncoder.encode(ApLoginUtility.generatePassword(GENERATED_PASSWORD_LENGTH)));
		String firstName = ctx.getStringAttribute("givenName");
		// Falls back to the username when givenName is missing or empty, e.g. a user jdoe without
		// givenName gets first name jdoe; sn and mail may stay null.
		userProfile.setFirstName(StringUtils.isEmpty(firstName) ? username : firstName);
		userProfile.setLastName(ctx.getStringAttribute("sn"));
		userProfile.setEmail(ctx.getStringAttribute("mail"));
		userProfile.setPasswordResetRequired(Boolean.FALSE);
		userProfile.setEnabled(true);
		userProfile.setDeploymentId(deploymentId);
		userProfile.setLoginSource(ApLoginUserConstants.LOGIN_SOURCE_LDAP);
		Set<ApLoginGroupsEntity> groups = new HashSet<>();
		// Without a default group the profile gets an empty set, not null.
		ApLoginGroupsEntity defaultGroup = groupService.getLDAPDefaultGroup();
		if (defaultGroup != null) {
			groups.add(defaultGroup);
		}
		userProfile.setGroups(groups);
		return userProfile;
	}

	private String getDeploymentId(String username) {
		HttpServletRequest request = getRequest();
		// Null when there is no servlet request; checkAndResetDeploymentIdIfSickadminUser receives
		// it as given.
		String deploymentId = request == null ? null : (String) request.getAttribute("deployment-id");
		return util.checkAndResetDeploymentIdIfSickadminUser(username, ApLoginUserConstants.LOGIN_SOURCE_LDAP,
				deploymentId);
	}

	private static HttpServletRequest getRequest() {
		// Outside a servlet request thread RequestContextHolder holds no servlet attributes, so
		// null is returned.
		if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		}
		return null;
	}

}
