package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.stereotype.Service;

/**
 * As a UserDetailsService it is also set as the authorization endpoints' userDetailsService, so it
 * loads users by name for Spring Security too.
 */
@Service
public interface IApLoginCustomUserDetailsService extends UserDetailsService {
    /**
     * Checks if specified user has privilege.
     *
     * @param userName  user name
     * @param privilege privilege name
     * @return true if user has privilege
     */
    boolean userHasAuthority(String userName, String privilege);

    /**
     * Gets the logged in user ID.
     *
     * @return User ID of the logged in user
     */
    long getLoggedInUserId();

    /**
     * Gets the logged in user name.
     *
     * @return user name of the logged in user
     */
    String getLoggedInUserName();

    /**
     * Gets privileges grouped by privileges category name.
     *
     * @param privileges list of privileges
     * @return The nested map, with privileges category name acting as key
     * for outer map. The value of outer map has its own key value pairs formed
     * from all privileges belonging to the same category name.
     */
    Map<String, Map<String, String>> getPrivilegesByCategoryName(List<ApLoginPrivileges> privileges);

    /**
     * Checks if there is administrator level role.
     *
     * @param userRoles distinct user roles
     * @return True if has admin level rights.
     */
    boolean isRoleHasFullAccess(Collection<ApLoginRoleEntity> userRoles);

    /**
     * Takes an already-loaded profile rather than a user name.
     */
    UserDetails loadUserByLdapUsername(ApLoginUserProfileEntity userEntity);

    /**
     * Issues a token for the given client and user; deployment id and login source are passed
     * through by the caller.
     */
    OAuth2AccessToken getOAuth2AccessToken(ApLoginOauthClientDetailsEntity clientDetails, String userName, boolean isCreated, String deploymentId, String loginSource);
}
