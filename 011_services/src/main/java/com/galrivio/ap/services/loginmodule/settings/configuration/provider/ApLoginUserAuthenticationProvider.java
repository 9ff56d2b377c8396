/*
 * Database authentication provider run by Spring Security's
 * AbstractUserDetailsAuthenticationProvider flow. retrieveUser loads the user only when
 * "auth.provider" is the database type or the username is in SUPER_ADMIN_LIST.
 * additionalAuthenticationChecks then compares the submitted password with the stored hash through
 * the PasswordEncoder.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginBadCredentialsException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * For abstract class AbstractUserDetailsAuthenticationProvider APLogin Authentication implements
 * method retrieveUser
 */
@Component
public class ApLoginUserAuthenticationProvider
    extends AbstractUserDetailsAuthenticationProvider {

  private static final Logger log =
      LoggerFactory.getLogger(ApLoginUserAuthenticationProvider.class);

  @Autowired
  private Environment env;

  @Autowired
  private IApLoginCustomUserDetailsService userDetailsService;

  @Autowired
  private PasswordEncoder passwordEncoder;
  
  @Override
  protected void additionalAuthenticationChecks(UserDetails userDetails,
      UsernamePasswordAuthenticationToken authentication) {


    // Fails before the encoder is called, so a token without credentials or a user without a
    // stored password never reaches matches.
    if (authentication.getCredentials() == null || userDetails.getPassword() == null) {
      throw new ApLoginBadCredentialsException(
          "Credentials may not be null for user name " + userDetails.getUsername());
    }

    // Match password
    if (!passwordEncoder.matches((String) authentication.getCredentials(),
        userDetails.getPassword())) {
      // The log line and exception name the user but never include the submitted password.
      log.info("Password not matched for username {}", userDetails.getUsername());
      throw new ApLoginBadCredentialsException(
          "Invalid credentials for username " + userDetails.getUsername());
    }

  }

  @Override
  protected UserDetails retrieveUser(String username,
      UsernamePasswordAuthenticationToken authentication) {
    // An absent property counts as the database type.
    String authProvider = null != env.getProperty("auth.provider") ? env.getProperty("auth.provider")
        : ApLoginUserConstants.AuthProviders.DB.toString();
    // With an external provider active, only super admin usernames may authenticate against the
    // database; for example, "auth.provider=ldap" and a non-admin user raises
    // UsernameNotFoundException.
    if ((null == authProvider
            || !authProvider.equalsIgnoreCase(ApLoginUserConstants.AuthProviders.DB.toString()))
            && !ApLoginUserConstants.SUPER_ADMIN_LIST.contains(username)) {
      throw new UsernameNotFoundException(
              "User with '" + username + "' not found in the application.");
    }
    // Not-found handling for the lookup is left to the user details service.
    return userDetailsService.loadUserByUsername(username);
  }

}
