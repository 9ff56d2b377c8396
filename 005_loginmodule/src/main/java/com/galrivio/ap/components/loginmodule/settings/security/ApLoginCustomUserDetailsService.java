/*
 * Loads users for Spring Security and issues or reads OAuth2 access tokens, finding each profile
 * in IApLoginUserProfileRepository by username, deployment id and login source after passing the
 * deployment id through util.checkAndResetDeploymentIdIfSickadminUser. Authorities come from
 * flattening a user's groups into roles and then privilege names, with EDIT_PROFILE added when
 * missing. loadUserByUsername takes deployment id and login source from a request attribute and
 * the auth.provider property; userHasAuthority and getLoggedInUserId read them from the current
 * request token. Both token methods replace a found non-default user's groups with the LDAP
 * default group and save it before reading authorities.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.ApLoginGroupService;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.security.oauth2.provider.token.AuthorizationServerTokenServices;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.stereotype.Service;

@Service
public class ApLoginCustomUserDetailsService implements IApLoginCustomUserDetailsService {
	
	// Properties
	
	private final IApLoginUserProfileRepository userRepository;
	
	@Autowired
	@Lazy
	private ApLoginGroupService apLoginGroupService;
	
	/**
	 * Both token methods build their token service on this store, so a token created by one can be
	 * read by the other.
	 */
	@Autowired
	private TokenStore tokenStore;
	
	@Autowired
	private JwtAccessTokenConverter jwtAccessTokenConverter;
	
	@Autowired
	private ApLoginUtility util;
	
	/**
	 * Spring injects a proxy for the current HTTP request, so loadUserByUsername only works on a
	 * thread bound to a request.
	 */
	@Autowired
	private HttpServletRequest request;
	
	@Autowired
	private Environment env;
	
	/**
	 * Its auth provider decides whether the token methods also set the thread's SecurityContext.
	 */
	@Autowired
	IApLoginSettingsService aploginSettingService;
	
	/**
	 * Source of an existing access token whose id_token the token methods copy into extension
	 * properties.
	 */
	@Autowired
	OAuth2ClientContext context;

	
	
	// Constructor
	
	@Autowired
	public ApLoginCustomUserDetailsService(IApLoginUserProfileRepository userRepository) {
		this.userRepository = userRepository;
	}
	
	// Implementation
	
	public UserDetails loadUserByUsername(String username) {
		// load user by user name
		String deploymentId = (String) request.getAttribute("deployment-id");
		// Deployment id comes from the deployment-id request attribute; login source is db for
		// SUPER_ADMIN_LIST names and otherwise the auth.provider property, which Environment
		// returns as null when unset.
		String loginSource = ApLoginUserConstants.SUPER_ADMIN_LIST.contains(username)
				? "db"
				: env.getProperty("auth.provider");
		// The id returned by the util, not the raw request attribute, is the one used in the
		// three-key lookup below.
		deploymentId = util.checkAndResetDeploymentIdIfSickadminUser(username, loginSource, deploymentId);
		ApLoginUserProfileEntity userProfile = userRepository.findByUsernameAndDeploymentIdAndLoginSource(username, deploymentId, loginSource);
		if (userProfile == null) {
			throw new UsernameNotFoundException("User " + username + " not found.");
		}
		// Checked here because getAuthorities iterates the groups and would throw
		// NullPointerException on null; an empty set passes and yields only EDIT_PROFILE.
		if (userProfile.getGroups() == null) {
			throw new UsernameNotFoundException("User not authorized.");
		}
		Collection<? extends GrantedAuthority> grantedAuthorities = getAuthorities(userProfile.getGroups());
		// The login time is saved and flushed every time this method loads the user, which
		// precedes any password check a caller makes on the returned UserDetails.
		userProfile.setLastLoggedInTime(Instant.now());
		userRepository.saveAndFlush(userProfile);
		// Only enabled comes from the profile; the non-expired, credentials-non-expired and
		// non-locked flags are fixed true, unlike loadUserByLdapUsername.
		return new User(userProfile.getUsername(), userProfile.getPassword()
				, userProfile.isEnabled(), true, true, true, grantedAuthorities);
	}

	/**
	 * Same order and duplicates as getPrivileges, each name wrapped as a SimpleGrantedAuthority.
	 */
	public Collection<? extends GrantedAuthority> getAuthorities(Collection<ApLoginGroupsEntity> groups) {
		return getGrantedAuthorities(getPrivileges(groups));
	}

	/**
	 * Flattens groups to roles to privilege names without removing duplicates, then appends
	 * EDIT_PROFILE only if no privilege has that name. Example: groups G1 and G2 both holding role
	 * R with privileges A and B give [A, B, A, B, EDIT_PROFILE]; an empty collection gives
	 * [EDIT_PROFILE]; a null collection throws NullPointerException.
	 */
	public List<String> getPrivileges(Collection<ApLoginGroupsEntity> groups) {
		List<String> privileges = new ArrayList<>();
		List<ApLoginRoleEntity> roleCollection = new ArrayList<>();
		List<ApLoginPrivilegesEntity> privilegeCollection = new ArrayList<>();
		for (ApLoginGroupsEntity group : groups) {
			roleCollection.addAll(group.getRoles());
		}
		for (ApLoginRoleEntity role : roleCollection) {
			privilegeCollection.addAll(role.getPrivileges());
		}
		for (ApLoginPrivilegesEntity item : privilegeCollection) {
			privileges.add(item.getName());
		}
		// Default
		if (!privileges.contains("EDIT_PROFILE")) {
			privileges.add("EDIT_PROFILE");
		}
		return privileges;
	}

	public List<GrantedAuthority> getGrantedAuthorities(List<String> privileges) {
		List<GrantedAuthority> authorities = new ArrayList<>();
		for (String privilege : privileges) {
			authorities.add(new SimpleGrantedAuthority(privilege));
		}
		return authorities;
	}

	/**
	 * Looks the user up with DEPLOYMENTID and LOGINSOURCE read from the request token through the
	 * util (null and db passed as second arguments) and rebuilds privileges from the database, so
	 * the answer reflects current group membership rather than the token's authorities. Matching
	 * is exact and case-sensitive; an unknown user gives false.
	 */
	@Override
	public boolean userHasAuthority(String authority, String userName) {
		String deploymentId = util.readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null);
		String loginSource = util.readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");
		deploymentId = util.checkAndResetDeploymentIdIfSickadminUser(userName, loginSource, deploymentId);
		ApLoginUserProfileEntity userProfile = userRepository.findByUsernameAndDeploymentIdAndLoginSource(userName, deploymentId, loginSource);
		if (userProfile == null) {
			return false;
		}
		List<GrantedAuthority> authorities = getGrantedAuthorities(getPrivileges(userProfile.getGroups()));
		for (GrantedAuthority grantedAuthority : authorities) {
			if (authority.equals(grantedAuthority.getAuthority())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same lookup as userHasAuthority with the name taken from the SecurityContext; there is no
	 * null check, so a missing profile or absent authentication ends in NullPointerException
	 * instead of an id.
	 */
	@Override
	public long getLoggedInUserId() {
		String deploymentId = util.readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null);
		String loginSource = util.readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");
		String username =SecurityContextHolder.getContext().getAuthentication().getName();
		deploymentId = util.checkAndResetDeploymentIdIfSickadminUser(username, loginSource, deploymentId);
		ApLoginUserProfileEntity userProfile = userRepository.findByUsernameAndDeploymentIdAndLoginSource(username, deploymentId,loginSource);
		return userProfile.getId();
	}
	
	@Override
	public String getLoggedInUserName() {
		return SecurityContextHolder.getContext().getAuthentication().getName();
	}

	/**
	 * Groups privileges by the second underscore-separated part of the name and, within that, maps
	 * the first part to the display name. Example: VIEW_USER and EDIT_USER give {USER={VIEW=...,
	 * EDIT=...}}; CREATE_USER_GROUP also lands under USER since later parts are ignored. A name
	 * without an underscore throws ArrayIndexOutOfBoundsException, and a repeated action in one
	 * component keeps the last display name.
	 */
	@Override
	public Map<String, Map<String, String>> getPrivilegesByCategoryName(List<ApLoginPrivileges> privileges) {
		Map<String, Map<String, String>> map = new HashMap<>();
		for (ApLoginPrivileges privilege : privileges) {
			Map<String, String> privilegeAct = new HashMap<>();
			String privilegeAction = privilege.getName().split("_")[0];
			String privilegeComponent = privilege.getName().split("_")[1];
			if (!map.containsKey(privilegeComponent)) {
				privilegeAct.put(privilegeAction, privilege.getDisplayName());
				map.put(privilegeComponent, privilegeAct);
			} else {
				Map<String, String> p = map.get(privilegeComponent);
				p.put(privilegeAction, privilege.getDisplayName());
			}
		}
		return map;
	}

	/**
	 * Returns true at the first privilege whose trimmed name equals FULL_ACCESS exactly,
	 * case-sensitive; an empty role collection or roles without it give false.
	 */
	@Override
	public boolean isRoleHasFullAccess(Collection<ApLoginRoleEntity> roles) {
		for (ApLoginRoleEntity role : roles) {
			Collection<ApLoginPrivilegesEntity> privileges = role.getPrivileges();
			for (ApLoginPrivilegesEntity privilege : privileges) {
				if (privilege.getName().trim().equals("FULL_ACCESS")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Creates an access token for a user without any password check: finds the profile, derives
	 * authorities, wraps them in an approved OAuth2Authentication and hands it to a freshly
	 * configured token service. Default users are found by username alone and always get login
	 * source db; a missing user ends in UsernameNotFoundException.
	 */
	public OAuth2AccessToken generateOAuth2AccessToken(ApLoginOauthClientDetailsEntity clientDetails, String eaUserName, boolean isCreated, String deploymentId,String loginSource) {
		ApLoginUserProfileEntity user;
		if (ApLoginUserConstants.DEFAULT_USER_LIST.contains(eaUserName)) {
			user = userRepository.findDefaultUsersByUsername(eaUserName);
			loginSource="db";
		} else {
			user = userRepository.findByUsernameAndDeploymentIdAndLoginSource(eaUserName, deploymentId,loginSource);
			if (user != null) {
				// Any found non-default user loses previous memberships: the groups become a set
				// holding only the LDAP default group, flushed before authorities are read, so
				// with isCreated false the token carries that group's privileges plus
				// EDIT_PROFILE.
				ApLoginGroupsEntity defaultGroup = apLoginGroupService.getLDAPDefaultGroup();
				Set<ApLoginGroupsEntity> groupsSet = new HashSet<>();
				groupsSet.add(defaultGroup);
				user.setGroups(groupsSet);
				userRepository.saveAndFlush(user);
			}
		}

		if (user != null) {
			// A set collapses duplicate privilege names returned by getPrivileges into one
			// authority each.
			Set<GrantedAuthority> authorities = new HashSet<>();

			// A newly created user only gets the profile editing authority
			if (!isCreated) {
				authorities.addAll(getAuthorities(user.getGroups()));
			} else {
				authorities.add(new SimpleGrantedAuthority("EDIT_PROFILE"));
			}

			Map<String, String> requestParameters = new HashMap<>();
			// grant_type is always password; the client's grant types and authorities are copied
			// as their stored strings.
			requestParameters.put("grant_type", "password");
			requestParameters.put("authorized_grant_types", clientDetails.getAuthorizedGrantTypes());
			requestParameters.put("authorities", clientDetails.getAuthorities());

			Map<String, Serializable> extensionProperties = new HashMap<>();
			List<String> scopes = new ArrayList<>();
			scopes.add("read");
			scopes.add("write");

			Set<String> responseTypes = new HashSet<>();
			responseTypes.add("access_token");

			extensionProperties.put("deployment_id", deploymentId);
			// When the client context holds an access token, its additional information must
			// contain id_token, otherwise toString throws NullPointerException.
			if(context.getAccessToken() != null){
				extensionProperties.put("openidIDToken", context.getAccessToken().getAdditionalInformation().get("id_token").toString());
			}
			// Default users always reach this as db; a null or empty source from the caller is
			// recorded as EA.
			if (loginSource != null && !loginSource.isEmpty()) {
				extensionProperties.put("login_source", loginSource);
			}else {
				extensionProperties.put("login_source", "EA");
			}
			// Marked approved, with scopes read and write, the client's resource ids, no redirect
			// URI and response type access_token.
			OAuth2Request oauth2Request = new OAuth2Request(requestParameters, clientDetails.getClientId(), authorities,
					true, new HashSet<>(scopes), new HashSet<>(Arrays.asList(clientDetails.getResourceIds())), null, responseTypes, extensionProperties);

			// Create principal
			UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(user.getUsername(), "N/A", authorities);
			OAuth2Authentication auth = new OAuth2Authentication(oauth2Request, authenticationToken);
			auth.setAuthenticated(true);

			// Create OAuth2AccessToken, with LOGINSOURCE and DEPLOYMENTID like the token endpoint's
			DefaultTokenServices defaultTokenService = new ApLoginCustomTokenService();
			defaultTokenService.setTokenStore(tokenStore);
			defaultTokenService.setReuseRefreshToken(false);
			defaultTokenService.setSupportRefreshToken(true);
			defaultTokenService.setTokenEnhancer(jwtAccessTokenConverter);
			defaultTokenService.setAccessTokenValiditySeconds(clientDetails.getAccessTokenValidity());
			defaultTokenService.setRefreshTokenValiditySeconds(clientDetails.getRefreshTokenValidity());
			AuthorizationServerTokenServices tokenService = defaultTokenService;

			OAuth2AccessToken oauthToken = tokenService.createAccessToken(auth);
			// Only for the openid provider is the new authentication also placed in the current
			// thread's SecurityContext.
			if(aploginSettingService.getAuthProvider().toString().equals("openid")){
				SecurityContextHolder.getContext().setAuthentication(auth);
			}
			return oauthToken;
		}

		throw new UsernameNotFoundException("User not found");
	}

	/**
	 * Builds the same authentication as generateOAuth2AccessToken, including the group reset and
	 * save, but reads rather than issues a token: DefaultTokenServices.getAccessToken returns what
	 * tokenStore already holds for this authentication, or null if nothing was stored.
	 */
	@Override
	public OAuth2AccessToken getOAuth2AccessToken(ApLoginOauthClientDetailsEntity clientDetails,String eaUserName, boolean isCreated, String deploymentId,String loginSource) {
		ApLoginUserProfileEntity user;
		if (ApLoginUserConstants.DEFAULT_USER_LIST.contains(eaUserName)) {
			user = userRepository.findDefaultUsersByUsername(eaUserName);
			loginSource="db";
		} else {
			user = userRepository.findByUsernameAndDeploymentIdAndLoginSource(eaUserName,deploymentId,loginSource);
			if (user != null) {
				// As in generateOAuth2AccessToken, the groups are overwritten and saved even
				// though this method only reads a token.
				ApLoginGroupsEntity defaultGroup = apLoginGroupService.getLDAPDefaultGroup();
				Set<ApLoginGroupsEntity> groupsSet = new HashSet<>();
				groupsSet.add(defaultGroup);
				user.setGroups(groupsSet);
				userRepository.saveAndFlush(user);
			}
		}

		if (user != null) {
			Set<GrantedAuthority> authorities = new HashSet<>();

			// A newly created user only gets the profile editing authority
			if (!isCreated) {
				authorities.addAll(getAuthorities(user.getGroups()));
			} else {
				authorities.add(new SimpleGrantedAuthority("EDIT_PROFILE"));
			}



			Map<String, String> requestParameters = new HashMap<>();
			requestParameters.put("grant_type", "password");
			requestParameters.put("authorized_grant_types", clientDetails.getAuthorizedGrantTypes());
			requestParameters.put("authorities", clientDetails.getAuthorities());

			Map<String, Serializable> extensionProperties = new HashMap<>();
			List<String> scopes = new ArrayList<>();
			scopes.add("read");
			scopes.add("write");

			Set<String> responseTypes = new HashSet<>();
			responseTypes.add("access_token");

			extensionProperties.put("deployment_id", deploymentId);
			if(context.getAccessToken() != null){
				extensionProperties.put("openidIDToken", context.getAccessToken().getAdditionalInformation().get("id_token").toString());
			}
			if (loginSource != null && !loginSource.isEmpty()) {
				extensionProperties.put("login_source", loginSource);
			}else {
				extensionProperties.put("login_source", "EA");
			}
			OAuth2Request oauth2Request = new OAuth2Request(requestParameters, clientDetails.getClientId(), authorities,
					true, new HashSet<>(scopes), new HashSet<>(Arrays.asList(clientDetails.getResourceIds())), null, responseTypes, extensionProperties);

			// Create principal
			UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(user.getUsername(), "N/A", authorities);
			OAuth2Authentication auth = new OAuth2Authentication(oauth2Request, authenticationToken);
			auth.setAuthenticated(true);

			// Create OAuth2AccessToken
			DefaultTokenServices defaultTokenService = new DefaultTokenServices();
			defaultTokenService.setTokenStore(tokenStore);
			defaultTokenService.setReuseRefreshToken(false);
			defaultTokenService.setSupportRefreshToken(true);
			defaultTokenService.setTokenEnhancer(jwtAccessTokenConverter);
			defaultTokenService.setAccessTokenValiditySeconds(clientDetails.getAccessTokenValidity());
			defaultTokenService.setRefreshTokenValiditySeconds(clientDetails.getRefreshTokenValidity());
			AuthorizationServerTokenServices tokenService = defaultTokenService;

			OAuth2AccessToken oauthToken = tokenService.getAccessToken(auth);
			if(aploginSettingService.getAuthProvider().toString().equals("openid")){
				// Again only the openid provider puts the authentication into the SecurityContext,
				// here even when no stored token was found.
				SecurityContextHolder.getContext().setAuthentication(auth);
			}
			return oauthToken;
		}

		throw new UsernameNotFoundException("User not found");
	}

	/**
	 * Builds UserDetails from an already loaded profile with no repository access and no
	 * login-time update; expiry and lock flags come from the profile, negated into the non-expired
	 * and non-locked form User expects, and null groups throw inside getPrivileges.
	 */
	@Override
	public UserDetails loadUserByLdapUsername(ApLoginUserProfileEntity userProfile) {
		Collection<? extends GrantedAuthority> grantedAuthorities = getAuthorities(userProfile.getGroups());
		return new User(userProfile.getUsername(),
				userProfile.getPassword(),
				userProfile.isEnabled(),
				!userProfile.isAccountExpired(),
				!userProfile.isCredentialExpired(),
				!userProfile.isAccountLocked(),

				grantedAuthorities);
	}

}
