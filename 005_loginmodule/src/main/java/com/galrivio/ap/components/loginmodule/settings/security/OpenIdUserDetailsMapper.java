package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.IApLoginGroupService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Maps a user signed in through OpenID Connect to the user profile of the login module: a user
 * signing in for the first time gets a profile (login source "openid", the default group, a random
 * local password) built from the claims of the identity token.
 */
@Service
public class OpenIdUserDetailsMapper {

	private static final Logger LOGGER = LoggerFactory.getLogger(OpenIdUserDetailsMapper.class);

	private static final String LOGIN_SOURCE_OPENID = "openid";

	private static final int GENERATED_PASSWORD_LENGTH = 16;

	@Autowired
	private IApLoginUserProfileRepository userRepository;

	@Autowired
	private IApLoginGroupService groupService;

	@Autowired
	private PasswordEncoder passwordEncoder;

	/**
	 * @param userData - the claims of the identity token (preferred_username, given_name,
	 *                 family_name, email)
	 * @return the profile of the user, created when it did not exist
	 */
	public ApLoginUserProfileEntity createUserFromOpenIdToken(Map<String, String> userData) {
		String username = userData.get("preferred_username");
		// Outside a servlet request this is null, and the same null is used for the lookup and for
		// a new profile.
		String deploymentId = getRequestDeploymentId();
		ApLoginUserProfileEntity userProfile = userRepository.findByUsernameAndDeploymentIdAndLoginSource(username,
				deploymentId, LOGIN_SOURCE_OPENID);
		// An existing profile is returned unchanged, even when disabled. Its names and email are
		// not refreshed from the claims.
		if (userProfile != null) {
			return userProfile;
		}
		userProfile = new ApLoginUserProfileEntity();
		userProfile.setUsername(username);
		// Only the encoding of the generated password is stored.
		userProfile.setPassword(passwordEncoder.encode(ApLoginUtility.generatePassword(GENERATED_PASSWORD_LENGTH)));
		String firstName = userData.get("given_name");
		// An empty or missing given_name falls back to the user name. family_name and email may be
		// null.
		userProfile.setFirstName(StringUtils.isEmpty(firstName) ? username : firstName);
		userProfile.setLastName(userData.get("family_name"));
		userProfile.setEmail(userData.get("email"));
		userProfile.setPasswordResetRequired(Boolean.FALSE);
		userProfile.setEnabled(true);
		userProfile.setDeploymentId(deploymentId);
		userProfile.setLoginSource(LOGIN_SOURCE_OPENID);
		Set<ApLoginGroupsEntity> groups = new HashSet<>();
		// Uses the LDAP default group. Without it the profile is created with no groups.
		ApLoginGroupsEntity defaultGroup = groupService.getLDAPDefaultGroup();
		if (defaultGroup != null) {
			groups.add(defaultGroup);
		}
		userProfile.setGroups(groups);
		LOGGER.info("Creating the profile of OpenID user {}", username);
		// Callers should use the entity returned by saveAndFlush in place of the unsaved one.
		return userRepository.saveAndFlush(userProfile);
	}

	private static String getRequestDeploymentId() {
		if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			return (String) request.getAttribute("deployment-id");
		}
		return null;
	}

}
